/*
 * Stand-in for the JPush push-service SDK entry point (cn.jpush.android.api.JPushInterface).
 * No push server is contacted: alias, tags and the stopped flag are kept in this process, and
 * setAliasAndTags answers its callback at once with code 0 (success).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	/** Broadcast action sent when the user opens a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** Extra: the message id. */
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	/** Extra: the JSON string of custom fields sent with the message. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** Extra: the notification text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean sStopped;
	private static String sAlias = "";
	private static Set<String> sTags = new LinkedHashSet<String>();

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty here, while JPush starts its push service and registers the device with its server.
	 */
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void reportNotificationOpened(Context context, String msgId) {
	}

	/**
	 * A null alias or null tags leaves that value unchanged; "" / an empty set clears it.
	 * The callback gets code 0 with the alias and tags now stored.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		String resultAlias;
		Set<String> resultTags;
		synchronized (JPushInterface.class) {
			if (alias != null) {
				sAlias = alias;
			}
			if (tags != null) {
				sTags = new LinkedHashSet<String>(tags);
			}
			resultAlias = sAlias;
			resultTags = new LinkedHashSet<String>(sTags);
		}
		// The callback runs at once on the calling thread, whereas JPush answers later, once its
		// server replies.
		if (callback != null) {
			callback.gotResult(0, resultAlias, resultTags);
		}
	}
}
