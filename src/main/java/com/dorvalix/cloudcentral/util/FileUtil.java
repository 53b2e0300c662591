/*
 * Handles file chores: recursive delete, locating the database folder, and fetching complaint
 * voice files into a per-user cache. getAudiaFile reuses a non-empty cached file and otherwise
 * downloads through a temporary file that is renamed into place, returning "" on any failure.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件与目录工具：数据库位置、递归删除、语音文件缓存
 */
public class FileUtil {

	/**
	 * 递归删除目录（或文件）及其内容
	 * @return 删除成功或本来就不存在时返回 true
	 */
	public static boolean deleteDirectory(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Failures of individual children are ignored; they only show up when the
					// parent's own delete returns false.
					delete(child);
				}
			}
		}
		// A directory that still holds something deletes as false, so true means the whole tree is
		// gone.
		return file.delete();
	}

	/** 应用数据库目录（不含末尾 "/"），不存在时创建 */
	public static String getDatabasePath(Context context) {
		// The placeholder name is used only to learn the parent folder of the app's databases; no
		// file is created.
		File dir = context.getDatabasePath("placeholder.db").getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return dir == null ? context.getFilesDir().getAbsolutePath() : dir.getAbsolutePath();
	}

	/**
	 * 数据库文件所在目录，与 getDatabasePath 相同
	 * （数据库升级时删除这里的文件，DbController 会在同一路径重新复制内置数据库）
	 */
	public static String getSDPath(Context context) {
		return getDatabasePath(context);
	}

	/**
	 * 取语音文件的本地路径：已缓存则直接返回，否则下载到用户的投诉语音目录。
	 * 会进行网络访问，须在子线程调用；失败返回 ""
	 */
	public static String getAudiaFile(String serverUrl, Context context, String userId) {
		if (serverUrl == null || serverUrl.trim().length() == 0) {
			return "";
		}
		String url = serverUrl.trim();
		// For example, ".../voice/123.amr?v=2" gives "123.amr". A URL ending in "/" gives an empty
		// name and falls through to the hashed one below.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		if (name.length() == 0) {
			name = SecurityUtils.get32MD5Str(url) + ".amr";
		}
		File target = new File(FileSystemManager.getMallComplaintsVoicePath(context, userId), name);
		// An existing file with length 0 is not treated as cached and is downloaded again.
		if (target.isFile() && target.length() > 0) {
			return target.getAbsolutePath();
		}
		File tmp = new File(target.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// The download goes into "<name>.tmp" and becomes visible under its real name only by
			// this rename, so a half-written file is never mistaken for a cached one.
			if (!tmp.renameTo(target)) {
				return "";
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			CMLog.e("FileUtil", "download voice failed: " + e);
			tmp.delete();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
