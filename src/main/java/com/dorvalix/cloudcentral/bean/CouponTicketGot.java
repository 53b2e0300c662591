/*
 * Holds one coupon the user has received, as plain text fields with a getter and setter each and
 * no checks or conversions. It extends BaseResponse, so it carries whatever that base class holds
 * alongside its own fields. It is Serializable with a fixed serialVersionUID. Values that look
 * numeric, such as price and balance, stay strings. Any caller that computes with them must parse
 * them first and handle null for a field that was never set.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 已领取的优惠券
 */
public class CouponTicketGot extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ids is a single String despite its plural name; any splitting of its content is left to the
	 * caller.
	 */
	private String ids;
	private String name;
	private String type;
	private String status;
	private String crmType;
	private String balance;
	private String price;
	private String imageUrlL;
	private String sTime;
	private String eTime;
	private String remark;
	private String store;

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCrmType() {
		return crmType;
	}

	public void setCrmType(String crmType) {
		this.crmType = crmType;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageUrlL() {
		return imageUrlL;
	}

	public void setImageUrlL(String imageUrlL) {
		this.imageUrlL = imageUrlL;
	}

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}
}
