/*
 * Extends BaseResponse with cardName and cardNum as text, so a caller gets the result status and
 * these two values together.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 提交秒杀订单
 */
public class CommitSecondKillResponse extends BaseResponse {

	private String cardName;
	private String cardNum;

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
}
