/*
 * Shows one circle's page: a header with its description, counts, background, icon and join/quit
 * button, above a paged list of the circle's posts that the user can like, comment on and open.
 * onCreate binds the views, then starts two requests at once, one for the circle's details and one
 * for the first page of posts. Every answer, including a null on failure, arrives in netBack,
 * which picks a branch by the response class. The scroll listener, the refresh paths and netBack
 * share the paging state (page, currentPage, anyMore, isLoadingMore, queryTime), and netBack rolls
 * the page number back when a load fails or comes back empty. The membership flag type comes from
 * the detail answer and gates posting and the join/quit request, while two broadcast receivers
 * apply like and comment changes announced by broadcast.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.group.Enjoy;
import com.dorvalix.cloudcentral.bean.group.GroupAddOrQuitResponse;
import com.dorvalix.cloudcentral.bean.group.GroupDetailInfoResponse;
import com.dorvalix.cloudcentral.bean.group.GroupHomeResponse;
import com.dorvalix.cloudcentral.bean.group.GroupPraiseResponse;
import com.dorvalix.cloudcentral.bean.group.Image;
import com.dorvalix.cloudcentral.bean.group.Topic;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.group.widget.CircleImgView;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.CustomGridView;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.PullToRefreshView.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own pull-to-refresh listener, as the click listener for the title bar and
 * join/quit button, and as the UICallBack for every network request it starts.
 */
public class GroupDetailActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnClickListener, UICallBack {

	private LinearLayout back;
	private TextView title;
	private Button postTopic;
	private LinearLayout postTopicLayout;

	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private GroupDynamicAdapter adapter;
	/**
	 * Backing list of the adapter. The same instance is handed to GroupDynamicAdapter, so it is
	 * cleared and appended in place rather than replaced, and netBack, the click handlers and both
	 * receivers edit it directly.
	 */
	private List<Topic> topics = new ArrayList<Topic>();
	private LinearLayout addOrQuit;
	/**
	 * Lives in the list header and is shown only when the first page comes back empty.
	 */
	private ImageView noData;

	/** 分页的size */
	private int num = 10;
	/** 分页的页码 */
	private int page = 1;
	/**
	 * Last page number whose load succeeded; a failed first-page reload restores page to this
	 * value.
	 */
	private int currentPage = 1;

	/** 是否还有更多数据 */
	private boolean anyMore = true;
	/**
	 * Set by the scroll listener when it asks for a later page, and cleared when netBack handles
	 * that answer. While it is set, scrolling and pull-to-refresh start no new request.
	 */
	private boolean isLoadingMore = false;
	/**
	 * The header carries the circle info views, the join/quit button and the no-data image, so
	 * they scroll with the list.
	 */
	private View headView;
	/**
	 * Footer row whose inner loadingMore spinner is shown while a later page loads. As the last
	 * row, it is what the scroll test checks for.
	 */
	private View loadingFooterView;
	/** 加载更多控件 */
	private LinearLayout loadingMore;

	private CircleImgView icon;
	private ImageView bgImage;
	private TextView desc;
	private TextView userCount;// 成员
	private TextView articleCount;// 话题
	private TextView broadCastCount;// 动态

	/** 保存queryTime以便于后边分页请求使用 */
	private String queryTime;

	/**
	 * One dialog field shared by every request that shows a loading dialog. Each new dialog
	 * replaces the reference, and netBack dismisses whichever one it holds.
	 */
	private NetLoadingDailog dailog;
	private String circleId;
	private String circleName;
	/**
	 * Membership flag taken from the circle detail response. "1" shows the quit button and allows
	 * posting; any other value, including null before the detail arrives, is treated as not
	 * joined.
	 */
	private String type;
	/**
	 * Read from the launching intent and only passed on in the join/quit broadcast.
	 */
	private String groupType;

	/**
	 * Loaded again on each like tap in showAnimation.
	 */
	private Animation toLargeAnimation;

	/**
	 * Kept in fields so onDestroy can unregister the same instances that were registered.
	 */
	private PriaseBroadcast priaseBroadcast;
	private CommentBroadcast commentBroadcast;
	/** 是否是第一次获取圈子信息 */
	private boolean isFirstInfo = true;

	/**
	 * Icon and label inside the join/quit button, switched by showAddOrQuitButton.
	 */
	private ImageView picIV;
	private TextView textTV;
	private boolean isLogin = false;// 判断是否是返回登录后刷新

