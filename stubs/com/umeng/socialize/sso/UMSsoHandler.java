/*
 * Stand-in for the Umeng social SDK's single-sign-on handler base (com.umeng.socialize.sso.UMSsoHandler).
 * No platform app is started for authorisation, so the activity result needs no work.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	/** The request code of the authorisation activity this handler would start. */
	public abstract int getRequestCode();

	/** Makes the handler known to every share service. */
	public void addToSocialSDK() {
		SocializeConfig.addSsoHandler(this);
	}

	/** Called from onActivityResult with the result of the authorisation activity. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
