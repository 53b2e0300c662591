/*
 * Holds the home-page shake entry: an image URL and a status, both text, with no values checked
 * here.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 首页摇一摇
 */
public class HomeShakeBean {

	private String imageUrl;
	private String status;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
