package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 兑换商品购物车（本地数据库）实体类
 */
public class OutletDetailTable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row id (_id) of OUTLET_TABLE.
	 */
	private int tNo;
	private String tUserNum;
	private String tnum;
	private String tnumber;
	private String storeId;
	private String code;
	private String name;
	private String brand;
	private String num;
	private String format;
	private String color;
	private String price;
	private String dNum;

	public int gettNo() {
		return tNo;
	}

	public void settNo(int tNo) {
		this.tNo = tNo;
	}

	public String gettUserNum() {
		return tUserNum;
	}

	public void settUserNum(String tUserNum) {
		this.tUserNum = tUserNum;
	}

	public String getTnum() {
		return tnum;
	}

	public void setTnum(String tnum) {
		this.tnum = tnum;
	}

	public String getTnumber() {
		return tnumber;
	}

	public void setTnumber(String tnumber) {
		this.tnumber = tnumber;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getdNum() {
		return dNum;
	}

	public void setdNum(String dNum) {
		this.dNum = dNum;
	}
}
