/*
 * Extends BaseResponse with a doc list of RecoreExchangeDoc entries, null until setDoc assigns
 * one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 获取积分兑换记录接口
 */
public class RecoreExchangeResponse extends BaseResponse {
	private List<RecoreExchangeDoc> doc;

	public List<RecoreExchangeDoc> getDoc() {
		return doc;
	}

	public void setDoc(List<RecoreExchangeDoc> doc) {
		this.doc = doc;
	}
	
}
