/*
 * Holds the same two URL strings as Image, imageUrlL and imageUrlS, but is Serializable, so
 * instances can be written out as objects.
 */
package com.dorvalix.cloudcentral.bean.group;

import java.io.Serializable;

/**
 * 商户环境图片
 */
public class SellerImageItem implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = 1L;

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
