/*
 * Adds the member's profile strings (name, phone, nickname, username, level, imageUrl) and counts
 * (onScore and three order counts) to the BaseResponse fields. Every value is stored and returned
 * as given, with no formatting or validation.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 会员中心信息接口
 */
public class VipCenterInfoResponse extends BaseResponse {

	private String name;
	private String phone;
	/**
	 * nickname and username are separate from name; each accessor touches only its own field, so
	 * setting one never fills in another.
	 */
	private String nickname;
	private String username;
	/**
	 * onScore is text as well; a test against zero needs parsing, since "0.0" and "0" differ as
	 * strings.
	 */
	private String onScore;
	/**
	 * The three order counts are strings; parse each before adding, since "2" plus "3" as text
	 * concatenates to "23" instead of 5.
	 */
	private String payOrderNum;
	private String receiveOrderNum;
	private String commentOrderNum;
	private String level;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOnScore() {
		return onScore;
	}

	public void setOnScore(String onScore) {
		this.onScore = onScore;
	}

	public String getPayOrderNum() {
		return payOrderNum;
	}

	public void setPayOrderNum(String payOrderNum) {
		this.payOrderNum = payOrderNum;
	}

	public String getReceiveOrderNum() {
		return receiveOrderNum;
	}

	public void setReceiveOrderNum(String receiveOrderNum) {
		this.receiveOrderNum = receiveOrderNum;
	}

	public String getCommentOrderNum() {
		return commentOrderNum;
	}

	public void setCommentOrderNum(String commentOrderNum) {
		this.commentOrderNum = commentOrderNum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
