/*
 * Carries five String fields with plain getter and setter pairs. Nothing is computed, checked or
 * defaulted, so an unset field reads back as null. Both id and adId are kept, and the code treats
 * them as separate values.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 广告模板中的单个广告
 */
public class AdvertTempletBean {

	private String id;
	private String adId;
	private String adType;
	private String adUrl;
	private String adWebUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdWebUrl() {
		return adWebUrl;
	}

	public void setAdWebUrl(String adWebUrl) {
		this.adWebUrl = adWebUrl;
	}
}
