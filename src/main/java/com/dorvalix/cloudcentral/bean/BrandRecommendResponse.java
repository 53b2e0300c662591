/*
 * Serializable response whose payload is a list of BrandItem entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @Description: 品牌推荐
 */
public class BrandRecommendResponse extends BaseResponse implements Serializable{
	
	private static final long serialVersionUID = -6028032342937193503L;
	
	/**
	 * Starts empty, so getDoc returns non-null unless setDoc is given null.
	 */
	private ArrayList<BrandItem> doc=new ArrayList<BrandItem>();

	public ArrayList<BrandItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<BrandItem> doc) {
		this.doc = doc;
	}

}
