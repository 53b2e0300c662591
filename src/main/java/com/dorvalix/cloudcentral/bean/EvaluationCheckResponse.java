/*
 * Response with a doc list of EvaluationItem entries and a maxNum string.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 
 * @Description: 用户评价信息返回
 */
public class EvaluationCheckResponse  extends BaseResponse{
	/**
	 * A string, so callers must parse it before comparing it with the list size.
	 */
	private String maxNum;
	/**
	 * Starts empty, so getDoc is non-null unless setDoc stores null.
	 */
	private ArrayList<EvaluationItem> doc=new ArrayList<EvaluationItem>();
	public String getMaxNum() {
		return maxNum;
	}
	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}
	public ArrayList<EvaluationItem> getDoc() {
		return doc;
	}
	public void setDoc(ArrayList<EvaluationItem> doc) {
		this.doc = doc;
	}
	
}
