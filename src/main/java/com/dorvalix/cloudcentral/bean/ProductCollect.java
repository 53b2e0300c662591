/*
 * One saved product entry with skuId, favId, imageUrl, name, price and outFlag, all Strings that
 * start null. skuId and favId are separate fields, so a lookup by one does not give the other.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 商品收藏实体类
 */
public class ProductCollect {

	private String skuId;
	private String favId;
	private String imageUrl;
	private String name;
	private String price;
	/**
	 * outFlag is kept as raw text; callers compare its string value, since no boolean form is
	 * offered.
	 */
	private String outFlag;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getFavId() {
		return favId;
	}

	public void setFavId(String favId) {
		this.favId = favId;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOutFlag() {
		return outFlag;
	}

	public void setOutFlag(String outFlag) {
		this.outFlag = outFlag;
	}
}
