/*
 * Shows a paged, pull-to-refresh list of circles of one type, taken from the launching intent's
 * "type" extra, and lets the user join or leave each circle from its row. onCreate wires the
 * views, requests the first page and registers a receiver. Every server reply comes back through
 * netBack, which branches on the response class to either merge a list page or apply a join/quit
 * result. The fields page, currentPage, isLoadingMore, anyMore and queryTime carry paging state
 * between the scroll listener, the refresh header and netBack. Join/quit changes are shared
 * through a broadcast that this activity both sends and receives.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.group.Group;
import com.dorvalix.cloudcentral.bean.group.GroupAddOrQuitResponse;
import com.dorvalix.cloudcentral.bean.group.GroupListResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.PullToRefreshView.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子广场
 */
public class GroupSquareListActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnClickListener {

	private TextView title;
	/**
	 * Page size sent as "num" on every list request.
	 */
	private int num = 10;
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout loadingLayout;
	private LinearLayout loadingFailedLayout;
	private ListView listView;
	private LinearLayout loadingMore;// 正在加载
	private View loadingFooterView;

	// back layout
	private LinearLayout back;

	private GroupSquareListAdapter adapter;
	/**
	 * page is the page being requested. The scroll listener raises it before a load-more, and
	 * netBack lowers it again when that request fails or returns nothing; currentPage is the last
	 * page that actually loaded.
	 */
	private int page = 1;
	private int currentPage = 1;
	/**
	 * Goes false once a page comes back empty, which stops further load-more requests until a
	 * successful first-page load sets it true again.
	 */
	private boolean anyMore = true;// 判断是否有更多
	/**
	 * True while a next-page request is in flight; it blocks duplicate load-more triggers and
	 * makes a pull-to-refresh end at once.
	 */
	private boolean isLoadingMore = false;
	private String groupType;
	private TextView errorMessage;
	/**
	 * Server timestamp from the latest successful list reply, sent back with every page after the
	 * first.
	 */
	private String queryTime;

	// 加入退出圈子
	private NetLoadingDailog dailog;
	/**
	 * groupPosition, addOrQuit ("1" join, "0" quit) and circleId are stored when a row button is
	 * tapped, so netBack and sendBroadCast know which row and action the reply belongs to.
	 */
	private int groupPosition;
	private String addOrQuit;
	private String circleId;

