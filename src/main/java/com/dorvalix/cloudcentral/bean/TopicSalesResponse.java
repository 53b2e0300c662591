/*
 * Extends BaseResponse with an activeUrl string and a doc list of ProductItem entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 商品前台主题促销列表返回结果
 */
public class TopicSalesResponse extends BaseResponse {
	private String activeUrl;
	/**
	 * This list starts null, so check it before iterating.
	 */
	private ArrayList<ProductItem> doc;

	public String getActiveUrl() {
		return activeUrl;
	}

	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
	}

	public ArrayList<ProductItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<ProductItem> doc) {
		this.doc = doc;
	}

}
