/*
 * Extends BaseResponse and declares Serializable, holding six string amounts: prodTotal, freight,
 * coupon, score, card and payTotal.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 结算界面的总计和优惠界面
 */
public class PayAllInfo extends BaseResponse implements Serializable {

	private static final long serialVersionUID = -8638756603786297117L;
	/**
	 * No method here derives payTotal from the other amounts; each value is stored exactly as set,
	 * and all are strings that need parsing before any arithmetic.
	 */
	private String prodTotal;
	private String freight;
	private String coupon;
	private String score;
	private String card;
	private String payTotal;

	public String getProdTotal() {
		return prodTotal;
	}

	public void setProdTotal(String prodTotal) {
		this.prodTotal = prodTotal;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}
	
}
