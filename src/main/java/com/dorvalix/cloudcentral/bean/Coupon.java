/*
 * Groups a merchant's own fields with an ArrayList of CouponTicket, and is Serializable so the
 * whole group, tickets included, can be written by Java serialization; CouponTicket is
 * Serializable through BaseResponse as well.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家及其优惠券
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the other fields here, type is an int, so it defaults to 0 rather than null when
	 * unset.
	 */
	private int type;
	private String name;
	private String imageUrl;
	private String descr;
	private ArrayList<CouponTicket> ticket;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public ArrayList<CouponTicket> getTicket() {
		return ticket;
	}

	public void setTicket(ArrayList<CouponTicket> ticket) {
		this.ticket = ticket;
	}
}
