/*
 * Extends BaseResponse with a doc list of ThemeListItem entries that starts empty; setDoc replaces
 * the whole list.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * "首页主题馆接口返回的实体类
 * 
 */
public class ThemeResponse extends BaseResponse {
	private ArrayList<ThemeListItem> doc = new ArrayList<ThemeListItem>();

	public ArrayList<ThemeListItem> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<ThemeListItem> doc) {
		this.doc = doc;
	}

}
