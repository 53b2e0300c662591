/*
 * Adds num, flag, id, remark and time Strings to BaseResponse. num is text, so a caller that
 * counts down or compares it must parse it first, and an unset num reads back as null rather than
 * "0".
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 摇一摇信息接口
 */
public class ShakeInfoResponse extends BaseResponse {

	private String num;
	private String flag;
	private String id;
	private String remark;
	private String time;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
