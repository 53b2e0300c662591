/*
 * Extends BaseResponse with a doc list of BrandItem entries that starts empty; setDoc replaces the
 * whole list.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 品牌返回结果
 * 
 */
public class RecommendBrandResponse extends BaseResponse {
	private ArrayList<BrandItem> doc = new ArrayList<BrandItem>();

	public ArrayList<BrandItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<BrandItem> doc) {
		this.doc = doc;
	}

}
