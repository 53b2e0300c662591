/*
 * Thin wrapper over android.util.Log whose four methods write only while the public DEBUG flag is
 * true, replacing a null tag or message with the text "null". DEBUG is a mutable static, so any
 * code can turn logging off at run time.
 */
package com.dorvalix.cloudcentral.util;

import android.util.Log;

/**
 * 日志开关封装，DEBUG 为 false 时不输出任何日志
 */
public class CMLog {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(safe(tag), safe(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(safe(tag), safe(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(safe(tag), safe(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(safe(tag), safe(msg));
		}
	}

	// android.util.Log 不接受 null 的消息
	private static String safe(String s) {
		return s == null ? "null" : s;
	}
}
