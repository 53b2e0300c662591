/*
 * Plain mutable holder for one topic comment: its text, image URL, author nickname, user id and
 * time. Every getter and setter reads or writes its field directly, with no checks or conversion.
 */
package com.dorvalix.cloudcentral.bean.group;

/**
 * 话题评论实体类
 */
public class TopicDetailInfo {

	private String content;
	private String imageUrl;
	private String nickName;
	private String userId;
	/**
	 * Kept as the String it was set with; nothing here parses or checks its format.
	 */
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
