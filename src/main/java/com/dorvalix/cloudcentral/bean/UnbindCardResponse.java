package com.dorvalix.cloudcentral.bean;

/**
 * 取消绑定界面解绑
 * 
 */
public class UnbindCardResponse extends BaseResponse {
	
}
