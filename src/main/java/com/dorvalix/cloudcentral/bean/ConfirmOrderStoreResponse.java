/*
 * Builds a confirmation payload on top of BaseResponse: a product list, one address split into
 * addressId, receiver, phone, prov, city, area and address, a coupon list, and five totals. Every
 * scalar is a String and both lists are stored and returned by reference, so the class does no
 * arithmetic and no defaulting; unset fields read back as null.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 确认订单
 */
public class ConfirmOrderStoreResponse extends BaseResponse {

	private ArrayList<ConfirmOrderStoreProduct> prodList;
	private String addressId;
	private String receiver;
	private String phone;
	private String prov;
	private String city;
	private String area;
	private String address;
	private ArrayList<ConfirmOrderStoreCoupon> couponList;
	/**
	 * integralTotal, score, prodTotal, freight and payTotal are independent fields. None is
	 * derived from another or from the lists, so any relation between them, such as a total over
	 * the listed items, must be kept by whoever fills the object.
	 */
	private String integralTotal;
	private String score;
	private String prodTotal;
	private String freight;
	private String payTotal;

	/**
	 * Returns the stored list itself; iterating it without a null check fails when no list was
	 * set.
	 */
	public ArrayList<ConfirmOrderStoreProduct> getProdList() {
		return prodList;
	}

	public void setProdList(ArrayList<ConfirmOrderStoreProduct> prodList) {
		this.prodList = prodList;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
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

	public ArrayList<ConfirmOrderStoreCoupon> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<ConfirmOrderStoreCoupon> couponList) {
		this.couponList = couponList;
	}

	public String getIntegralTotal() {
		return integralTotal;
	}

	public void setIntegralTotal(String integralTotal) {
		this.integralTotal = integralTotal;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getProdTotal() {
		return prodTotal;
	}

	public void setProdTotal(String prodTotal) {
		this.prodTotal = prodTotal;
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
}
