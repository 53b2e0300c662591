/*
 * One sub-order inside MyOrderListDoc's list, carrying orderId, price, yundou, amount and status
 * as plain Strings with no validation and null as the default.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 我的订单列表子订单实体类
 */
public class MyOrderListDocList {

	private String orderId;
	/**
	 * price and amount are stored as text, so a caller that totals sub-orders must parse each one
	 * first.
	 */
	private String price;
	private String yundou;
	private String amount;
	private String status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getYundou() {
		return yundou;
	}

	public void setYundou(String yundou) {
		this.yundou = yundou;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
