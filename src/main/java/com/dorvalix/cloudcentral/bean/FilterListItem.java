/*
 * Groups filter options under one heading. name is the group label and list holds its
 * FilterDetailItem options, returned as the stored list rather than a copy. Both fields are null
 * until set.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选条件
 */
public class FilterListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<FilterDetailItem> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<FilterDetailItem> getList() {
		return list;
	}

	public void setList(List<FilterDetailItem> list) {
		this.list = list;
	}
}
