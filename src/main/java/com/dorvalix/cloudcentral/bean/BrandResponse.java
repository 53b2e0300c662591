/*
 * Response wrapper whose payload is a list of LetterItem entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 
 * @Description: 品牌列表返回
 */
public class BrandResponse extends BaseResponse {
	
	/**
	 * Starts empty, so getDoc is non-null unless set to null.
	 */
	private ArrayList<LetterItem> doc=new ArrayList<LetterItem>();


	public ArrayList<LetterItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<LetterItem> doc) {
		this.doc = doc;
	}
	
}
