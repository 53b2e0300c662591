/*
 * Adds tNo, tUserNum, tnum, tnumber and storeId to every OutletDetail field, so one object carries
 * both the item data and these extra values. tNo is an int that reads 0 before settNo runs; the
 * rest are Strings that start null.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 兑换商品购物车（本地数据库）实体类
 */
public class OutletDetailTable extends OutletDetail {

	private static final long serialVersionUID = 1L;

	/**
	 * Row id (_id) of OUTLET_TABLE.
	 */
	private int tNo;
	private String tUserNum;
	private String tnum;
	private String tnumber;
	private String storeId;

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
}
