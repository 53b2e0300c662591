/*
 * Describes one goods entry listed under ThemePavilionTabs: an image, showName, two price strings
 * and skuId.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 主题馆商品实体类
 */
public class ThemePavilionGoods {

	private String imageUrl;
	private String showName;
	private String salesPrice;
	private String price;
	private String skuId;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	/**
	 * salesPrice and price are raw text with no parsing; any arithmetic or comparison between them
	 * must convert both to numbers first.
	 */
	public String getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
}
