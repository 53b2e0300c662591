/*
 * Holds one product line in six String fields and is Serializable, so it can be written whole by
 * Java serialization.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 积分商品确认订单页传入的商品
 */
public class ConfirmOrderIntegral implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skuId;
	private String proName;
	private String picUrl;
	private String amount;
	private String price;
	private String total;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * amount, price and total are stored independently as text. The class never computes total
	 * from amount and price, so keeping them consistent, for example 2 times 50 giving 100, is up
	 * to whoever sets them.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
