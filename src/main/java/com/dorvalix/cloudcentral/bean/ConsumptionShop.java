/*
 * Per-store record: store id and name, lastTime, totalConsume and totalIntegral as strings, plus
 * the ConsumptionDetails entries for that store.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * @Description: 对应 【店铺】
 */
public class ConsumptionShop {
	
	private String storeId;
	private String storeName;
	private String lastTime;
	/**
	 * Totals are strings, so any arithmetic or sorting needs parsing by the caller; a null or
	 * non-numeric value will fail a parse.
	 */
	private String totalConsume;
	private String totalIntegral;
	/**
	 * Starts empty, so getDetails is non-null unless setDetails is given null; the getter returns
	 * this same list, so changes made through it show here.
	 */
	private ArrayList<ConsumptionDetails> details=new ArrayList<ConsumptionDetails>();
	
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getTotalConsume() {
		return totalConsume;
	}
	public void setTotalConsume(String totalConsume) {
		this.totalConsume = totalConsume;
	}
	public String getTotalIntegral() {
		return totalIntegral;
	}
	public void setTotalIntegral(String totalIntegral) {
		this.totalIntegral = totalIntegral;
	}
	public ArrayList<ConsumptionDetails> getDetails() {
		return details;
	}
	public void setDetails(ArrayList<ConsumptionDetails> details) {
		this.details = details;
	}

}
