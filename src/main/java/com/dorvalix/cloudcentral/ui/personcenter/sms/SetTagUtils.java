/*
 * Registers push tags with JPush, each built as "ST_" plus an id and sent with a null alias.
 */
package com.dorvalix.cloudcentral.ui.personcenter.sms;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorvalix.cloudcentral.database.FollowMe;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SetTagUtils {

	public static void setTag(Context context,TagAliasCallback mTagsCallback) {
		FollowMe followMe = FollowMe.getInstance(context);
		
		// The query result is cast to ArrayList; a null or empty result skips the JPush call
		// entirely.
		ArrayList<String> tags = (ArrayList<String>) followMe.queryStroces();
		if(GeneralUtils.isNotNullOrZeroSize(tags)){
			// 调用JPush API设置Tag
			Set<String> tagSet = new LinkedHashSet<String>();
			// The LinkedHashSet drops repeated tags and keeps the query order.
			for (String tag : tags){
				String mTag = "ST_" + tag;
				tagSet.add(mTag);
				CMLog.i("info", "mTag---" + mTag);
			}
			JPushInterface.setAliasAndTags(context, null, tagSet, mTagsCallback);
		}
	}
	
	public static void setOnlyTag(Context context, String id, TagAliasCallback mTagsCallback) {
		if (id != null) {
			// Ids "7" and "9" map to the same tag as "1"; e.g. "9" becomes "ST_1" while "4" stays
			// "ST_4". A null id sets no tag.
			if (id.equals("7") || id.equals("9")) {
				id = "1";
			}
			Set<String> tagSet = new LinkedHashSet<String>();
			String mTag = "ST_" + id;
			tagSet.add(mTag);
			CMLog.i("info", "mTag---" + mTag);
			JPushInterface.setAliasAndTags(context, null, tagSet, mTagsCallback);
		}
	}
}
