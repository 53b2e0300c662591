package com.dorvalix.cloudcentral.bean;

/**
 * 注册返回结果
 * 
 */
public class RegisterResponse extends BaseResponse {
	
}
