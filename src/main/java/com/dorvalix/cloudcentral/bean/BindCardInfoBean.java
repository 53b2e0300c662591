/*
 * Serializable holder for card-binding input: card number, certificate card, CRM user id and name,
 * code, level and tel, all as strings.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

public class BindCardInfoBean implements Serializable{
	/**
	 * Fixed at 1L; getSerialversionuid returns this same constant.
	 */
	private static final long serialVersionUID = 1L;
	private String cardNum;
	private String certificateCard;
	private String crmUserId;
	private String crmUserName;
	private String code;
	private String level;
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public String getCertificateCard() {
		return certificateCard;
	}
	public void setCertificateCard(String certificateCard) {
		this.certificateCard = certificateCard;
	}
	public String getCrmUserId() {
		return crmUserId;
	}
	public void setCrmUserId(String crmUserId) {
		this.crmUserId = crmUserId;
	}
	public String getCrmUserName() {
		return crmUserName;
	}
	public void setCrmUserName(String crmUserName) {
		this.crmUserName = crmUserName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Static, so it reports the class constant and needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Declared after the other accessors but still part of the serialized state like every other
	 * non-static field; null until setTel runs.
	 */
	private String tel;
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
