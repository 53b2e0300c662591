/*
 * One address with a contact name and phone, a three-level region given both as names (prov, city,
 * area) and as ids (provId, cityId, areaId), a street address, a zip and an isDefault marker. It
 * is Serializable with a fixed version id.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 收货地址实体类
 */
public class ShippingAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * isDefault is text, not boolean, and is compared by its string value.
	 */
	private String isDefault;
	private String name;
	private String phone;
	/**
	 * The name fields and the id fields are set separately, so changing a region means setting
	 * both the name and its id, e.g. setCity together with setCityId; nothing here keeps them
	 * matched.
	 */
	private String prov;
	private String city;
	private String area;
	private String address;
	private String id;
	private String provId;
	private String cityId;
	private String areaId;
	private String zip;

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvId() {
		return provId;
	}

	public void setProvId(String provId) {
		this.provId = provId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
