/*
 * Holds one delivery address as text fields with plain accessors, and is Serializable with a fixed
 * serialVersionUID. Province, city and area are each kept twice: once as a display name (prov,
 * city, area) and once as an id (provId, cityId, areaId). Nothing here keeps a name and its id in
 * step, so code that changes one should set its partner too.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class DefAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String prov;
	private String provId;
	private String city;
	private String cityId;
	private String area;
	private String areaId;
	private String address;
	private String zip;
	/**
	 * isDefault is a String, not a boolean, so checks must compare its text and treat null as a
	 * case of its own.
	 */
	private String isDefault;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getProvId() {
		return provId;
	}

	public void setProvId(String provId) {
		this.provId = provId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
