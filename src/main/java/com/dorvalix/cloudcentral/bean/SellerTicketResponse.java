/*
 * Extends BaseResponse with a doc list of CouponTicket entries, null until setDoc assigns one.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 商品详情商家优惠券
 */
public class SellerTicketResponse extends BaseResponse {
	private List<CouponTicket> doc;

	public List<CouponTicket> getDoc() {
		return doc;
	}

	public void setDoc(List<CouponTicket> doc) {
		this.doc = doc;
	}

}
