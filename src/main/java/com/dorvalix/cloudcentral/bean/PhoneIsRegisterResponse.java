package com.dorvalix.cloudcentral.bean;

/**
 * 手机号是否注册返回结果
 * 
 */
public class PhoneIsRegisterResponse extends BaseResponse {
	
}
