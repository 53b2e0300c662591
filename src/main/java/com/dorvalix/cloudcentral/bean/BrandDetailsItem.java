/*
 * Describes one product with five String fields and plain accessors; values are never checked or
 * converted.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 品牌详情中的商品
 */
public class BrandDetailsItem {

	private String skuId;
	private String name;
	private String imageUrl;
	private String price;
	private String nPrice;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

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
	 * The accessors for nPrice keep the field's spelling, getnPrice and setnPrice, and nPrice is
	 * stored beside price as a separate value; both are text, so arithmetic on them requires
	 * parsing first.
	 */
	public String getnPrice() {
		return nPrice;
	}

	public void setnPrice(String nPrice) {
		this.nPrice = nPrice;
	}
}
