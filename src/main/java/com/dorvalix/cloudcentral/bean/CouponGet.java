/*
 * Adds one payNo string to BaseResponse, the same shape as ConfirmOrderStorePayId.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 领取/购买优惠券
 */
public class CouponGet extends BaseResponse {

	private String payNo;

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
}
