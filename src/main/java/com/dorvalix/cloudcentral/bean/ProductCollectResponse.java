/*
 * Extends BaseResponse with a doc list of ProductCollect entries, null until setDoc assigns one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

public class ProductCollectResponse extends BaseResponse {
	private ArrayList<ProductCollect> doc;

	public ArrayList<ProductCollect> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<ProductCollect> doc) {
		this.doc = doc;
	}

}
