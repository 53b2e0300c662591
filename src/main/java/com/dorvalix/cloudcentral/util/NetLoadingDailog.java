/*
 * Shows and hides a single reusable indeterminate progress dialog built in code. loading first
 * confirms that the context unwraps to a live Activity, builds the dialog on first use, and shows
 * it only if it is hidden. dismissDialog closes it if it is showing. Both methods swallow runtime
 * window errors so that a torn-down Activity never crashes the caller.
 */
package com.dorvalix.cloudcentral.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的模态"加载中"提示框（代码构建，无需布局文件）。
 * 只在未结束的 Activity 上显示；其它 Context 或已结束的 Activity 调用 loading() 不做任何事。
 */
public class NetLoadingDailog {

	private Context context;
	private Dialog dialog;

	public NetLoadingDailog(Context context) {
		this.context = context;
	}

	/** 显示加载框 */
	public void loading() {
		// A Dialog needs an Activity window, so the check runs before the dialog is built or
		// shown.
		if (!canShow(context)) {
			return;
		}
		try {
			// The dialog is built once per instance and reused; calling loading() again while it
			// is showing does nothing.
			if (dialog == null) {
				dialog = build(context);
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (RuntimeException e) {
			// 窗口已失效（BadTokenException 等）时放弃显示
			CMLog.w("NetLoadingDailog", "show failed: " + e.getMessage());
		}
	}

	/** 关闭加载框，没有显示时什么也不做 */
	public void dismissDialog() {
		// Stays null until the first loading() call that passes canShow.
		if (dialog == null) {
			return;
		}
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// Activity 已销毁后窗口不再挂在 WindowManager 上
			CMLog.w("NetLoadingDailog", "dismiss failed: " + e.getMessage());
		}
	}

	private static boolean canShow(Context context) {
		// 包装过的 Context（ContextThemeWrapper 等）向内找到 Activity
		Context c = context;
		// The getBaseContext() != c test stops a wrapper that returns itself from looping forever.
		while (!(c instanceof Activity) && c instanceof ContextWrapper
				&& ((ContextWrapper) c).getBaseContext() != c) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (!(c instanceof Activity)) {
			CMLog.w("NetLoadingDailog", "dialog needs an Activity context: " + context);
			return false;
		}
		Activity activity = (Activity) c;
		// A finishing or destroyed Activity can no longer host a new window.
		return !activity.isFinishing() && !activity.isDestroyed();
	}

	private static Dialog build(Context ctx) {
		Dialog d = new Dialog(ctx);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = ctx.getResources().getDisplayMetrics().density;
		// Converts 16 dp to pixels rounded to nearest; at density 3 this gives 48, so the sides
		// get 96 px and the top and bottom 48 px.
		int pad = (int) (16 * density + 0.5f);

		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);

		ProgressBar progressBar = new ProgressBar(ctx);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar);

		TextView text = new TextView(ctx);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setPadding(0, pad / 2, 0, 0);
		layout.addView(text);

		d.setContentView(layout);
		if (d.getWindow() != null) {
			// A transparent window background lets the layout's rounded corners show.
			d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// The back key closes the dialog, while touching outside it does not.
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		return d;
	}
}
