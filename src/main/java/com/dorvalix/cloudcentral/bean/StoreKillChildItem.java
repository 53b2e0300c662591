/*
 * Describes one entry of a StoreKillGroupItem skuList: two prices, two amounts, name, image and
 * skuId, all kept as strings and passed through unchanged.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 抢购商品实体类
 */
public class StoreKillChildItem {

	/**
	 * salePrice and price are separate raw strings; nothing here checks that one is lower than the
	 * other.
	 */
	private String salePrice;
	private String price;
	private String imageUrlS;
	private String name;
	/**
	 * amount and usedAmount are text, so compare them only after parsing: as strings "10" orders
	 * before "9", while as numbers 10 is larger.
	 */
	private String amount;
	private String usedAmount;
	private String skuId;

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageUrlS() {
		return imageUrlS;
	}

	public void setImageUrlS(String imageUrlS) {
		this.imageUrlS = imageUrlS;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUsedAmount() {
		return usedAmount;
	}

	public void setUsedAmount(String usedAmount) {
		this.usedAmount = usedAmount;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
}
