/*
 * Stand-in for the JPush SDK callback (cn.jpush.android.api.TagAliasCallback) that reports the
 * result of JPushInterface.setAliasAndTags: code 0 means success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
