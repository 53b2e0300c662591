/*
 * Extends BaseResponse with a doc list of MySmsResponse entries, null until setDoc assigns one,
 * and declares its own serialVersionUID.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 我的短信接口类
 */
public class MySmsBaseResponse extends BaseResponse {
	private static final long serialVersionUID = 248391632029857567L;
	private List<MySmsResponse> doc;

	public List<MySmsResponse> getDoc() {
		return doc;
	}

	public void setDoc(List<MySmsResponse> doc) {
		this.doc = doc;
	}
}
