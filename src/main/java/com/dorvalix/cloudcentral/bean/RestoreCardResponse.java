package com.dorvalix.cloudcentral.bean;

/**
 * 我的会员卡补卡接口
 * 
 */
public class RestoreCardResponse extends BaseResponse {
	
}
