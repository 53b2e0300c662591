/*
 * Extends BaseResponse with a doc list of Shop entries, null until setDoc assigns one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * "热门推荐商品以及首页推荐商铺接口回调
 * 
 */
public class ShopResponse extends BaseResponse {
	private ArrayList<Shop> doc;

	public ArrayList<Shop> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<Shop> doc) {
		this.doc = doc;
	}

}
