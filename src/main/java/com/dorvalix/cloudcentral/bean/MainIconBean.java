/*
 * Holds one home navigation icon: num, kept as text, and the icon reference.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 首页导航图标实体类
 */
public class MainIconBean {

	private String num;
	private String icon;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
