/*
 * Holds a brand id, two names and an image URL as Strings, with accessor pairs that store and
 * return values unchanged. It is Serializable with a fixed version id, so instances can be written
 * with Java serialization.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 品牌
 */
public class BrandItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brandId;
	private String cnName;
	private String enName;
	private String imageUrl;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
