/*
 * Holds three String fields with plain accessors. consume is stored as text, so summing amounts
 * needs parsing first.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 消费记录（门店、消费时间、消费金额）
 * Arrives as the "shoppingDetails" extra of ConsumptionActivity (an ArrayList of these), so it is
 * Serializable. The fields are the ones ConsumptionAdapter shows.
 */
public class ConsumptionBean implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String storeName;
	private String time;
	private String consume;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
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
}
