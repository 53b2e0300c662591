/*
 * Downloads an APK on a background thread while a progress dialog built in code shows the
 * percentage, then opens the system installer when asked. downApk checks storage, shows the
 * dialog, picks the file name and starts the thread. download streams into a temporary file and
 * reports through the caller's Handler. The caller reacts to MSG_PROGRESS by calling the static
 * updateProgress and to MSG_FINISH by calling installApk. progress and the two views are static,
 * so only one download and dialog can be tracked at a time.
 */
package com.dorvalix.cloudcentral.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK并调起安装。
 * 通过调用方的 handler 通知：what=5 进度变化（调用方再调 updateProgress() 刷新进度条），
 * what=6 下载完成（调用方再调 installApk()），what=9 没有可用的外部存储。
 */
public class DownApkUtil {

	private static final String TAG = "DownApkUtil";

	/**
	 * The caller's Handler must switch on these same values: 5, 6 and 9.
	 */
	private static final int MSG_PROGRESS = 5;
	private static final int MSG_FINISH = 6;
	private static final int MSG_NO_SDCARD = 9;

	/** 当前下载进度（0-100）与显示它的进度条，同一时间只有一个下载 */
	private static volatile int progress;
	/**
	 * These are static so that the static updateProgress can reach the current dialog's views.
	 * dismiss clears them, which turns later updateProgress calls into no-ops.
	 */
	private static ProgressBar progressBar;
	private static TextView progressText;

	private Context context;
	private Handler handler;
	private String apkUrl;
	private File apkFile;
	private AlertDialog dialog;
	/**
	 * The cancel button writes this flag on the dialog's thread, and the download thread reads it
	 * once per buffer; volatile makes the write visible across threads.
	 */
	private volatile boolean cancelled;

	public DownApkUtil(Context context, Handler handler, String apkUrl) {
		this.context = context;
		this.handler = handler;
		this.apkUrl = apkUrl;
	}

	/**
	 * 显示进度框并在子线程下载；isUpdate 为1（强制更新）时进度框不可取消
	 */
	public void downApk(int isUpdate) {
		// Storage is checked before any dialog is shown. On failure only MSG_NO_SDCARD is sent and
		// no thread starts.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| context.getExternalFilesDir(null) == null) {
			handler.sendEmptyMessage(MSG_NO_SDCARD);
			return;
		}
		// Resets the shared state, since an earlier run may have left progress at 100 or the flag
		// set.
		progress = 0;
		cancelled = false;
		showProgressDialog(isUpdate == 1);
		File dir = new File(context.getExternalFilesDir(null), "apk");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is taken from the last path segment without its query. For example,
		// ".../app/v2.apk?t=1" gives "v2.apk"; anything not ending in ".apk" becomes "update.apk".
		String name = apkUrl == null ? "" : apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		if (!name.endsWith(".apk")) {
			name = "update.apk";
		}
		apkFile = new File(dir, name);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "DownApk").start();
	}

	private void download() {
		HttpURLConnection conn = null;
		// Writing to "<name>.apk.tmp" first means a partial download never sits at the path that
		// installApk checks.
		File tmp = new File(apkFile.getAbsolutePath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			// The length is -1 when the server does not send one, and then no progress messages go
			// out until the final 100.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8 * 1024];
				long done = 0;
				int len;
				while (!cancelled && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// Long arithmetic avoids int overflow on large files. For example,
						// 1,048,576 of 2,097,152 bytes gives 104,857,600 / 2,097,152 = 50.
						int p = (int) (done * 100 / total);
						// A message is sent only when the whole percentage changes, so there are
						// at most about 101 progress messages per download.
						if (p != progress) {
							progress = p;
							handler.sendEmptyMessage(MSG_PROGRESS);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// After a cancel, the partial file is deleted and no message is sent; the cancel
			// button has already closed the dialog.
			if (cancelled) {
				tmp.delete();
				return;
			}
			// The old APK is removed first because renameTo can fail when the target already
			// exists.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			if (!tmp.renameTo(apkFile)) {
				throw new java.io.IOException("rename failed");
			}
			// Progress is forced to 100 so the bar fills even when the length was unknown, and
			// MSG_FINISH follows, after which the caller installs.
			progress = 100;
			handler.sendEmptyMessage(MSG_PROGRESS);
			handler.sendEmptyMessage(MSG_FINISH);
		} catch (Exception e) {
			CMLog.e(TAG, "download failed: " + e);
			tmp.delete();
			// Posting runs dismiss and the toast on the Handler's thread rather than on the
			// download thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
					ToastUtil.makeText(context, "下载失败，请稍后再试", false);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 把当前进度显示到进度框（在主线程调用） */
	public static void updateProgress() {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
		if (progressText != null) {
			progressText.setText(progress + "%");
		}
	}

	/** 关闭进度框并调起系统安装界面 */
	public void installApk() {
		// Closes the dialog before anything else, then returns silently if the file is missing,
		// for example when called before the download finished.
		dismiss();
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			CMLog.e(TAG, "install failed: " + e);
		}
	}

	private void showProgressDialog(boolean forced) {
		// Without a live Activity no dialog is shown, but the download still runs and its messages
		// are still sent.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		// 20dp is converted to pixels with rounding; at density 3 this gives 60.5, which truncates
		// to 60.
		int pad = (int) (20 * density + 0.5f);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		bar.setProgress(0);
		layout.addView(bar);
		TextView text = new TextView(context);
		text.setText("0%");
		layout.addView(text);
		progressBar = bar;
		progressText = text;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在下载新版本");
		builder.setView(layout);
		// The back key never hides this dialog; only the cancel button can, and it exists only
		// when the update is not forced.
		builder.setCancelable(false);
		if (!forced) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					cancelled = true;
					dismiss();
				}
			});
		}
		try {
			dialog = builder.show();
		} catch (RuntimeException e) {
			CMLog.w(TAG, "show progress failed: " + e.getMessage());
		}
	}

	private void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			CMLog.w(TAG, "dismiss failed: " + e.getMessage());
		}
		// These are cleared even when dismiss threw, so stale views are never updated again.
		dialog = null;
		progressBar = null;
		progressText = null;
	}
}
