/*
 * Shows a person's profile header and a paged list of their topics. onCreate resolves queryUId
 * (falling back to the current user), decides isSelf, builds the list with a header and a loading
 * footer, and requests page 1. onResume requests the profile each time the screen comes to the
 * front, so changes made on the edit screen appear on return. Every reply arrives in netBack,
 * which dispatches on its type: profile, topic page, or the BusinessPlan and CouponTicket replies
 * that close the adapter's loading dialog. page, queryTime, anyMore and isLoadingMore connect the
 * scroll listener to the topic branch, which keeps each page step on success and undoes it on
 * failure.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.community.GroupPersonInfoResponse;
import com.dorvalix.cloudcentral.bean.community.Topic;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityGroupDetailActivity.TopicListResponse;
import com.dorvalix.cloudcentral.ui.circle.adapter.CommunityDynamicAdapter;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区个人主页：头像、昵称和他发表的话题。
 * <p>
 * extra "queryUId" 为要查看的用户(没有时为当前用户)。资料用 CommunityService.queryPersonInfo，
 * 话题用 Bus100702(COMMUNITY_MY_TOPIC，none：queryUId、uId、page、num、queryTime)，应答
 * CommunityGroupDetailActivity.TopicListResponse。话题列表用 CommunityDynamicAdapter 的类型 "3"(不再打开个人主页)。
 * 查看自己时标题栏“编辑”进入 CommunityPersonInfoEditActivity，另有“我的圈子”入口。
 */
