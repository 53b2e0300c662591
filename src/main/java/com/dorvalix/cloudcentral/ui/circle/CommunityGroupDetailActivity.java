/*
 * onCreate shows one dialog and starts the detail request and the first topic page in parallel.
 * netBack tells replies apart only by runtime type. Paging state (page, queryTime, anyMore,
 * isLoadingMore) moves forward on scroll and is rolled back on failure. detail drives the owner
 * view, the edit button and the join or quit toggle. Replies for actions started from list rows
 * (delete, business plan, coupon) also arrive in netBack and dismiss the adapter's dialog. changed
 * collects join, quit and edit results so back() can report them.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.community.Topic;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.adapter.CommunityDynamicAdapter;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区圈子详情：圈子简介、成员/话题数、加入或退出，以及圈内话题列表(CommunityDynamicAdapter)。
 * <p>
 * extra "circleId"(必需)、"circleName"(可选，先显示在标题上)。
 * 简介：Bus100802(COMMUNITY_DETAILINFO_QUERY，none：id、uId)，应答 {@link DetailInfoResponse}；
 * 话题：Bus100602(COMMUNITY_TOPIC_LIST，none：id、uId、page、num、queryTime)，应答 {@link TopicListResponse}；
 * 加入/退出：Bus101101(simple：circleId、uId、type "1" 加入/"0" 退出)，应答 {@link AddOrQuitResponse}。
 * 圈主看到的话题可置顶/删除，标题栏“编辑”进入 CommunityCreateOrEditActivity(type "2")。
 * 加入/退出或编辑过后，返回时 setResult(1)，列表页据此刷新。
 */
