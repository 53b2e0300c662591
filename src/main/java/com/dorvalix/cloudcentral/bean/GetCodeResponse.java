package com.dorvalix.cloudcentral.bean;

/**
 * 获取验证码返回结果
 * 
 */
public class GetCodeResponse extends BaseResponse {
	
}