public class CommunityPersonDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView headImage;
	private TextView nickName;
	private TextView noData;
	private ListView listView;
	private View loadingMore;
	private CommunityDynamicAdapter adapter;
	/**
	 * Rows shown by the adapter; list position p maps to topics index p-1 because of the header.
	 */
	private List<Topic> topics = new ArrayList<Topic>();

	private String queryUId;
	/**
	 * True only when logged in and viewing one's own id; it drives the title, the edit button and
	 * the my-circles entry.
	 */
	private boolean isSelf;
	private int page = 1;
	private int num = 10;
	/**
	 * Taken from each successful topic reply; sent only for pages after the first.
	 */
	private String queryTime;
	private boolean anyMore = true;
	private boolean isLoadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_person_detail);
		queryUId = getIntent().getStringExtra("queryUId");
		// A missing or empty extra means the signed-in user's own page.
		if (GeneralUtils.isNullOrZeroLenght(queryUId)) {
			queryUId = Global.getUserId(this);
		}
		isSelf = Global.isLogin(this) && queryUId.equals(Global.getUserId(this));
		init();
		// Only topics are requested here; the profile comes from onResume, which also runs on
		// first open.
		queryTopics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从资料编辑页回来时昵称/头像可能已变
		CommunityService.instance().queryPersonInfo(queryUId, this, this);
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText(isSelf ? "我的主页" : "个人主页");
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		LinearLayout editLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		TextView editButton = (TextView) findViewById(R.id.title_btn_call);
		editButton.setText("编辑");
		editLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		editLayout.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.community_person_detail_list);
		// The profile sits in a non-selectable header and the loading view in a non-selectable
		// footer, so both count in the list's positions.
		View head = LayoutInflater.from(this).inflate(R.layout.community_person_detail_head, null);
		headImage = (ImageView) head.findViewById(R.id.community_person_detail_head);
		nickName = (TextView) head.findViewById(R.id.community_person_detail_nick);
		noData = (TextView) head.findViewById(R.id.community_person_detail_no_data);
		View myGroup = head.findViewById(R.id.community_person_detail_my_group);
		myGroup.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		myGroup.setOnClickListener(this);
		listView.addHeaderView(head, null, false);
		View footer = getLayoutInflater().inflate(R.layout.loading, null);
		loadingMore = footer.findViewById(R.id.loading_more);
		loadingMore.setVisibility(View.GONE);
		listView.addFooterView(footer, null, false);

		adapter = new CommunityDynamicAdapter(topics, this, this);
		adapter.setType("3");
		adapter.setUserId(queryUId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtract the header: position 1 is topics[0]; the footer at topics.size()+1
				// gives an index equal to topics.size(), which the bound check rejects.
				int index = position - 1;
				if (index >= 0 && index < topics.size()) {
					Intent intent = new Intent(CommunityPersonDetailActivity.this,
							CommunityTopicDetailsActivity.class);
					intent.putExtra("id", topics.get(index).getArticleId());
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount() includes the header and the footer, so with 10 topics the count is 12
				// and last visible position 11 means the footer is on screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && anyMore
						&& !isLoadingMore
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadingMore.setVisibility(View.VISIBLE);
					isLoadingMore = true;
					page++;
					queryTopics();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	/**
	 * uId is sent only when logged in; queryTime only for later pages, so page 1 never sends the
	 * stored value.
	 */
	private void queryTopics() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("queryUId", queryUId);
		if (Global.isLogin(this)) {
			param.put("uId", Global.getUserId(this));
		}
		param.put("page", page + "");
		param.put("num", num + "");
		if (page > 1 && GeneralUtils.isNotNullOrZeroLenght(queryTime)) {
			param.put("queryTime", queryTime);
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				TopicListResponse.class, "Bus100702", "none");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_call_layout:
			startActivity(new Intent(this, CommunityPersonInfoEditActivity.class));
			break;
		case R.id.community_person_detail_my_group:
			startActivity(new Intent(this, CommunityMyGroupActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void netBack(Object ob) {
		// Any request can fail here, so page is rolled back only if a load-more was in flight;
		// e.g. a failed page 3 goes back to 2, while a failed profile request leaves page alone.
		if (ob == null) {
			// 网络失败：收起加载框和加载提示，允许再次加载
			if (adapter.getDailog() != null) {
				adapter.getDailog().dismissDialog();
			}
			loadingMore.setVisibility(View.GONE);
			if (isLoadingMore && page > 1) {
				page--;
			}
			isLoadingMore = false;
			ToastUtil.showError(this);
			return;
		}
		if (ob instanceof GroupPersonInfoResponse) {
			GroupPersonInfoResponse response = (GroupPersonInfoResponse) ob;
			// Only "000000" fills the header; any other code shows retinfo if present and
			// otherwise says nothing.
			if ("000000".equals(response.getRetcode())) {
				nickName.setText(GeneralUtils.isNotNullOrZeroLenght(response.getNickName()) ? response
						.getNickName() : "未设置昵称");
				ImageLoader.getInstance().displayImage(response.getImageUrl(), headImage,
						CCApplication.setRoundDisplayImageOptions(this, "default_head_pic",
								"default_head_pic", "default_head_pic"));
			} else if (GeneralUtils.isNotNullOrZeroLenght(response.getRetinfo())) {
				ToastUtil.makeText(this, response.getRetinfo(), false);
			}
		} else if (ob instanceof TopicListResponse) {
			loadingMore.setVisibility(View.GONE);
			TopicListResponse response = (TopicListResponse) ob;
			// The topic reply ends the load-more, whether it succeeded or not.
			isLoadingMore = false;
			if ("000000".equals(response.getRetcode()) || "000001".equals(response.getRetcode())) {
				queryTime = response.getQueryTime();
				List<Topic> doc = response.getDoc();
				// Page 1 replaces the list, which covers the first load.
				if (page == 1) {
					topics.clear();
				}
				if (doc != null) {
					topics.addAll(doc);
				}
				// With num 10, a 10-row reply allows one more scroll load; 4 rows or a null doc
				// stops it.
				anyMore = doc != null && doc.size() >= num;
				adapter.notifyDataSetChanged();
			} else {
				// Undo the page step so the same page is retried; page 1 stays 1.
				if (page > 1) {
					page--;
				}
				if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				} else {
					ToastUtil.showError(this);
				}
			}
			// The no-data text lives in the header, so it shows above an empty list.
			noData.setVisibility(topics.size() == 0 ? View.VISIBLE : View.GONE);
		} else if (ob instanceof BusinessPlan) {
			if (adapter.getDailog() != null) {
				adapter.getDailog().dismissDialog();
			}
			BusinessPlan businessPlan = (BusinessPlan) ob;
			// On success the whole reply is passed to ShopEventActivity as extra "shopEvent"; a
			// non-empty code shows retinfo, and an empty one shows the generic error.
			if ("000000".equals(businessPlan.getRetcode())) {
				Intent intent = new Intent(this, ShopEventActivity.class);
				intent.putExtra("shopEvent", businessPlan);
				startActivity(intent);
			} else if (GeneralUtils.isNotNullOrZeroLenght(businessPlan.getRetcode())) {
				ToastUtil.makeText(this, businessPlan.getRetinfo(), false);
			} else {
				ToastUtil.showError(this);
			}
		} else if (ob instanceof CouponTicket) {
			if (adapter.getDailog() != null) {
				adapter.getDailog().dismissDialog();
			}
			CouponTicket couponTicket = (CouponTicket) ob;
			// On success the reply goes to CouponTicketActivity as extra "ticket", with the same
			// error handling as the BusinessPlan branch.
			if ("000000".equals(couponTicket.getRetcode())) {
				Intent intent = new Intent(this, CouponTicketActivity.class);
				intent.putExtra("ticket", couponTicket);
				startActivity(intent);
			} else if (GeneralUtils.isNotNullOrZeroLenght(couponTicket.getRetcode())) {
				ToastUtil.makeText(this, couponTicket.getRetinfo(), false);
			} else {
				ToastUtil.showError(this);
			}
		}
	}
}
