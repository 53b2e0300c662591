package com.dorvalix.cloudcentral.bean;

/**
 * 绑卡获取验证码
 */
public class BindCardGetCodeResponse extends BaseResponse {
}
