package com.dorvalix.cloudcentral.bean;

/**
 * 订单列表界面取消订单接口
 * 
 */
public class MyOrderListCancelResponse extends BaseResponse {
	
}
