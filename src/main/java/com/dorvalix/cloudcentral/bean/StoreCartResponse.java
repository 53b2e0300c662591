/*
 * Adds a list of StoreCartDoc shop groups and a money string to the BaseResponse fields; money
 * stays text and is never derived from the goods here.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 购物车接口
 */
public class StoreCartResponse extends BaseResponse {

	private ArrayList<StoreCartDoc> doc;
	private String money;

	public ArrayList<StoreCartDoc> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<StoreCartDoc> doc) {
		this.doc = doc;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
