/*
 * Holds one follow-up record for a customer, its recordTime and its text, both strings. It is
 * Serializable with a fixed serialVersionUID.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 客户跟进记录
 */
public class FollowUpBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordTime;
	private String text;

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
