/*
 * One name/val pair used as an element of ProductDetailsResponse.paramsDetail; both values are
 * Strings that start null.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 商品参数
 */
public class ProductParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String val;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}
}
