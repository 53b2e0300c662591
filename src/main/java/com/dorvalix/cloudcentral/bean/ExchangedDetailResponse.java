/*
 * Reply for one return or exchange detail. It extends BaseResponse and adds type, status, a
 * description, a contact name and phone, rateNum, and the list of item lines, each an
 * ExchangedDetailProductList. Every scalar is text. getProductList hands back the stored ArrayList
 * itself, so edits by a caller change this reply.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 退换货详情
 */
public class ExchangedDetailResponse extends BaseResponse {

	private String type;
	private String status;
	private String des;
	private String contactName;
	private String contactPhone;
	/**
	 * rateNum is text; parse it before any arithmetic and allow for null.
	 */
	private String rateNum;
	private ArrayList<ExchangedDetailProductList> productList;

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

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getRateNum() {
		return rateNum;
	}

	public void setRateNum(String rateNum) {
		this.rateNum = rateNum;
	}

	public ArrayList<ExchangedDetailProductList> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ExchangedDetailProductList> productList) {
		this.productList = productList;
	}
}
