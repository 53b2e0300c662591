/*
 * Extends BaseResponse with a phone string, a list of HistoryComplaintDocResponse entries and an
 * image URL string, all stored and returned unchanged.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 我的会员卡挂失 历史投诉接口
 */
public class HistoryComplaintResponse extends BaseResponse {
	private String tel;
	private ArrayList<HistoryComplaintDocResponse> doc;
	private String uImageUrl;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public ArrayList<HistoryComplaintDocResponse> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<HistoryComplaintDocResponse> doc) {
		this.doc = doc;
	}

	/**
	 * The accessors are named getuImageUrl and setuImageUrl, keeping the field's lowercase first
	 * letter after get and set.
	 */
	public String getuImageUrl() {
		return uImageUrl;
	}

	public void setuImageUrl(String uImageUrl) {
		this.uImageUrl = uImageUrl;
	}

}
