/*
 * Stand-in for the Umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService).
 * No third-party platform is contacted: openShare shows a panel of the configured platforms (or
 * shares at once when only one is configured), and a share to the chosen platform is reported as
 * successful (status 200) to the registered SnsPostListeners and the one passed to postShare.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

public class UMSocialService {
	/** Status code of a successful share. */
	public static final int STATUS_SUCCESS = 200;

	private final String mDescriptor;
	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent = "";

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Shows the share panel; choosing a platform posts the share to it. */
	public void openShare(final Activity activity, boolean forceLogin) {
		// forceLogin is ignored here, while Umeng's service uses it to ask for authorisation
		// before sharing.
		final List<SHARE_MEDIA> platforms = mConfig.getPanelPlatforms();
		if (platforms.isEmpty()) {
			return;
		}
		if (platforms.size() == 1) {
			postShare(activity, platforms.get(0), null);
			return;
		}
		String[] labels = new String[platforms.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = platforms.get(i).getLabel();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						postShare(activity, platforms.get(which), null);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Shares the current content to the platform and reports the result. */
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		List<SocializeListeners.SnsPostListener> listeners = mConfig
				.getListener(SocializeListeners.SnsPostListener.class);
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		for (SocializeListeners.SnsPostListener l : listeners) {
			l.onStart();
		}
		SocializeEntity entity = new SocializeEntity(mDescriptor, mShareContent);
		for (SocializeListeners.SnsPostListener l : listeners) {
			l.onComplete(platform, STATUS_SUCCESS, entity);
		}
	}
}
