/*
 * Holds four String fields with plain accessors. Despite the Response suffix it does not extend
 * BaseResponse, so it carries no retcode or retinfo of its own.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 投诉记录
 */
public class ComplaintRecordDocResponse {

	private String orderId;
	private String time;
	private String des;
	private String status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
