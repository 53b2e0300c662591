/*
 * Shows a paged list of topics from the groups the user has joined, fetched through
 * CommunityService.queryJoinedDynamicTopics, which answers asynchronously through netBack. The
 * first page is requested when the host activity is created, on pull-to-refresh, on tapping the
 * failure view and on the login broadcast. Further pages are requested when the list stops
 * scrolling with its last row visible. The fields page, currentPage, anyMore and isLoadingMore are
 * shared between these triggers and netBack, which moves page back after a failed load so the same
 * page is asked for again. netBack also receives BusinessPlan and CouponTicket results and opens
 * the matching activity.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.community.JoinedGroupDynamicResponse;
import com.dorvalix.cloudcentral.bean.community.Topic;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.circle.adapter.CommunityDynamicAdapter;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我加入的小组的动态
 */
public class CommunityDynamicFragment extends BaseFragment implements
		UICallBack, View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private View view;// 视图对象
	private PullToRefreshView mPullToRefreshView;// 刷新视图
	private LinearLayout loadingLayout; // 加载布局
	private LinearLayout loadingFailedLayout;// 加载失败布局
	private TextView errorMessage;// 加载错误提示
	private ListView listView; // 动态列表
	private CommunityDynamicAdapter adapter; // 适配器
	private View loadingFooterView; // 加载更多底部视图
	private LinearLayout loadingMore; // 加载更多
	/**
	 * Page size, and also the threshold for anyMore: a response with fewer than num topics ends
	 * paging.
	 */
	private int num = 10; // 每次请求的数量
	/**
	 * Page of the latest request; raised before a load-more request and lowered again when that
	 * request fails.
	 */
	private int page = 1; // 请求的页码
	/**
	 * Last page that loaded successfully; a failed page-1 request restores page from it.
	 */
	private int currentPage = 1; // 已成功加载的页码
	/**
	 * True while the latest successful response returned at least num topics; the scroll listener
	 * asks for more only while it is true.
	 */
	private boolean anyMore = true; // 加载更多标记
	/**
	 * Set when a load-more request starts; it blocks a second load-more and makes a pull refresh
	 * end at once.
	 */
	private boolean isLoadingMore = false; // 异步请求标记
	private LoginSuccessBroard loginBroardcast; // 登录成功广播
	/**
	 * List header holding the group count and the no-data image; it sits at list position 0, so
	 * item positions are offset by one.
	 */
	private View headView;
	private LinearLayout groupAdded;
	private TextView myCircleCount;
	private ImageView noData;

	/**
	 * Shared with the adapter, so clearing or appending here followed by notifyDataSetChanged
	 * redraws the list.
	 */
	private List<Topic> topics = new ArrayList<Topic>();
	/**
	 * Taken from each successful response and sent with every later request; it is null for the
	 * first request.
	 */
	private String queryTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.community_dynamic_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because initData uses listView, loadingMore and the header views it
		// finds; the receiver is registered last.
		init();
		initData();
		registreBroadcast();
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		loadingFailedLayout = (LinearLayout) view
				.findViewById(R.id.loading_failed);
		listView = (ListView) view.findViewById(R.id.list_view);
		loadingFooterView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading,
				null);
		loadingMore = (LinearLayout) loadingFooterView
				.findViewById(R.id.loading_more);
		errorMessage = (TextView) view.findViewById(R.id.loading_failed_txt);

		headView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.group_dynamic_head_view, null);
		groupAdded = (LinearLayout) headView.findViewById(R.id.group_count);
		myCircleCount = (TextView) headView.findViewById(R.id.my_circle_count);
		noData = (ImageView) headView.findViewById(R.id.no_data);
		// Header and footer are added here, before initData sets the adapter, which older ListView
		// versions require.
		listView.addHeaderView(headView);

		listView.addFooterView(loadingFooterView);
		// The footer stays in the list, but its loading row is hidden until a load-more starts.
		loadingMore.setVisibility(View.GONE);

		loadingFailedLayout.setOnClickListener(this);
		groupAdded.setOnClickListener(this);
	}

	/**
	 * 绑定数据
	 */
	private void initData() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否到了最底部，然后进行判断是否请求数据
					if (anyMore && !isLoadingMore
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						loadingMore.setVisibility(View.VISIBLE);
						isLoadingMore = true;
						// page is raised before the request; netBack lowers it again if the
						// request fails.
						page = page + 1;
						CommunityService.instance().queryJoinedDynamicTopics(
								page, num, queryTime, getActivity(),
								CommunityDynamicFragment.this);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, and the footer sits at topics.size() + 1: with 10
				// topics the footer is position 11, and 11 - 1 = 10 is not below 10, so it is
				// ignored.
				if (position != 0 && position - 1 < topics.size()) {
					Intent intent = new Intent(getActivity(),
							CommunityTopicDetailsActivity.class);
					intent.putExtra("id", topics.get(position - 1)
							.getArticleId());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		adapter = new CommunityDynamicAdapter(topics, getActivity(),
				CommunityDynamicFragment.this);
		listView.setAdapter(adapter);
		// First request: page 1 and a null queryTime.
		CommunityService.instance().queryJoinedDynamicTopics(page, num,
				queryTime, getActivity(), this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a next page is in flight, the refresh is refused and the header indicator is
		// closed, so page is not reset under a pending load-more response.
		if (isLoadingMore) {
			mPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		// currentPage is kept, so a failed refresh can put page back to it.
		page = 1;
		CommunityService.instance().queryJoinedDynamicTopics(page, num,
				queryTime, getActivity(), CommunityDynamicFragment.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_failed:
			loadingFailedLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			// Retries with the current page, which a failed load has already moved back.
			CommunityService.instance().queryJoinedDynamicTopics(page, num,
					queryTime, getActivity(), this);
			break;
		case R.id.group_count:
			Intent mcIntent = new Intent(getActivity(),
					CommunityMyGroupActivity.class);
			startActivity(mcIntent);
			break;
		}
	}

	/**
	 * 展示我添加的小组数量
	 */
	public void showInfo() {
		try {
			// The count is written by saveData; zero or a negative count shows "0", and any
			// exception leaves the text unchanged.
			int count = new SharePref(getActivity()).getAddCircleCount();
			if (count > 0) {
				myCircleCount.setText(count + "");
			} else {
				myCircleCount.setText("0");
			}
		} catch (Exception e) {
		}
	}

	private void saveData(String queryTime, String myCircleCount) {
		try {
			// queryTime is assigned before the parse, so a count that is not a number still
			// updates queryTime but stores no count.
			this.queryTime = queryTime;
			new SharePref(getActivity()).resetAddCircleCount(Integer
					.parseInt(myCircleCount));
		} catch (Exception e) {
		}
	}

	@Override
	public void netBack(Object ob) {
		// A null result is treated as a network failure. Only the dialog and the load-more row are
		// reset here, and for a load-more the page goes back by one.
		if (ob == null) {
			// 网络失败：收起加载框和加载提示，允许再次加载
			if (adapter != null && adapter.getDailog() != null) {
				adapter.getDailog().dismissDialog();
			}
			loadingMore.setVisibility(View.GONE);
			if (isLoadingMore) {
				page--;
				isLoadingMore = false;
			}
			return;
		}
		if (ob instanceof JoinedGroupDynamicResponse) {
			loadingLayout.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
			loadingMore.setVisibility(View.GONE);
			JoinedGroupDynamicResponse dynamicResponse = (JoinedGroupDynamicResponse) ob;
			// A missing or empty retcode falls through to the generic error branch at the end.
			if (GeneralUtils.isNotNullOrZeroLenght(dynamicResponse.getRetcode())) {
				if ("000000".equals(dynamicResponse.getRetcode())) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					// Saved before showInfo so the header shows the count from this response.
					saveData(dynamicResponse.getQueryTime(),
							dynamicResponse.getMyCircleCount());
					showInfo();

					// Page 1 replaces the whole list and rebuilds the adapter. An empty first page
					// clears the old topics and shows the no-data image instead.
					if (page == 1) {
						// 获取首页数据
						if (GeneralUtils.isNotNullOrZeroSize(dynamicResponse.getDoc())) {
							topics.clear();
							topics.addAll(dynamicResponse.getDoc());
							currentPage = page;
							// On page 1 the adapter is rebuilt over the refilled list and set on
							// the list again.
							adapter = new CommunityDynamicAdapter(topics,
									getActivity(),
									CommunityDynamicFragment.this);
							listView.setAdapter(adapter);
							noData.setVisibility(View.GONE);
						} else {
							topics.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							loadingFailedLayout.setVisibility(View.GONE);
							noData.setVisibility(View.VISIBLE);
							// A group count of "0" chooses the image for having no groups;
							// otherwise the image for groups with no topics is shown.
							if ("0".equals(dynamicResponse.getMyCircleCount())) {
								noData.setBackgroundResource(R.drawable.group_dynamic_none);
							} else {
								noData.setBackgroundResource(R.drawable.group_dynamic_no_data);
							}
						}
					} else {
						// isLoadingMore is cleared only on the load-more paths. Page-1 responses
						// never set or clear it.
						isLoadingMore = false;
						if (dynamicResponse.getDoc() != null
								&& dynamicResponse.getDoc().size() >= 0) {
							topics.addAll(dynamicResponse.getDoc());
							// Appended topics advance currentPage to the page just loaded.
							currentPage = page;
							adapter.notifyDataSetChanged();
						} else {
							page -= 1;
						}
					}

					// With num 10, a page of 10 topics keeps paging on and 7 topics ends it; a
					// null doc also ends it.
					if (dynamicResponse.getDoc() != null
							&& dynamicResponse.getDoc().size() >= num) {
						anyMore = true;
					} else {
						anyMore = false;
					}
				} else {
					if (page == 1) {
						// page goes back to the last good page: if page 3 was loaded and a refresh
						// fails, page becomes 3 again and the next scroll asks for page 4.
						page = currentPage;
						// When topics are already shown, the server message is only toasted.
						// Otherwise the failure layout replaces the list and shows that message.
						if (topics != null && topics.size() != 0) {
							// 如果数据不为空就显示吐司
							ToastUtil.makeText(getActivity(),
									dynamicResponse.getRetinfo(), false);
						} else {
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							errorMessage.setText(dynamicResponse.getRetinfo());
						}
					} else {
						// Load-more failure: page goes back one and the flag is cleared, so
						// scrolling can retry.
						page -= 1;
						isLoadingMore = false;
						ToastUtil.makeText(getActivity(),
								dynamicResponse.getRetinfo(), false);
					}
				}
			} else {
				// Same handling as a server error, but with a generic message instead of retinfo.
				if (page == 1) {
					page = currentPage;
					if (topics != null && topics.size() != 0) {
						ToastUtil.showError(getActivity());
					} else {
						loadingFailedLayout.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						errorMessage.setText("请求失败，请稍后再试");
					}
				} else {
					page -= 1;
					isLoadingMore = false;
					ToastUtil.showError(getActivity());
				}
			}
		} else if (ob instanceof BusinessPlan) {
			// On the success code the plan is passed to ShopEventActivity under "shopEvent";
			// otherwise the server message or a generic error is shown.
			if (adapter.getDailog() != null) {
				adapter.getDailog().dismissDialog();
			}
			BusinessPlan businessPlan = (BusinessPlan) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(businessPlan.getRetcode())) {
				if ("000000".equals(businessPlan.getRetcode())) {
					Intent intent = new Intent(getActivity(),
							ShopEventActivity.class);
					intent.putExtra("shopEvent", businessPlan);
					startActivity(intent);
				} else {
					ToastUtil.makeText(getActivity(),
							businessPlan.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(getActivity());
			}
		} else if (ob instanceof CouponTicket) {
			// On the success code the ticket is passed to CouponTicketActivity under "ticket";
			// otherwise the server message or a generic error is shown.
			if (adapter.getDailog() != null) {
				adapter.getDailog().dismissDialog();
			}
			CouponTicket couponTicket = (CouponTicket) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(couponTicket.getRetcode())) {
				if ("000000".equals(couponTicket.getRetcode())) {
					Intent intent = new Intent(getActivity(),
							CouponTicketActivity.class);
					intent.putExtra("ticket", couponTicket);
					startActivity(intent);
				} else {
					ToastUtil.makeText(getActivity(),
							couponTicket.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(getActivity());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated through registreBroadcast.
		getActivity().unregisterReceiver(loginBroardcast);
	}

	private void registreBroadcast() {
		IntentFilter loginFilter = new IntentFilter();
		// This action must match the string checked in onReceive.
		loginFilter.addAction("com.600280.action.LOGIN_SUCCESS");
		loginBroardcast = new LoginSuccessBroard();
		getActivity().registerReceiver(loginBroardcast, loginFilter);
	}

	/**
	 * 自定义登录成功广播接收对象
	 */
	class LoginSuccessBroard extends BroadcastReceiver {
		@Override
		public void onReceive(Context cxt, Intent itt) {
			if ("com.600280.action.LOGIN_SUCCESS".equals(itt.getAction())) {
				// After a login the list is emptied and the loading view replaces the list. Paging
				// restarts from page 1, and the earlier queryTime is still sent.
				topics.clear();
				adapter.notifyDataSetChanged();
				mPullToRefreshView.setVisibility(View.GONE);
				loadingFailedLayout.setVisibility(View.GONE);
				page = 1;
				currentPage = 1;
				loadingLayout.setVisibility(View.VISIBLE);
				CommunityService.instance().queryJoinedDynamicTopics(page, num,
						queryTime, getActivity(),
						CommunityDynamicFragment.this);
			}
		}
	}
}
