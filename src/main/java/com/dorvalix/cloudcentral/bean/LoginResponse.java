/*
 * Extends BaseResponse with the strings userId, baseKey, isManage, phone and isShopManage, set and
 * read without any checks.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 登录返回结果
 * 
 */
public class LoginResponse extends BaseResponse {
	/**
	 * These first three start as empty strings, so their getters return an empty string rather
	 * than null until a setter runs; phone and isShopManage start null.
	 */
	private String userId = "";
	private String baseKey = "";
	private String isManage = "";
	private String phone;
	private String isShopManage;
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBaseKey() {
		return baseKey;
	}

	public void setBaseKey(String baseKey) {
		this.baseKey = baseKey;
	}

	public String getIsManage() {
		return isManage;
	}

	public void setIsManage(String isManage) {
		this.isManage = isManage;
	}
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsShopManage() {
		return isShopManage;
	}

	public void setIsShopManage(String isShopManage) {
		this.isShopManage = isShopManage;
	}
	
}
