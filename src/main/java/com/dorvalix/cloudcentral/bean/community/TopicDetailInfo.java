/*
 * Holds one comment on a topic: the author's nickName, userId and imageUrl, the content and time,
 * plus replyId and replyNickName for the comment it answers. This package's
 * GroupTopicsCommentsResponse lists these.
 */
package com.dorvalix.cloudcentral.bean.community;

/**
 * 话题评论实体类
 */
public class TopicDetailInfo {

	private String nickName;
	private String userId;
	private String content;
	/**
	 * replyId and replyNickName are independent fields; setting one leaves the other as it was,
	 * which is null if it was never set.
	 */
	private String replyId;
	private String replyNickName;
	private String imageUrl;
	private String time;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
