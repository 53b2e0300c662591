/*
 * Extends BaseResponse with nineteen String fields describing one item, each with an unchecked
 * getter and setter. Nothing is parsed, so times, counts, prices and flags all stay text until a
 * caller converts them.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 优惠券（秒杀）详情
 */
public class CouponDetailResponse extends BaseResponse {

	private String id;
	private String name;
	private String type;
	private String seckillType;
	/**
	 * price, payAmount and payYundou are three separate values; none is derived from the others
	 * here.
	 */
	private String price;
	private String payAmount;
	private String payYundou;
	/**
	 * amount and usedAmount are separate counts, and the class never subtracts one from the other.
	 * A caller doing so, say 100 minus 37 giving 63, must parse both first and handle null or
	 * non-numeric text.
	 */
	private String amount;
	private String usedAmount;
	private String imageUrlL;
	private String sTime;
	private String eTime;
	/**
	 * serverTime is stored beside sTime and eTime as a third time string; no comparison between
	 * them happens in this class.
	 */
	private String serverTime;
	private String remark;
	private String refundFlag;
	/**
	 * cardLimit, timeLimit and singleLimit are kept as text with no range check, so an empty
	 * string or null passes straight through the setters.
	 */
	private String cardLimit;
	private String timeLimit;
	private String singleLimit;
	private String cardItem;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSeckillType() {
		return seckillType;
	}

	public void setSeckillType(String seckillType) {
		this.seckillType = seckillType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPayYundou() {
		return payYundou;
	}

	public void setPayYundou(String payYundou) {
		this.payYundou = payYundou;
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

	public String getImageUrlL() {
		return imageUrlL;
	}

	public void setImageUrlL(String imageUrlL) {
		this.imageUrlL = imageUrlL;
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

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}

	public String getCardLimit() {
		return cardLimit;
	}

	public void setCardLimit(String cardLimit) {
		this.cardLimit = cardLimit;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getSingleLimit() {
		return singleLimit;
	}

	public void setSingleLimit(String singleLimit) {
		this.singleLimit = singleLimit;
	}

	public String getCardItem() {
		return cardItem;
	}

	public void setCardItem(String cardItem) {
		this.cardItem = cardItem;
	}
}
