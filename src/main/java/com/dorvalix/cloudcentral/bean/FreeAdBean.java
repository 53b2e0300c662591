/*
 * Holds one advertisement template group: a type string, a title and a list of AdvertTempletBean
 * entries, each read and replaced through plain getters and setters with no checks.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

public class FreeAdBean {
	private String templetType;
	private String templetTitle;
	/**
	 * Starts null, not empty, until setAdTemplet is called.
	 */
	private ArrayList<AdvertTempletBean> adTemplet;
	public String getTempletType() {
		return templetType;
	}
	public void setTempletType(String templetType) {
		this.templetType = templetType;
	}
	public String getTempletTitle() {
		return templetTitle;
	}
	public void setTempletTitle(String templetTitle) {
		this.templetTitle = templetTitle;
	}
	public ArrayList<AdvertTempletBean> getAdTemplet() {
		return adTemplet;
	}
	public void setAdTemplet(ArrayList<AdvertTempletBean> adTemplet) {
		this.adTemplet = adTemplet;
	}
	
	
}
