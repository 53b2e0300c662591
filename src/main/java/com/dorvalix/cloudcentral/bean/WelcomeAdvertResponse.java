/*
 * Adds sTime, eTime, adId and adUrl strings to the BaseResponse fields; nothing here parses or
 * compares the two times.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 欢迎页广告接口
 */
public class WelcomeAdvertResponse extends BaseResponse {

	private String sTime;
	private String eTime;
	private String adId;
	private String adUrl;

	/**
	 * Named getsTime, not getSTime, so the JavaBeans property name stays sTime and matches the
	 * field.
	 */
	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
