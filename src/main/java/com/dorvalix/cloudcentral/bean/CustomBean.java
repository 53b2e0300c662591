/*
 * Holds one entry of a customer list as seven text fields with plain accessors. It is Serializable
 * with a fixed serialVersionUID. Unlike the reply classes here, it does not extend BaseResponse,
 * so it carries only the entry's own data.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 我的客户
 */
public class CustomBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String headUrl;
	private String crmUserName;
	private String cardNo;
	private String level;
	private String bindType;
	/**
	 * bindTime is plain text, so sorting or comparing entries by it needs parsing by the caller.
	 */
	private String bindTime;
	private String remark;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
