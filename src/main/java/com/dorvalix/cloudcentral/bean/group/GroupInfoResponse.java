/*
 * Adds nickName, imageUrl, userId and desc to the BaseResponse fields.
 */
package com.dorvalix.cloudcentral.bean.group;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 圈子个人信息接口
 */
public class GroupInfoResponse extends BaseResponse {

	private String nickName;
	private String imageUrl;
	/**
	 * userId is a plain string; nothing here checks it against the userId of any Topic or Enjoy
	 * entry.
	 */
	private String userId;
	private String desc;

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
