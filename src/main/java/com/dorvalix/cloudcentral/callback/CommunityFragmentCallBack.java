/*
 * The argument is a plain Object, so the implementer casts it itself.
 */
package com.dorvalix.cloudcentral.callback;

/**
 * 社区"我管理的圈子"页把被删除的圈子（bean.community.Group）通知给宿主Activity
 */
public interface CommunityFragmentCallBack {

	void switchFragment(Object ob);
}
