package com.dorvalix.cloudcentral.bean;

/**
 * 收货地址界面编辑地址接口
 * 
 */
public class ShippingAddressBaseResponse extends BaseResponse {
	
}
