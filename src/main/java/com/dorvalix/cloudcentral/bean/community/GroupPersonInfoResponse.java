/*
 * Adds an imageUrl and a nickName string to the BaseResponse fields; both pass through the
 * accessors unchanged and default to null.
 */
package com.dorvalix.cloudcentral.bean.community;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 社区个人信息接口
 */
public class GroupPersonInfoResponse extends BaseResponse {

	private String imageUrl;
	private String nickName;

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
}
