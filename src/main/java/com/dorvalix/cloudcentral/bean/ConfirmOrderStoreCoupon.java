/*
 * Holds seven String fields for one coupon with plain accessors, and is Serializable with a fixed
 * version id.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 确认订单中可用的优惠券
 */
public class ConfirmOrderStoreCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * money and useMoney are separate text values. Nothing here compares them or checks that
	 * either parses as a number, so those checks fall to the caller.
	 */
	private String money;
	private String useMoney;
	private String scope;
	private String sTime;
	private String eTime;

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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUseMoney() {
		return useMoney;
	}

	public void setUseMoney(String useMoney) {
		this.useMoney = useMoney;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * The accessors keep the field spelling, getsTime and geteTime.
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
