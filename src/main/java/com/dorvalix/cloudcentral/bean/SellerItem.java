/*
 * Seller record with display fields (imageUrl, name, descr, location, phone), an sTime/eTime pair,
 * the counters praiseNum and dislikeNum, isCoupon, hot, id, and a list of SellerImageItem
 * pictures. It is Serializable with a fixed version id; under standard Java serialization, writing
 * a SellerItem succeeds only if the objects in imageList are serializable too.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.List;

import com.dorvalix.cloudcentral.bean.group.SellerImageItem;

/**
 * 美食城商户实体类
 */
public class SellerItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String name;
	private String hot;
	private String phone;
	/**
	 * sTime and eTime are separate Strings with the lowercase-first accessors getsTime and
	 * geteTime; no check keeps sTime before eTime.
	 */
	private String sTime;
	private String eTime;
	private String location;
	private String descr;
	private List<SellerImageItem> imageList;
	/**
	 * praiseNum and dislikeNum are Strings, so incrementing one means parsing, adding and setting
	 * it back, e.g. "12" to 13 to "13".
	 */
	private String praiseNum;
	private String dislikeNum;
	/**
	 * isCoupon is text rather than boolean; callers compare its string value.
	 */
	private String isCoupon;
	private String id;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public List<SellerImageItem> getImageList() {
		return imageList;
	}

	public void setImageList(List<SellerImageItem> imageList) {
		this.imageList = imageList;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getDislikeNum() {
		return dislikeNum;
	}

	public void setDislikeNum(String dislikeNum) {
		this.dislikeNum = dislikeNum;
	}

	public String getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(String isCoupon) {
		this.isCoupon = isCoupon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
