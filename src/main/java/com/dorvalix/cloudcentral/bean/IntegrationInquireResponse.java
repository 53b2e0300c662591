/*
 * Extends BaseResponse with an onScore string, a list of ShopIntegral entries in offScore, and a
 * flag string.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 账户卡券积分查询：
 */
public class IntegrationInquireResponse extends BaseResponse {
	private String onScore;
	/**
	 * Declared as List rather than ArrayList, so any List implementation can be passed to
	 * setOffScore.
	 */
	private List<ShopIntegral> offScore;
	private String flag;

	public String getOnScore() {
		return onScore;
	}

	public void setOnScore(String onScore) {
		this.onScore = onScore;
	}

	public List<ShopIntegral> getOffScore() {
		return offScore;
	}

	public void setOffScore(List<ShopIntegral> offScore) {
		this.offScore = offScore;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
