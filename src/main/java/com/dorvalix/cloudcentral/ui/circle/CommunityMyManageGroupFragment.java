/*
 * Lists the circles the user manages by loading up to NUM circles of type "1" in one request and
 * keeping those whose manage is "1", and deletes one after a long-press confirmation. One netBack
 * serves both the list reply (GroupListResponse) and the delete reply (BaseResponse), told apart
 * by type. The deleting field carries the chosen Group from deleteGroup to its reply. A successful
 * delete updates the list, the stored circle count and the host, which is told only if
 * attachCallBack was called first.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.bean.community.GroupListResponse;
import com.dorvalix.cloudcentral.callback.CommunityFragmentCallBack;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.circle.adapter.CommunityCircleAdapter;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * “我的圈子”中“我管理的”标签：我创建的圈子(我的圈子中 manage 为 "1" 的)。
 * 长按一行确认后以 Bus102601(COMMUNITY_DELETE_GROUP，simple：uId、circleId) 删除，
 * 成功后通过 CommunityFragmentCallBack.switchFragment(group) 通知宿主把它从“我加入的”里去掉。
 */
public class CommunityMyManageGroupFragment extends BaseFragment {

	/** 我创建的圈子，宿主据此限制创建数量 */
	public List<Group> groups = new ArrayList<Group>();

	/** 我创建的圈子至多 3 个，一次取完“我的圈子” */
	private static final int NUM = 100;

	private View view;
	private ListView listView;
	private TextView noData;
	private TextView loadingMore;
	private CommunityCircleAdapter adapter;
	/**
	 * Set by attachCallBack; null means a delete is not reported to the host.
	 */
	private CommunityFragmentCallBack callBack;
	/**
	 * Created anew for each delete and dismissed when any reply or a failure arrives.
	 */
	private NetLoadingDailog dailog;
	/**
	 * The Group whose delete request is in flight; netBack removes exactly this object.
	 */
	private Group deleting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.community_my_group_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) view.findViewById(R.id.community_my_group_list);
		noData = (TextView) view.findViewById(R.id.community_my_group_no_data);
		noData.setText("您还没有创建圈子");
		loadingMore = (TextView) view.findViewById(R.id.community_my_group_loading);
		view.findViewById(R.id.community_my_group_tip).setVisibility(View.VISIBLE);
		adapter = new CommunityCircleAdapter(groups, getActivity(), "1", getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions outside groups are ignored, but the long press is still consumed by
				// returning true.
				if (position >= 0 && position < groups.size()) {
					final Group group = groups.get(position);
					DialogUtil.showTwoButtonDialog(getActivity(), "提示",
							"确定删除圈子“" + GeneralUtils.dealNull(group.getName()) + "”吗？",
							new DialogCallBack() {

								@Override
								public void dialogBack() {
									// Runs only when the dialog's confirm button is pressed.
									deleteGroup(group);
								}
							});
				}
				return true;
			}
		});
		loadingMore.setVisibility(View.VISIBLE);
		query();
	}

	/**
	 * 宿主传入自己，用于通知删除
	 */
	public void attachCallBack(CommunityFragmentCallBack callBack) {
		this.callBack = callBack;
	}

	private void query() {
		// Always page 1 with no queryTime, so each reply replaces the whole list; at most NUM
		// circles are ever filtered.
		CommunityService.instance().queryCommunityList(1, NUM, null, "1", getActivity(), this);
	}

	/**
	 * 重新加载
	 */
	public void refresh() {
		// The host may call this before the views are bound or after detach; both are ignored.
		if (getActivity() == null || listView == null) {
			return;
		}
		loadingMore.setVisibility(View.VISIBLE);
		query();
	}

	private void deleteGroup(Group group) {
		deleting = group;
		dailog = new NetLoadingDailog(getActivity());
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			// Both ids go through SecurityUtils.encode2Str before they are sent.
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("circleId", SecurityUtils.encode2Str(group.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this,
				BaseResponse.class, "Bus102601", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// Replies after detach or before the views are bound are dropped.
		if (getActivity() == null || loadingMore == null) {
			return;
		}
		// A null reply can come from either request, so both the list indicator and any delete
		// dialog are closed.
		if (ob == null) {
			loadingMore.setVisibility(View.GONE);
			if (dailog != null) {
				dailog.dismissDialog();
			}
			ToastUtil.showError(getActivity());
		} else if (ob instanceof GroupListResponse) {
			loadingMore.setVisibility(View.GONE);
			GroupListResponse response = (GroupListResponse) ob;
			if ("000000".equals(response.getRetcode()) || "000001".equals(response.getRetcode())) {
				// Clear, then filter: a reply of 5 circles with two marked manage "1" leaves
				// groups holding 2.
				groups.clear();
				if (response.getDoc() != null) {
					for (Group group : response.getDoc()) {
						if ("1".equals(group.getManage())) {
							groups.add(group);
						}
					}
				}
				adapter.notifyDataSetChanged();
			} else if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				ToastUtil.makeText(getActivity(), response.getRetinfo(), false);
			} else {
				ToastUtil.showError(getActivity());
			}
			noData.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
		} else if (ob instanceof BaseResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			BaseResponse response = (BaseResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				// Here only "000000" counts as a deleted circle; "000001" falls through to the
				// server message.
				if ("000000".equals(response.getRetcode())) {
					// deleting is the same object taken from groups by the long press, so
					// remove(Object) finds it by identity or equals.
					groups.remove(deleting);
					adapter.notifyDataSetChanged();
					noData.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
					new SharePref(getActivity()).saveAddCircleCount(-1);
					ToastUtil.makeText(getActivity(), "圈子已删除", true);
					if (callBack != null) {
						// Lets the host drop the same circle from the joined tab, where the match
						// is made by id.
						callBack.switchFragment(deleting);
					}
				} else {
					ToastUtil.makeText(getActivity(), response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(getActivity());
			}
		}
	}
}
