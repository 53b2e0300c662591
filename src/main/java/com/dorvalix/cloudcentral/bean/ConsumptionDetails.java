/*
 * Holds seven String fields plus one boolean, status, that the class keeps for local use. Only the
 * boolean has a primitive default, false, while the Strings start null.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 账单分析中店铺下的消费明细
 */
public class ConsumptionDetails {

	private String brandName;
	private String time;
	private String consume;
	private String price;
	/**
	 * price, num, amount and integral are independent text values; the class never multiplies
	 * price by num or checks amount against them.
	 */
	private String num;
	private String amount;
	private String integral;
	/**
	 * 界面展开状态，不是接口字段。
	 */
	private boolean status;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	/**
	 * status defaults to false, so every new instance returns false here until setStatus(true) is
	 * called.
	 */
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
