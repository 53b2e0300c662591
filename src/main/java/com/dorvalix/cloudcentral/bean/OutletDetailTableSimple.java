/*
 * Serializable holder for five string values, tnum, tnumber, code, price and dNum, each stored and
 * returned unchanged by its getter and setter.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 获取用户参加兑换商品接口子实体类
 */
public class OutletDetailTableSimple implements Serializable{
	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6768827671644090616L;
	private String tnum;
	private String tnumber;
	private String code;
	private String price;
	private String dNum;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
