/*
 * Holds one points range rule as id, name and status text, Serializable with a fixed
 * serialVersionUID. status is whatever string was set, with no set of values enforced here.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 积分规则（积分段）
 */
public class IntegralScoreItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
