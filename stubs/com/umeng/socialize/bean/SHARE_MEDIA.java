/*
 * Stand-in for the Umeng social SDK's share platforms (com.umeng.socialize.bean.SHARE_MEDIA),
 * limited to the platforms the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"), WEIXIN("微信好友"), WEIXIN_CIRCLE("微信朋友圈"), SMS("短信");

	private final String mLabel;

	private SHARE_MEDIA(String label) {
		mLabel = label;
	}

	/** The name shown in the share panel. */
	public String getLabel() {
		return mLabel;
	}
}
