/*
 * Adds five String fields to the retcode and retinfo inherited from BaseResponse, so one object
 * carries both the call result and its payload.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 首页弹出广告
 */
public class AdvertUpResponse extends BaseResponse {

	private String adId;
	private String adUrl;
	private String adDetailUrl;
	private String sTime;
	private String eTime;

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

	public String getAdDetailUrl() {
		return adDetailUrl;
	}

	public void setAdDetailUrl(String adDetailUrl) {
		this.adDetailUrl = adDetailUrl;
	}

	/**
	 * The accessors for sTime and eTime are spelled getsTime, setsTime, geteTime and seteTime,
	 * mirroring the field names exactly; both times stay raw text with no parsing.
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
}
