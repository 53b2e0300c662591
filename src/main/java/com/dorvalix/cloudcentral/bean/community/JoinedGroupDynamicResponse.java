/*
 * Adds queryTime, myCircleCount and a list of this package's Topic entries to the BaseResponse
 * fields.
 */
package com.dorvalix.cloudcentral.bean.community;

import java.util.List;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 已加入圈子动态接口
 */
public class JoinedGroupDynamicResponse extends BaseResponse {

	private String queryTime;
	/**
	 * A count stored as a string; parse it before any numeric use, since as text "10" sorts before
	 * "9".
	 */
	private String myCircleCount;
	private List<Topic> doc;

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}

	public String getMyCircleCount() {
		return myCircleCount;
	}

	public void setMyCircleCount(String myCircleCount) {
		this.myCircleCount = myCircleCount;
	}

	public List<Topic> getDoc() {
		return doc;
	}

	public void setDoc(List<Topic> doc) {
		this.doc = doc;
	}
}
