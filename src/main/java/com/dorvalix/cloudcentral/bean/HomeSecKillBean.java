/*
 * Holds the home-page flash-sale entry: imageUrl and three time values (sTime, eTime and
 * serverTime), all as unparsed text. Any comparison between the time values needs the caller to
 * parse them first.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 首页秒杀
 */
public class HomeSecKillBean {

	private String imageUrl;
	private String sTime;
	private String eTime;
	private String serverTime;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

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

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
}
