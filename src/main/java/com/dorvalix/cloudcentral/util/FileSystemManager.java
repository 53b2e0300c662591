/*
 * Gives each kind of app file its own folder under one root: the app's external files directory
 * when storage is mounted and available, otherwise the internal files directory. Every getter
 * builds the folder path through dir, creates the folder if it is missing, and returns an absolute
 * path ending in the separator.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用各类文件目录的统一定义。
 * 根目录：外部存储可用时为应用外部私有目录（getExternalFilesDir），否则为内部 files 目录。
 * 每个方法都会按需创建目录，返回的路径以 "/" 结尾，调用方可直接拼接文件名。
 */
public class FileSystemManager {

	private static final String LOADING = "loading";
	private static final String CRASH = "crash";
	private static final String POST = "post";
	private static final String HEAD = "head";
	private static final String COMPLAINTS = "complaints";

	/** 启动页/首页广告图片目录 */
	public static String getLoadingPicPath(Context context) {
		return dir(context, LOADING);
	}

	/** 崩溃日志目录（CrashHandler 写入，首页上传后删除） */
	public static String getCrashPath(Context context) {
		return dir(context, CRASH);
	}

	/** 发表话题时缩放后的图片目录 */
	public static String getPostPath(Context context) {
		return dir(context, POST);
	}

	/** 用户头像目录（目录下只放一张头像） */
	public static String getUserHeadPath(Context context, String userId) {
		// Per-user folders nest the cleaned id under the kind, for example ".../head/42/".
		return dir(context, HEAD + File.separator + safe(userId));
	}

	/** 商场投诉图片目录 */
	public static String getMallComplaintsPicPath(Context context, String userId) {
		return dir(context, COMPLAINTS + File.separator + safe(userId) + File.separator + "pic");
	}

	/** 商场投诉语音目录 */
	public static String getMallComplaintsVoicePath(Context context, String userId) {
		return dir(context, COMPLAINTS + File.separator + safe(userId) + File.separator + "voice");
	}

	/**
	 * Slashes and backslashes become underscores so an id cannot add folder levels ("a/b" becomes
	 * "a_b"); null or empty maps to "guest".
	 */
	private static String safe(String userId) {
		if (userId == null || userId.length() == 0) {
			return "guest";
		}
		return userId.replace('/', '_').replace('\\', '_');
	}

	private static File root(Context context) {
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalFilesDir(null);
		}
		// getExternalFilesDir can return null even while storage reports mounted, so that case
		// also falls back to internal storage.
		if (root == null) {
			root = context.getFilesDir();
		}
		return root;
	}

	private static String dir(Context context, String name) {
		File dir = new File(root(context), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing separator lets callers append a file name directly, as in getPostPath(ctx)
		// + "1.jpg".
		return dir.getAbsolutePath() + File.separator;
	}
}
