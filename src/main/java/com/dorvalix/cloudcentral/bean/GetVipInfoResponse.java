/*
 * Reply describing one membership card. It holds the card's status, cardNo, cardNum, holder id and
 * name, card type, level, two time fields and the store that created it. It also holds shop, a
 * list of ShopIntegral entries. It extends BaseResponse, and all scalars are plain text.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 会员卡信息
 */
public class GetVipInfoResponse extends BaseResponse {

	private String status;
	/**
	 * cardNo and cardNum are separate fields set independently; nothing here derives one from the
	 * other.
	 */
	private String cardNo;
	private String cardNum;
	private String crmUserId;
	private String crmUserName;
	private String cardType;
	private String level;
	private String sTime;
	private String eTime;
	private String createStore;
	/**
	 * getShop returns the stored ArrayList itself, and null when unset, so a caller iterating it
	 * must check for null first.
	 */
	private ArrayList<ShopIntegral> shop;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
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

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getCreateStore() {
		return createStore;
	}

	public void setCreateStore(String createStore) {
		this.createStore = createStore;
	}

	public ArrayList<ShopIntegral> getShop() {
		return shop;
	}

	public void setShop(ArrayList<ShopIntegral> shop) {
		this.shop = shop;
	}
}
