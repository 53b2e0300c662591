/*
 * Pairs skuid with num, both kept as text with no checks; note the lower-case skuid, unlike skuId
 * in ApplyProductList.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 申请退换货时提交的商品（Gson 序列化后作为 orderList 参数）
 */
public class ApplyOrderListUp {

	private String skuid;
	private String num;

	public String getSkuid() {
		return skuid;
	}

	public void setSkuid(String skuid) {
		this.skuid = skuid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
