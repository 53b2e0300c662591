/*
 * Groups brands under one index letter. id names the group, and brandList holds its BrandItem
 * entries, returned as the stored list itself.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 按首字母分组的品牌
 */
public class LetterItem {

	private String id;
	private List<BrandItem> brandList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<BrandItem> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<BrandItem> brandList) {
		this.brandList = brandList;
	}
}
