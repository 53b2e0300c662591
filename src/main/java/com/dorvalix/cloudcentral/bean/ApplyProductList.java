/*
 * Holds five String fields for one product with plain accessors and no validation, and is
 * Serializable so instances can be written out whole by Java serialization.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 可申请退换货的商品
 */
public class ApplyProductList implements Serializable {

	/**
	 * Fixed at 1L so serialized instances stay readable after compatible field changes; changing
	 * it makes previously serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String skuId;
	private String name;
	private String imageUrl;
	private String price;
	private String num;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
