/*
 * Pairs a sellerId with a status string in a Serializable object with a fixed version id; both
 * start null, and status is compared as raw text.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 商户评价记录（保存在 SellerEvaluationShare 中）
 */
public class SellerEvaluationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sellerId;
	private String status;

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
