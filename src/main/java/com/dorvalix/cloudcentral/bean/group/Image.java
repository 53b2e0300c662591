/*
 * Holds imageUrlL and imageUrlS strings for one picture in a bean.group Topic imageList; it has
 * the same shape as bean.community.Image but is a separate type.
 */
package com.dorvalix.cloudcentral.bean.group;

/**
 * 话题图片
 */
public class Image {

	private String imageUrlL;
	private String imageUrlS;

	public String getImageUrlL() {
		return imageUrlL;
	}

	public void setImageUrlL(String imageUrlL) {
		this.imageUrlL = imageUrlL;
	}

	public String getImageUrlS() {
		return imageUrlS;
	}

	public void setImageUrlS(String imageUrlS) {
		this.imageUrlS = imageUrlS;
	}
}
