/*
 * Extends BaseResponse with a doc list of EvaluationItem entries, null until setDoc assigns one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 订单详情界面获取商家评价接口回调
 */
public class SellerEvaluationResponse extends BaseResponse {
	private ArrayList<EvaluationItem> doc;

	public ArrayList<EvaluationItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<EvaluationItem> doc) {
		this.doc = doc;
	}

}
