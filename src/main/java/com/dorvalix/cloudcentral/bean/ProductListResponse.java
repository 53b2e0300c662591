/*
 * Extends BaseResponse with a doc list of ProductItem entries, a maxNum string and an items list
 * of FilterListItem entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 模糊搜索返回结果
 * 
 */
public class ProductListResponse extends BaseResponse {
	/**
	 * Both lists start empty, so their getters return a non-null list until a setter replaces it;
	 * maxNum starts null.
	 */
	private ArrayList<ProductItem> doc = new ArrayList<ProductItem>();
	private String maxNum;
	private ArrayList<FilterListItem> items = new ArrayList<FilterListItem>();

	public ArrayList<ProductItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<ProductItem> doc) {
		this.doc = doc;
	}

	public String getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}

	public ArrayList<FilterListItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<FilterListItem> items) {
		this.items = items;
	}

}
