/*
 * Extends BaseResponse with a maxNum string and a doc list of SpecialSaleBean entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 专场商品列表接口返回结果
 * 
 */
public class SpecialSaleResponse extends BaseResponse {
	private String maxNum;
	/**
	 * Starts empty rather than null, while maxNum starts null.
	 */
	private ArrayList<SpecialSaleBean> doc = new ArrayList<SpecialSaleBean>();

	public String getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}

	public ArrayList<SpecialSaleBean> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<SpecialSaleBean> doc) {
		this.doc = doc;
	}
}
