package com.dorvalix.cloudcentral.bean;

/**
 * 用户抽到了几个红包
 */
public class AdvertCountResponse extends BaseResponse {
}
