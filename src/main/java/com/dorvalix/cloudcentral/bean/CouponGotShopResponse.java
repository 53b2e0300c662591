/*
 * Serializable response with the same shape as CouponGotResponse: a doc list of CouponTicketGot
 * entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponGotShopResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setDoc runs.
	 */
	private ArrayList<CouponTicketGot> doc;
	public ArrayList<CouponTicketGot> getDoc() {
		return doc;
	}
	public void setDoc(ArrayList<CouponTicketGot> doc) {
		this.doc = doc;
	}
}
