/*
 * Serves both as a list entry and, by extending BaseResponse, as a full response that also carries
 * retcode and retinfo. All thirteen fields are Strings with unchecked accessors, so flags and
 * counts such as isTop, praiseNum and shareNum arrive and stay as text.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 商家活动（列表项，也是活动详情接口的返回）
 */
public class BusinessPlan extends BaseResponse implements Serializable {

	/**
	 * Declared again here although BaseResponse declares one too; each class in a serialization
	 * chain has its own version id, and both are 1L.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String isTop;
	/**
	 * imageUrlL and imageUrlS are two separate image fields; the class never picks between them.
	 */
	private String imageUrlL;
	private String imageUrlS;
	private String sTime;
	private String eTime;
	private String address;
	private String descr;
	private String phone;
	private String praiseNum;
	private String shareNum;
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getImageUrlL() {
		return imageUrlL;
	}

	public void setImageUrlL(String imageUrlL) {
		this.imageUrlL = imageUrlL;
	}

	public String getImageUrlS() {
		return imageUrlS;
	}

	public void setImageUrlS(String imageUrlS) {
		this.imageUrlS = imageUrlS;
	}

	/**
	 * The accessors keep the field spelling, getsTime and geteTime; no parsing happens, and
	 * nothing checks the order of the two values.
	 */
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
