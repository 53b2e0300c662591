/*
 * Shows a paged list of circles fetched through CommunityService.queryCommunityList with type "1",
 * appending each page to the public groups list that the adapter renders. onActivityCreated binds
 * the views and sends the first query. The scroll listener moves to the next page when the last
 * row is visible. netBack merges a page on success or undoes the page step on failure. page,
 * queryTime, anyMore and isLoadingMore are shared between the listener and netBack, while refresh
 * and deleteGroup let the host reload the list or drop one item.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.bean.community.GroupListResponse;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.circle.adapter.CommunityCircleAdapter;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的圈子”中“我加入的”标签：我加入的圈子(含我创建的，manage 为 "1")，分页。
 * 列表用 CommunityService.queryCommunityList，圈子类型 "1"(我的圈子)。
 * 点一行由宿主 activity 打开圈子详情(请求码 0，结果 1 时宿主刷新两个标签)。
 */
public class CommunityMyAddGroupFragment extends BaseFragment {

	/** 已加载的圈子，宿主据此统计我创建的圈子数 */
	public List<Group> groups = new ArrayList<Group>();

	private View view;
	private ListView listView;
	private TextView noData;
	private TextView loadingMore;
	private CommunityCircleAdapter adapter;
	/**
	 * One-based page; a reply that arrives while this is 1 replaces groups instead of appending to
	 * it.
	 */
	private int page = 1;
	/**
	 * Page size and the end-of-data test: a reply with fewer rows than this stops further paging.
	 */
	private int num = 10;
	/**
	 * Taken from each successful reply and sent with every later query; refresh does not clear it.
	 */
	private String queryTime;
	private boolean anyMore = true;
	private boolean isLoadingMore = false;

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
		noData.setText("您还没有加入圈子");
		loadingMore = (TextView) view.findViewById(R.id.community_my_group_loading);
		adapter = new CommunityCircleAdapter(groups, getActivity(), "1", getActivity());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				// Loads more only when scrolling has stopped, more pages may exist, no load is in
				// flight and the last row is visible; with 10 rows, getCount() is 10, so this
				// needs last visible position 9.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && anyMore
						&& !isLoadingMore && v.getLastVisiblePosition() == v.getCount() - 1) {
					loadingMore.setVisibility(View.VISIBLE);
					isLoadingMore = true;
					page++;
					query();
				}
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		// First load of page 1.
		loadingMore.setVisibility(View.VISIBLE);
		query();
	}

	private void query() {
		CommunityService.instance().queryCommunityList(page, num, queryTime, "1", getActivity(),
				this);
	}

	/**
	 * 从第一页重新加载
	 */
	public void refresh() {
		// Called by the host, possibly before the views are bound or after detach; both cases are
		// ignored.
		if (getActivity() == null || listView == null) {
			return;
		}
		// Back to page 1 so netBack clears groups; anyMore is recomputed from that reply.
		page = 1;
		loadingMore.setVisibility(View.VISIBLE);
		query();
	}

	/**
	 * 管理标签删除圈子后，从本列表里去掉同一圈子
	 */
	public void deleteGroup(Group group) {
		if (group == null) {
			return;
		}
		// Matches by id, not by instance, because the Group comes from the other tab's list; rows
		// with a null id are skipped, and only the first match is removed.
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getId() != null && groups.get(i).getId().equals(group.getId())) {
				groups.remove(i);
				break;
			}
		}
		// Without an adapter the views are not bound yet, so only the data changes.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			noData.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void netBack(Object ob) {
		// A reply that arrives after detach or before the views exist is dropped.
		if (getActivity() == null || loadingMore == null) {
			return;
		}
		// Network failure: undo the scroll's page step so the next scroll asks for the same page
		// again; page 1 stays 1.
		if (ob == null) {
			loadingMore.setVisibility(View.GONE);
			if (page > 1) {
				page--;
			}
			isLoadingMore = false;
			ToastUtil.showError(getActivity());
			return;
		}
		if (!(ob instanceof GroupListResponse)) {
			return;
		}
		loadingMore.setVisibility(View.GONE);
		isLoadingMore = false;
		GroupListResponse response = (GroupListResponse) ob;
		if ("000000".equals(response.getRetcode()) || "000001".equals(response.getRetcode())) {
			queryTime = response.getQueryTime();
			List<Group> doc = response.getDoc();
			if (page == 1) {
				groups.clear();
			}
			if (doc != null) {
				groups.addAll(doc);
			}
			// With num 10, a reply of 10 rows keeps paging on, while 7 rows or a null doc ends it.
			anyMore = doc != null && doc.size() >= num;
			adapter.notifyDataSetChanged();
		} else {
			// A non-empty retcode shows the server's retinfo; an empty one shows the generic
			// error.
			if (page > 1) {
				page--;
			}
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				ToastUtil.makeText(getActivity(), response.getRetinfo(), false);
			} else {
				ToastUtil.showError(getActivity());
			}
		}
		noData.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
