/*
 * Holds uId, nickName and imageUrl for one entry of the doc list in GroupQueryMemberResponse.
 */
package com.dorvalix.cloudcentral.bean.community;

/**
 * 圈子成员
 */
public class Member {

	private String uId;
	/**
	 * Shown by the member list rows (CommunityMemberAdapter).
	 */
	private String nickName;
	/**
	 * Shown by the member list rows (CommunityMemberAdapter).
	 */
	private String imageUrl;

	/**
	 * getuId rather than getUId keeps the JavaBeans property name equal to the field uId; getUId
	 * would yield UId.
	 */
	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
