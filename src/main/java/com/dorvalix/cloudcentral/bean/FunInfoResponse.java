/*
 * Reply for looking up a member before adding them as a fan by hand. It holds the member's name,
 * card number, phone and level, plus whether the member is already bound, to whom and when. All
 * values are text.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 手动添加粉丝 查询会员信息
 */
public class FunInfoResponse extends BaseResponse {

	private String crmUserName;
	private String cardNo;
	private String phone;
	private String level;
	/**
	 * isBind is a String, not a boolean, and nothing here checks that bindUserName and bindTime
	 * agree with it.
	 */
	private String isBind;
	private String bindUserName;
	private String bindTime;

	public String getCrmUserName() {
		return crmUserName;
	}

	public void setCrmUserName(String crmUserName) {
		this.crmUserName = crmUserName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIsBind() {
		return isBind;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public String getBindUserName() {
		return bindUserName;
	}

	public void setBindUserName(String bindUserName) {
		this.bindUserName = bindUserName;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}
}
