/*
 * Adds a group's desc, icon, bgp, flag and three counts (userCount, articleCount, broadCastCount)
 * to the BaseResponse fields, storing and returning each string unchanged.
 */
package com.dorvalix.cloudcentral.bean.group;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 圈子详情接口
 */
public class GroupDetailInfoResponse extends BaseResponse {

	private String desc;
	/**
	 * The three counts are text; parse them before any arithmetic, since "12" plus "3" as strings
	 * concatenates to "123" rather than 15.
	 */
	private String userCount;
	private String articleCount;
	private String broadCastCount;
	private String bgp;
	private String icon;
	/**
	 * flag is a raw string that is never parsed here, so any code testing it compares text.
	 */
	private String flag;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(String articleCount) {
		this.articleCount = articleCount;
	}

	public String getBroadCastCount() {
		return broadCastCount;
	}

	public void setBroadCastCount(String broadCastCount) {
		this.broadCastCount = broadCastCount;
	}

	public String getBgp() {
		return bgp;
	}

	public void setBgp(String bgp) {
		this.bgp = bgp;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
