/*
 * Holds one points-marketing item: skuId, name, image, integral and a flag, all as text.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 积分营销商品
 */
public class IntegralGood {

	private String skuId;
	private String name;
	private String imageUrl;
	/**
	 * integral is a String, so comparing it with another points value needs both parsed, because
	 * as text "900" sorts after "1000".
	 */
	private String integral;
	private String flag;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