	/**
	 * Order matters: init must bind the views before initData sets their text, adapter and
	 * listeners, and initData is what starts the requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail);
		init();
		initData();
		registreBroadcast();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		postTopic = (Button) findViewById(R.id.title_btn_call);
		postTopicLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		// Header and footer are inflated with no parent, so the ListView supplies their layout
		// params when they are added.
		headView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.group_detail_head_view, null);
		loadingFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.loading, null);
		loadingMore = (LinearLayout) loadingFooterView
				.findViewById(R.id.loading_more);

		bgImage = (ImageView) headView.findViewById(R.id.bg_image);
		icon = (CircleImgView) headView.findViewById(R.id.icon);
		desc = (TextView) headView.findViewById(R.id.desc);
		userCount = (TextView) headView.findViewById(R.id.user);
		articleCount = (TextView) headView.findViewById(R.id.article);
		broadCastCount = (TextView) headView.findViewById(R.id.broadcast);

		addOrQuit = (LinearLayout) headView.findViewById(R.id.join_or_quit);
		noData = (ImageView) headView.findViewById(R.id.no_data);
		picIV = (ImageView) headView.findViewById(R.id.btn_pic);
		textTV = (TextView) headView.findViewById(R.id.btn_text);

		// Header and footer are added here, before initData calls setAdapter, because older
		// platform versions of ListView reject addHeaderView after an adapter is set. Both count
		// as list rows, so with 10 topics getCount returns 12.
		listView.addHeaderView(headView);
		listView.addFooterView(loadingFooterView);
		// The footer row stays in the list; only its inner spinner is hidden until a later page is
		// loading.
		loadingMore.setVisibility(View.GONE);

		addOrQuit.setOnClickListener(this);
		back.setOnClickListener(this);
		postTopicLayout.setOnClickListener(this);
	}

	private void initData() {
		// Any of these extras may be missing. circleId is sent as the id in both queries and in
		// join/quit.
		circleId = getIntent().getStringExtra("circleId");
		circleName = getIntent().getStringExtra("circleName");
		groupType = getIntent().getStringExtra("groupType");
		
		title.setText(circleName);
		// 设置右侧发帖图标
		postTopic.setBackgroundResource(R.drawable.selector_modify_person_info);

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling stops, more data may exist, no page load
				// is running and the last visible row is the footer at position getCount() - 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (anyMore) {
						if (!isLoadingMore) {
							// 判断滚动到底部
							if (view.getLastVisiblePosition() == (view
									.getCount() - 1)) {
								// page is raised before the request is sent. netBack steps it back
								// if the answer fails or is empty, so the counter never skips a
								// page.
								if (Global.isLogin(GroupDetailActivity.this)) {
									loadingMore.setVisibility(View.VISIBLE);
									isLoadingMore = true;
									page += 1;
									queryGroupDetailDyanmic();
								} else {
									// Guests never load a second page. When their first page came
									// back full, with 10 items (the same as num), they get a hint
									// to log in.
									if (topics.size() == 10) {
										ToastUtil
												.makeText(GroupDetailActivity.this,
														"您尚未登录，只能查看前10条，请登陆后浏览",
														false);
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The background is sized to the full screen width at a 2:1 ratio; for example, 1080 px
		// wide gives 540 px high. The cast expects bg_image to sit in a FrameLayout.
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) bgImage
				.getLayoutParams();
		linearParams.width = this.getResources().getDisplayMetrics().widthPixels;
		linearParams.height = linearParams.width / 2;
		bgImage.setLayoutParams(linearParams);

		// The adapter holds the topics list itself, so after editing topics a call to
		// notifyDataSetChanged is enough to redraw.
		adapter = new GroupDynamicAdapter(GroupDetailActivity.this, topics);
		listView.setAdapter(adapter);

		// Both requests run at once, and only the detail query shows the loading dialog. netBack
		// closes the dialog once no request is pending.
		queryGroupDetail(true);

		queryGroupDetailDyanmic();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes with result code 1 and the isLogin flag, so the caller can tell whether the
		// user logged in from this screen (refresh sets the flag).
		case R.id.title_back_layout:
			Intent intent = new Intent();
			intent.putExtra("isLogin", isLogin);
			setResult(1, intent);
			finish();
			break;
		case R.id.title_call_layout:// 发话题
			// Posting needs, in order, a login, a nickname (otherwise the profile settings screen
			// opens) and membership. Request code 1 lets onActivityResult reload the list after a
			// post.
			if (Global.isLogin(this)) {// 已登录
				if (GeneralUtils
						.isNotNullOrZeroLenght(Global.getNickName(this))) {
					if ("1".equals(type)) {
						Intent postIntent = new Intent(
								GroupDetailActivity.this,
								CirclesPostActivity.class);
						postIntent.putExtra("circleId", circleId);
						startActivityForResult(postIntent, 1);
					} else {
						ToastUtil.makeText(GroupDetailActivity.this, "您还未加入此圈子", false);
					}
				} else {
					Intent postIntent = new Intent(GroupDetailActivity.this,
							GroupPersonSettingActivity.class);
					startActivity(postIntent);
				}
			} else {// 未登录
				Intent postIntent = new Intent(GroupDetailActivity.this,
						LoginActivity.class);
				// Request code 0 sends the login result to onActivityResult, which refreshes both
				// queries after a successful login.
				startActivityForResult(postIntent, 0);
			}
			break;
		case R.id.join_or_quit:// 加入或退出
			if (Global.isLogin(GroupDetailActivity.this)) {
				if (GeneralUtils
						.isNotNullOrZeroLenght(Global.getNickName(this))) {
					// The request type is the opposite of the current membership: members (type
					// "1") send "0" to quit, and everyone else sends "1" to join. netBack flips
					// type only after the server confirms.
					if ("1".equals(type)) {
						addOrQuitGroup(circleId, "0");
					} else {
						addOrQuitGroup(circleId, "1");
					}
				} else {
					Intent intent1 = new Intent(GroupDetailActivity.this,
							GroupPersonSettingActivity.class);
					startActivity(intent1);
				}

			} else {
				Intent intent1 = new Intent(GroupDetailActivity.this,
						LoginActivity.class);
				startActivityForResult(intent1, 0);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 查询圈子基本信息
	 */
	private void queryGroupDetail(boolean isFirst) {
		// Only the first call shows a dialog; refreshes use the pull-to-refresh header instead.
		if (isFirst) {
			dailog = new NetLoadingDailog(this);
			dailog.loading();
		}
		Map<String, String> param = new HashMap<String, String>();
		// uId is sent only for a logged-in user; guests query with the circle id alone.
		if (Global.isLogin(this)) {
			param.put("uId", Global.getUserId(this));
		}
		param.put("id", circleId);
		// The response class passed here decides which branch of netBack handles the answer; each
		// request in this class uses a different one.
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, GroupDetailInfoResponse.class, "Bus100801", "none");

	}

	/**
	 * 查询圈子动态
	 */
	private void queryGroupDetailDyanmic() {
		// Reads the shared page and num fields, so callers set page first: 1 for a reload, or page
		// + 1 for the next page.
		Map<String, String> param = new HashMap<String, String>();
		if (Global.isLogin(this)) {
			param.put("uId", Global.getUserId(this));
		}
		param.put("id", circleId);
		param.put("page", page + "");
		param.put("num", num + "");
		/** 不是第一页时传查询时间 */
		if (page > 1) {
			// queryTime is the value from the most recent successful page answer; it is never sent
			// with page 1.
			param.put("queryTime", queryTime + "");
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, GroupHomeResponse.class, "Bus100601", "none");

	}

	/**
	 * 添加或取消点赞
	 */
	private void addOrCancelPraise(int position) {
		// Called after the click handler has already toggled the topic's flag, so "type" carries
		// the new state: "1" after a like and "0" after an unlike. Every value is passed through
		// SecurityUtils.encode2Str before sending.
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("uId",
					SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("articleId", SecurityUtils
					.encode2Str(topics.get(position).getArticleId()));
			param.put("type",
					SecurityUtils.encode2Str(topics.get(position).getFlag()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, GroupPraiseResponse.class, "Bus101201", "simple");

	}

	/**
	 * 加入或退出圈子
	 */
	private void addOrQuitGroup(String circleId, String type) {
		// Each join or quit shows its own dialog and replaces the shared dailog reference; netBack
		// dismisses it when the GroupAddOrQuitResponse arrives.
		dailog = new NetLoadingDailog(GroupDetailActivity.this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("circleId", SecurityUtils.encode2Str(circleId));
			param.put("uId",
					SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("type", SecurityUtils.encode2Str(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, GroupAddOrQuitResponse.class, "Bus101101", "simple");
	}

	/**
	 * 查询卡券信息
	 */
	private void queryCouponDetail(String channel) {
		dailog = new NetLoadingDailog(GroupDetailActivity.this);
		dailog.loading();
		// The channel string is expected as two parts separated by ";", so "12;34" gives couponId
		// "12" and activityId "34". Any other shape, such as "12" alone, is replaced by an array
		// of two nulls, and the request then goes out with null values.
		String[] channels = channel.split(";");
		if (channels == null || channels.length != 2) {
			channels = new String[2];
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("couponId", channels[0]);
		param.put("activityId", channels[1]);
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, CouponTicket.class, "Bus302001", "none");
	}

	/**
	 * Draws the topics list with four row layouts chosen by each topic's channel. It reads the
	 * activity's topics list through data and calls back into the activity for requests and
	 * navigation.
	 */
	public class GroupDynamicAdapter extends BaseAdapter {
		/**
		 * Number of row view types. getItemViewType returns 0 to 3, so this value must stay above
		 * the highest type.
		 */
		private final int ACTIVITY_TYPE = 4;

		private Context context;
		private List<Topic> data;
		/** 头像个数 */
		private int headCount;
		/**
		 * Scratch value rewritten on each getView call; it holds how many like avatars the current
		 * row shows.
		 */
		private int showCount;

		public GroupDynamicAdapter(Context context, List<Topic> data) {
			this.context = context;
			this.data = data;
			loadData();
		}

		/**
		 * 计算赞头像的个数
		 */
		private void loadData() {
			// Works out how many like avatars fit in a row: the screen width minus the like and
			// comment icons and 72dp, divided by the space one avatar takes (a 22dp image plus a
			// 5dp right margin). For example, with a 1080 px screen, 60 px icons, and dip2px
			// giving 216, 15 and 66 px for 72, 5 and 22dp, 744 / 81 gives 9 avatars.
			int width = this.context.getResources().getDisplayMetrics().widthPixels
					- getBitmapWidth(R.drawable.like)
					- getBitmapWidth(R.drawable.comment)
					- DisplayUtil.dip2px(context, 72);
			headCount = width
					/ (DisplayUtil.dip2px(context, 5) + DisplayUtil.dip2px(
							context, 22));
		}

		/**
		 * 获取图片宽度
		 */
		private int getBitmapWidth(int id) {
			// Decodes the drawable only to read its pixel width, then recycles the bitmap because
			// it is never drawn.
			Bitmap bitmap = BitmapFactory.decodeResource(
					this.context.getResources(), id);
			int width = bitmap.getWidth();
			bitmap.recycle();
			return width;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Channel "1" is a campaign, "2" a goods item and "3" a coupon. Any other value,
			// including null, falls back to the normal-topic layout 0.
			return "1".equals(data.get(position).getChannel()) ? 1 : "2"
					.equals(data.get(position).getChannel()) ? 2
					: "3".equals(data.get(position).getChannel()) ? 3 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return ACTIVITY_TYPE;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			int type = getItemViewType(position);
			// ListView reuses a view only for a row of the same type, so a recycled convertView's
			// tag already holds a ViewHolder built for this layout. Fields that a layout lacks
			// stay null, such as photoGridview for campaign and goods rows, and each type block
			// below touches only the fields its case filled in.
			if (convertView == null) {
				switch (type) {
				case 0:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.group_dynamic_normal_topic_item, null);
					viewHolder.headImage = (ImageView) convertView
							.findViewById(R.id.head_image);
					viewHolder.nickName = (TextView) convertView
							.findViewById(R.id.nick_name);
					viewHolder.time = (TextView) convertView
							.findViewById(R.id.time);
					viewHolder.content = (TextView) convertView
							.findViewById(R.id.content);
					viewHolder.praise = (ImageView) convertView
							.findViewById(R.id.praise);
					viewHolder.comment = (TextView) convertView
							.findViewById(R.id.comment);
					viewHolder.praiseHeadImage = (LinearLayout) convertView
							.findViewById(R.id.praise_head_image);
					viewHolder.officialTips = (ImageView) convertView
							.findViewById(R.id.official_tips);
					viewHolder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					viewHolder.photoGridview = (CustomGridView) convertView
							.findViewById(R.id.photo_gridview);
					viewHolder.groupName = (TextView) convertView
							.findViewById(R.id.group_name);
					viewHolder.come = (LinearLayout) convertView
							.findViewById(R.id.come);
					viewHolder.commentDetail = (LinearLayout) convertView
							.findViewById(R.id.comment_detail);
					viewHolder.line = (ImageView) convertView
							.findViewById(R.id.line);
					break;
				case 1:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.group_dynamic_campaign_topic_item, null);
					viewHolder.headImage = (ImageView) convertView
							.findViewById(R.id.head_image);
					viewHolder.nickName = (TextView) convertView
							.findViewById(R.id.nick_name);
					viewHolder.time = (TextView) convertView
							.findViewById(R.id.time);
					viewHolder.content = (TextView) convertView
							.findViewById(R.id.content);
					viewHolder.praise = (ImageView) convertView
							.findViewById(R.id.praise);
					viewHolder.comment = (TextView) convertView
							.findViewById(R.id.comment);
					viewHolder.praiseHeadImage = (LinearLayout) convertView
							.findViewById(R.id.praise_head_image);
					viewHolder.officialTips = (ImageView) convertView
							.findViewById(R.id.official_tips);
					viewHolder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					viewHolder.groupName = (TextView) convertView
							.findViewById(R.id.group_name);
					viewHolder.come = (LinearLayout) convertView
							.findViewById(R.id.come);
					viewHolder.commentDetail = (LinearLayout) convertView
							.findViewById(R.id.comment_detail);
					viewHolder.line = (ImageView) convertView
							.findViewById(R.id.line);
					viewHolder.campaignTopic = (ImageView) convertView
							.findViewById(R.id.campaign_topic);
					viewHolder.actName = (TextView) convertView
							.findViewById(R.id.act_name);
					viewHolder.actSTime = (TextView) convertView
							.findViewById(R.id.act_stime);
					viewHolder.actETime = (TextView) convertView
							.findViewById(R.id.act_etime);
					break;
				case 2:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.group_dynamic_goods_topic_item, null);
					viewHolder.headImage = (ImageView) convertView
							.findViewById(R.id.head_image);
					viewHolder.nickName = (TextView) convertView
							.findViewById(R.id.nick_name);
					viewHolder.time = (TextView) convertView
							.findViewById(R.id.time);
					viewHolder.content = (TextView) convertView
							.findViewById(R.id.content);
					viewHolder.praise = (ImageView) convertView
							.findViewById(R.id.praise);
					viewHolder.comment = (TextView) convertView
							.findViewById(R.id.comment);
					viewHolder.praiseHeadImage = (LinearLayout) convertView
							.findViewById(R.id.praise_head_image);
					viewHolder.officialTips = (ImageView) convertView
							.findViewById(R.id.official_tips);
					viewHolder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					viewHolder.groupName = (TextView) convertView
							.findViewById(R.id.group_name);
					viewHolder.come = (LinearLayout) convertView
							.findViewById(R.id.come);
					viewHolder.commentDetail = (LinearLayout) convertView
							.findViewById(R.id.comment_detail);
					viewHolder.line = (ImageView) convertView
							.findViewById(R.id.line);
					viewHolder.goodsImg = (ImageView) convertView
							.findViewById(R.id.goods_img);
					viewHolder.goodsTitle = (TextView) convertView
							.findViewById(R.id.title);
					viewHolder.goodsPrice = (TextView) convertView
							.findViewById(R.id.price);
					viewHolder.goods = (LinearLayout) convertView
							.findViewById(R.id.goods);
					break;
				case 3:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.group_dynamic_coupon_topic_item, null);
					viewHolder.headImage = (ImageView) convertView
							.findViewById(R.id.head_image);
					viewHolder.nickName = (TextView) convertView
							.findViewById(R.id.nick_name);
					viewHolder.time = (TextView) convertView
							.findViewById(R.id.time);
					viewHolder.content = (TextView) convertView
							.findViewById(R.id.content);
					viewHolder.praise = (ImageView) convertView
							.findViewById(R.id.praise);
					viewHolder.comment = (TextView) convertView
							.findViewById(R.id.comment);
					viewHolder.praiseHeadImage = (LinearLayout) convertView
							.findViewById(R.id.praise_head_image);
					viewHolder.officialTips = (ImageView) convertView
							.findViewById(R.id.official_tips);
					viewHolder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					viewHolder.photoGridview = (CustomGridView) convertView
							.findViewById(R.id.photo_gridview);
					viewHolder.groupName = (TextView) convertView
							.findViewById(R.id.group_name);
					viewHolder.come = (LinearLayout) convertView
							.findViewById(R.id.come);
					viewHolder.commentDetail = (LinearLayout) convertView
							.findViewById(R.id.comment_detail);
					viewHolder.line = (ImageView) convertView
							.findViewById(R.id.line);
					viewHolder.campaignTopic = (ImageView) convertView
							.findViewById(R.id.campaign_topic);
					viewHolder.coupon = (LinearLayout) convertView
							.findViewById(R.id.coupon);
					viewHolder.couponImg = (ImageView) convertView
							.findViewById(R.id.coupon_img);
					viewHolder.couponName = (TextView) convertView
							.findViewById(R.id.coupon_name);
					viewHolder.couponPrice = (TextView) convertView
							.findViewById(R.id.coupon_price);
					viewHolder.couponTime = (TextView) convertView
							.findViewById(R.id.coupon_time);
					break;
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// articleType "0" marks an official topic, shown with the store name and the official
			// badge. "1" shows getName() in black. Any other value is a user post, shown with the
			// poster's nickname in another colour plus getName() in groupName.
			if ("0".equals(data.get(position).getArticleType())) {// 官方话题
				ImageLoader.getInstance().displayImage(
						data.get(position).getImageUrl(), viewHolder.headImage,
						CCApplication.setRoundDisplayImageOptions(context,
								"circle_pic_normal_official",
								"circle_pic_normal_official",
								"circle_pic_normal_official"));
				viewHolder.officialTips.setVisibility(View.VISIBLE);
				viewHolder.come.setVisibility(View.GONE);
				viewHolder.nickName.setText(data.get(position).getStoreName());
				viewHolder.nickName.setTextColor(getResources().getColor(
						R.color.black_color));
			} else if ("1".equals(data.get(position).getArticleType())) {// 官方广播
				ImageLoader.getInstance().displayImage(
						data.get(position).getImageUrl(), viewHolder.headImage,
						CCApplication.setRoundDisplayImageOptions(context,
								"circle_pic_normal", "circle_pic_normal",
								"circle_pic_normal"));
				viewHolder.officialTips.setVisibility(View.GONE);
				viewHolder.come.setVisibility(View.GONE);
				viewHolder.nickName.setText(data.get(position).getName());
				viewHolder.nickName.setTextColor(getResources().getColor(
						R.color.black_color));
			} else {
				ImageLoader.getInstance().displayImage(
						data.get(position).getImageUrl(), viewHolder.headImage,
						CCApplication.setRoundDisplayImageOptions(context,
								"circle_pic_normal", "circle_pic_normal",
								"circle_pic_normal"));
				viewHolder.officialTips.setVisibility(View.GONE);
				viewHolder.come.setVisibility(View.GONE);
				viewHolder.nickName.setText(data.get(position).getNickName());
				viewHolder.nickName.setTextColor(getResources().getColor(
						R.color.group_dynamic_count));
				viewHolder.groupName.setText(data.get(position).getName());
			}

			// Values and visibility are set on every call because a recycled row still shows the
			// previous topic.
			viewHolder.time.setText(GeneralUtils.splitdateToGroup(data.get(
					position).getTime()));
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(data.get(position).getContent());

			/* 点赞 */
			if ("0".equals(data.get(position).getFlag())) {// 未点赞
				viewHolder.praise.setImageResource(R.drawable.like);
			} else {// 点过赞
				viewHolder.praise.setImageResource(R.drawable.like_click);
			}

			/* 评论个数 */
			if (GeneralUtils.isNullOrZeroLenght(data.get(position).getComment())
					|| "0".equals(data.get(position).getComment())) {
				// A missing or empty count, or "0", shows the plain comment label instead of a
				// number.
				viewHolder.comment.setText("评论");
			} else {
				viewHolder.comment.setText(data.get(position).getComment());
			}

			/* 动态所有点赞头像 */
			viewHolder.praiseHeadImage.removeAllViews();
			// The avatar row was emptied just above, because a recycled row keeps the previous
			// topic's avatars. At most headCount avatars are then added, so 12 likes with
			// headCount 9 show 9.
			if (data.get(position).getEnjoyList() != null
					&& data.get(position).getEnjoyList().size() > 0) {
				if (data.get(position).getEnjoyList().size() > headCount) {
					showCount = headCount;
				} else {
					showCount = data.get(position).getEnjoyList().size();
				}
				for (int i = 0; i < showCount; i++) {
					ImageView otherHeadImage = new ImageView(context);
					// addView must come before getLayoutParams. A child added without params
					// receives LinearLayout's default params, and before that getLayoutParams
					// returns null.
					viewHolder.praiseHeadImage.addView(otherHeadImage);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) otherHeadImage
							.getLayoutParams();
					linearParams.width = DisplayUtil.dip2px(context, 22);
					linearParams.height = linearParams.width;
					linearParams.setMargins(0, 0,
							DisplayUtil.dip2px(context, 5), 0);
					otherHeadImage.setLayoutParams(linearParams);
					ImageLoader.getInstance().displayImage(
							data.get(position).getEnjoyList().get(i).getUrl(),
							otherHeadImage,
							CCApplication.setRoundDisplayImageOptions(context,
									"circle_pic_normal", "circle_pic_normal",
									"circle_pic_normal"));
				}
			}

			/* 该动态的评论 */
			viewHolder.commentDetail.removeAllViews();
			// Each comment gets its own inflated row, and the divider under the last one is
			// hidden. The row-level line shows only when there is at least one comment.
			if (data.get(position).getCommentList() != null
					&& data.get(position).getCommentList().size() > 0) {
				viewHolder.line.setVisibility(View.VISIBLE);
				for (int i = 0; i < data.get(position).getCommentList().size(); i++) {
					View layout = LayoutInflater.from(context).inflate(
							R.layout.group_comment_detail, null);
					viewHolder.commentDetail.addView(layout);
					TextView nickName = (TextView) layout
							.findViewById(R.id.nick_name);
					TextView content = (TextView) layout
							.findViewById(R.id.content);
					ImageView line = (ImageView) layout.findViewById(R.id.line);
					nickName.setText(data.get(position).getCommentList().get(i)
							.getNickName());
					content.setText(data.get(position).getCommentList().get(i)
							.getContent());
					if (i == data.get(position).getCommentList().size() - 1) {
						line.setVisibility(View.GONE);
					} else {
						line.setVisibility(View.VISIBLE);
					}
				}
			} else {
				viewHolder.line.setVisibility(View.GONE);
			}

			/* 无内容 */
			if ("".equals(data.get(position).getContent())) {
				// Only the exact empty string hides the content; a null content stays visible with
				// the standard margins.
				viewHolder.content.setVisibility(View.GONE);
			} else {
				viewHolder.content.setVisibility(View.VISIBLE);
				// Margins are set again on every bind because the normal-topic branch below may
				// have widened them for an earlier topic shown in this recycled row.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.content
						.getLayoutParams();
				linearParams.setMargins(DisplayUtil.dip2px(context, 15),
						DisplayUtil.dip2px(context, 10),
						DisplayUtil.dip2px(context, 15), 0);
				viewHolder.content.setLayoutParams(linearParams);
			}

			// The campaign image is the screen width minus 30dp at an 8:3 ratio. If 30dp is 90 px
			// on a 1080 px screen, it is 990 px wide and 990 * 3 / 8 = 371 px high after integer
			// division.
			if (1 == type) {// 活动话题
				FrameLayout.LayoutParams campaignTopicParams = (FrameLayout.LayoutParams) viewHolder.campaignTopic
						.getLayoutParams();
				campaignTopicParams.width = context.getResources()
						.getDisplayMetrics().widthPixels
						- DisplayUtil.dip2px(context, 30);
				campaignTopicParams.height = campaignTopicParams.width * 3 / 8;
				viewHolder.campaignTopic.setLayoutParams(campaignTopicParams);
				if (data.get(position).getImageList() != null
						&& data.get(position).getImageList().size() > 0) {
					ImageLoader.getInstance().displayImage(
							data.get(position).getImageList().get(0)
									.getImageUrlL(),
							viewHolder.campaignTopic,
							CCApplication.setAllDisplayImageOptions(
									GroupDetailActivity.this,
									"default_load9",
									"default_load9", "default_load9"));
				}

				viewHolder.actName.setText(data.get(position).getActName());
				viewHolder.actSTime.setText(GeneralUtils
						.personCenterSplitdate(data.get(position).getActSTime()));
				viewHolder.actETime.setText(GeneralUtils
						.personCenterSplitdate(data.get(position).getActETime()));

				// 活动详情
				viewHolder.campaignTopic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GroupDetailActivity.this,
								ShopEventActivity.class);
						// The topic's shareId is used as the campaign id (sid) here, the product
						// id (skuid) for goods rows and the channel string for coupon rows.
						intent.putExtra("sid", data.get(position).getShareId());
						startActivity(intent);
					}
				});
			} else if (2 == type) {// 商品话题
				if (data.get(position).getImageList() != null
						&& data.get(position).getImageList().size() > 0) {
					ImageLoader.getInstance().displayImage(
							data.get(position).getImageList().get(0)
									.getImageUrlS(),
							viewHolder.goodsImg,
							CCApplication.setAllDisplayImageOptions(
									GroupDetailActivity.this,
									"default_load9",
									"default_load9", "default_load9"));
				}
				viewHolder.goodsTitle.setText(data.get(position).getSkuName());
				viewHolder.goodsPrice.setText(data.get(position).getSkuPrice());

				// 商品详情
				viewHolder.goods.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GroupDetailActivity.this,
								ProductDetailsNewActivity.class);
						intent.putExtra("skuid", data.get(position)
								.getShareId());
						startActivity(intent);
					}
				});
			} else if (3 == type) {
				// Coupon rows show the name, price and end date. crmType "1" shows the price as a
				// number of hours; any other value shows it with a "¥ " prefix.
				viewHolder.couponName
						.setText(data.get(position).getTicketName());
				if (data.get(position).getCrmType() != null
						&& "1".equals(data.get(position).getCrmType())) {// 预约类
					viewHolder.couponPrice.setText(data.get(position)
							.getTicketPrice() + " 小时");
				} else {
					viewHolder.couponPrice.setText("¥ "
							+ data.get(position).getTicketPrice());
				}
				viewHolder.couponTime.setText(GeneralUtils
						.personCenterSplitdate(data.get(position)
								.getTicketETime()));

				if (data.get(position).getImageList() != null
						&& data.get(position).getImageList().size() > 0) {
					ImageLoader.getInstance().displayImage(
							data.get(position).getImageList().get(0)
									.getImageUrlS(),
							viewHolder.couponImg,
							CCApplication.setAllDisplayImageOptions(
									GroupDetailActivity.this,
									"default_load9",
									"default_load9", "default_load9"));
				}
				viewHolder.coupon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a coupon first fetches its details; netBack opens the coupon
						// screen only when that request succeeds.
						queryCouponDetail(data.get(position).getShareId());
					}
				});
			} else {// 普通话题
				// Normal topics show a photo grid. With no photos the grid is hidden, and the
				// content gets 16dp top and bottom margins, which override the 10dp/0 set above
				// because this runs later.
				if (data.get(position).getImageList() != null
						&& data.get(position).getImageList().size() > 0) {
					viewHolder.photoGridview.setVisibility(View.VISIBLE);
					viewHolder.photoGridview
							.setAdapter(new PhotoAdapter(data.get(position)
									.getImageList(), data.get(position)
									.getChannel()));
				} else {
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.content
							.getLayoutParams();
					linearParams.setMargins(DisplayUtil.dip2px(context, 15),
							DisplayUtil.dip2px(context, 16),
							DisplayUtil.dip2px(context, 15),
							DisplayUtil.dip2px(context, 16));
					viewHolder.content.setLayoutParams(linearParams);
					viewHolder.photoGridview.setVisibility(View.GONE);
				}
			}

			// A like is applied locally before the server answers. The flag flips, the user's
			// avatar is put first in or removed from the enjoy list, the icon animates and the
			// list redraws, and only then is the request sent.
			viewHolder.praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (Global.isLogin(GroupDetailActivity.this)) {
						if (GeneralUtils.isNotNullOrZeroLenght(Global
								.getNickName(GroupDetailActivity.this))) {
							if ("0".equals(data.get(position).getFlag())) {
								topics.get(position).setFlag("1");
								// A topic without an enjoy list gets an empty one first. The current user
								// is inserted at the front so their avatar shows first.
								if (topics.get(position).getEnjoyList() == null) {
									topics.get(position).setEnjoyList(new ArrayList<Enjoy>());
								}
								topics.get(position).getEnjoyList()
										.add(0, new Enjoy(Global.getUserId(GroupDetailActivity.this), Global.getHeadUrl(GroupDetailActivity.this)));
							} else {
								topics.get(position).setFlag("0");
								// The loop breaks right after the removal, so the iterator is
								// never advanced over the changed list, which would throw a
								// ConcurrentModificationException.
								for (Enjoy enjoy : topics.get(position).getEnjoyList()) {
									if (Global.getUserId(GroupDetailActivity.this).equals(enjoy.getUserId())) {
										topics.get(position).getEnjoyList().remove(enjoy);
										break;
									}
								}
							}
							// showAnimation reads the flag when the animation ends, so the flag
							// must already be flipped when it is called.
							showAnimation((ImageView) view, position);
							adapter.notifyDataSetChanged();
							addOrCancelPraise(position);
						} else {
							Intent intent = new Intent(GroupDetailActivity.this,
									GroupPersonSettingActivity.class);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(GroupDetailActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, 0);
					}
				}
			});

			// The comment screen is started without a result; the count shown here is raised by
			// CommentBroadcast.
			viewHolder.commentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(GroupDetailActivity.this,
							CommentActivity.class);
					intent.putExtra("articleId", data.get(position)
							.getArticleId());
					startActivity(intent);
				}
			});

			viewHolder.headImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only user posts (articleType "2") react to a tap. The current user without a
					// nickname goes to profile settings; everyone else goes to the poster's page
					// with request code 0, whose result can trigger a refresh.
					if ("2".equals(data.get(position).getArticleType())) {// 用户
						if (Global.isLogin(GroupDetailActivity.this)
								&& Global.getUserId(context).equals(
										data.get(position).getUserId())
								&& GeneralUtils
										.isNullOrZeroLenght(Global
												.getNickName(GroupDetailActivity.this))) {
							Intent intent = new Intent(GroupDetailActivity.this, GroupPersonSettingActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(GroupDetailActivity.this,
									GroupPersonActivity.class);
							intent.putExtra("userId", data.get(position)
									.getUserId());
							startActivityForResult(intent, 0);
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * One holder type serves all four layouts; which fields are filled depends on the row
		 * type, as set in getView.
		 */
		class ViewHolder {
			private ImageView headImage;
			private TextView nickName;
			private TextView time;
			private TextView content;
			private ImageView praise;
			private TextView comment;
			private LinearLayout praiseHeadImage;
			private ImageView officialTips;
			private LinearLayout commentLayout;
			private CustomGridView photoGridview;
			private TextView groupName;
			private LinearLayout come;
			private LinearLayout commentDetail;
			private ImageView line;

			private ImageView campaignTopic;
			private TextView actName;
			private TextView actSTime;
			private TextView actETime;

			private ImageView goodsImg;
			private TextView goodsTitle;
			private TextView goodsPrice;
			private LinearLayout goods;

			private LinearLayout coupon;
			private ImageView couponImg;
			private TextView couponName;
			private TextView couponPrice;
			private TextView couponTime;
		}

		/**
		 * Grid adapter for one normal topic's photos. Thumbnails use the small URLs, while the
		 * viewer receives the list of large URLs built once in the constructor.
		 */
		class PhotoAdapter extends BaseAdapter {
			protected List<Image> photos;
			private String channel;
			/**
			 * Kept in the same order as photos, so the tapped position is also the starting index
			 * in the viewer.
			 */
			private ArrayList<String> photoUrls;

			public PhotoAdapter(List<Image> photos, String channel) {
				this.photos = photos;
				this.channel = channel;
				photoUrls = new ArrayList<String>();
				if (photos != null) {
					for (Image photo : photos) {
						photoUrls.add(photo.getImageUrlL());
					}
				}
			}

			@Override
			public int getCount() {
				return photos == null ? 0 : photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				PhotoViewHolder photoViewHolder;
				if (convertView == null) {
					photoViewHolder = new PhotoViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.group_dynamic_photo_item, null);
					photoViewHolder.pic = (ImageView) convertView
							.findViewById(R.id.group_dynamic_photo);

					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) photoViewHolder.pic
							.getLayoutParams();
					// Each photo cell is a square one third of the screen width less 44dp. If 44dp
					// is 132 px on a 1080 px screen, that is (1080 - 132) / 3 = 316 px.
					linearParams.width = (context.getResources()
							.getDisplayMetrics().widthPixels - DisplayUtil
							.dip2px(context, 44)) / 3;

					linearParams.height = linearParams.width;
					photoViewHolder.pic.setLayoutParams(linearParams);
					convertView.setTag(photoViewHolder);
				} else {
					photoViewHolder = (PhotoViewHolder) convertView.getTag();
				}

				ImageLoader.getInstance().displayImage(
						photos.get(position).getImageUrlS(), photoViewHolder.pic,
						CCApplication.setAllDisplayImageOptions(
								context,
								"default_load",
								"default_load",
								"default_load"));

				photoViewHolder.pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Only channel "0" opens the photo viewer. Normal rows can carry any
						// channel other than 1, 2 or 3, and their photos then do nothing on tap.
						if ("0".equals(channel)) {
							Intent intent = new Intent(
									GroupDetailActivity.this,
									ViewPagerActivity.class);
							intent.putExtra("currentItem", position);
							intent.putStringArrayListExtra("photoUrls",
									photoUrls);
							startActivity(intent);
						}
					}
				});

				return convertView;
			}

			class PhotoViewHolder {
				private ImageView pic;
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a later page is still loading, the refresh is ended without a request.
		if (isLoadingMore) {
			mPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		// A pull reloads from page 1 and re-reads the circle info, without a dialog; the header
		// closes once netBack finds no pending tasks.
		page = 1;
		queryGroupDetail(false);
		queryGroupDetailDyanmic();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 covers login and the poster's page: result 1 or 2 with isLogin true, or
		// result 4, reloads the screen and sets isLogin. Request code 1 is the post screen, where
		// result 2 reloads without touching isLogin.
		if (requestCode == 0) {
			if (resultCode == 1) {
				if (data.getBooleanExtra("isLogin", false)) {
					refresh();
				}
			} else if (resultCode == 4) {
				refresh();
			} else if (resultCode == 2) {
				if (data.getBooleanExtra("isLogin", false)) {
					refresh();
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == 2) {
				page = 1;
				// headerRefreshing shows the header spinner from code, so the same completion in
				// netBack closes it.
				mPullToRefreshView.headerRefreshing();
				queryGroupDetail(false);
				queryGroupDetailDyanmic();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets isLogin so the back paths tell the caller a login happened, then reloads both queries
	 * from page 1 with the refresh header shown.
	 */
	private void refresh() {
		isLogin = true;
		page = 1;
		mPullToRefreshView.headerRefreshing();
		queryGroupDetail(false);
		queryGroupDetailDyanmic();
	}

	/**
	 * 显示参加或退出按钮
	 */
	private void showAddOrQuitButton(String flag) {
		// "1" means the user has joined, so the button offers quitting; any other value, including
		// null, offers joining.
		if ("1".equals(flag)) {
			addOrQuit.setBackgroundResource(R.drawable.selector_group_quit);
			picIV.setBackgroundResource(R.drawable.group_quit_tip);
			textTV.setText("退出");
		} else {
			addOrQuit.setBackgroundResource(R.drawable.selector_group_add_btn);
			picIV.setBackgroundResource(R.drawable.group_add_pic);
			textTV.setText("加入");
		}
	}

	@Override
	public void netBack(Object ob) {
		// The detail and posts requests can be in flight together, so the refresh header and
		// dialog close only once NetWork reports no pending tasks, not on the first answer.
		if (NetWork.getPendingTasksSize() == 0) {
			mPullToRefreshView.onHeaderRefreshComplete();
			if (dailog != null) {
				dailog.dismissDialog();
			}
		}

		// A null answer matches none of the type branches below, so this is its only handling. A
		// null while no later page is loading changes no state.
		if (ob == null && isLoadingMore) {
			// 网络失败：收起加载提示，允许再次加载
			loadingMore.setVisibility(View.GONE);
			page--;
			isLoadingMore = false;
		}

		// The footer spinner is hidden on any posts answer, whether it succeeded or not.
		if (ob instanceof GroupHomeResponse) {
			loadingMore.setVisibility(View.GONE);
			GroupHomeResponse groupHomeResponse = (GroupHomeResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(groupHomeResponse
					.getRetcode())) {
				if ("000000".equals(groupHomeResponse
						.getRetcode())) {
					// queryTime is stored from every successful page and sent with the next later
					// page.
					queryTime = groupHomeResponse.getQueryTime();
					// Page 1 replaces the list and sets anyMore by whether anything came back; an
					// empty first page shows the no-data image and stops paging.
					if (page == 1) {// 第一页
						if (GeneralUtils.isNotNullOrZeroSize(groupHomeResponse
								.getDoc())) {
							noData.setVisibility(View.GONE);
							anyMore = true;
						} else {
							anyMore = false;
							noData.setVisibility(View.VISIBLE);
						}
						topics.clear();
						if (groupHomeResponse.getDoc() != null) {
							topics.addAll(groupHomeResponse.getDoc());
						}
						currentPage = page;
						adapter.notifyDataSetChanged();
					} else {
						// Only later pages clear isLoadingMore. The first page never sets it,
						// because the scroll listener is the only place that sets it.
						isLoadingMore = false;
						if ((groupHomeResponse.getDoc() != null)
								&& (groupHomeResponse.getDoc().size() != 0)) {
							topics.addAll(groupHomeResponse.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						} else {
							// An empty later page undoes the increment, so page 4 goes back to 3,
							// and sets anyMore false so the scroll listener stops asking.
							page--;
							anyMore = false;
						}
					}
				} else {
					// A failed load rolls the page counter back so the next scroll asks for the
					// same page again. A failed first page restores the last page that did load
					// (currentPage). A failed later page steps back one, for example from 3 to 2,
					// and clears isLoadingMore so scrolling can trigger another try.
					if (page == 1) {
						page = currentPage;
					} else {
						page--;
						isLoadingMore = false;
					}
				}
			} else {
				// A missing retcode is handled like an error code, and the page counter rolls back
				// the same way.
				if (page == 1) {
					page = currentPage;
				} else {
					page--;
					isLoadingMore = false;
				}
			}
		} else if (ob instanceof GroupDetailInfoResponse) {
			GroupDetailInfoResponse groupDetailInfoResponse = (GroupDetailInfoResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(groupDetailInfoResponse
					.getRetcode())) {
				if ("000000".equals(groupDetailInfoResponse
						.getRetcode())) {
					// Once any detail load has succeeded, later failures are ignored; only a
					// failure before that shows the dialog that finishes the activity.
					isFirstInfo = false;
					desc.setText(groupDetailInfoResponse.getDesc());
					userCount.setText(groupDetailInfoResponse.getUserCount());
					articleCount
							.setText(groupDetailInfoResponse.getArticleCount());
					broadCastCount.setText(groupDetailInfoResponse
							.getBroadCastCount());
					ImageLoader.getInstance().displayImage(
							groupDetailInfoResponse.getBgp(),
							bgImage,
							CCApplication.setAllDisplayImageOptions(this,
									"circle_detail_bg", "circle_detail_bg",
									"circle_detail_bg"));
					ImageLoader.getInstance().displayImage(
							groupDetailInfoResponse.getIcon(),
							icon,
							CCApplication.setAllDisplayImageOptions(this,
									"circle_detail", "circle_detail",
									"circle_detail"));
					// The server's flag sets the button and also becomes the type field used by
					// posting and join/quit.
					showAddOrQuitButton(groupDetailInfoResponse.getFlag());
					type = groupDetailInfoResponse.getFlag();
				} else {
					if (isFirstInfo) {
						DialogUtil
								.showBtnFinishActivityDialog(this, "获取圈子基本信息失败");
					}
				}
			} else {
				if (isFirstInfo) {
					DialogUtil
							.showBtnFinishActivityDialog(this, "获取圈子基本信息失败");
				}
			}
		} else if (ob instanceof GroupAddOrQuitResponse) {
			// Dismissed here as well because the pending-task check above may not pass while
			// another request is still running.
			if (dailog != null) {
				dailog.dismissDialog();
			}
			GroupAddOrQuitResponse groupAddOrQuitResponse = (GroupAddOrQuitResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(groupAddOrQuitResponse
					.getRetcode())) {
				if ("000000".equals(groupAddOrQuitResponse
						.getRetcode())) {
					// type still holds the state from before the request, so "1" means the user
					// just quit. The stored joined-circle count moves by one in the matching
					// direction, then the new type is broadcast and shown on the button.
					if ("1".equals(type)) {
						type = "0";
						new SharePref(this).saveAddCircleCount(-1);
						ToastUtil.makeText(this, "退出圈子成功", true);
					} else {
						type = "1";
						new SharePref(this).saveAddCircleCount(1);
						ToastUtil.makeText(this, "加入圈子成功", true);
					}
					sendBroadCast();
					showAddOrQuitButton(type);
				} else {
					ToastUtil.makeText(this, groupAddOrQuitResponse.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		} else if (ob instanceof CouponTicket) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			CouponTicket couponTicket = (CouponTicket) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(couponTicket.getRetcode())) {
				if ("000000".equals(couponTicket.getRetcode())) {
					Intent intent = new Intent(GroupDetailActivity.this,
							CouponTicketActivity.class);
					// The whole CouponTicket response is put in the intent, which requires the
					// class to be Serializable or Parcelable.
					intent.putExtra("ticket", couponTicket);
					startActivity(intent);
				} else {
					ToastUtil.makeText(this, couponTicket.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}

	/**
	 * Each call builds a new animation and listener bound to this icon and position.
	 */
	private void showAnimation(final ImageView imageView, final int position) {
		toLargeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.group_to_large);
		toLargeAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// At the end the icon is set from the topic's current flag, so a row redrawn
				// during the animation still ends with the right image.
				if ("0".equals(topics.get(position).getFlag())) {// 未点赞
					imageView.setImageResource(R.drawable.like);
					imageView.clearAnimation();
				} else {// 点过赞
					imageView.setImageResource(R.drawable.like_click);
					imageView.clearAnimation();
				}
			}
		});
		imageView.startAnimation(toLargeAnimation);
	}

	private void sendBroadCast() {
		// Announces the new membership (type after the toggle), together with groupType and
		// circleId, to any registered receiver.
		Intent intent = new Intent("com.600280.action.ADD_OR_QUIT_GROUP");
		intent.putExtra("type", type);
		intent.putExtra("groupType", groupType);
		intent.putExtra("circleId", circleId);
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen the same way as the title back button, with result 1 and
		// isLogin; the event is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isLogin", isLogin);
			setResult(1, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class PriaseBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// praiseType "0" means a like was added elsewhere, so the matching topic gets flag "1"
			// and the user's avatar in front. Any other value removes the like and the user's
			// first matching avatar. Only the first topic with that articleId is changed.
			if ("com.600280.action.PRAISE_GROUP".equals(intent.getAction())) {
				String articleId = intent.getStringExtra("articleId");
				String praiseType = intent.getStringExtra("praiseType");
				if ("0".equals(praiseType)) {
					for (Topic topic : topics) {
						if (topic.getArticleId().equals(articleId)) {
							topic.setFlag("1");
							if (topic.getEnjoyList() == null) {
								topic.setEnjoyList(new ArrayList<Enjoy>());
							}
							topic.getEnjoyList().add(
									0,
									new Enjoy(Global
											.getUserId(GroupDetailActivity.this),
											Global.getHeadUrl(GroupDetailActivity.this)));
							break;
						}
					}
				} else {
					for (Topic topic : topics) {
						if (topic.getArticleId().equals(articleId)) {
							topic.setFlag("0");
							// As in the click handler, the break right after remove keeps the loop
							// from advancing over a changed list.
							for (Enjoy enjoy : topic.getEnjoyList()) {
								if (Global.getUserId(GroupDetailActivity.this)
										.equals(enjoy.getUserId())) {
									topic.getEnjoyList().remove(enjoy);
									break;
								}
							}
							break;
						}
					}
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	class CommentBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.600280.action.COMMENT_GROUP".equals(intent.getAction())) {
				String articleId = intent.getStringExtra("articleId");
				for (Topic topic : topics) {
					if (topic.getArticleId().equals(articleId)) {
						// An empty or missing count becomes "1"; otherwise it must be a decimal
						// integer string; "4" becomes "5".
						topic.setComment((GeneralUtils.isNullOrZeroLenght(topic.getComment()) ? 0
								: Integer.parseInt(topic.getComment())) + 1 + "");
						// The list is redrawn only when a topic matched; an articleId not on the
						// loaded pages changes nothing.
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Called once from onCreate; each receiver registered here is removed in onDestroy using the
	 * instance kept in its field.
	 */
	private void registreBroadcast() {
		IntentFilter priaseFilter = new IntentFilter();
		priaseFilter.addAction("com.600280.action.PRAISE_GROUP");
		priaseBroadcast = new PriaseBroadcast();
		registerReceiver(priaseBroadcast, priaseFilter);

		IntentFilter commentFilter = new IntentFilter();
		commentFilter.addAction("com.600280.action.COMMENT_GROUP");
		commentBroadcast = new CommentBroadcast();
		registerReceiver(commentBroadcast, commentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registreBroadcast. Receivers registered on an activity must be unregistered
		// before it is gone, or the system reports them as leaked.
		unregisterReceiver(priaseBroadcast);
		unregisterReceiver(commentBroadcast);
	}
}
