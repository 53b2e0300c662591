/*
 * Response with one string field, totalCoupon.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 优惠券 标识  但不为0  即有优惠券
 * 
 */
public class DiscountCode extends BaseResponse {
	/**
	 * Kept as a string; any numeric check against zero must parse it first.
	 */
	private String totalCoupon;

	public String getTotalCoupon() {
		return totalCoupon;
	}

	public void setTotalCoupon(String totalCoupon) {
		this.totalCoupon = totalCoupon;
	}
	

}
