/*
 * Holds the signed-in user's session in static fields (user id, manager and shop flags, login
 * flag, encoded base key), each a cache in front of SharePref. Getters reload a field from
 * SharePref when it is empty. SaveData fills both the cache and storage after a login and sends a
 * login-success broadcast. logout clears both, unbinds the push alias and sends a logout
 * broadcast. logoutApplication also clears both, then finishes every tracked activity and ends the
 * process.
 */
package com.dorvalix.cloudcentral.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.bean.LoginResponse;
import com.dorvalix.cloudcentral.bean.group.GroupInfoResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.database.GroupInfoDao;
import com.dorvalix.cloudcentral.jni.JNIInterface;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.ui.personcenter.sms.SetTagUtils;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

public class Global {

	/**
	 * Kept in the encoded form it was received in; getBaseKey decodes it on every call using
	 * getKey(), so only the encoded form stays in memory.
	 */
	private static String baseKey;

	/**
	 * A null or empty value makes getUserId reread SharePref, so setting "" forces a reload on the
	 * next read rather than returning an empty id.
	 */
	private static String userId;

	public static String getUserId(Context context) {
		if (GeneralUtils.isNullOrZeroLenght(userId)) {
			userId = new SharePref(context).getuserId();
		}
		return userId;
	}

	public static void setUserId(String userId) {
		Global.userId = userId;
	}

	private static String isManage;

	public static String getIsManage(Context context) {
		if (GeneralUtils.isNullOrZeroLenght(isManage)) {
			isManage = new SharePref(context).getIsManage();
		}
		return isManage;
	}

	public static void setIsManage(String isManage) {
		Global.isManage = isManage;
	}

	private static String isShopManage;

	public static String getIsShopManage(Context context) {
		if (GeneralUtils.isNullOrZeroLenght(isShopManage)) {
			isShopManage = new SharePref(context).getIsShopManage();
		}
		return isShopManage;
	}

	public static void setIsShopManage(String is_shop_manage) {
		isShopManage = is_shop_manage;
	}

	/**
	 * 0,非商家1,商家
	 */
	public static boolean isShopManage(Context context) {
		// True only when logged in and the flag is exactly "1". For example, flag "1" while logged
		// out gives false, and flag "0" or an empty flag gives false. The first getIsShopManage
		// call may load the flag from SharePref.
		if (!GeneralUtils.isNullOrZeroLenght(getIsShopManage(context))) {
			if (isLogin(context) && getIsShopManage(context).equals("1")) {
				return true;
			}
			return false;
		} else
			return false;
	}

	/**
	 * Once true, the cache is returned without reading storage again. While it is false, every
	 * isLogin call rereads SharePref, so only setLogin(false) turns a cached login off.
	 */
	private static boolean isLogin;

	public static boolean isLogin(Context context) {
		if (!isLogin) {
			isLogin = new SharePref(context).getIsLogin();
		}
		return isLogin;
	}

	public static void setLogin(boolean isLogin) {
		Global.isLogin = isLogin;
	}

	/**
	 * When logged out this returns false at once; the value never reflects the user's answer to
	 * the dialog. Only the dialog's confirm callback opens LoginActivity.
	 */
	public static boolean isLoginWithDialog(final Context context) {
		if (isLogin(context)) {
			return true;
		} else {
			DialogUtil.showTwoButtonDialog(context, "温馨提示", "尚未登录，是否现在登录？",
					new DialogCallBack() {

						@Override
						public void dialogBack() {
							Intent intent = new Intent(context,
									LoginActivity.class);
							context.startActivity(intent);
						}
					});
			return false;
		}
	}

	/**
	 * Same check, but it opens LoginActivity directly with no prompt and returns false right after
	 * starting it.
	 */
	public static boolean isLoginIntoLogin(Context context) {
		if (isLogin(context)) {
			return true;
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			return false;
		}
	}

