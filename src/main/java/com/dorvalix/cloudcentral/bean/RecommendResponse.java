/*
 * Extends BaseResponse with a doc list of ProductItem entries that starts empty; setDoc replaces
 * the whole list.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 品牌商品列表返回结果
 * 
 */
public class RecommendResponse extends BaseResponse {
	private ArrayList<ProductItem> doc = new ArrayList<ProductItem>();

	public ArrayList<ProductItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<ProductItem> doc) {
		this.doc = doc;
	}

}
