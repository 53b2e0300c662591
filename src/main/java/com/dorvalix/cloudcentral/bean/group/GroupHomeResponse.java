/*
 * Adds a queryTime string and a list of this package's Topic entries to the BaseResponse fields;
 * getDoc returns the stored list itself, and null until set.
 */
package com.dorvalix.cloudcentral.bean.group;

import java.util.List;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 圈子主页话题接口
 */
public class GroupHomeResponse extends BaseResponse {

	private String queryTime;
	private List<Topic> doc;

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}

	public List<Topic> getDoc() {
		return doc;
	}

	public void setDoc(List<Topic> doc) {
		this.doc = doc;
	}
}
