/*
 * Extends BaseResponse with four String fields, so a caller reads retcode, retinfo and the payload
 * from the same object. level is kept as text, not a number, so any comparison of levels needs
 * parsing by the caller.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 绑卡 验证卡号
 */
public class BindCardVerifyCardnoResponse extends BaseResponse {

	private String tel;
	private String crmUserId;
	private String crmUserName;
	private String level;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
