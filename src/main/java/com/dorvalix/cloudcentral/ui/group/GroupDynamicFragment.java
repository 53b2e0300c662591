/*
 * Shows a paged feed of group posts in a pull-to-refresh list and handles likes, comments, coupon
 * lookups and links out to detail screens. Once the activity is created, init sets up the list's
 * header and footer. initData then attaches the scroll listener and adapter and calls
 * queryGroupInfo. The GroupInfoResponse for that call arrives in netBack, which saves the group
 * info and starts the first feed query. Every server reply arrives in netBack, which picks a
 * branch by reply type and uses the shared page, currentPage, queryTime, anyMore and isLoadingMore
 * fields to replace or extend the topics list. The adapter holds the same list object as topics,
 * so changes made in netBack or by a like tap show after notifyDataSetChanged.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.group.Enjoy;
import com.dorvalix.cloudcentral.bean.group.GroupDynamicResponse;
import com.dorvalix.cloudcentral.bean.group.GroupInfoResponse;
import com.dorvalix.cloudcentral.bean.group.GroupPraiseResponse;
import com.dorvalix.cloudcentral.bean.group.Image;
import com.dorvalix.cloudcentral.bean.group.Topic;
import com.dorvalix.cloudcentral.callback.FragmentCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.GroupInfoDao;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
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
 * Acts as its own header-refresh listener, as the click listener for the header's group counter,
 * and as the UICallBack, so every ConnectService reply started here comes back to netBack.
 */