	/**
	 * The in-memory fields are set before the storage writes. If any step throws, the later steps
	 * are skipped, yet the catch still lets the login-success broadcast go out. Credentials are
	 * written only when isAutoLogin is false, so an automatic login leaves the stored ones as they
	 * were.
	 */
	public static void SaveData(Context ctx, LoginResponse resp,
			String username, String password, boolean isAutoLogin) {
		SharePref sharePref = null;
		try {
			Global.setUserId(resp.getUserId());
			Global.setLogin(true);
			Global.setIsShopManage(resp.getIsShopManage());
			Global.setAlias(ctx, resp.getUserId());// 推送
			sharePref = new SharePref(ctx);
			if (!isAutoLogin) {
				sharePref.saveAccountInfo(username, password);
			}
			sharePref.saveLoginResp(resp);
			sharePref.saveIsLogin(true);
			sharePref.saveIsManage(resp.getIsManage());
			sharePref.saveIsShopManage(resp.getIsShopManage());
			setTag(ctx);
			// The base key is stored still encoded, both here and in SharePref; getBaseKey does
			// the decoding.
			Global.setBaseKey(resp.getBaseKey());
			sharePref.saveBaseKey(resp.getBaseKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.600280.action.LOGIN_SUCCESS");
		ctx.sendBroadcast(intent);
	}

	/**
	 * The callback only logs the result: 0 is success, 6002 is a timeout, and any other code is
	 * logged as is. Nothing retries.
	 */
	private static void setTag(Context c) {
		// 进行set tag和alias操作
		SetTagUtils.setTag(c, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				switch (code) {
				case 0:
					logs = "Set tag and alias success";
					CMLog.i("info", logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					CMLog.i("info", logs);
					break;

				default:
					logs = "Failed with errorCode = " + code;
					CMLog.i("info", logs);
				}

			}
		});
	}

	/**
	 * Binds the push alias to the given value; logout passes "". The response code is only logged.
	 */
	public static void setAlias(Context context, String alias) {
		/********************* 平台 alias设置 *********************/
		JPushInterface.setAliasAndTags(context, alias, null,
				new TagAliasCallback() {
					@Override
					public void gotResult(int responseCode, String arg1,
							Set<String> arg2) {
						CMLog.i("info", "@@@@responseCode:@@@" + responseCode);
					}
				});
	}

	/** 注销 */
	public static void logout(Context context) {
		// Clears memory first, then storage. It keeps the stored username but blanks the password
		// and replaces the stored login response with an empty one. Its broadcast action differs
		// from the one SaveData sends.
		Global.setBaseKey("");
		Global.setUserId("");
		Global.setIsManage("");
		Global.setLogin(false);
		Global.setAlias(context, "");
		Global.setIsShopManage("");
		SharePref sharePref = new SharePref(context);
		sharePref.saveAccountInfo(sharePref.getUsername(), "");
		LoginResponse resp = new LoginResponse();
		sharePref.saveLoginResp(resp);
		sharePref.saveInitFlag(false);
		sharePref.saveIsLogin(false);
		sharePref.saveBaseKey("");
		sharePref.saveImage("");
		sharePref.saveNickName("");
		Intent intent = new Intent(
				"com.dorvalix.cloudcentral.logout.success");
		context.sendBroadcast(intent);
	}

	/** 退出程序 */
	public static void logoutApplication(Context context) {
		// Unlike logout, this leaves the push alias and the stored account info alone, and also
		// marks the app as closed. The finally block runs shutdown, cache clearing and
		// System.exit(0) even if finishing activities throws, so the process always ends.
		try {
			Global.setBaseKey("");
			Global.setUserId("");
			Global.setIsManage("");
			Global.setLogin(false);
			Global.setIsShopManage("");
			SharePref sharepref = new SharePref(context);
			sharepref.saveInitFlag(false);
			sharepref.saveIsLogin(false);
			sharepref.saveAppOpenOrClose(false);
			sharepref.saveBaseKey("");
			sharepref.saveImage("");
			sharepref.saveNickName("");

			for (Activity activity : CCApplication.activitys) {
				activity.finish();
			}
			// Cleared after the loop, so the list is not changed while it is being iterated.
			CCApplication.activitys.clear();
		} catch (Exception e) {
			CMLog.e("", "finish activity exception:" + e.getMessage());
		} finally {
			NetWork.shutdown();
			ImageLoader.getInstance().clearMemoryCache();
			System.exit(0);
		}
	}

	public static String getKey() {
		return JNIInterface.getAppName();
	}

	/**
	 * Each call opens a new GroupInfoDao and reads the stored user row; the nickname passes
	 * through GeneralUtils.dealNull before it is returned.
	 */
	public static String getNickName(Context context) {
		GroupInfoDao dao = new GroupInfoDao(context);
		GroupInfoResponse response = dao.queryUser();
		return GeneralUtils.dealNull(response.getNickName());
	}

	/**
	 * Same lookup as getNickName, but returns the image url field.
	 */
	public static String getHeadUrl(Context context) {
		GroupInfoDao dao = new GroupInfoDao(context);
		GroupInfoResponse response = dao.queryUser();
		return GeneralUtils.dealNull(response.getImageUrl());
	}

	/**
	 * Public and mutable; nothing in this class reads or writes it.
	 */
	public static String phoneNum;

	/**
	 * Reloads from SharePref only when the cache is null or empty, then decodes on every call.
	 * Decoding errors reach the caller as Exception.
	 */
	public static String getBaseKey(Context ctx) throws Exception {
		if (GeneralUtils.isNullOrZeroLenght(baseKey)) {
			baseKey = new SharePref(ctx).getBaseKey();
		}
		return SecurityUtils.decode2Str(baseKey, getKey());
	}

	public static void setBaseKey(String baseKey) {
		Global.baseKey = baseKey;
	}

}
