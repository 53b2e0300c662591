/*
 * Adds type, price and crmType Strings to BaseResponse; type and crmType are independent, and
 * price is text that must be parsed before any arithmetic.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 摇一摇结果接口
 */
public class ShakeResponse extends BaseResponse {

	private String type;
	private String price;
	private String crmType;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCrmType() {
		return crmType;
	}

	public void setCrmType(String crmType) {
		this.crmType = crmType;
	}
}
