/*
 * Extends BaseResponse with a doc list of IntegralGood entries, null until setDoc assigns one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 积分营销分组接口
 *
 */
public class IntegralGoodsResponse extends BaseResponse {
	private ArrayList<IntegralGood> doc;

	public ArrayList<IntegralGood> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<IntegralGood> doc) {
		this.doc = doc;
	}

}
