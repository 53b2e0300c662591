/*
 * Holds one item line of a return or exchange detail reply: sku id, name, image, price and two
 * counts, all kept as text.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 退换货详情中的商品
 */
public class ExchangedDetailProductList {

	private String skuId;
	private String productName;
	private String imageUrl;
	private String price;
	/**
	 * buyNum and cancelNum are strings. Comparing them, for example checking cancelNum against
	 * buyNum, needs both parsed first, because as text "10" sorts before "9".
	 */
	private String buyNum;
	private String cancelNum;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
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

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getCancelNum() {
		return cancelNum;
	}

	public void setCancelNum(String cancelNum) {
		this.cancelNum = cancelNum;
	}
}
