/*
 * Adds a queryTime string and a list of this package's TopicDetailInfo comment entries to the
 * BaseResponse fields; getDoc returns the stored list itself.
 */
package com.dorvalix.cloudcentral.bean.group;

import java.util.List;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 话题评论列表接口
 */
public class GroupTopicsCommentsResponse extends BaseResponse {

	private String queryTime;
	private List<TopicDetailInfo> doc;

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}

	public List<TopicDetailInfo> getDoc() {
		return doc;
	}

	public void setDoc(List<TopicDetailInfo> doc) {
		this.doc = doc;
	}
}
