/*
 * Stand-in for the Umeng social SDK's WeChat handler (com.umeng.socialize.weixin.controller.UMWXHandler):
 * holds the app id, the title and whether it shares to friends or to the moments circle.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 10086;

	private final String mAppId;
	private final String mAppSecret;
	private String mTitle;
	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		// The ids are only stored, whereas Umeng's handler registers the app with WeChat.
		mAppId = appId;
		mAppSecret = appSecret;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
