/*
 * Builds and shows AlertDialogs entirely in code for confirmations, network errors, update
 * prompts, the points rules and community long-press menus. Every public method first passes its
 * Context through canShow, which unwraps ContextWrapper layers until it reaches an Activity and
 * rejects one that is finishing or destroyed. The built dialog is then shown through show, which
 * logs and swallows a RuntimeException from a window that is no longer valid. Button handlers
 * dismiss first and then run the caller's DialogCallBack through call, so any callback may be
 * null.
 */
package com.dorvalix.cloudcentral.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;

/**
 * 应用的提示框（android.app.AlertDialog 代码构建，无需布局）。
 * 只在未结束的 Activity 上显示，其它 Context 调用时不显示也不回调。
 */
public class DialogUtil {

	private static final String TAG = "DialogUtil";

	private static final String OK = "确定";
	private static final String CANCEL = "取消";

	/**
	 * 两个按钮："取消" 关闭，"确定" 调用 onOk
	 */
	public static void showTwoButtonDialog(Context context, String title, String message,
			final DialogCallBack onOk) {
		// Uses the default labels, so the negative "取消" button only dismisses the dialog and the
		// back key runs no callback.
		showTwoButtonDialogKnow(context, title, message, onOk, CANCEL, OK);
	}

	/**
	 * 两个按钮："取消"（或返回键关闭）调用 onCancel，"确定" 调用 onOk
	 */
	public static void showTwoButtonDialogBack(Context context, String title, String message,
			final DialogCallBack onCancel, final DialogCallBack onOk) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				call(onCancel);
			}
		});
		builder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				call(onOk);
			}
		});
		// Only the back key (or any other cancel of the dialog) reaches this listener. Tapping the
		// negative button dismisses instead of cancelling, so onCancel runs once per close, never
		// twice.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				call(onCancel);
			}
		});
		show(builder);
	}

	/**
	 * 两个按钮：左边 leftText 关闭，右边 rightText 调用 onOk
	 */
	public static void showTwoButtonDialogBack(Context context, String title, String message,
			final DialogCallBack onOk, String leftText, String rightText) {
		// Same as showTwoButtonDialogKnow. leftText becomes the negative button, which only
		// dismisses, and rightText becomes the positive button, which runs onOk.
		showTwoButtonDialogKnow(context, title, message, onOk, leftText, rightText);
	}

	/**
	 * 两个按钮：cancelText 关闭，okText 调用 onOk
	 */
	public static void showTwoButtonDialogKnow(Context context, String title, String message,
			final DialogCallBack onOk, String cancelText, String okText) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// The negative button has no callback, and no cancel listener is set, so the caller only
		// hears about the positive choice.
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				call(onOk);
			}
		});
		show(builder);
	}

	/** 一个"确定"按钮的提示 */
	public static void showOneButtonDialog(Context context, String message) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		show(builder);
	}

	/** 一个"确定"按钮，点击后关闭该 Activity；不可用返回键取消 */
	public static void showBtnFinishActivityDialog(final Activity activity, String message) {
		if (!canShow(activity)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(message);
		// With cancelling disabled, the only way out of this dialog is the button, which finishes
		// the Activity.
		builder.setCancelable(false);
		builder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		show(builder);
	}

	/**
	 * 网络不可用提示："重试" 调用 retry，"设置" 调用 openSettings，"取消"（或返回键）调用 cancel（可为null）
	 */
	public static void showNetDialog(Context context, final DialogCallBack retry, final DialogCallBack openSettings,
			final DialogCallBack cancel) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络不可用");
		builder.setMessage("当前网络不可用，请检查网络设置后重试");
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				call(retry);
			}
		});
		// The neutral button sits between the other two. The negative button and the cancel
		// listener both run the same cancel callback, so leaving by "取消" or by the back key looks
		// the same to the caller.
		builder.setNeutralButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				call(openSettings);
			}
		});
		builder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				call(cancel);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				call(cancel);
			}
		});
		show(builder);
	}

	/**
	 * 版本更新提示：内容每行一条；okText 调用 onOk（开始下载）。
	 * isUpdate 为1（强制更新）时不可取消，cancelText（退出）退出程序；否则 cancelText 只关闭提示
	 */
	public static void showUpdateDialog(final Context context, String title, String[] content, String okText,
			String cancelText, final int isUpdate, final DialogCallBack onOk) {
		if (!canShow(context)) {
			return;
		}
		// Lines that are null or blank are dropped and the rest are trimmed and joined with
		// newlines. For example, {"修复闪退", null, "  优化  "} becomes "修复闪退\n优化", and a null array
		// gives an empty message.
		StringBuilder message = new StringBuilder();
		if (content != null) {
			for (int i = 0; i < content.length; i++) {
				if (content[i] == null || content[i].trim().length() == 0) {
					continue;
				}
				if (message.length() > 0) {
					message.append('\n');
				}
				message.append(content[i].trim());
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message.toString());
		// Only isUpdate == 1 disables the back key; any other value, including 0 or 2, leaves the
		// dialog cancellable.
		builder.setCancelable(isUpdate != 1);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				call(onOk);
			}
		});
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// In forced mode the negative button also calls Global.logoutApplication.
				// Otherwise it only closes the prompt.
				if (isUpdate == 1) {
					Global.logoutApplication(context);
				}
			}
		});
		show(builder);
	}

	/** 积分规则说明 */
	public static void showHelpInfoDialog(Context context) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("积分规则");
		builder.setMessage("1. 在商场消费、签到、参与活动均可获得积分；\n"
				+ "2. 积分可在积分商城兑换商品，或在下单时抵扣现金（100积分抵1元）；\n"
				+ "3. 积分不可转让，不可兑换现金；\n"
				+ "4. 具体规则以商场公告为准。");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		show(builder);
	}

	/**
	 * 社区长按复制菜单："复制" 调用 onCopy；未复制就关闭时调用 onDismiss
	 */
	public static void communityCopyDiaLog(Context context, final DialogCallBack onCopy,
			final DialogCallBack onDismiss) {
		// When the dialog cannot be shown, onDismiss still runs, so the caller learns that the
		// menu closed without a copy.
		if (!canShow(context)) {
			call(onDismiss);
			return;
		}
		// A one-element array serves as a mutable flag that both anonymous listeners can share,
		// because a captured local must itself be final.
		final boolean[] chosen = new boolean[1];
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(new String[] { "复制" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is set before dismiss so that the dismiss listener, which runs on every
				// close including this tap, skips onDismiss.
				chosen[0] = true;
				dialog.dismiss();
				call(onCopy);
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!chosen[0]) {
					call(onDismiss);
				}
			}
		});
		show(builder);
	}

	/**
	 * 圈主的话题菜单：第一项 text（"置顶"/"取消置顶"）调用 onTop，"删除" 调用 onDelete，"取消" 关闭。
	 * id 不为空（管理员）时作为标题显示
	 */
	public static void communityEditDiaLog(Context context, String text, String id, final DialogCallBack onTop,
			final DialogCallBack onDelete) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A title appears only for a non-empty id; otherwise the menu has no title.
		if (id != null && id.length() > 0) {
			builder.setTitle("ID：" + id);
		}
		builder.setItems(new String[] { text, "删除" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which is the item index: 0 is the caller's text entry and 1 is "删除".
				if (which == 0) {
					call(onTop);
				} else {
					call(onDelete);
				}
			}
		});
		builder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		show(builder);
	}

	/**
	 * 话题"更多"菜单："举报" 调用 onReport，"取消" 关闭。id 不为空（管理员）时作为标题显示
	 */
	public static void communityReportDiaLog(Context context, String id, final DialogCallBack onReport) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (id != null && id.length() > 0) {
			builder.setTitle("ID：" + id);
		}
		builder.setItems(new String[] { "举报" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				call(onReport);
			}
		});
		builder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		show(builder);
	}

	// ------------------------------------------------------------------------------

	private static void call(DialogCallBack cb) {
		// This null check is what makes every callback parameter optional.
		if (cb != null) {
			cb.dialogBack();
		}
	}

	private static boolean canShow(Context context) {
		// 包装过的 Context（ContextThemeWrapper 等）向内找到 Activity
		Context c = context;
		// The loop ends at an Activity, at a non-wrapper, or at a wrapper whose base is itself,
		// which would otherwise loop forever. A null base also ends it, because null is not an
		// instance of anything.
		while (!(c instanceof Activity) && c instanceof ContextWrapper
				&& ((ContextWrapper) c).getBaseContext() != c) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		// An Application or Service context ends up here: the dialog is not shown and no callback
		// runs, except the onDismiss call in communityCopyDiaLog.
		if (!(c instanceof Activity)) {
			CMLog.w(TAG, "dialog needs an Activity context: " + context);
			return false;
		}
		Activity activity = (Activity) c;
		return !activity.isFinishing() && !activity.isDestroyed();
	}

	private static void show(AlertDialog.Builder builder) {
		try {
			// When showing fails, the failure is only logged and no callback runs, so a caller
			// waiting for one receives nothing.
			builder.show();
		} catch (RuntimeException e) {
			// 窗口已失效（BadTokenException 等）
			CMLog.w(TAG, "show dialog failed: " + e.getMessage());
		}
	}
}
