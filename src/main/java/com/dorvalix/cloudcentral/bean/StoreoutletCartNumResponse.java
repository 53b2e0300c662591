/*
 * Adds a single num string to the BaseResponse fields; it stays null until set.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 购物车商品数量接口
 */
public class StoreoutletCartNumResponse extends BaseResponse {

	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
