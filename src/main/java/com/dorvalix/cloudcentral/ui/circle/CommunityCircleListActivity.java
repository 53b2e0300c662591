/*
 * Shows a paged list of circles for the circle type given in the Intent extra "type", with
 * pull-to-refresh and load-more when the list is scrolled to the bottom. Each request goes through
 * CommunityService.queryCommunityList with page, page size num, queryTime and the type, and the
 * result comes back in netBack. On page 1, netBack replaces groups; on later pages it adds to
 * them, then notifies the adapter that shares the list. page is the page being requested,
 * currentPage the last page that loaded, and anyMore and isLoadingMore control when another page
 * may be requested. The queryTime from each successful response is sent with later requests.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.bean.community.GroupListResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.adapter.CommunityCircleAdapter;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据type展示不同的圈子列表，type=2(官方推荐),type=3(热门圈子),type=4(云中央圈子)
 */
public class CommunityCircleListActivity extends BaseActivity implements
		UICallBack, View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

	private LinearLayout back;// 返回键
	private TextView title;// title
	private LinearLayout loadingLayout;// 网络访问提示
	private PullToRefreshView mPullToRefreshView;// 下拉刷新控件
	private ListView listView;// listview控件
	private LinearLayout loadingFailedLayout;
	/**
	 * Also the threshold for anyMore: a page with fewer than 10 items stops further load-more.
	 */
	private int num = 10;// 每页条目
	/**
	 * Raised before a load-more request so netBack can tell which page came back; lowered again
	 * when that request fails.
	 */
	private int page = 1;// 当前页码
	/**
	 * Copied back into page when a page-1 request fails. So after pages 1 to 3 have loaded and a
	 * refresh fails, page returns to 3 and the next load-more asks for page 4.
	 */
	private int currentPage = 1;// 已成功加载的页码
	private boolean anyMore = true;// 是否更多
	/**
	 * Set while a load-more request is pending; it blocks a second load-more and pull-to-refresh
	 * until netBack clears it.
	 */
	private boolean isLoadingMore = false;// 是否属于刷新
	private List<Group> groups = new ArrayList<Group>();
	private View loadingFooterView;
	private LinearLayout loadingMore;
	private CommunityCircleAdapter adapter;
	private TextView errorMessage;// 请求错误信息
	/**
	 * Null on the first request, then replaced by the server's value after each success.
	 */
	private String queryTime;
	private String groupType;// 圈子类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_circle_list);
		init();
		initData();
	}

	/**
	 * findViewbyId
	 */
	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingFailedLayout = (LinearLayout) findViewById(R.id.loading_failed);
		listView = (ListView) findViewById(R.id.list_view);
		// The footer is added here, before initData sets the adapter; older Android releases
		// reject addFooterView after setAdapter.
		loadingFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.loading, null);
		loadingMore = (LinearLayout) loadingFooterView
				.findViewById(R.id.loading_more);
		errorMessage = (TextView) findViewById(R.id.loading_failed_txt);
		listView.addFooterView(loadingFooterView);
		loadingMore.setVisibility(View.GONE);
		// 初始化监听
		back.setOnClickListener(this);
	}

	/**
	 * 根据type，展示不同的参数信息
	 */
	private void initData() {
		Intent intent = getIntent();
		groupType = intent.getStringExtra("type");
		// A type other than "2", "3" or "4" leaves the title text as it is in the layout.
		loadTitle(title, groupType, "");
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer. With 10 groups the count is 11, so the last
				// visible position must be 10, meaning the footer is on screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& anyMore && !isLoadingMore
						&& view.getLastVisiblePosition() == view.getCount() - 1) {// 加载更多
					// 未到最多
					loadingMore.setVisibility(View.VISIBLE);// 显示正在加载更多
					isLoadingMore = true;
					page++;
					CommunityService.instance().queryCommunityList(page, num,
							queryTime, groupType, CommunityCircleListActivity.this,
							CommunityCircleListActivity.this);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		adapter = new CommunityCircleAdapter(groups,
				CommunityCircleListActivity.this, groupType,
				CommunityCircleListActivity.this);
		listView.setAdapter(adapter);
		// The first request asks for page 1 with a null queryTime.
		CommunityService.instance().queryCommunityList(page, num, queryTime,
				groupType, CommunityCircleListActivity.this, CommunityCircleListActivity.this);
	}
	/**
	 * 根据圈子类型设置文字
	 * 
	 * @param titleHint 显示文字的控件
	 * @param type 圈子类型
	 * @param hint 文字前缀
	 */
	private void loadTitle(TextView titleHint, String type, String hint) {
		// With the prefix "暂无" this also builds the empty-list message. For example, type "3"
		// gives "暂无热门圈子".
		if ("2".equals(type)) {// 官方推荐圈子
			titleHint.setText(hint + "官方推荐");
		} else if ("3".equals(type)) {// 热门圈子
			titleHint.setText(hint + "热门圈子");
		} else if ("4".equals(type)) {// 云中央圈子
			titleHint.setText(hint + "云中央圈子");
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down while a load-more is pending is ended without a request.
		if (isLoadingMore) {
			view.onHeaderRefreshComplete();
			return;
		}
		// Setting page to 1 makes netBack replace the list instead of adding to it. queryTime is
		// not reset here, so the last server time is sent again.
		page = 1;
		CommunityService.instance().queryCommunityList(page, num, queryTime,
				groupType, CommunityCircleListActivity.this, CommunityCircleListActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 returning result 1 is treated as a request to reload. page goes back to 1 and
		// the header's refreshing state is started.
		if (requestCode == 0 && resultCode == 1) {
			page = 1;
			mPullToRefreshView.headerRefreshing();
		}
	}

	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// A null reply during load-more undoes the page increase and clears the flag, so scrolling
		// to the bottom again asks for the same page.
		if (ob == null && isLoadingMore) {
			// 网络失败：收起加载提示，允许再次加载
			loadingMore.setVisibility(View.GONE);
			page--;
			isLoadingMore = false;
		}
		if (ob instanceof GroupListResponse) {
			loadingLayout.setVisibility(View.GONE);// 隐藏正在加载进度
			mPullToRefreshView.onHeaderRefreshComplete();// 停止下拉刷新
			loadingMore.setVisibility(View.GONE);// 隐藏正在加载圆
			GroupListResponse groupListResponse = (GroupListResponse) ob;
			if (GeneralUtils
					.isNotNullOrZeroLenght(groupListResponse.getRetcode())) {
				if ("000000".equals(groupListResponse.getRetcode())) {
					// 成功
					// 设置服务器的查询时间
					queryTime = groupListResponse.getQueryTime();
					mPullToRefreshView.setVisibility(View.VISIBLE);// 显示刷新界面
					loadingFailedLayout.setVisibility(View.GONE);// 隐藏加载失败提示
					// If page 1 comes back empty, the empty-state message is shown and the list is
					// hidden. groups is not cleared, so earlier items stay in the adapter.
					if (page == 1) {// 首次进入此页面时加载数据或者刷新数据
						if (GeneralUtils.isNotNullOrZeroSize(groupListResponse
								.getDoc())) {
							// 清除之前的数据
							groups.clear();
							groups.addAll(groupListResponse.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						} else {
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							loadTitle(errorMessage, groupType, "暂无");
						}
					} else {
						// Clearing the flag here lets the next scroll to the bottom or pull-down
						// request again.
						isLoadingMore = false;
						if (groupListResponse.getDoc() != null
								&& groupListResponse.getDoc().size() >= 0) {
							groups.addAll(groupListResponse.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						} else {
							page--;
						}
					}
					// For example, 10 items keeps anyMore true and load-more stays enabled; 7
					// items or a null doc sets it false.
					if (groupListResponse.getDoc() != null
							&& groupListResponse.getDoc().size() >= num) {
						// 更多
						anyMore = true;
					} else {// 没有更多数据
						anyMore = false;
					}
				} else {
					// 首次加载或者刷新出错
					if (page == 1) {
						page = currentPage;
						if (groups != null && groups.size() != 0) {
							ToastUtil.makeText(this,
									groupListResponse.getRetinfo(), false);
						} else {
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							errorMessage.setText(groupListResponse.getRetinfo());
						}
					} else {// 上拉加载更多出错
						// A failed load-more undoes the page increase and clears the flag, so the
						// same page can be requested again.
						page--;
						isLoadingMore = false;
						ToastUtil.makeText(this, groupListResponse.getRetinfo(), false);
					}
				}
			} else {
				// A blank retcode is handled like a failed retcode, but with the generic error
				// toast or a fixed retry message instead of the server's text.
				if (page == 1) {
					page = currentPage;
					// 首次加载或者刷新出错
					if (groups != null && groups.size() != 0) {
						ToastUtil.showError(this);
					} else {
						loadingFailedLayout.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						errorMessage.setText("请求失败，请稍后再试");
					}
				} else {
					page--;
					isLoadingMore = false;
					ToastUtil.showError(this);
				}
			}
		}
	}
}
