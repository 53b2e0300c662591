/*
 * Extends BaseResponse with a doc list of FilterListItem entries that starts empty rather than
 * null, though setDoc can replace it with any value.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 新商品列表返回结果
 * 
 */
public class ProductFilterResponse extends BaseResponse {
	private ArrayList<FilterListItem> doc = new ArrayList<FilterListItem>();

	public ArrayList<FilterListItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<FilterListItem> doc) {
		this.doc = doc;
	}

}
