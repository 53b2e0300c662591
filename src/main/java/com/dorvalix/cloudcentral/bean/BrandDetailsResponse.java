/*
 * Adds cnName, enName and a list of BrandDetailsItem named doc to the status fields of
 * BaseResponse.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 品牌详情
 */
public class BrandDetailsResponse extends BaseResponse {

	private String cnName;
	private String enName;
	private ArrayList<BrandDetailsItem> doc;

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	/**
	 * Returns the stored ArrayList itself, not a copy; null when no list was set, so callers
	 * iterating it must check first.
	 */
	public ArrayList<BrandDetailsItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<BrandDetailsItem> doc) {
		this.doc = doc;
	}
}
