/*
 * Extends BaseResponse, so the same class serves as a list element and as a full response with
 * retcode and retinfo; an element whose status fields are never set simply leaves those two null.
 * Eighteen String fields follow, each with an unchecked getter and setter.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 优惠券（列表项，也是优惠券详情接口的返回）
 */
public class CouponTicket extends BaseResponse implements Serializable {

	/**
	 * Each class in the hierarchy has its own version id; this one and the one in BaseResponse are
	 * both 1L and are checked separately during deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id and activityId are distinct fields with no relation enforced here.
	 */
	private String id;
	private String activityId;
	private String name;
	private String price;
	private String type;
	/**
	 * type and crmType are two separate type strings; the class never maps one to the other.
	 */
	private String crmType;
	private String sTime;
	private String eTime;
	private String remark;
	/**
	 * amount and usedAmount are stored independently with no relation enforced. A caller computing
	 * their difference, say 50 minus 12 giving 38, parses both and guards against null.
	 */
	private String amount;
	private String usedAmount;
	private String timeLimit;
	private String cardLimit;
	private String cardItem;
	private String store;
	private String singleLimit;
	/**
	 * imageUrlL and imageUrlS are two separate image fields, as in BusinessPlan;
	 * CouponDetailResponse has only imageUrlL.
	 */
	private String imageUrlL;
	private String imageUrlS;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCrmType() {
		return crmType;
	}

	public void setCrmType(String crmType) {
		this.crmType = crmType;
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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUsedAmount() {
		return usedAmount;
	}

	public void setUsedAmount(String usedAmount) {
		this.usedAmount = usedAmount;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getCardLimit() {
		return cardLimit;
	}

	public void setCardLimit(String cardLimit) {
		this.cardLimit = cardLimit;
	}

	public String getCardItem() {
		return cardItem;
	}

	public void setCardItem(String cardItem) {
		this.cardItem = cardItem;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getSingleLimit() {
		return singleLimit;
	}

	public void setSingleLimit(String singleLimit) {
		this.singleLimit = singleLimit;
	}

	public String getImageUrlL() {
		return imageUrlL;
	}

	public void setImageUrlL(String imageUrlL) {
		this.imageUrlL = imageUrlL;
	}

	public String getImageUrlS() {
		return imageUrlS;
	}

	public void setImageUrlS(String imageUrlS) {
		this.imageUrlS = imageUrlS;
	}
}
