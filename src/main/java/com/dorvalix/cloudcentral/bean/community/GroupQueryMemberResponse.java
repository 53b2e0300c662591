/*
 * Adds a queryTime string and a list of Member entries to the BaseResponse fields; getDoc returns
 * the stored list itself, not a copy.
 */
package com.dorvalix.cloudcentral.bean.community;

import java.util.List;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 圈子成员接口
 */
public class GroupQueryMemberResponse extends BaseResponse {

	private String queryTime;
	private List<Member> doc;

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}

	public List<Member> getDoc() {
		return doc;
	}

	public void setDoc(List<Member> doc) {
		this.doc = doc;
	}
}
