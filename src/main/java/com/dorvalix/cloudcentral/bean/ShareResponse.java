package com.dorvalix.cloudcentral.bean;

/**
 * 分享界面提交分享接口
 * 
 */
public class ShareResponse extends BaseResponse {
	
}
