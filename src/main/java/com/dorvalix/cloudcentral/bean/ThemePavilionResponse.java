/*
 * Extends BaseResponse with a doc list of ThemePavilionTabs entries that starts empty; setDoc
 * replaces the whole list.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * "主题馆所有数据接口返回的实体类
 * 
 */
public class ThemePavilionResponse extends BaseResponse {
	private ArrayList<ThemePavilionTabs> doc = new ArrayList<ThemePavilionTabs>();

	public ArrayList<ThemePavilionTabs> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<ThemePavilionTabs> doc) {
		this.doc = doc;
	}

}
