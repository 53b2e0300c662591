/*
 * Extends BaseResponse with a doc list of MyOrderListDoc entries, null until setDoc assigns one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 订单列表界面接口
 *
 */
public class MyOrderListResponse extends BaseResponse {
	private List<MyOrderListDoc> doc;

	public List<MyOrderListDoc> getDoc() {
		return doc;
	}

	public void setDoc(List<MyOrderListDoc> doc) {
		this.doc = doc;
	}
	
}
