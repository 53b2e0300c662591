/*
 * Holds five String fields with plain accessors and is Serializable; the empty subclass
 * CouponSourceDetail reuses it unchanged.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 优惠券来源
 */
public class CouponSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * type and price are text, not an enum or a number, so any value a setter receives is kept,
	 * including null or an empty string.
	 */
	private String type;
	private String ticketCode;
	private String time;
	private String price;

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

	public String getTicketCode() {
		return ticketCode;
	}

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