public class CommunityGroupDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 圈子简介应答 */
	public static class DetailInfoResponse extends BaseResponse {

		private static final long serialVersionUID = 1L;
		/**
		 * The counts are shown as received; showDetail shows "0" for null or empty.
		 */
		private String name;
		private String desc;
		private String icon;
		private String userCount;
		private String articleCount;
		/** "1" 已加入 */
		private String flag;
		/** "1" 当前用户是圈主 */
		private String manage;
		/** 圈主的用户 id */
		private String uId;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getUserCount() {
			return userCount;
		}

		public void setUserCount(String userCount) {
			this.userCount = userCount;
		}

		public String getArticleCount() {
			return articleCount;
		}

		public void setArticleCount(String articleCount) {
			this.articleCount = articleCount;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getManage() {
			return manage;
		}

		public void setManage(String manage) {
			this.manage = manage;
		}

		public String getuId() {
			return uId;
		}

		public void setuId(String uId) {
			this.uId = uId;
		}
	}

	/** 话题列表应答(圈内话题、个人主页的话题) */
	public static class TopicListResponse extends BaseResponse {

		private static final long serialVersionUID = 1L;
		/**
		 * Saved from each successful page and sent back only with page 2 onward.
		 */
		private String queryTime;
		/**
		 * May be null; netBack then adds nothing and stops further paging.
		 */
		private List<Topic> doc;

		public String getQueryTime() {
			return queryTime;
		}

		public void setQueryTime(String queryTime) {
			this.queryTime = queryTime;
		}

		public List<Topic> getDoc() {
			return doc;
		}

		public void setDoc(List<Topic> doc) {
			this.doc = doc;
		}
	}

	/** 加入/退出圈子应答 */
	public static class AddOrQuitResponse extends BaseResponse {

		/**
		 * An empty subclass so netBack can tell this reply from other BaseResponse replies by
		 * type.
		 */
		private static final long serialVersionUID = 1L;
	}

	private static final int REQUEST_EDIT = 1;

	private TextView title;
	private LinearLayout editLayout;
	private ImageView icon;
	private TextView name;
	private TextView desc;
	private TextView count;
	private Button joinOrQuit;
	private TextView noData;
	private ListView listView;
	private View loadingMore;
	private CommunityDynamicAdapter adapter;
	/**
	 * The adapter shares this list, so every change is followed by notifyDataSetChanged. List
	 * positions are one higher than indexes here because of the header.
	 */
	private List<Topic> topics = new ArrayList<Topic>();
	private NetLoadingDailog dailog;

	private String circleId;
	private DetailInfoResponse detail;
	/**
	 * Separates a failed first load, which shows a dialog instead of content, from a failed later
	 * refresh, which only shows a toast.
	 */
	private boolean infoLoaded = false;
	/**
	 * Set by a successful join or quit and by a returned edit; back() turns it into setResult(1).
	 */
	private boolean changed = false;
	/**
	 * The action last requested, "1" join or "0" quit, kept because the reply does not carry it.
	 */
	private String type;
	/**
	 * page is 1-based and num is the page size. anyMore turns false once a page returns fewer than
	 * num items. isLoadingMore blocks scroll-triggered requests while one is pending.
	 */
	private int page = 1;
	private int num = 10;
	private String queryTime;
	private boolean anyMore = true;
	private boolean isLoadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_group_detail);
		circleId = getIntent().getStringExtra("circleId");
		init();
		String circleName = getIntent().getStringExtra("circleName");
		title.setText(GeneralUtils.isNotNullOrZeroLenght(circleName) ? circleName : "圈子详情");
		dailog = new NetLoadingDailog(this);
		// One dialog covers both startup requests. It is dismissed by the detail reply or by any
		// null reply; topic replies leave it up.
		dailog.loading();
		queryDetail();
		queryTopics();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		editLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		TextView editButton = (TextView) findViewById(R.id.title_btn_call);
		editButton.setText("编辑");
		editLayout.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.community_group_detail_list);
		View head = LayoutInflater.from(this).inflate(R.layout.community_group_detail_head, null);
		icon = (ImageView) head.findViewById(R.id.community_group_detail_icon);
		name = (TextView) head.findViewById(R.id.community_group_detail_name);
		desc = (TextView) head.findViewById(R.id.community_group_detail_desc);
		count = (TextView) head.findViewById(R.id.community_group_detail_count);
		joinOrQuit = (Button) head.findViewById(R.id.community_group_detail_join);
		noData = (TextView) head.findViewById(R.id.community_group_detail_no_data);
		joinOrQuit.setOnClickListener(this);
		head.findViewById(R.id.community_group_detail_member).setOnClickListener(this);
		// Hidden until the detail reply shows whether the user is the owner.
		joinOrQuit.setVisibility(View.GONE);
		listView.addHeaderView(head, null, false);
		View footer = getLayoutInflater().inflate(R.layout.loading, null);
		loadingMore = footer.findViewById(R.id.loading_more);
		loadingMore.setVisibility(View.GONE);
		listView.addFooterView(footer, null, false);

		adapter = new CommunityDynamicAdapter(topics, this, this);
		// Starts as non-owner type "2"; showDetail switches it to "1" for the owner.
		adapter.groupId = circleId;
		adapter.setType("2");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 行是圈子简介
				int index = position - 1;
				// Rejects the header (index -1) and the footer (index == topics.size()).
				if (index >= 0 && index < topics.size()) {
					Intent intent = new Intent(CommunityGroupDetailActivity.this,
							CommunityTopicDetailsActivity.class);
					intent.putExtra("id", topics.get(index).getArticleId());
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the footer as the last visible row.
				// getCount includes the header and footer: 10 topics give 12 rows, so the last
				// position is 11.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && anyMore
						&& !isLoadingMore
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadingMore.setVisibility(View.VISIBLE);
					isLoadingMore = true;
					// Advanced before the request; netBack rolls it back if the request fails.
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

	private void queryDetail() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", circleId);
		// The user id is added only when logged in. It is sent unencrypted in mode none, unlike
		// addOrQuit, which encrypts it for simple mode.
		if (Global.isLogin(this)) {
			param.put("uId", Global.getUserId(this));
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				DetailInfoResponse.class, "Bus100802", "none");
	}

	private void queryTopics() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", circleId);
		if (Global.isLogin(this)) {
			param.put("uId", Global.getUserId(this));
		}
		param.put("page", page + "");
		param.put("num", num + "");
		// Page 1 omits queryTime, so a first load starts fresh.
		if (page > 1 && GeneralUtils.isNotNullOrZeroLenght(queryTime)) {
			param.put("queryTime", queryTime);
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				TopicListResponse.class, "Bus100602", "none");
	}

	private void addOrQuit(String type) {
		this.type = type;
		// A new dialog object replaces the field, so netBack's dismiss targets this one.
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("circleId", SecurityUtils.encode2Str(circleId));
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("type", SecurityUtils.encode2Str(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				AddOrQuitResponse.class, "Bus101101", "simple");
	}

	private void showDetail() {
		title.setText(GeneralUtils.dealNull(detail.getName()));
		name.setText(GeneralUtils.dealNull(detail.getName()));
		desc.setText(GeneralUtils.dealNull(detail.getDesc()));
		// Example: userCount "12" and articleCount null show "成员 12    话题 0".
		count.setText("成员 " + (GeneralUtils.isNotNullOrZeroLenght(detail.getUserCount()) ? detail
				.getUserCount() : "0") + "    话题 "
				+ (GeneralUtils.isNotNullOrZeroLenght(detail.getArticleCount()) ? detail
						.getArticleCount() : "0"));
		ImageLoader.getInstance().displayImage(detail.getIcon(), icon,
				CCApplication.setAllDisplayImageOptions(this, "circle_detail", "circle_detail",
						"circle_detail"));
		boolean isOwner = "1".equals(detail.getManage());
		// The edit button appears only when manage is "1".
		editLayout.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		// 圈主不能退出自己的圈子
		if (isOwner) {
			joinOrQuit.setVisibility(View.GONE);
		} else {
			joinOrQuit.setVisibility(View.VISIBLE);
			joinOrQuit.setText("1".equals(detail.getFlag()) ? "退出圈子" : "加入圈子");
		}
		// The owner view gets type "1", and the circle owner's uId is passed to the adapter.
		adapter.setType(isOwner ? "1" : "2");
		adapter.setUserId(detail.getuId());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			back();
			break;
		case R.id.title_call_layout:
			// Ignored until the detail has loaded, since the edit screen is prefilled from it.
			if (detail != null) {
				Intent intent = new Intent(this, CommunityCreateOrEditActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("circleId", circleId);
				intent.putExtra("name", detail.getName());
				intent.putExtra("desc", detail.getDesc());
				startActivityForResult(intent, REQUEST_EDIT);
			}
			break;
		case R.id.community_group_detail_member:
			Intent member = new Intent(this, CommunityMemberActivity.class);
			member.putExtra("circleId", circleId);
			startActivity(member);
			break;
		case R.id.community_group_detail_join:
			// Does nothing until the detail has loaded and Global.isLoginIntoLogin returns true.
			if (detail != null && Global.isLoginIntoLogin(this)) {
				if (GeneralUtils.isNullOrZeroLenght(new SharePref(this).getNickName())) {
					// 没有昵称先去设置
					startActivity(new Intent(this, CommunityPersonInfoEditActivity.class));
				} else {
					// Toggles: flag "1" (joined) sends "0" to quit, and anything else sends "1" to
					// join.
					addOrQuit("1".equals(detail.getFlag()) ? "0" : "1");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful edit marks the screen changed and reloads only the detail; topics are not
		// refetched.
		if (requestCode == REQUEST_EDIT && resultCode == 1) {
			changed = true;
			queryDetail();
		}
	}

	@Override
	public void netBack(Object ob) {
		// A null reply could come from any pending request, so everything is reset: both dialogs,
		// the footer, and page only when a load-more was in flight. Example: page 3 fails and page
		// returns to 2.
		if (ob == null) {
			// 网络失败：收起加载框和加载提示
			if (dailog != null) {
				dailog.dismissDialog();
			}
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
		if (ob instanceof DetailInfoResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			DetailInfoResponse response = (DetailInfoResponse) ob;
			// Only "000000" is accepted for the detail; a failure before any successful load shows
			// a dialog instead of content.
			if ("000000".equals(response.getRetcode())) {
				detail = response;
				infoLoaded = true;
				showDetail();
			} else if (!infoLoaded) {
				DialogUtil.showBtnFinishActivityDialog(this, "获取圈子基本信息失败");
			} else if (GeneralUtils.isNotNullOrZeroLenght(response.getRetinfo())) {
				ToastUtil.makeText(this, response.getRetinfo(), false);
			}
		} else if (ob instanceof TopicListResponse) {
			loadingMore.setVisibility(View.GONE);
			TopicListResponse response = (TopicListResponse) ob;
			isLoadingMore = false;
			// "000001" is accepted just like "000000"; its queryTime and doc are used the same
			// way.
			if ("000000".equals(response.getRetcode()) || "000001".equals(response.getRetcode())) {
				queryTime = response.getQueryTime();
				List<Topic> doc = response.getDoc();
				// The first page replaces the list; later pages append.
				if (page == 1) {
					topics.clear();
				}
				if (doc != null) {
					topics.addAll(doc);
				}
				// Example with num 10: 10 items keep anyMore true, while 7 items or a null doc
				// stop further scroll loading.
				anyMore = doc != null && doc.size() >= num;
				adapter.notifyDataSetChanged();
			} else {
				// An error reply rolls the page back like a network failure, so the next scroll
				// retries it.
				if (page > 1) {
					page--;
				}
				if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				} else {
					ToastUtil.showError(this);
				}
			}
			// Updated after both success and error, so the empty hint reflects the list as it now
			// is.
			noData.setVisibility(topics.size() == 0 ? View.VISIBLE : View.GONE);
		} else if (ob instanceof AddOrQuitResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			AddOrQuitResponse response = (AddOrQuitResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					changed = true;
					if ("1".equals(type)) {
						// Passes +1 on join and -1 on quit.
						new SharePref(this).saveAddCircleCount(1);
						ToastUtil.makeText(this, "加入圈子成功", true);
					} else {
						new SharePref(this).saveAddCircleCount(-1);
						ToastUtil.makeText(this, "退出圈子成功", true);
					}
					// 人数随之变化，重新取简介
					detail.setFlag(type);
					// Redraws at once with the local flag; the queryDetail reply then replaces
					// detail with the server's counts.
					showDetail();
					queryDetail();
				} else {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		} else if (ob instanceof CommunityService.DeleteTopicResponse) {
			if (adapter.getDailog() != null) {
				adapter.getDailog().dismissDialog();
			}
			CommunityService.DeleteTopicResponse response = (CommunityService.DeleteTopicResponse) ob;
			if ("000000".equals(response.getRetcode())) {
				// deletePosition indexes topics directly and is bounds-checked before removal.
				if (adapter.deletePosition >= 0 && adapter.deletePosition < topics.size()) {
					topics.remove(adapter.deletePosition);
					adapter.notifyDataSetChanged();
				}
				noData.setVisibility(topics.size() == 0 ? View.VISIBLE : View.GONE);
				ToastUtil.makeText(this, "删除成功", true);
			} else if (GeneralUtils.isNotNullOrZeroLenght(response.getRetinfo())) {
				ToastUtil.makeText(this, response.getRetinfo(), false);
			} else {
				ToastUtil.showError(this);
			}
		} else if (ob instanceof BusinessPlan) {
			if (adapter.getDailog() != null) {
				adapter.getDailog().dismissDialog();
			}
			BusinessPlan businessPlan = (BusinessPlan) ob;
			// A successful business plan reply opens ShopEventActivity with the whole reply
			// object.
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
			// A successful coupon reply opens CouponTicketActivity with the whole reply object.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so a changed circle is reported to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// Without a change no result is set, so the caller gets the default result.
		if (changed) {
			setResult(1);
		}
		finish();
	}
}