public class GroupDynamicFragment extends Fragment implements OnHeaderRefreshListener, OnClickListener, UICallBack {
	private LinearLayout loadingLayout, groupAdded, loadingFailedLayout;
	private TextView errorMessage, myCircleCount;
	private View view, headView, loadingFooterView;
	private LinearLayout loadingMore;
	private ListView listView;
	private ImageView noData;
	/**
	 * Feed rows shown by the list. The adapter is built over this same list object, so it is
	 * changed in place with clear and addAll and must never be reassigned.
	 */
	private List<Topic> topics = new ArrayList<Topic>();
	private GroupDynamicAdapter adapter;
	private NetLoadingDailog dailog;
	/**
	 * num is the page size sent with each feed request. page is the page being requested and is
	 * raised or lowered around each request. currentPage is the last page that loaded with rows,
	 * used to restore page when a refresh fails.
	 */
	private int num = 10, page = 1, currentPage = 1;
	/**
	 * Set from each successful feed reply in saveData, and sent only with pages after the first.
	 */
	private String queryTime;
	/**
	 * Host activity, cast in onAttach; used to switch screens when the stored group count is zero.
	 */
	private FragmentCallBack callBack;
	private Animation toLargeAnimation;
	/**
	 * anyMore turns false once a reply brings no rows, and it blocks further page loads until a
	 * first-page reply with rows sets it back. isLoadingMore is true from the scroll trigger until
	 * netBack handles the reply for that page.
	 */
	private boolean anyMore = true, isLoadingMore = false;
	// 下拉刷新
	private PullToRefreshView mPullToRefreshView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes from XML are not applied. The
		// view is kept in a field because init looks everything up from it.
		view = inflater.inflate(R.layout.group_dynamic, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because initData uses listView and loadingMore, which init looks
		// up.
		init();
		initData();
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		loadingFailedLayout = (LinearLayout) view.findViewById(R.id.loading_failed);
		errorMessage = (TextView) view.findViewById(R.id.loading_failed_txt);
		listView = (ListView) view.findViewById(R.id.list_view);
		// The header holds the group counter and the empty-feed image; the footer holds the
		// load-more spinner.
		headView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.group_dynamic_head_view, null);
		loadingFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.loading, null);
		loadingMore = (LinearLayout) loadingFooterView.findViewById(R.id.loading_more);
		groupAdded = (LinearLayout) headView.findViewById(R.id.group_count);
		myCircleCount = (TextView) headView.findViewById(R.id.my_circle_count);
		noData = (ImageView) headView.findViewById(R.id.no_data);
		// Header and footer are added here, before initData calls setAdapter, which older Android
		// versions require for list header and footer views.
		listView.addHeaderView(headView);
		listView.addFooterView(loadingFooterView);
		// The spinner stays hidden until the scroll listener starts a later-page load.
		loadingMore.setVisibility(View.GONE);
		groupAdded.setOnClickListener(this);
	}

	private void initData() {
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// This fires only when scrolling stops and the last visible row is the footer.
					// getCount includes the header and footer views. anyMore and isLoadingMore keep
					// a second request from being sent while one is in flight. page is raised
					// before the request, and every failure or empty-result path in netBack lowers
					// it again.
					if (anyMore && !isLoadingMore && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						loadingMore.setVisibility(View.VISIBLE);
						isLoadingMore = true;
						page++;
						queryGroupDyanmic();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// The adapter is built before any request is sent, so netBack can always call
		// notifyDataSetChanged on it.
		adapter = new GroupDynamicAdapter(getActivity(), topics);
		listView.setAdapter(adapter);
		// Only the group info is requested here; the feed query is sent from netBack once that
		// reply arrives.
		queryGroupInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_count:
			// The stored count comes from the last feed reply through saveData. Zero hands control
			// to the host activity; any other value opens the group list screen with type 1.
			if (new SharePref(getActivity()).getAddCircleCount() == 0) {
				callBack.switchFragment();
			} else {
				Intent mcIntent = new Intent(getActivity(), GroupSquareListActivity.class);
				mcIntent.putExtra("type", "1");
				startActivity(mcIntent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 查询我的圈子信息
	 */
	private void queryGroupInfo() {
		Map<String, String> param = new HashMap<String, String>();
		// Unlike the feed and like requests, this parameter is sent without encode2Str.
		param.put("queryUId", Global.getUserId(getActivity()));
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, GroupInfoResponse.class,
				"Bus100901", "none");
	}

	/**
	 * 查询圈子动态
	 */
	private void queryGroupDyanmic() {
		Map<String, String> param = new HashMap<String, String>();
		// If encode2Str throws, the map keeps only the entries put before the failure, and the
		// request below is still sent.
		try {
			SharePref_Shop sharePref_Shop = new SharePref_Shop(getActivity());
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("storeId", SecurityUtils.encode2Str(sharePref_Shop.getShopID()));
			param.put("page", SecurityUtils.encode2Str(page + ""));
			param.put("num", SecurityUtils.encode2Str(num + ""));
			// The first page is fetched without queryTime. Later pages send the queryTime that
			// saveData stored from the most recent successful feed reply.
			if (page > 1) {
				param.put("queryTime", SecurityUtils.encode2Str(queryTime + ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this,
				GroupDynamicResponse.class, "Bus100301", "simple");
	}

	/**
	 * 点赞或取消点赞
	 */
	private void addOrCancelPraise(int position) {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			// type is the topic's flag after the like tap has already toggled it, so it carries
			// the new state: "1" after liking and "0" after unliking.
			param.put("articleId", SecurityUtils.encode2Str(topics.get(position).getArticleId()));
			param.put("type", SecurityUtils.encode2Str(topics.get(position).getFlag()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// netBack has no branch for GroupPraiseResponse, so the local flag and like list stay as
		// the tap set them, whatever the reply.
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, GroupPraiseResponse.class,
				"Bus101201", "simple");
	}

	/**
	 * 优惠券详情接口
	 */
	private void queryCouponDetail(String channel) {
		// The dialog is kept in a field so that netBack can dismiss it when the CouponTicket reply
		// comes back.
		dailog = new NetLoadingDailog(getActivity());
		dailog.loading();
		// The share id is read as two parts split on a semicolon: for "12;34", couponId is "12"
		// and activityId is "34". Any other part count, such as "12" alone, falls back to an empty
		// two-slot array, so both values go out as null.
		String[] channels = channel.split(";");
		if (channels == null || channels.length != 2) {
			channels = new String[2];
		}
		Map<String, String> param = new HashMap<String, String>();

		param.put("couponId", channels[0]);
		param.put("activityId", channels[1]);

		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, CouponTicket.class,
				"Bus302001", "none");
	}

	/**
	 * 点赞动画
	 */
	private void showAnimation(final ImageView imageView, final int position) {
		// A fresh animation is loaded for each tap and replaces the field, so its listener always
		// refers to the icon and position that were tapped.
		toLargeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.group_to_large);
		toLargeAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This runs after the tap has already toggled the flag, so "0" settles on the
				// plain icon and any other value on the highlighted one.
				if ("0".equals(topics.get(position).getFlag())) {
					imageView.setImageResource(R.drawable.like);
					imageView.clearAnimation();
				} else {
					imageView.setImageResource(R.drawable.like_click);
					imageView.clearAnimation();
				}
			}
		});

		imageView.startAnimation(toLargeAnimation);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh always restarts from page 1 and sends no queryTime. currentPage keeps the last
		// loaded page, so netBack can restore it if the refresh fails. While a later page is still
		// loading, the refresh is ended without a request.
		if (isLoadingMore) {
			mPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		page = 1;
		queryGroupDyanmic();
	}

	/**
	 * Binds topics rows to four layouts chosen by channel, and adds per-row liker avatars, comment
	 * lines and a block specific to the channel.
	 */
	public class GroupDynamicAdapter extends BaseAdapter {
		private Context context;
		private List<Topic> data;
		/**
		 * Number of view types. getItemViewType returns only 0 to 3, which fits inside this count
		 * as the list's view recycling needs.
		 */
		private final int ACTIVITY_TYPE = 4;
		/**
		 * headCount is how many liker avatars fit in one row and is fixed at construction.
		 * showCount is scratch space reused on every bind.
		 */
		private int headCount, showCount;

		public GroupDynamicAdapter(Context context, List<Topic> data) {
			super();
			this.context = context;
			this.data = data;
			loadData();
		}

		private void loadData() {
			// Width left for avatars after the two icons and a 72 dp margin, divided by one 22 dp
			// avatar plus its 5 dp gap. For example, with a 1080 px screen, both icons 60 px wide,
			// 72 dp at 216 px and 22 + 5 dp at 66 + 15 px: (1080 - 60 - 60 - 216) / 81 = 744 / 81
			// = 9.
			int realwidth = context.getResources().getDisplayMetrics().widthPixels - getBitmapWidth(R.drawable.like) - getBitmapWidth(R.drawable.comment) - DisplayUtil.dip2px(context, 62 + 5 + 5);
			headCount = realwidth / (DisplayUtil.dip2px(context, 22) + DisplayUtil.dip2px(context, 5));
		}

		// 获取图片宽度
		private int getBitmapWidth(int id) {
			// The drawable is decoded only to read its width, then recycled at once so the
			// bitmap's memory is released.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
			int width = bmp.getWidth();
			bmp.recycle();
			return width;

		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; getView reads rows directly from data by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Channels "1", "2" and "3" each pick their own layout; any other value, including
			// null, uses the normal layout 0.
			if ("1".equals(data.get(position).getChannel())) {
				return 1;
			} else if ("2".equals(data.get(position).getChannel())) {
				return 2;
			} else if ("3".equals(data.get(position).getChannel())) {
				return 3;
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return ACTIVITY_TYPE;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder viewHolder = null;
			// A recycled view always comes from a row of the same type, so its tag holds a
			// ViewHolder filled for that type's layout. Fields that a layout lacks stay null and
			// are read only by the branch for their own type.
			if (convertView == null) {
				switch (type) {
				case 0:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.group_dynamic_normal_topic_item, null);
					viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
					viewHolder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
					viewHolder.time = (TextView) convertView.findViewById(R.id.time);
					viewHolder.content = (TextView) convertView.findViewById(R.id.content);
					viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
					viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
					viewHolder.praiseHeadImage = (LinearLayout) convertView.findViewById(R.id.praise_head_image);
					viewHolder.officialTips = (ImageView) convertView.findViewById(R.id.official_tips);
					viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
					viewHolder.photoGridview = (CustomGridView) convertView.findViewById(R.id.photo_gridview);
					viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
					viewHolder.come = (LinearLayout) convertView.findViewById(R.id.come);
					viewHolder.commentDetail = (LinearLayout) convertView.findViewById(R.id.comment_detail);
					viewHolder.line = (ImageView) convertView.findViewById(R.id.line);
					break;
				case 1:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.group_dynamic_campaign_topic_item, null);
					viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
					viewHolder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
					viewHolder.time = (TextView) convertView.findViewById(R.id.time);
					viewHolder.content = (TextView) convertView.findViewById(R.id.content);
					viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
					viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
					viewHolder.praiseHeadImage = (LinearLayout) convertView.findViewById(R.id.praise_head_image);
					viewHolder.officialTips = (ImageView) convertView.findViewById(R.id.official_tips);
					viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
					viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
					viewHolder.come = (LinearLayout) convertView.findViewById(R.id.come);
					viewHolder.commentDetail = (LinearLayout) convertView.findViewById(R.id.comment_detail);
					viewHolder.line = (ImageView) convertView.findViewById(R.id.line);

					viewHolder.campaignTopic = (ImageView) convertView.findViewById(R.id.campaign_topic);
					viewHolder.actName = (TextView) convertView.findViewById(R.id.act_name);
					viewHolder.actSTime = (TextView) convertView.findViewById(R.id.act_stime);
					viewHolder.actETime = (TextView) convertView.findViewById(R.id.act_etime);
					break;
				case 2:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.group_dynamic_goods_topic_item, null);
					viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
					viewHolder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
					viewHolder.time = (TextView) convertView.findViewById(R.id.time);
					viewHolder.content = (TextView) convertView.findViewById(R.id.content);
					viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
					viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
					viewHolder.praiseHeadImage = (LinearLayout) convertView.findViewById(R.id.praise_head_image);
					viewHolder.officialTips = (ImageView) convertView.findViewById(R.id.official_tips);
					viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
					viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
					viewHolder.come = (LinearLayout) convertView.findViewById(R.id.come);
					viewHolder.commentDetail = (LinearLayout) convertView.findViewById(R.id.comment_detail);
					viewHolder.line = (ImageView) convertView.findViewById(R.id.line);

					viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
					viewHolder.goodsTitle = (TextView) convertView.findViewById(R.id.title);
					viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.price);
					viewHolder.goods = (LinearLayout)convertView.findViewById(R.id.goods);
					break;
				case 3:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.group_dynamic_coupon_topic_item, null);
					viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
					viewHolder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
					viewHolder.time = (TextView) convertView.findViewById(R.id.time);
					viewHolder.content = (TextView) convertView.findViewById(R.id.content);
					viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
					viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
					viewHolder.praiseHeadImage = (LinearLayout) convertView.findViewById(R.id.praise_head_image);
					viewHolder.officialTips = (ImageView) convertView.findViewById(R.id.official_tips);
					viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
					viewHolder.photoGridview = (CustomGridView) convertView.findViewById(R.id.photo_gridview);
					viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
					viewHolder.come = (LinearLayout) convertView.findViewById(R.id.come);
					viewHolder.commentDetail = (LinearLayout) convertView.findViewById(R.id.comment_detail);
					viewHolder.line = (ImageView) convertView.findViewById(R.id.line);

					viewHolder.campaignTopic = (ImageView) convertView.findViewById(R.id.campaign_topic);
					viewHolder.coupon = (LinearLayout) convertView.findViewById(R.id.coupon);
					viewHolder.couponImg = (ImageView) convertView.findViewById(R.id.coupon_img);
					viewHolder.couponName = (TextView) convertView.findViewById(R.id.coupon_name);
					viewHolder.couponPrice = (TextView) convertView.findViewById(R.id.coupon_price);
					viewHolder.couponTime = (TextView) convertView.findViewById(R.id.coupon_time);
					break;
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// articleType "0" shows the store name with the official badge, and "1" shows the
			// name. Any other value shows the poster's nickname in another colour, plus the group
			// name in the come block.
			if ("0".equals(data.get(position).getArticleType())) {
				ImageLoader.getInstance().displayImage(
						data.get(position).getImageUrl(),
						viewHolder.headImage,
						CCApplication.setRoundDisplayImageOptions(context, "circle_pic_normal_official",
								"circle_pic_normal_official", "circle_pic_normal_official"));
				viewHolder.officialTips.setVisibility(View.VISIBLE);
				viewHolder.come.setVisibility(View.GONE);
				viewHolder.nickName.setText(data.get(position).getStoreName());
				viewHolder.nickName.setTextColor(getResources().getColor(R.color.black_color));
			} else if ("1".equals(data.get(position).getArticleType())) {
				ImageLoader.getInstance().displayImage(
						data.get(position).getImageUrl(),
						viewHolder.headImage,
						CCApplication.setRoundDisplayImageOptions(context, "circle_pic_normal", "circle_pic_normal",
								"circle_pic_normal"));
				viewHolder.officialTips.setVisibility(View.GONE);
				viewHolder.come.setVisibility(View.GONE);
				viewHolder.nickName.setText(data.get(position).getName());
				viewHolder.nickName.setTextColor(getResources().getColor(R.color.black_color));
			} else {
				ImageLoader.getInstance().displayImage(
						data.get(position).getImageUrl(),
						viewHolder.headImage,
						CCApplication.setRoundDisplayImageOptions(context, "circle_pic_normal", "circle_pic_normal",
								"circle_pic_normal"));
				viewHolder.officialTips.setVisibility(View.GONE);
				viewHolder.come.setVisibility(View.VISIBLE);
				viewHolder.nickName.setText(data.get(position).getNickName());
				viewHolder.nickName.setTextColor(getResources().getColor(R.color.group_dynamic_count));
				viewHolder.groupName.setText(data.get(position).getName());
			}
			
			viewHolder.time.setText(GeneralUtils.splitdateToGroup(data.get(position).getTime()));
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(data.get(position).getContent());

			if ("0".equals(data.get(position).getFlag())) {
				viewHolder.praise.setImageResource(R.drawable.like);
			} else {
				viewHolder.praise.setImageResource(R.drawable.like_click);
			}

			// An empty, null or "0" comment count shows the fixed label instead of a number.
			if (GeneralUtils.isNullOrZeroLenght(data.get(position).getComment())
					|| "0".equals(data.get(position).getComment())) {
				viewHolder.comment.setText("评论");
			} else {
				viewHolder.comment.setText(data.get(position).getComment());
			}

			// Recycled rows still hold the previous row's avatars and comment lines, so both
			// containers are emptied before they are refilled.
			viewHolder.praiseHeadImage.removeAllViews();
			if (data.get(position).getEnjoyList() != null && data.get(position).getEnjoyList().size() > 0) {
				// At most headCount avatars are shown. With headCount 9, a list of 14 likers shows
				// the first 9, and a list of 4 shows all 4.
				if (data.get(position).getEnjoyList().size() > headCount) {
					showCount = headCount;
				} else {
					showCount = data.get(position).getEnjoyList().size();
				}
				for (int i = 0; i < showCount; i++) {
					ImageView otherHeadImage = new ImageView(context);
					// The image is added before its layout params are read. Adding it without
					// params makes the LinearLayout give it LinearLayout.LayoutParams, which the
					// cast below needs.
					viewHolder.praiseHeadImage.addView(otherHeadImage);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) otherHeadImage.getLayoutParams();
					linearParams.width = DisplayUtil.dip2px(context, 22);
					linearParams.height = linearParams.width;
					linearParams.setMargins(0, 0, DisplayUtil.dip2px(context, 5), 0);
					otherHeadImage.setLayoutParams(linearParams);

					ImageLoader.getInstance().displayImage(
							data.get(position).getEnjoyList().get(i).getUrl(),
							otherHeadImage,
							CCApplication.setRoundDisplayImageOptions(context, "circle_pic_normal", "circle_pic_normal",
									"circle_pic_normal"));
				}
			}
			
			viewHolder.commentDetail.removeAllViews();
			if (data.get(position).getCommentList() != null && data.get(position).getCommentList().size() > 0) {
				viewHolder.line.setVisibility(View.VISIBLE);
				for (int i = 0; i < data.get(position).getCommentList().size(); i++) {
					View layout = LayoutInflater.from(context).inflate(R.layout.group_comment_detail, null);
					viewHolder.commentDetail.addView(layout);
					TextView nickName = (TextView) layout.findViewById(R.id.nick_name);
					TextView content = (TextView) layout.findViewById(R.id.content);
					ImageView line = (ImageView) layout.findViewById(R.id.line);
					nickName.setText(data.get(position).getCommentList().get(i).getNickName());
					content.setText(data.get(position).getCommentList().get(i).getContent());
					// The separator under each comment is hidden only for the last one.
					if (i == (data.get(position).getCommentList().size() - 1)) {
						line.setVisibility(View.GONE);
					} else {
						line.setVisibility(View.VISIBLE);
					}
				}
			} else {
				viewHolder.line.setVisibility(View.GONE);
			}

			// This check runs after the text was made visible above, so only an exact empty string
			// hides it; null content keeps the view shown. The margins are reset here because
			// recycled rows may carry the wider margins set for image-less normal rows further
			// down.
			if ("".equals(data.get(position).getContent())) {
				viewHolder.content.setVisibility(View.GONE);
			} else {
				viewHolder.content.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.content.getLayoutParams();
				linearParams.setMargins(DisplayUtil.dip2px(context, 15), DisplayUtil.dip2px(context, 10),
						DisplayUtil.dip2px(context, 15), 0);
				viewHolder.content.setLayoutParams(linearParams);
			}

			// The banner spans the screen minus 30 dp at an 8:3 ratio. For a 990 px width, the
			// height is 990 * 3 / 8 = 371 after integer division.
			if (1 == type) {
				FrameLayout.LayoutParams campaignTopicParams = (FrameLayout.LayoutParams) viewHolder.campaignTopic
						.getLayoutParams();
				campaignTopicParams.width = context.getResources().getDisplayMetrics().widthPixels
						- DisplayUtil.dip2px(context, 30);
				campaignTopicParams.height = campaignTopicParams.width * 3 / 8;
				viewHolder.campaignTopic.setLayoutParams(campaignTopicParams);

				// Only the first image is used, at its large size, for the banner.
				if (null != data.get(position).getImageList() && data.get(position).getImageList().size() > 0) {
					ImageLoader.getInstance().displayImage(
							data.get(position).getImageList().get(0).getImageUrlL(),
							viewHolder.campaignTopic,
							CCApplication.setAllDisplayImageOptions(getActivity(), "default_load9", "default_load9",
									"default_load9"));
				}
				viewHolder.actName.setText(data.get(position).getActName());
				viewHolder.actSTime.setText(GeneralUtils.personCenterSplitdate(data.get(position).getActSTime()));
				viewHolder.actETime.setText(GeneralUtils.personCenterSplitdate(data.get(position).getActETime()));

				// Listeners are set again on every bind, so a recycled row opens the item now at
				// this position.
				viewHolder.campaignTopic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ShopEventActivity.class);
						intent.putExtra("sid", data.get(position).getShareId());
						startActivity(intent);
					}
				});
			} else if (2 == type) {
				if (null != data.get(position).getImageList() && data.get(position).getImageList().size() > 0) {
					ImageLoader.getInstance().displayImage(
							data.get(position).getImageList().get(0).getImageUrlS(),
							viewHolder.goodsImg,
							CCApplication.setAllDisplayImageOptions(getActivity(), "default_load9", "default_load9",
									"default_load9"));
				}
				viewHolder.goodsTitle.setText(data.get(position).getSkuName());
				viewHolder.goodsPrice.setText(data.get(position).getSkuPrice());
				
				viewHolder.goods.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ProductDetailsNewActivity.class);
						intent.putExtra("skuid", data.get(position).getShareId());
						startActivity(intent);
					}
				});
			} else if (3 == type) {
				viewHolder.couponName.setText(data.get(position).getTicketName());
				// crmType "1" shows the price as hours; any other value, including null, shows it
				// with a yuan sign.
				if (null != data.get(position).getCrmType() && "1".equals(data.get(position).getCrmType())) {
					viewHolder.couponPrice.setText(data.get(position).getTicketPrice() + " 小时");
				} else {
					viewHolder.couponPrice.setText("¥ " + data.get(position).getTicketPrice());
				}
				
				viewHolder.couponTime.setText(GeneralUtils.personCenterSplitdate(data.get(position).getTicketETime()));

				if (null != data.get(position).getImageList() && data.get(position).getImageList().size() > 0) {
					ImageLoader.getInstance().displayImage(
							data.get(position).getImageList().get(0).getImageUrlS(),
							viewHolder.couponImg,
							CCApplication.setAllDisplayImageOptions(getActivity(), "default_load9", "default_load9",
									"default_load9"));
				}
				
				viewHolder.coupon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The share id is passed whole; queryCouponDetail splits it into the
						// coupon and activity ids.
						queryCouponDetail(data.get(position).getShareId());
					}
				});
			} else {
				// Rows with images show them in the grid. Rows without images get larger top and
				// bottom margins on the text. This runs after the margin reset above, so it takes
				// effect for those rows.
				if (data.get(position).getImageList() != null && data.get(position).getImageList().size() > 0) {
					viewHolder.photoGridview.setVisibility(View.VISIBLE);
					PhotoAdapter photoAdapter = new PhotoAdapter(data.get(position).getImageList(), data.get(position)
							.getChannel());
					viewHolder.photoGridview.setAdapter(photoAdapter);
				} else {
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.content.getLayoutParams();
					linearParams.setMargins(DisplayUtil.dip2px(context, 15), DisplayUtil.dip2px(context, 16),
							DisplayUtil.dip2px(context, 15), DisplayUtil.dip2px(context, 16));
					viewHolder.content.setLayoutParams(linearParams);
					viewHolder.photoGridview.setVisibility(View.GONE);
				}
			}

			viewHolder.praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A like needs a nickname to be set; without one, the settings screen opens
					// instead.
					if (GeneralUtils.isNotNullOrZeroLenght(Global.getNickName(getActivity()))) {
						// The flag and liker list are changed locally before the request is sent,
						// so the row updates at once.
						if (!"0".equals(data.get(position).getFlag())) {
							topics.get(position).setFlag("0");
							if (topics.get(position).getEnjoyList() != null) {
								// Removes the first Enjoy that matches the current user id. The
								// break right after the removal ends the loop, so the for-each
								// iterator never moves over the changed list.
								for (Enjoy enjoy : topics.get(position).getEnjoyList()) {
									if (Global.getUserId(getActivity()).equals(enjoy.getUserId())) {
										topics.get(position).getEnjoyList().remove(enjoy);
										break;
									}
								}
							}

						} else {
							topics.get(position).setFlag("1");
							if (topics.get(position).getEnjoyList() != null) {
								// The current user's avatar goes to the front, so it shows first
								// even when the list holds more than headCount likers.
								topics.get(position).getEnjoyList()
										.add(0, new Enjoy(Global.getUserId(getActivity()), Global.getHeadUrl(getActivity())));
							}
						}
						// The icon animates first, then the list is redrawn, then the request is
						// sent with the flag already toggled.
						showAnimation((ImageView) view, position);
						adapter.notifyDataSetChanged();
						addOrCancelPraise(position);
					} else {
						// 没有开通圈子
						Intent intent = new Intent(getActivity(), GroupPersonSettingActivity.class);
						startActivity(intent);
					}
				}
			});

			viewHolder.commentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					intent.putExtra("articleId", data.get(position).getArticleId());
					// The row position is sent with the article id to the comment screen.
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});

			viewHolder.headImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Avatar taps act only on articleType "2" posts, the kind that show a personal
					// nickname.
					if ("2".equals(data.get(position).getArticleType())) {
						// Tapping one's own avatar with no nickname set leads to the settings
						// screen; any other case opens that user's page.
						if (Global.getUserId(context).equals(data.get(position).getUserId())
								&& GeneralUtils.isNullOrZeroLenght(Global.getNickName(getActivity()))) {
							// 没有开通圈子
							Intent intent = new Intent(getActivity(), GroupPersonSettingActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), GroupPersonActivity.class);
							intent.putExtra("userId", data.get(position).getUserId());
							startActivity(intent);
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds every widget that any of the four layouts may have; each layout fills only its own
		 * subset.
		 */
		class ViewHolder {
			private ImageView headImage, praise, officialTips, campaignTopic, line, couponImg, goodsImg;
			private TextView content, nickName, time, groupName, comment, actName, actSTime, actETime, couponName, couponPrice, couponTime, goodsTitle, goodsPrice;
			private LinearLayout commentLayout, come, commentDetail, praiseHeadImage, coupon, goods;
			private CustomGridView photoGridview;
		}

		/**
		 * Grid adapter for one row's images. Cells show the small URLs, while photoUrls gathers
		 * the large ones once for the full-screen viewer.
		 */
		class PhotoAdapter extends BaseAdapter {

			protected List<Image> photos;
			private String channel;
			private ArrayList<String> photoUrls;

			public PhotoAdapter(List<Image> photos, String channel) {
				this.photos = photos;
				this.channel = channel;
				photoUrls = new ArrayList<String>();
				// A null list gives an empty URL list and a count of zero.
				if (null != photos) {
					for (Image image : photos) {
						photoUrls.add(image.getImageUrlL());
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

			@SuppressLint("InflateParams")
			@Override
			public View getView(final int position, View convertView, ViewGroup arg2) {
				PhotoViewHolder photoViewHolder;
				if (convertView == null) {
					photoViewHolder = new PhotoViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.group_dynamic_photo_item, null);
					photoViewHolder.pic = (ImageView) convertView.findViewById(R.id.group_dynamic_photo);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) photoViewHolder.pic
							.getLayoutParams();
					// Three square cells per row after a 44 dp inset. On a 1080 px screen with 44
					// dp at 132 px, each cell is (1080 - 132) / 3 = 316 px.
					linearParams.width = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(
							context, 44)) / 3;
					linearParams.height = linearParams.width;
					photoViewHolder.pic.setLayoutParams(linearParams);

					convertView.setTag(photoViewHolder);
				} else {
					photoViewHolder = (PhotoViewHolder) convertView.getTag();
				}

				ImageLoader.getInstance().displayImage(
						photos.get(position).getImageUrlS(),
						photoViewHolder.pic,
						CCApplication.setAllDisplayImageOptions(context, "default_load", "default_load",
								"default_load"));
				photoViewHolder.pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 跳转大图页面
						if ("0".equals(channel)) {
							// Only channel "0" opens the viewer, at the tapped index with the full
							// large-URL list. Rows of other channels outside 1 to 3 also reach
							// this adapter, but taps on their images do nothing.
							Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
							intent.putExtra("currentItem", position);
							intent.putStringArrayListExtra("photoUrls", photoUrls);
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

	/**
	 * queryTime is stored before the count is parsed, so a missing or non-numeric count still
	 * keeps the new queryTime. The parse failure is swallowed, and the stored count stays as it
	 * was.
	 */
	private void saveData(String queryTime, String myCircleCount) {
		try {
			this.queryTime = queryTime;
			new SharePref(getActivity()).resetAddCircleCount(Integer.parseInt(myCircleCount));
		} catch (Exception e) {
		}
	}

	public void showInfo() {
		try {
			// Reads back the count that saveData just stored; a value of zero or below shows as 0.
			int myCircleCount_Int = new SharePref(getActivity()).getAddCircleCount();
			if (myCircleCount_Int > 0) {
				myCircleCount.setText(myCircleCount_Int + "");
			} else {
				myCircleCount.setText("0");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement FragmentCallBack, or this cast throws on attach.
		this.callBack = (FragmentCallBack) activity;
		super.onAttach(activity);
	}

	@Override
	public void netBack(Object ob) {
		// Handles a null reply while a later page is loading. A null reply at any other time
		// matches none of the branches below and changes nothing.
		if (ob == null && isLoadingMore) {
			// 网络失败：收起加载提示，允许再次加载
			loadingMore.setVisibility(View.GONE);
			page--;
			isLoadingMore = false;
		}
		if (ob instanceof GroupDynamicResponse) {
			// Any feed reply, good or bad, ends the first-load view, the pull-to-refresh header
			// and the footer spinner.
			loadingLayout.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
			loadingMore.setVisibility(View.GONE);
			GroupDynamicResponse groupDynamicResponse = (GroupDynamicResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(groupDynamicResponse.getRetcode())) {
				// 000000 is the success code checked for every reply type handled here.
				if ("000000".equals(groupDynamicResponse.getRetcode())) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					saveData(groupDynamicResponse.getQueryTime(), groupDynamicResponse.getMyCircleCount());
					showInfo();
					// When page is 1, the list is replaced, and anyMore follows whether any rows
					// came back.
					if (page == 1) {
						if (GeneralUtils.isNotNullOrZeroSize(groupDynamicResponse.getDoc())) {
							noData.setVisibility(View.GONE);
							anyMore = true;
						} else {
							anyMore = false;
							noData.setVisibility(View.VISIBLE);
							// With no rows, the empty image depends on the group count: "0" picks
							// one drawable and any other value picks the other.
							if ("0".equals(groupDynamicResponse.getMyCircleCount())) {
								noData.setBackgroundResource(R.drawable.group_dynamic_none);
							} else {
								noData.setBackgroundResource(R.drawable.group_dynamic_no_data);
							}
						}

						topics.clear();
						if (groupDynamicResponse.getDoc() != null) {
							topics.addAll(groupDynamicResponse.getDoc());
						}
						currentPage = page;
						adapter.notifyDataSetChanged();
					} else {
						// A later page appends its rows. An empty page undoes the page++ and stops
						// further loading.
						isLoadingMore = false;
						if (groupDynamicResponse.getDoc() != null && groupDynamicResponse.getDoc().size() != 0) {
							topics.addAll(groupDynamicResponse.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						} else {
							page -= 1;
							anyMore = false;
						}
					}
				} else {
					if (page == 1) {
						// A failed refresh restores the page reached before it. After pages 1 to 3
						// have loaded, currentPage is 3, so page goes from 1 back to 3 and the
						// next scroll asks for page 4. The error screen replaces the list only
						// when no rows are shown yet.
						page = currentPage;
						if (null == topics || topics.size() == 0) {
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							errorMessage.setText(groupDynamicResponse.getRetinfo());
						}
					} else {
						// A failed later page undoes the page++ from the scroll listener.
						// isLoadingMore is cleared so the next idle scroll to the bottom can retry
						// the same page.
						page -= 1;
						isLoadingMore = false;
					}
				}
			} else {
				// An empty return code is handled like a failure, with a fixed error text.
				if (page == 1) {
					page = currentPage;
					if (null == topics || topics.size() == 0) {
						loadingFailedLayout.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						errorMessage.setText("请求失败，请稍后再试");
					}
				} else {
					page -= 1;
					isLoadingMore = false;
				}
			}
		} else if (ob instanceof GroupInfoResponse) {
			// The feed query is sent for any group info reply, before its return code is checked;
			// only a successful reply is saved.
			queryGroupDyanmic();
			GroupInfoResponse groupInfoResponse = (GroupInfoResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(groupInfoResponse.getRetcode())
					&& "000000".equals(groupInfoResponse.getRetcode())) {
				saveToDataBase(groupInfoResponse);
			}
		}else if(ob instanceof CouponTicket){
			// Dismisses the dialog opened by queryCouponDetail before the result is examined.
			if (null != dailog) {
				dailog.dismissDialog();
			}
			
			CouponTicket couponTicket = (CouponTicket)ob;
			if(GeneralUtils.isNotNullOrZeroLenght(couponTicket.getRetcode())){
				if("000000".equals(couponTicket.getRetcode())){
					// On success, the whole ticket reply is handed to the coupon screen.
					Intent intent = new Intent(getActivity(), CouponTicketActivity.class);
					intent.putExtra("ticket", couponTicket);
					startActivity(intent);
				}else{
					ToastUtil.makeText(getActivity(), couponTicket.getRetinfo(), false);
				}
			}else{
				// An empty return code shows the generic error toast.
				ToastUtil.showError(getActivity());
			}
		}
	}

	/**
	 * 保存我的圈子信息
	 */
	private void saveToDataBase(GroupInfoResponse groupInfoResponse) {
		try {
			GroupInfoDao groupInfoDao = new GroupInfoDao(getActivity());
			// deleteInsurance runs before saveInfo each time. An exception from either is
			// swallowed, so a failed save does not affect the feed, which has already been
			// requested.
			groupInfoDao.deleteInsurance();
			groupInfoDao.saveInfo(groupInfoResponse);
		} catch (Exception e) {
		}
	}
}
