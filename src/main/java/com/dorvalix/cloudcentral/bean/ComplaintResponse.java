/*
 * Adds mId and time to BaseResponse; the accessors keep the field spelling as getmId and setmId.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 投诉消息发送结果
 */
public class ComplaintResponse extends BaseResponse {

	private String mId;
	private String time;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
