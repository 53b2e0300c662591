/*
 * Records uncaught exceptions to a file before the process's earlier default handler runs. init
 * must be called with a context to install the singleton; until then nothing is written. On a
 * crash, saveCrashInfo builds key=value device lines plus the stack trace in memory and writes
 * them out as one UTF-8 file.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把异常堆栈和设备信息写入 FileSystemManager.getCrashPath 下的
 * crash-时间.log，然后交给原来的默认处理器。日志由首页上传（Bus700501）后删除。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/** 注册为默认的未捕获异常处理器（重复调用不会把自己链到自己后面） */
	public void init(Context context) {
		// The application context is held when available, so the process-wide singleton does not
		// keep a screen alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Chaining to itself would make uncaughtException call itself endlessly on the first
		// crash.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing is swallowed here so that the previous handler still receives
		// the exception.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable t) {
			CMLog.e(TAG, "save crash log failed: " + t);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		if (context == null || ex == null) {
			return;
		}
		// The timestamp is to the second in yyyyMMddHHmmss form, and the same text goes into both
		// the first line and the file name.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("time=" + time);
		pw.println("thread=" + (thread == null ? "" : thread.getName()));
		pw.println("versionName=" + GeneralUtils.getVersionName(context));
		pw.println("model=" + Build.MODEL);
		pw.println("manufacturer=" + Build.MANUFACTURER);
		pw.println("sdk=" + Build.VERSION.SDK_INT);
		pw.println("release=" + Build.VERSION.RELEASE);
		pw.println();
		ex.printStackTrace(pw);
		pw.flush();

		// If the file cannot be opened, FileOutputStream throws and uncaughtException logs that
		// failure instead of writing a log.
		File file = new File(FileSystemManager.getCrashPath(context), "crash-" + time + ".log");
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			writer.write(sw.toString());
		} finally {
			writer.close();
		}
	}
}
