/*
 * Keeps skuId, amount and price, a subset of the fields in ConfirmOrderIntegral, without proName,
 * picUrl or total. It is not Serializable and does no checking.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 积分商品下单时提交的商品（Gson 序列化后作为 cart 参数）
 */
public class ConfirmOrderIntegralJson {

	private String skuId;
	private String amount;
	private String price;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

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
}
