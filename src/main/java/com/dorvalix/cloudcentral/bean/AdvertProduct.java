/*
 * Holds one advert record as a plain mutable bean: six String fields plus a list of ProductItem,
 * each exposed through an unchecked getter and setter pair. Every field starts null until set, and
 * no method derives, converts or validates a value.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 广告商品（热促、滚动商品）
 */
public class AdvertProduct {

	private String id;
	private String name;
	private String type;
	private String imageUrl;
	private String advertUrl;
	private String activeUrl;
	private ArrayList<ProductItem> prodList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAdvertUrl() {
		return advertUrl;
	}

	public void setAdvertUrl(String advertUrl) {
		this.advertUrl = advertUrl;
	}

	public String getActiveUrl() {
		return activeUrl;
	}

	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it are seen by every
	 * holder of this object; null when never set.
	 */
	public ArrayList<ProductItem> getProdList() {
		return prodList;
	}

	public void setProdList(ArrayList<ProductItem> prodList) {
		this.prodList = prodList;
	}
}
