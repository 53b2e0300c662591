package com.dorvalix.cloudcentral.bean;

/**
 * 修改密码接口
 * 
 */
public class ModifyPasswordResponse extends BaseResponse {
	
}
