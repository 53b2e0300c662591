/*
 * Holds the userId and url of one entry in a bean.group Topic enjoyList.
 */
package com.dorvalix.cloudcentral.bean.group;

/**
 * 点赞用户
 */
public class Enjoy {

	private String url;
	private String userId;

	/**
	 * Needed because declaring the two-argument constructor removes Java's implicit no-argument
	 * one.
	 */
	public Enjoy() {
	}

	/**
	 * The arguments come as userId then url, the reverse of the field order above.
	 */
	public Enjoy(String userId, String url) {
		this.userId = userId;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
