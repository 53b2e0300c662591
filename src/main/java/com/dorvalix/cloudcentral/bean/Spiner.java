/*
 * Holds a name and a status string for one menu entry; both pass through the accessors unchanged
 * and default to null.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 排序下拉菜单项
 */
public class Spiner {

	private String name;
	private String status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
