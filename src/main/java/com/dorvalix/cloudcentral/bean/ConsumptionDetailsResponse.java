/*
 * Response wrapper whose doc lists ConsumptionShop entries, each holding its own details list.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 
 * @Description: 账单分析
 */
public class ConsumptionDetailsResponse extends BaseResponse {
	
	/**
	 * Starts empty, so getDoc is non-null unless setDoc stores null.
	 */
	private ArrayList<ConsumptionShop> doc=new ArrayList<ConsumptionShop>();

	public ArrayList<ConsumptionShop> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<ConsumptionShop> doc) {
		this.doc = doc;
	}
	
}
