package com.dorvalix.cloudcentral.bean;

/**
 * 绑卡  返回值
 */
public class BindCardResponse extends BaseResponse {
}
