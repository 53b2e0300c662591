/*
 * Adds a single payNo string to the status fields inherited from BaseResponse.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 提交订单 返回支付单号
 */
public class ConfirmOrderStorePayId extends BaseResponse {

	private String payNo;

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
}
