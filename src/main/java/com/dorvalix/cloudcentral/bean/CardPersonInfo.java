/*
 * Collects seven String fields for one person with plain getter and setter pairs. Nothing here
 * validates formats such as idCardNo, birthDay or mail, and nothing trims or normalises input, so
 * whatever a setter receives, including null or an empty string, is returned unchanged. Unlike
 * several beans nearby, the class is not Serializable.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 升级会员卡时填写的个人信息
 */
public class CardPersonInfo {

	private String name;
	private String idCardNo;
	private String birthDay;
	private String sex;
	private String address;
	private String mail;
	private String sms;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}
}
