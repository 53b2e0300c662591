/*
 * Shows the members of the circle named by the "circleId" intent extra, fetching them a page of
 * num entries at a time through CommunityService, with every reply coming back asynchronously in
 * netBack. Pulling the header resets page to 1 and replaces the list, while stopping a scroll with
 * the footer in view raises page and appends the next batch. page is advanced before a request and
 * moved back when the request fails, currentPage keeps the last page that loaded, and
 * isLoadingMore keeps appends from overlapping with each other or with a refresh. The queryTime
 * from each successful reply is sent back with the next request, and tapping a member opens that
 * member's detail screen.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.GroupQueryMemberResponse;
import com.dorvalix.cloudcentral.bean.community.Member;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.adapter.CommunityMemberAdapter;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.PullToRefreshView;

import java.util.ArrayList;

/**
 * 圈子成员列表
 * 支持下拉刷新和滚动分页加载
 * 点击成员查看成员详情
 *
 */
public class CommunityMemberActivity extends BaseActivity implements UICallBack,
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

	private TextView title;//顶部标题
	private LinearLayout back;// 返回
	private ListView listView;//成员列表
	private LinearLayout loadingLayout;//加载布局
	private LinearLayout loadingFailedLayout;//网络访问异常
	private PullToRefreshView mPullToRefreshView;
	private CommunityMemberAdapter adapter;
	private View loadingFooterView;//底部布局
	private LinearLayout loadingMore;//正在加载图标
	/**
	 * Page size sent with every request, and also the test for more pages: a reply with fewer
	 * entries than this ends paging.
	 */
	private int num = 10;// 请求返回的list数量
	/**
	 * Page being requested; it is raised before a load-more request and lowered again on failure,
	 * so the next scroll asks for the same page.
	 */
	private int page = 1;//当前的页码;
	/**
	 * Last page that loaded successfully; a failed page-1 request puts page back to this value.
	 */
	private int currentPage = 1;//当前的页码;
	private boolean anyMore = true;//是否还有下一页
	private boolean isLoadingMore = false;// 记录加载
	private TextView errorMessage;// 错误信息
	private ArrayList<Member> members = new ArrayList<Member>();
	private String circleId;
	/**
	 * Value returned by the last successful reply and passed into every later request; it is null
	 * for the first request.
	 */
	private String queryTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_member);
		init();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingFailedLayout = (LinearLayout) findViewById(R.id.loading_failed);
		listView = (ListView) findViewById(R.id.list_view);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingFooterView = inflater.inflate(R.layout.loading, null);
		loadingMore = (LinearLayout) loadingFooterView
				.findViewById(R.id.loading_more);
		errorMessage = (TextView) findViewById(R.id.loading_failed_txt);
		// The footer is added before the adapter is set because older Android releases reject
		// addFooterView after setAdapter; the footer then counts as one extra list item.
		listView.addFooterView(loadingFooterView);
		loadingMore.setVisibility(View.GONE);
		back.setOnClickListener(this);
	}

	/**
	 * 初始化数据 加载圈子成员数据
	 */
	private void initData() {
		circleId = getIntent().getStringExtra("circleId");
		title.setText("圈子成员");
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so with 10 members the count is 11 and loading
					// starts once position 10, the footer, is the last visible row.
					if (anyMore && !isLoadingMore
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						loadingMore.setVisibility(View.VISIBLE);
						isLoadingMore = true;
						page++;
						queryGroupMember();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		adapter = new CommunityMemberAdapter(members, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A tap on the footer gives position members.size(), which has no member behind
				// it.
				if (position >= members.size()) return;
				Intent intent = new Intent(CommunityMemberActivity.this,CommunityPersonDetailActivity.class);
				intent.putExtra("queryUId", members.get(position).getuId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		queryGroupMember();
	}

	private void queryGroupMember() {
		CommunityService.instance().queryGroupMember(circleId,page,num,queryTime,this,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh that arrives during a load-more is dropped and its spinner closed, so page is
		// not reset to 1 under an append that is still pending.
		if (isLoadingMore) {
			view.onHeaderRefreshComplete();
			return;
		}
		page = 1;
		queryGroupMember();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// A null result is the network-failure case; only a pending load-more is rolled back here,
		// so scrolling can try the same page again.
		if (ob == null && isLoadingMore) {
			// 网络失败：收起加载提示，允许再次加载
			loadingMore.setVisibility(View.GONE);
			page--;
			isLoadingMore = false;
		}
		if(ob instanceof GroupQueryMemberResponse){
			loadingLayout.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
			loadingMore.setVisibility(View.GONE);
			GroupQueryMemberResponse queryMemberResponse = (GroupQueryMemberResponse)ob;
			// A reply with a return code counts as successful only when that code is "000000"; a
			// reply with no code at all goes to the generic-error branch at the end.
			if (GeneralUtils.isNotNullOrZeroLenght(queryMemberResponse.getRetcode())) {
				if ("000000".equals(queryMemberResponse.getRetcode())) {
					queryTime = queryMemberResponse.getQueryTime();
					mPullToRefreshView.setVisibility(View.VISIBLE);
					loadingFailedLayout.setVisibility(View.GONE);
					// Page 1 replaces the whole list; an empty first page hides the list and shows
					// the "no members" message in its place.
					if(page==1){
						if(GeneralUtils.isNotNullOrZeroSize(queryMemberResponse.getDoc())){
							members.clear();
							members.addAll(queryMemberResponse.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						}
						else{
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							errorMessage.setText("暂无成员");
						}

					}else{
						isLoadingMore = false;
						// A null doc on a later page only rolls page back, so the next scroll
						// requests that page again.
						if(queryMemberResponse.getDoc()==null||queryMemberResponse.getDoc().size()<0) page--;
						else {
							members.addAll(queryMemberResponse.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						}
					}
					// With num at 10, a page of 10 keeps paging on, while a page of 7 sets anyMore
					// to false and the scroll listener stops loading.
					if (queryMemberResponse.getDoc() != null&& queryMemberResponse.getDoc().size() >= num) anyMore = true;
					else anyMore = false;
				}else {
					// A failed refresh shows the full error view only when nothing is listed yet;
					// otherwise the loaded members stay and the message appears as a toast.
					if(page==1){
						page = currentPage;
						if(members==null||members.size()==0){
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							errorMessage.setText(queryMemberResponse.getRetinfo());
						} else {
							ToastUtil.makeText(this, queryMemberResponse.getRetinfo(), false);
						}
					}else {
						page--;
						isLoadingMore = false;
						ToastUtil.makeText(this, queryMemberResponse.getRetinfo(), false);
					}
				}
			} else {
				// Same handling as a failed return code, but with a fixed message because the
				// reply carries no code.
				if (page == 1) {
					page = currentPage;
					if(members==null||members.size()==0){
						loadingFailedLayout.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						errorMessage.setText("请求失败，请稍后再试");
					} else {
						ToastUtil.showError(this);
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
