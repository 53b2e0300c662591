/*
 * Extends BaseResponse with an iconList of MainIconBean entries, null until setIconList assigns
 * one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 首页导航图标接口
 *
 */
public class MainIconResponse extends BaseResponse {
	private ArrayList<MainIconBean> iconList;

	public ArrayList<MainIconBean> getIconList() {
		return iconList;
	}

	public void setIconList(ArrayList<MainIconBean> iconList) {
		this.iconList = iconList;
	}
	
}
