package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 获取用户参加兑换商品接口
 */
public class OutletDetailResponse extends BaseResponse {
	/**
	 * Null until setDoc is called, so check it before iterating.
	 */
	private List<OutletDetail> doc;

	public List<OutletDetail> getDoc() {
		return doc;
	}

	public void setDoc(List<OutletDetail> doc) {
		this.doc = doc;
	}

}
