/*
 * Holds one shopping card used on an order. money is text, so adding up cards needs parsing first.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 订单详情中使用的购物卡
 */
public class MyOrderListDetailCard {

	private String money;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
