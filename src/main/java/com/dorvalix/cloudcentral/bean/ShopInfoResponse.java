/*
 * Adds name, desc, postalCode, address, tel, imageUrl and a list of TimeItem entries to
 * BaseResponse. Each TimeItem pairs a day string with a time string, so opening hours arrive as a
 * list of day/time pairs rather than as one field.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 门店信息接口
 */
public class ShopInfoResponse extends BaseResponse {

	private String name;
	private String desc;
	private String postalCode;
	private String address;
	private String tel;
	/**
	 * Null until setTimeList runs; the getter returns the stored list itself, not a copy.
	 */
	private List<TimeItem> timeList;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public List<TimeItem> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<TimeItem> timeList) {
		this.timeList = timeList;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 营业时间
	 */
	public static class TimeItem {

		/**
		 * day and time are free text; nothing here parses them or orders the list by day.
		 */
		private String day;
		private String time;

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
