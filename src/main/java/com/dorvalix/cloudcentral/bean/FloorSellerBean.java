/*
 * Holds one seller. Per its class comment, it serves both as an item in the floor seller lists
 * and, since it extends BaseResponse, as the whole reply of the seller detail call. Besides the
 * single imageUrl, it carries imageList of SellerImageItem entries. It also holds a user count,
 * phone, location, two time fields, a description, circleId and two flag fields, all as text. It
 * is Serializable with a fixed serialVersionUID.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

import com.dorvalix.cloudcentral.bean.group.SellerImageItem;

/**
 * 楼层商家（列表项，也是商家详情接口的返回）
 */
public class FloorSellerBean extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imageUrl;
	/**
	 * getImageList returns the stored ArrayList itself, so a caller that adds or removes images
	 * changes this bean.
	 */
	private ArrayList<SellerImageItem> imageList;
	/**
	 * userCount is text, so it can be shown as is, but any arithmetic needs parsing first.
	 */
	private String userCount;
	private String phone;
	private String location;
	private String sTime;
	private String eTime;
	private String descr;
	private String circleId;
	/**
	 * isInterest and isCoupon are strings rather than booleans. Checks must compare their text and
	 * cope with null when they were never set.
	 */
	private String isInterest;
	private String isCoupon;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ArrayList<SellerImageItem> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<SellerImageItem> imageList) {
		this.imageList = imageList;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getIsInterest() {
		return isInterest;
	}

	public void setIsInterest(String isInterest) {
		this.isInterest = isInterest;
	}

	public String getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(String isCoupon) {
		this.isCoupon = isCoupon;
	}
}
