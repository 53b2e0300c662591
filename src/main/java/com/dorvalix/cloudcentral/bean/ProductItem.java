/*
 * Compact product entry with skuId, imageUrl, name, integral, price and nPrice, all Strings, and
 * Serializable with a fixed version id. It shares several field names with ProductDetailsResponse
 * but has no link to it, so converting between the two means copying each field by hand.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 商品实体类
 */
public class ProductItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skuId;
	private String imageUrl;
	private String name;
	private String integral;
	private String price;
	private String nPrice;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getnPrice() {
		return nPrice;
	}

	public void setnPrice(String nPrice) {
		this.nPrice = nPrice;
	}
}
