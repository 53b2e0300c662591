/*
 * Adds a list of StoreKillGroupItem entries in doc and a serverTime String to BaseResponse; doc
 * stays null until set and is returned without copying.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 抢购接口
 */
public class QiangGouResponse extends BaseResponse {

	private List<StoreKillGroupItem> doc;
	private String serverTime;

	public List<StoreKillGroupItem> getDoc() {
		return doc;
	}

	public void setDoc(List<StoreKillGroupItem> doc) {
		this.doc = doc;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
}
