/*
 * Pairs an imageUrl with an id for one item; both are plain strings, unchecked and null until set.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 特卖实体类
 */
public class SpecialSaleBean {

	private String imageUrl;
	private String id;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
