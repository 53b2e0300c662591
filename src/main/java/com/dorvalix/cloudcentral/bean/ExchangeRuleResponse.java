/*
 * Response wrapper whose payload is a list of ExchangRuleItem entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 
 * @Description: 兑换规则
 */
public class ExchangeRuleResponse extends BaseResponse{

	/**
	 * Starts empty, so getDoc is non-null unless setDoc stores null.
	 */
	private ArrayList<ExchangRuleItem> doc=new ArrayList<ExchangRuleItem>();
	public ArrayList<ExchangRuleItem> getDoc() {
		return doc;
	}
	public void setDoc(ArrayList<ExchangRuleItem> doc) {
		this.doc = doc;
	}
	
}
