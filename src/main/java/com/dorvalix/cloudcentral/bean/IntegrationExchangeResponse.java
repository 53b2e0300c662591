package com.dorvalix.cloudcentral.bean;

/**
 * 积分兑换币接口
 * 
 */
public class IntegrationExchangeResponse extends BaseResponse {
	
}
