/*
 * Holds one option inside a FilterListItem group: id, brandId, name and status, all as text.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 筛选条件的选项
 */
public class FilterDetailItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String brandId;
	private String name;
	/**
	 * status has no fixed set of values enforced here; setStatus accepts any string, null
	 * included.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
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
