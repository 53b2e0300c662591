/*
 * One group in ProductDetailsResponse.skuList, identified by id and name, that holds its options
 * in childList.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品规格组
 */
public class ProductSkuGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setChildList runs; the getter returns the stored ArrayList itself, so adding to
	 * it changes this group.
	 */
	private ArrayList<ProductSkuChild> childList;
	private String name;
	private String id;

	public ArrayList<ProductSkuChild> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<ProductSkuChild> childList) {
		this.childList = childList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
