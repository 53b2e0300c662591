package com.dorvalix.cloudcentral.bean;

/**
 * "专场商品和特色商品接口回调
 * 
 */
public class SignalResponse extends BaseResponse {
	
}
