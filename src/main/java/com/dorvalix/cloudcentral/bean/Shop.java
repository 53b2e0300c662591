/*
 * One location with id, name, showName, address, flag and the coordinates lat and lng. The
 * coordinates are Strings, so computing a distance needs Double.parseDouble on each, and an unset
 * value is null, which that call rejects by throwing an exception.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 门店实体类
 */
public class Shop {

	private String id;
	private String name;
	private String lat;
	private String lng;
	private String address;
	private String flag;
	private String showName;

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

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
