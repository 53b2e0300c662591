/*
 * Holds a list of StoreKillChildItem entries together with the sTime and eTime strings of that
 * group; nothing here parses or orders the two times.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 抢购场次实体类
 */
public class StoreKillGroupItem {

	private List<StoreKillChildItem> skuList;
	private String sTime;
	private String eTime;

	public List<StoreKillChildItem> getSkuList() {
		return skuList;
	}

	public void setSkuList(List<StoreKillChildItem> skuList) {
		this.skuList = skuList;
	}

	/**
	 * The lowercase s after get keeps the JavaBeans property name equal to the field sTime;
	 * getSTime would yield the property STime instead.
	 */
	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}
}
