/*
 * Adds a queryTime string and a list of this package's Group entries to the BaseResponse fields,
 * not bean.community Group entries despite the shared class name.
 */
package com.dorvalix.cloudcentral.bean.group;

import java.util.List;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 圈子列表接口
 */
public class GroupListResponse extends BaseResponse {

	private String queryTime;
	private List<Group> doc;

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}

	public List<Group> getDoc() {
		return doc;
	}

	public void setDoc(List<Group> doc) {
		this.doc = doc;
	}
}
