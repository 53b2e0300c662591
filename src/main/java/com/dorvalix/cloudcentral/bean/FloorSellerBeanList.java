/*
 * Serializable group that pairs an areaName with the FloorSellerBean shops listed under it.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FloorSellerBeanList implements Serializable{
	private static final long serialVersionUID = -7448396077793455408L;
	
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public ArrayList<FloorSellerBean> getShops() {
		return shops;
	}
	public void setShops(ArrayList<FloorSellerBean> shops) {
		this.shops = shops;
	}

	private String areaName;
	/**
	 * Null until setShops runs; FloorSellerBean must be Serializable for this object to serialize.
	 */
	private ArrayList<FloorSellerBean> shops;

}
