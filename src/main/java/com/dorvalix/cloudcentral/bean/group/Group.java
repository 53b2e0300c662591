/*
 * Holds id, name, flag, icon, storeName, time and desc strings for one group entry, used by
 * GroupListResponse and GroupSquareResponse in this package. Unlike the bean.community Group with
 * the same simple name, it is not Serializable and has a different set of fields, so the two are
 * not interchangeable.
 */
package com.dorvalix.cloudcentral.bean.group;

/**
 * 圈子实体类
 */
public class Group {

	private String id;
	private String name;
	private String flag;
	private String icon;
	private String storeName;
	private String time;
	private String desc;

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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
