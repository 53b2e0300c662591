/*
 * Stand-in for the Umeng social SDK's per-service settings (com.umeng.socialize.bean.SocializeConfig):
 * the platforms of the share panel and their order, SSO handlers, and the share listeners.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig extends CallbackConfig {
	/** SSO handlers by request code; handlers added with addToSocialSDK are shared by all services. */
	private static final Map<Integer, UMSsoHandler> sSsoHandlers = new HashMap<Integer, UMSsoHandler>();

	private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final List<SHARE_MEDIA> mPlatformOrder = new ArrayList<SHARE_MEDIA>();
	private boolean mShareMail = true;

	/** The platforms offered in the share panel. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms.clear();
		mPlatforms.addAll(Arrays.asList(platforms));
	}

	/** Platforms listed here come first in the panel, in this order. */
	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		mPlatformOrder.clear();
		mPlatformOrder.addAll(Arrays.asList(platforms));
	}

	/** The panel offers no mail platform, so this only records the choice. */
	public void setShareMail(boolean shareMail) {
		mShareMail = shareMail;
	}

	/** The offered platforms in panel order. */
	public List<SHARE_MEDIA> getPanelPlatforms() {
		List<SHARE_MEDIA> result = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA media : mPlatformOrder) {
			if (mPlatforms.contains(media) && !result.contains(media)) {
				result.add(media);
			}
		}
		for (SHARE_MEDIA media : mPlatforms) {
			if (!result.contains(media)) {
				result.add(media);
			}
		}
		return result;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		addSsoHandler(handler);
	}

	public static void addSsoHandler(UMSsoHandler handler) {
		if (handler != null) {
			synchronized (sSsoHandlers) {
				sSsoHandlers.put(handler.getRequestCode(), handler);
			}
		}
	}

	/** The handler that started an SSO activity with this request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		synchronized (sSsoHandlers) {
			return sSsoHandlers.get(requestCode);
		}
	}
}
