/*
 * Carries one entry of a ShoppingRoadResponse doc list: context, status and ftime strings, stored
 * and returned as given, with no parsing or checks.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 物流信息实体类
 */
public class ShoppingRoadDoc {

	private String context;
	private String status;
	private String ftime;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFtime() {
		return ftime;
	}

	public void setFtime(String ftime) {
		this.ftime = ftime;
	}
}
