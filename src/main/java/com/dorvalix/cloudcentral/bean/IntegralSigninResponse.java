/*
 * Extends BaseResponse with four string values, onScore, days, nextScore and headUrl, each set and
 * read back as is.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 积分营销会员签到接口
 */
public class IntegralSigninResponse extends BaseResponse {
	private String onScore;
	/**
	 * Days and both scores are kept as strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String days;
	private String nextScore;
	private String headUrl;
	
	public String getOnScore() {
		return onScore;
	}

	public void setOnScore(String onScore) {
		this.onScore = onScore;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getNextScore() {
		return nextScore;
	}

	public void setNextScore(String nextScore) {
		this.nextScore = nextScore;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

}
