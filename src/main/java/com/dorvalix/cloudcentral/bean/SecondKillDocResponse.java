/*
 * One entry with name, id, couponId, type, seckillType, price, amount, payAmount, payYundou,
 * usedAmount, refundFlag, an sTime/eTime window and imageUrlL. Every field is a String, including
 * the amounts and times, so comparing sTime or eTime against a clock, or usedAmount against
 * amount, requires the caller to parse them first. It is Serializable with a fixed version id and
 * is the element type of SecondKillResponse.doc.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 秒杀券实体类
 */
public class SecondKillDocResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String payYundou;
	private String payAmount;
	/**
	 * type and seckillType are two separate Strings; setting one leaves the other unchanged.
	 */
	private String type;
	private String couponId;
	private String refundFlag;
	private String usedAmount;
	private String seckillType;
	private String id;
	/**
	 * The accessors for sTime and eTime are spelled getsTime/setsTime and geteTime/seteTime,
	 * keeping each field's lowercase first letter; nothing here checks that sTime precedes eTime.
	 */
	private String sTime;
	private String eTime;
	private String imageUrlL;
	private String amount;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPayYundou() {
		return payYundou;
	}

	public void setPayYundou(String payYundou) {
		this.payYundou = payYundou;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}

	public String getUsedAmount() {
		return usedAmount;
	}

	public void setUsedAmount(String usedAmount) {
		this.usedAmount = usedAmount;
	}

	public String getSeckillType() {
		return seckillType;
	}

	public void setSeckillType(String seckillType) {
		this.seckillType = seckillType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getImageUrlL() {
		return imageUrlL;
	}

	public void setImageUrlL(String imageUrlL) {
		this.imageUrlL = imageUrlL;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
