/*
 * Extends BaseResponse with a list of FreeAdBean groups; the list stays null until setAdList
 * assigns one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 首页所有图片接口
 */
public class FreeAdvertResponse extends BaseResponse {
	private ArrayList<FreeAdBean> adList;

	public ArrayList<FreeAdBean> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<FreeAdBean> adList) {
		this.adList = adList;
	}

}
