/*
 * Holds icon, name, count, flag and id strings for one entry of the hcList in GroupSquareResponse.
 */
package com.dorvalix.cloudcentral.bean.group;

/**
 * 热门圈子
 */
public class HotGroup {

	private String icon;
	private String name;
	/**
	 * count is text; to sort entries by it, parse each value first, since as strings "100" orders
	 * before "20".
	 */
	private String count;
	private String flag;
	private String id;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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
}
