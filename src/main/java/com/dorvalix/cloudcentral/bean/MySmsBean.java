/*
 * Message record with an int id and s_id plus String userId, storeId, content, flag, time, from,
 * type and extPara. The two int ids start at 0 and every String starts null until a setter runs.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 我的消息（本地数据库）实体类
 */
public class MySmsBean {

	/**
	 * Row id (_id) of MY_SMS_TABLE.
	 */
	private int id;
	/**
	 * s_id is an int, unlike MySmsResponse.id, which is a String, so moving a value between them
	 * takes an explicit parse.
	 */
	private int s_id;
	private String userId;
	private String storeId;
	private String content;
	private String flag;
	private String time;
	/**
	 * from, type and extPara share names with fields in MySmsResponse and News, but nothing here
	 * ties them together; each is set independently.
	 */
	private String from;
	private String type;
	private String extPara;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getS_id() {
		return s_id;
	}

	public void setS_id(int s_id) {
		this.s_id = s_id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExtPara() {
		return extPara;
	}

	public void setExtPara(String extPara) {
		this.extPara = extPara;
	}
}
