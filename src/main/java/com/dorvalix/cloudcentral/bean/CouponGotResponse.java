/*
 * Serializable response whose payload is a list of CouponTicketGot entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券已领取
 * 
 */
public class CouponGotResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Not initialised, so getDoc returns null until setDoc runs.
	 */
	private ArrayList<CouponTicketGot> doc;
	public ArrayList<CouponTicketGot> getDoc() {
		return doc;
	}
	public void setDoc(ArrayList<CouponTicketGot> doc) {
		this.doc = doc;
	}
	
}
