/*
 * Adds a time String and a list of SecondKillDocResponse entries to BaseResponse; doc is null
 * until set and is returned without copying.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 秒杀列表接口
 */
public class SecondKillResponse extends BaseResponse {

	private String time;
	private List<SecondKillDocResponse> doc;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<SecondKillDocResponse> getDoc() {
		return doc;
	}

	public void setDoc(List<SecondKillDocResponse> doc) {
		this.doc = doc;
	}
}
