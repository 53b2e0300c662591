/*
 * Holds one message from the complaint history reply: mId, type, contentType, text, two image
 * references, a voice reference and time, all as text. Unlike HistoryComplaintBean, its fields
 * start as null. Values copied into that class should be null-checked, because its strings
 * otherwise never start as null.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 历史投诉消息
 */
public class HistoryComplaintDocResponse {

	private String mId;
	private String type;
	private String contentType;
	private String text;
	private String imageL;
	private String imageS;
	private String voice;
	private String time;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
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

	public String getImageL() {
		return imageL;
	}

	public void setImageL(String imageL) {
		this.imageL = imageL;
	}

	public String getImageS() {
		return imageS;
	}

	public void setImageS(String imageS) {
		this.imageS = imageS;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
