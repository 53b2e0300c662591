/*
 * Extends BaseResponse with one doc list of IntegralBrandGoodsItem entries, which stays null until
 * setDoc is called.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 积分营销品牌商品列表实体类
 */
public class IntegralBrandGoodsResponse extends BaseResponse {
	private ArrayList<IntegralBrandGoodsItem> doc ;

	public ArrayList<IntegralBrandGoodsItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<IntegralBrandGoodsItem> doc) {
		this.doc = doc;
	}
	
}
