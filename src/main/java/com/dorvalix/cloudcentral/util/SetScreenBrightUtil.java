/*
 * Reads and writes the screen brightness mode and level in Settings.System through the context's
 * ContentResolver. The getters return defaults when a value can't be read. The setters first check
 * canWrite and then log any write failure instead of throwing.
 */
package com.dorvalix.cloudcentral.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 读取与设置系统屏幕亮度模式和亮度值（显示条码时调亮，离开时恢复）。
 * 写系统设置需要 WRITE_SETTINGS 授权，未授权时写操作静默忽略。
 */
public class SetScreenBrightUtil {

	private static final String TAG = "SetScreenBrightUtil";

	private Context context;

	public SetScreenBrightUtil(Context context) {
		this.context = context;
	}

	/** 亮度模式：Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL(0) 或 _AUTOMATIC(1) */
	public int getScreenMode() {
		try {
			return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
			// A missing or unreadable setting is reported as manual mode.
			return Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		}
	}

	/** 亮度值 0-255 */
	public int getScreenBrightness() {
		try {
			return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			// When the setting can't be read, full brightness is reported.
			return 255;
		}
	}

	public void setScreenMode(int mode) {
		if (!canWrite()) {
			return;
		}
		try {
			// The mode is written as given, without checking it against the two constants.
			Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			CMLog.w(TAG, "set mode failed: " + e.getMessage());
		}
	}

	/** 保存亮度值（0-255） */
	public void saveScreenBrightness(int brightness) {
		if (!canWrite()) {
			return;
		}
		// For example, 300 is clamped to 255 and -5 to 0.
		int value = Math.max(0, Math.min(255, brightness));
		try {
			Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, value);
		} catch (Exception e) {
			CMLog.w(TAG, "save brightness failed: " + e.getMessage());
		}
	}

	private ContentResolver resolver() {
		return context.getContentResolver();
	}

	private boolean canWrite() {
		// Below Android M, WRITE_SETTINGS is granted at install, so writes are attempted directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				return Settings.System.canWrite(context);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
}
