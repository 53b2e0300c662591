/*
 * Holds five String fields per product and has no id field, unlike ConfirmOrderIntegral.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 确认订单中的商品
 */
public class ConfirmOrderStoreProduct {

	private String name;
	private String imageUrl;
	private String price;
	private String integral;
	private String num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * price and integral are kept as two separate text values alongside num; no per-line total is
	 * derived here.
	 */
	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
