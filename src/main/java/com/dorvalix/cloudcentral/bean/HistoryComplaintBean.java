/*
 * Holds one complaint chat message as kept in local storage, plus view state for showing it in a
 * list. The public fields id, sendOk and isSending are read and written directly, while the rest
 * go through accessors. Every string starts as "", so a fresh instance returns no nulls until a
 * setter is given null. sendOk starts at "0" and isSending at 0, so a new object reads as sent and
 * not sending until code changes them.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 投诉聊天消息（本地数据库 TABLE_MESSAGE 的一行，不是接口返回）
 * type：0-用户发，1-商场发；contentType：0-文本，1-图片，2-音频
 */
public class HistoryComplaintBean {

	/**
	 * 数据库行 id
	 */
	public String id = "";
	/**
	 * 发送结果："0" 成功，"1" 失败
	 */
	public String sendOk = "0";
	/**
	 * 1 正在发送，0 不在发送
	 */
	public int isSending = 0;

	/**
	 * The adapter compares these with "" and calls equals on them, so they start as "", not null.
	 */
	private String userId = "";
	private String storeId = "";
	/**
	 * The misspelled messgaeId is used in both the field and its accessors. Renaming it means
	 * changing getMessgaeId, setMessgaeId and every caller together.
	 */
	private String messgaeId = "";
	private String type = "";
	private String contentType = "";
	private String text = "";
	/**
	 * Each local/server pair (localUrl/serverUrl, thumbnailLocal/thumbnailServer) is set
	 * separately. Setting one leaves the other unchanged, which is "" by default.
	 */
	private String localUrl = "";
	private String serverUrl = "";
	private String thumbnailLocal = "";
	private String thumbnailServer = "";
	private String headImg = "";
	private String time = "";
	private String voiceTime = "";
	/**
	 * isShowTime is a String rather than a boolean and starts as "", so a check against any
	 * non-empty value is false until it is set.
	 */
	private String isShowTime = "";
	/**
	 * position is the only accessor-backed field without an initializer; as an int it starts at 0.
	 */
	private int position;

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

	public String getMessgaeId() {
		return messgaeId;
	}

	public void setMessgaeId(String messgaeId) {
		this.messgaeId = messgaeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getThumbnailLocal() {
		return thumbnailLocal;
	}

	public void setThumbnailLocal(String thumbnailLocal) {
		this.thumbnailLocal = thumbnailLocal;
	}

	public String getThumbnailServer() {
		return thumbnailServer;
	}

	public void setThumbnailServer(String thumbnailServer) {
		this.thumbnailServer = thumbnailServer;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getIsShowTime() {
		return isShowTime;
	}

	public void setIsShowTime(String isShowTime) {
		this.isShowTime = isShowTime;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
