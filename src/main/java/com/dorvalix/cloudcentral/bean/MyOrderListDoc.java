/*
 * Holds one order-list entry: a group of sub-orders in list, plus payNo, time, flag, freight,
 * payTotal and prodTotal, which apply to the group as a whole. Every value, amounts included, is
 * kept as a String, so callers parse before doing any arithmetic.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 我的订单列表实体类
 */
public class MyOrderListDoc {

	private String type;
	/**
	 * Stays null until setList runs; getList returns the stored list itself, so edits made through
	 * it change this object.
	 */
	private List<MyOrderListDocList> list;
	private String payNo;
	private String time;
	private String flag;
	/**
	 * No relation among freight, payTotal and prodTotal is enforced here; each is stored exactly
	 * as set.
	 */
	private String freight;
	private String payTotal;
	private String prodTotal;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<MyOrderListDocList> getList() {
		return list;
	}

	public void setList(List<MyOrderListDocList> list) {
		this.list = list;
	}

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}

	public String getProdTotal() {
		return prodTotal;
	}

	public void setProdTotal(String prodTotal) {
		this.prodTotal = prodTotal;
	}
}
