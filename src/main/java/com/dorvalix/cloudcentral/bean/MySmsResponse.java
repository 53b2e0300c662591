/*
 * Single message item with String id, time, content and from; every value, id included, is text,
 * and unset fields read back as null.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 我的短信接口子实体类
 */
public class MySmsResponse {

	private String id;
	private String time;
	private String content;
	private String from;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
