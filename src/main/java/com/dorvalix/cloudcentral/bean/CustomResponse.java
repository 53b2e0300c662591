/*
 * Response wrapper carrying a list of CustomBean entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 
 * @Description: 猜你喜欢返回
 */
public class CustomResponse extends BaseResponse {
	/**
	 * Null until setDoc runs.
	 */
	private ArrayList<CustomBean> doc;
	public ArrayList<CustomBean> getDoc() {
		return doc;
	}
	public void setDoc(ArrayList<CustomBean> doc) {
		this.doc = doc;
	}
}
