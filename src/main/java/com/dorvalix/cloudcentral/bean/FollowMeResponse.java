package com.dorvalix.cloudcentral.bean;

/**
 * 关注我的  对象
 */
public class FollowMeResponse extends BaseResponse {
}
