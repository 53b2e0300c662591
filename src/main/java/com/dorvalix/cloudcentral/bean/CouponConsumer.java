/*
 * Holds store, price and time as text with plain accessors. It is Serializable, so the empty
 * subclass CouponCastDetail inherits both its fields and that marker.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 优惠券消费记录
 */
public class CouponConsumer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String store;
	private String price;
	private String time;

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
