/*
 * Holds manage, id, icon and name strings for one entry of this package's GroupListResponse. It
 * shares its simple name with the Group class in bean.group, so code using both must qualify one.
 */
package com.dorvalix.cloudcentral.bean.community;

import java.io.Serializable;

/**
 * 社区圈子实体类
 */
public class Group implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String manage;
	private String id;
	private String icon;
	private String name;

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
}
