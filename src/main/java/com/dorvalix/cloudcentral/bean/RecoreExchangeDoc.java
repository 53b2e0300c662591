/*
 * One record with time, orderId, productName, status and id, all Strings that start null. id and
 * orderId are distinct fields, and nothing here keeps them in step. status is raw text, compared
 * by its string value.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 兑换记录实体类
 */
public class RecoreExchangeDoc {

	private String time;
	private String orderId;
	private String productName;
	private String status;
	private String id;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
