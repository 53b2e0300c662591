/*
 * Adds sumTime and sumNum to BaseResponse with getters only, so no method in this class sets them.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 投诉提示：商场回复的条数与最新一条的时间
 */
public class ComplaintTipsResponse extends BaseResponse {

	private String sumTime;
	private String sumNum;

	public String getSumTime() {
		return sumTime;
	}

	public String getSumNum() {
		return sumNum;
	}
}
