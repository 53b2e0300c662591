/*
 * Adds a post string and a list of ShoppingRoadDoc entries to the fields inherited from
 * BaseResponse.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 物流信息接口
 */
public class ShoppingRoadResponse extends BaseResponse {

	private String post;
	private ArrayList<ShoppingRoadDoc> doc;

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this
	 * response; null if never set.
	 */
	public ArrayList<ShoppingRoadDoc> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<ShoppingRoadDoc> doc) {
		this.doc = doc;
	}
}
