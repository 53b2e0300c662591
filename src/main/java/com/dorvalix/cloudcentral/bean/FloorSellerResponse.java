/*
 * Reply that adds only doc to BaseResponse: a list of FloorSellerBeanList groups of sellers.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 楼层商家列表（按区域分组）
 */
public class FloorSellerResponse extends BaseResponse {

	private List<FloorSellerBeanList> doc;

	public List<FloorSellerBeanList> getDoc() {
		return doc;
	}

	public void setDoc(List<FloorSellerBeanList> doc) {
		this.doc = doc;
	}
}
