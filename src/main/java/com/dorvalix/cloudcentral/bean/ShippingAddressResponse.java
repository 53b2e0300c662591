/*
 * Extends BaseResponse with a package-private doc list of ShippingAddress entries, exposed through
 * getList_address and setList_address.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 收货地址接口对象
 * 
 */
public class ShippingAddressResponse extends BaseResponse {
	List<ShippingAddress> doc;

	public List<ShippingAddress> getList_address() {
		return doc;
	}

	public void setList_address(List<ShippingAddress> list_address) {
		this.doc = list_address;
	}
}
