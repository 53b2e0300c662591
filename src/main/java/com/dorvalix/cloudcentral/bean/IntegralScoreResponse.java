/*
 * Extends BaseResponse with a doc list of IntegralScoreItem entries, null until setDoc assigns
 * one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 积分营销获取积分规则接口
 */
public class IntegralScoreResponse extends BaseResponse {
	private ArrayList<IntegralScoreItem> doc;

	public ArrayList<IntegralScoreItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<IntegralScoreItem> doc) {
		this.doc = doc;
	}

}