	// 圈子列表
	private List<Group> groups = new ArrayList<Group>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_square_list);
		init();
		initData();
		// Paired with the unregisterReceiver call in onDestroy.
		registreBroadcast();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

		loadingFailedLayout = (LinearLayout) findViewById(R.id.loading_failed);
		listView = (ListView) findViewById(R.id.list_view);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingFooterView = inflater.inflate(R.layout.loading, null);
		loadingMore = (LinearLayout) loadingFooterView
				.findViewById(R.id.loading_more);
		errorMessage = (TextView) findViewById(R.id.loading_failed_txt);

		// Header and footer are added before initData calls setAdapter, which older ListView
		// versions require; the footer spinner stays hidden until a load-more starts.
		listView.addFooterView(loadingFooterView);
		loadingMore.setVisibility(View.GONE);

		// 顶部间隔
		TextView textView = new TextView(this);
		textView.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		textView.setHeight(DisplayUtil.dip2px(this, 0));
		textView.setBackgroundColor(getResources().getColor(
				R.color.floor_activity_bg));
		listView.addHeaderView(textView);

		back.setOnClickListener(this);
	}

	private void initData() {
		groupType = getIntent().getStringExtra("type");
		loadTitle(title, groupType, "title");
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the header and footer, so this fires once the footer row
					// is on screen after scrolling stops; with 10 groups there are 12 rows and the
					// last visible position must be 11.
					if (anyMore && isLoadingMore == false
							&& view.getLastVisiblePosition() == (view
									.getCount() - 1)) {// 判断是否加载更多
						loadingMore.setVisibility(View.VISIBLE);
						isLoadingMore = true;
						page++;
						queryGroupList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(GroupSquareListActivity.this,
						GroupDetailActivity.class);
				// Subtracting one skips the header; this guard returns for the footer row, e.g.
				// position 11 with 10 groups gives index 10.
				if (arg2 - 1 >= groups.size()) {
					return;
				}
				intent.putExtra("circleId", groups.get(arg2 - 1).getId());
				intent.putExtra("circleName", groups.get(arg2 - 1).getName());
				intent.putExtra("groupType", groupType);
				startActivity(intent);
			}
		});

		// 圈子数据
		adapter = new GroupSquareListAdapter(groups, this);
		listView.setAdapter(adapter);
		queryGroupList();

	}

	/**
	 * 加载标题信息
	 * 
	 * @param view
	 */
	private void loadTitle(TextView view, String content, String where) {
		// where "title" picks heading text and any other value picks the empty-list message;
		// content "1", "2" or "3" picks specific wording, anything else (null included) the
		// default.
		if ("title".equals(where)) {// 标题文字
			if ("1".equals(content)) {
				view.setText("我的圈子");
			} else if ("2".equals(content)) {
				view.setText("官方推荐");
			} else if ("3".equals(content)) {
				view.setText("热门圈子");
			} else {
				view.setText("云中央圈子");
			}
		} else {
			if ("1".equals(content)) {
				view.setText("暂无我的圈子");
			} else if ("2".equals(content)) {
				view.setText("暂无官方推荐圈子");
			} else if ("3".equals(content)) {
				view.setText("暂无热门圈子");
			} else {
				view.setText("暂无云中央圈子");
			}
		}
	}

	/**
	 * 查询圈子广场列表
	 */
	private void queryGroupList() {
		SharePref_Shop sharePref_Shop = new SharePref_Shop(this);
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", groupType);
		// Store id comes from shop preferences; the user id is added only when logged in.
		param.put("storeId", sharePref_Shop.getShopID());
		if (Global.isLogin(GroupSquareListActivity.this)) {
			param.put("uId", Global.getUserId(GroupSquareListActivity.this));
		}
		param.put("page", String.valueOf(page));
		param.put("num", String.valueOf(num));
		// String.valueOf turns a null queryTime into the text "null".
		if (page > 1) {
			param.put("queryTime", String.valueOf(queryTime));
		}
		// The reply arrives later in netBack as a GroupListResponse.
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, GroupListResponse.class, "Bus100501", "none");
	}

	/**
	 * 加入或退出圈子
	 */
	private void addOrQuitGroup(String circleId, String type) {
		// The loading dialog stays up until netBack receives the GroupAddOrQuitResponse.
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		// If an encode2Str call throws, the stack trace is printed and the request still goes out
		// with only the params put before the failure.
		try {
			param.put("circleId", SecurityUtils.encode2Str(circleId));
			param.put("uId",
					SecurityUtils.encode2Str(Global
							.getUserId(GroupSquareListActivity.this)));
			param.put("type", SecurityUtils.encode2Str(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, GroupAddOrQuitResponse.class, "Bus101101", "simple");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:// 返回
			finish();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh is refused while a load-more is pending, so the two never change page at the
		// same time.
		if (isLoadingMore) {
			view.onHeaderRefreshComplete();
			return;
		}
		// Back to the first page; netBack replaces the whole list when it sees page 1.
		page = 1;
		queryGroupList();
	}

	class AddOrQuitBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This activity also sends this action, so its own join/quit arrives here too; the
			// second pass finds the row already removed or sets the same flag again.
			if ("com.600280.action.ADD_OR_QUIT_GROUP".equals(intent.getAction())) {
				String circleId = intent.getStringExtra("circleId");
				for (Group group : groups) {
					if (group.getId().equals(circleId)) {
						// On type "1" lists the changed row is dropped; other lists take the new
						// joined flag from the "type" extra.
						if ("1".equals(groupType)) {// 从我的圈子页面跳转
							groups.remove(group);
							showEmptyUI(groups);
						} else {
							group.setFlag(intent.getStringExtra("type"));
						}
						adapter.notifyDataSetChanged();
						// Breaking right after the removal keeps the for-each from throwing
						// ConcurrentModificationException.
						break;
					}
				}
			}
		}

	}

	private AddOrQuitBroadcast addOrQuitBroadcast;

	private void registreBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.600280.action.ADD_OR_QUIT_GROUP");
		addOrQuitBroadcast = new AddOrQuitBroadcast();
		this.registerReceiver(addOrQuitBroadcast, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(addOrQuitBroadcast);
	}

	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		if (ob == null && isLoadingMore) {
			// 网络失败：收起加载提示，允许再次加载
			loadingMore.setVisibility(View.GONE);
			// Undoing the page bump makes the next scroll retry the same page.
			page--;
			isLoadingMore = false;
		}
		if (ob instanceof GroupListResponse) {
			// Any list reply ends the first-load spinner, the refresh header and the footer
			// spinner, whatever its result code.
			loadingLayout.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
			loadingMore.setVisibility(View.GONE);
			GroupListResponse response = (GroupListResponse) ob;

			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				// "000000" is the success code; other codes show retinfo.
				if ("000000".equals(response.getRetcode())) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					queryTime = response.getQueryTime();
					// Page 1 (first load or refresh) replaces the list; an empty first page shows
					// the empty view with the type's wording.
					if (page == 1) {
						if (GeneralUtils.isNotNullOrZeroSize(response.getDoc())) {
							anyMore = true;
							groups.clear();
							groups.addAll(response.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						} else {// 圈子为空
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							loadTitle(errorMessage, groupType, "errorMessage");
							anyMore = false;
						}
					} else {
						isLoadingMore = false;
						// An empty later page ends paging and lowers page so it again matches the
						// last loaded page.
						if (response.getDoc() == null
								|| response.getDoc().size() == 0) {// 没有更多
							page--;
							anyMore = false;
						} else {
							groups.addAll(response.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// Failed first-page request: page goes back to currentPage, so after a failed
					// refresh from page 3 the next load-more asks for page 4; the error view only
					// replaces an empty list.
					if (page == 1) {
						page = currentPage;
						if (groups == null || groups.size() == 0) {
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							errorMessage.setText(response.getRetinfo());
						}
					} else {
						page--;
						isLoadingMore = false;
					}
				}
			} else {
				// No result code at all: same recovery as above, with a fixed message.
				if (page == 1) {
					page = currentPage;
					if (groups == null || groups.size() == 0) {
						loadingFailedLayout.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						errorMessage.setText("请求失败，请稍后再试");
					}
				} else {
					page--;
					isLoadingMore = false;
				}
			}
		} else if (ob instanceof GroupAddOrQuitResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			GroupAddOrQuitResponse response = (GroupAddOrQuitResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					// Moves the stored joined-circle count by +1 for a join and -1 for a quit.
					if ("1".equals(addOrQuit)) {
						new SharePref(this).saveAddCircleCount(1);
						ToastUtil.makeText(this, "加入圈子成功", true);

					} else {
						new SharePref(this).saveAddCircleCount(-1);
						ToastUtil.makeText(this, "退出圈子成功", true);
					}
					// Other screens are told first; the local row is then updated through the
					// stored groupPosition.
					sendBroadCast();
					if ("1".equals(groupType)) {
						// On type "1" lists the row is removed by index, and showEmptyUI switches
						// to the empty view if it was the last one.
						groups.remove(groupPosition);
						showEmptyUI(groups);
					} else {
						groups.get(groupPosition).setFlag(addOrQuit);
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}

	private void showEmptyUI(List<Group> group) {
		// Only acts when the list is null or empty; otherwise nothing changes.
		if (GeneralUtils.isNullOrZeroSize(group)) {
			loadingFailedLayout.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			loadTitle(errorMessage, groupType, "errorMessage");
		}
	}

	private void sendBroadCast() {
		// Carries the action, the list type and the circle id that AddOrQuitBroadcast matches
		// against groups.
		Intent intent = new Intent("com.600280.action.ADD_OR_QUIT_GROUP");
		intent.putExtra("type", addOrQuit);
		intent.putExtra("groupType", groupType);
		intent.putExtra("circleId", circleId);
		sendBroadcast(intent);
	}

	/**
	 * 圈子广场列表adapter
	 */
	public class GroupSquareListAdapter extends BaseAdapter {
		private List<Group> data;// 圈子数据
		private Context context;

		/**
		 * Keeps the given list by reference; getItem and getItemId return fixed values, so callers
		 * read groups directly.
		 */
		public GroupSquareListAdapter(List<Group> data, Context context) {
			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Row views are looked up once per inflated row and cached in the tag for recycled
			// rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.group_square_item, null);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.head_image);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.addOrQuitBtn = (LinearLayout) convertView
						.findViewById(R.id.join_or_quit);
				viewHolder.picBtn = (ImageView) convertView
						.findViewById(R.id.btn_pic);
				viewHolder.textBtn = (TextView) convertView
						.findViewById(R.id.btn_text);
				viewHolder.come = (LinearLayout) convertView
						.findViewById(R.id.come);
				viewHolder.storeName = (TextView) convertView
						.findViewById(R.id.store_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(
					data.get(position).getIcon(),
					viewHolder.headImage,
					CCApplication.setAllDisplayImageOptions(context,
							"circle_detail", "circle_detail", "circle_detail"));

			// Shows the store-name line only on type "1" lists; it is hidden explicitly because a
			// recycled row may still show it.
			if ("1".equals(groupType)) {
				viewHolder.come.setVisibility(View.VISIBLE);
				viewHolder.storeName.setText(data.get(position).getStoreName());
			} else {
				viewHolder.come.setVisibility(View.GONE);
			}

			viewHolder.name.setText(data.get(position).getName());
			viewHolder.time.setText(GeneralUtils.personCenterSplitdate(data
					.get(position).getTime()));
			viewHolder.content.setText(data.get(position).getDesc());
			// Flag "1" shows quit styling; any other flag, null included, shows join.
			if ("1".equals(data.get(position).getFlag())) {// 已加入
				viewHolder.addOrQuitBtn
						.setBackgroundResource(R.drawable.selector_group_quit);
				viewHolder.picBtn.setBackgroundResource(R.drawable.group_quit_tip);
				viewHolder.textBtn.setText("退出");
			} else {
				viewHolder.addOrQuitBtn
						.setBackgroundResource(R.drawable.selector_group_add_btn);
				viewHolder.picBtn.setBackgroundResource(R.drawable.group_add_pic);
				viewHolder.textBtn.setText("加入");
			}

			// A new listener on each bind captures the current position, so a recycled row acts on
			// the item it now shows.
			viewHolder.addOrQuitBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Joining or leaving needs a nickname; without one the user is sent to the
					// settings screen and no request is made.
					if (GeneralUtils.isNotNullOrZeroLenght((Global
							.getNickName(GroupSquareListActivity.this)))) {// 已设置昵称
						groupPosition = position;
						circleId = groups.get(position).getId();
						// Joined rows send "0", others "1"; the value is stored in addOrQuit for
						// netBack.
						if ("1".equals(groups.get(position).getFlag())) {
							addOrQuit = "0";
							addOrQuitGroup(groups.get(position).getId(),
									addOrQuit);
						} else {
							addOrQuit = "1";
							addOrQuitGroup(groups.get(position).getId(),
									addOrQuit);
						}
					} else {
						Intent intent = new Intent(
								GroupSquareListActivity.this,
								GroupPersonSettingActivity.class);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			private ImageView headImage;
			private TextView name;
			private TextView time;
			private TextView content;
			private LinearLayout addOrQuitBtn;
			private ImageView picBtn;
			private TextView textBtn;
			private LinearLayout come;
			private TextView storeName;
		}
	}

}
