/*
 * Shows one community topic with its paged comment list, and lets the user praise, vote, report,
 * reply and open linked goods, coupons or events. onCreate binds the fixed views, requests the
 * topic details and registers a login receiver. Every network result comes back through netBack,
 * which dispatches on the result's type. The first successful Topic result inflates a header that
 * matches the topic's channel, and each Topic result then requests comment data and redraws the
 * header. The scroll listener, the pull-to-refresh handler and netBack share page, currentPage,
 * anyMore and isLoadingMore to keep paging consistent, while replyID and replyName carry the reply
 * target from a comment tap to sendComment.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.community.GroupAddTopicCommentResponse;
import com.dorvalix.cloudcentral.bean.community.GroupTopicsCommentsResponse;
import com.dorvalix.cloudcentral.bean.community.Image;
import com.dorvalix.cloudcentral.bean.community.Topic;
import com.dorvalix.cloudcentral.bean.community.TopicDetailInfo;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.adapter.CommunityCommentAdapter;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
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
 * Acts as the UICallBack for every request it starts, so results of all types arrive in netBack.
 * It is also the click listener for the bottom bar, the send button and the comment content views
 * handled in onClick.
 */
public class CommunityTopicDetailsActivity extends BaseActivity implements UICallBack,
		OnClickListener, OnItemClickListener, OnHeaderRefreshListener {

	private LinearLayout back ;
	private TextView title ;
	private PullToRefreshView mPullToRefreshView;
	
	private LinearLayout main ;
	
	private ListView listView;
	
	private View headView ;
	private ImageView headImage ;
	private TextView name ;
	private TextView time ;
	private TextView come ;
	private TextView content ;
	private ImageView campaignTopic ;
	private TextView actName ;
	private TextView actSTime ;
	private TextView actETime ;
	private LinearLayout photo ;
	
	private LinearLayout goods ;
	private ImageView goodsImg ;
	private TextView goodsTitle ;
	private TextView goodsPrice ;
	
	private LinearLayout coupon ;
	private ImageView couponImg ;
	private TextView couponName ;
	
	
	
	private LinearLayout loadingMore ;
	
	
	private LinearLayout agree ;
	private ImageView yes ;
	private TextView yesNum ;
	
	
	private LinearLayout disagree ;
	private ImageView no ;
	private TextView noNum ;
	
	
	private View loadingFooterView;
	private CommunityCommentAdapter adapter ;
	
	private LinearLayout bottomLayout ;
	
	private LinearLayout zanLayout ;
	private ImageView zanImg ;
	private TextView zanTxt ;
	
	private LinearLayout judgeLayout ;
	private ImageView judgeImg ;
	private TextView judgeTxt ;
	
	private LinearLayout moreLayout ;
	private ImageView moreImg ;
	
	private LinearLayout inputLayout ;
	private EditText inputContent ;
	private Button send ;
	
	/**
	 * Local copy of the comment being sent. sendComment builds it, and netBack inserts it at the
	 * top of topics only when the add-comment response succeeds.
	 */
	private TopicDetailInfo topicDetailInfo ;
	
	/**
	 * Article id read from the launching intent. It is used for the topic-details request and as
	 * articleId in comment queries.
	 */
	private String id ;
	
	/**
	 * 默认每次请求多少数据
	 */
	private int num = 10;
	
	/**
	 * 默认请求第一页数据
	 */
	private int page = 1;
	
	/**
	 * 暂存当前请求的是第几页数据
	 */
	private int currentPage = 1;
	
	/**
	 * 内容是否请求完
	 */
	private boolean anyMore = true;
	
	/**
	 * 判断是否正在刷新
	 */
	private boolean isLoadingMore = false;
	
	/**
	 * Comment rows backing the adapter. Index 0 here is list position 1, because the topic header
	 * occupies position 0.
	 */
	private List<TopicDetailInfo> topics = new ArrayList<TopicDetailInfo>();
	
	/**
	 * Progress dialog. Several handlers replace it with a new instance, and netBack dismisses
	 * whichever instance is current.
	 */
	private NetLoadingDailog dailog ;
	
	/**
	 * Latest topic returned by the details request. Header rendering and the praise, vote and
	 * report handlers read and change it.
	 */
	private Topic topic;
	
	/**
	 * Value from the last successful comment response, sent back with every page after the first.
	 */
	private String queryTime;
	
	/**
	 * User id of the comment being replied to. An empty value means a plain comment on the topic.
	 */
	private String replyID = "";
	
	private LoginSuccessBroard loginBroardcast;
	
	private String replyName = "" ;
	
	/**
	 * Stays true until a successful Topic result has inflated the header, so the header and footer
	 * are added to the list only once. While it is true, a failed detail request shows a failure
	 * dialog instead of reloading comments.
	 */
	private boolean isFirstInfo = true ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_dynamic_topic_details);
		// init must run before initData, because the scroll listener and the request callbacks use
		// the views it binds.
		init();
		initData();
		// The receiver registered here is unregistered in onDestroy.
		registreBroadcast();
	}

	private void init() {
		
		main = (LinearLayout) findViewById(R.id.community_dynamic_main);
		// Tapping the background while the input row is open hides the soft keyboard and swaps
		// back to the praise and comment bar.
		main.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(inputLayout.getVisibility() == View.VISIBLE){
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
					
					bottomLayout.setVisibility(View.VISIBLE);
					inputLayout.setVisibility(View.GONE);
				}
			}
		});
		
		
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		//底部话题互动
		bottomLayout = (LinearLayout) findViewById(R.id.community_dynamic_detail_bottomlayout);
		zanLayout = (LinearLayout) findViewById(R.id.community_dynamic_detail_zanlayout);
		zanImg = (ImageView) findViewById(R.id.community_dynamic_detail_zanimg);
		zanTxt = (TextView) findViewById(R.id.community_dynamic_detail_zantxt);
		judgeLayout = (LinearLayout) findViewById(R.id.community_dynamic_detail_judgelayout);
		judgeImg = (ImageView) findViewById(R.id.community_dynamic_detail_judgeimg);
		judgeTxt = (TextView) findViewById(R.id.community_dynamic_detail_judgetxt);
		moreLayout = (LinearLayout) findViewById(R.id.community_dynamic_detail_morelayout);
		moreImg = (ImageView) findViewById(R.id.community_dynamic_detail_moreimg);

		// Throughout this class the input row and the bottom bar are shown as alternatives:
		// opening one hides the other.
		inputLayout = (LinearLayout) findViewById(R.id.community_dynamic_detail_msglayout);
		inputContent = (EditText) findViewById(R.id.input_content);
		send = (Button) findViewById(R.id.send);
		
		back.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		judgeLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		send.setOnClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view added in addHeadView, and tapping it closes the input row.
		if(position == 0){
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			bottomLayout.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.GONE);
		}else if (position - 1 < topics.size()) {
			
			// Only comment rows reach this point. Their positions run from 1 to topics.size(), so
			// with 10 comments position 11 is the loading footer and was filtered out above. A tap
			// opens the input row with a reply hint, or closes the row if it is already open.
			if(inputLayout.getVisibility() == View.GONE){
				bottomLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);

				inputContent.requestFocus();
				inputContent.setHint("回复" + topics.get(position - 1).getNickName());
				InputMethodManager imm = (InputMethodManager) view
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputContent, InputMethodManager.SHOW_FORCED);
			}else if(inputLayout.getVisibility() == View.VISIBLE){
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
				
				bottomLayout.setVisibility(View.VISIBLE);
				inputLayout.setVisibility(View.GONE);
			}
			// The reply target is recorded even when the tap closed the input row, so the next
			// send still replies to this commenter unless the comment button clears it.
			replyID = topics.get(position - 1).getUserId();
			replyName = topics.get(position - 1).getNickName();
		}
	}

	private void initData() {
		title.setText("详情");
		
		id = getIntent().getStringExtra("id");
		
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped, the last response was full
				// and no page request is in flight. isLoadingMore blocks duplicate requests until
				// netBack clears it.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& anyMore && !isLoadingMore) {
					// getCount includes the header and the footer, so this fires when the footer
					// row is the last visible one.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						loadingMore.setVisibility(View.VISIBLE);
						
						isLoadingMore = true;
						// page is advanced before the request, and netBack decrements it again if
						// the request fails.
						page = page + 1;
						
						queryCommunityCommentList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// The dialog stays up until the first comment response or a detail failure dismisses it.
		dailog = new NetLoadingDailog(this) ;
		dailog.loading();
		CommunityService.instance().topicDetails(id, CommunityTopicDetailsActivity.this,this);
	}


	/**
	 * Inflates the header for the topic's channel and adds it, the loading footer and the adapter
	 * to the list; netBack calls it once. Channels "1" to "4" pick their own layouts, and any
	 * other value, including null, falls back to the normal layout. Each branch binds only the
	 * widgets that the rendering code reads for that same channel.
	 */
	private void addHeadView(String channle) {
		int layout = R.layout.community_dynamic_normal_detailitem ;
		if ("1".equals(channle)) {
			layout = R.layout.community_dynamic_campain_topic_detailitem ;
		} else if ("2".equals(channle)) {
			layout = R.layout.community_dynamic_goods_topic_detailitem ;
		} else if ("3".equals(channle)) {
			layout = R.layout.community_dynamic_coupon_topic_detailitem ;
		} else if ("4".equals(channle)) {
			layout = R.layout.community_dynamic_vote_detailitem ;
		}
		headView = ((LayoutInflater) CommunityTopicDetailsActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						layout, null);
		
		headImage = (ImageView) headView.findViewById(R.id.head) ;
		name = (TextView) headView.findViewById(R.id.name) ;
		time = (TextView) headView.findViewById(R.id.time) ;
		come = (TextView) headView.findViewById(R.id.come_from) ;
		content = (TextView) headView.findViewById(R.id.content) ;
		
		content.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// The grey background marks the text while the copy dialog is open, and both
				// dialog callbacks restore white.
				content.setBackgroundColor(Color.parseColor("#dddddd"));
				DialogUtil.communityCopyDiaLog(CommunityTopicDetailsActivity.this, new DialogCallBack() {
					
					@Override
					public void dialogBack() {
						String string = content.getText().toString() ;
						copy(string,getBaseContext());
						Toast.makeText(getBaseContext(), "文本已复制到粘贴板", Toast.LENGTH_SHORT).show() ;
						content.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				},new DialogCallBack() {
					
					@Override
					public void dialogBack() {
						content.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		// Later rendering branches on the same channel values and touches only the widgets bound
		// here for that channel.
		if("1".equals(channle)){
			campaignTopic = (ImageView) headView.findViewById(R.id.campaign_topic) ;
			actName = (TextView) headView.findViewById(R.id.act_name) ;
			actSTime = (TextView) headView.findViewById(R.id.act_stime) ;
			actETime = (TextView) headView.findViewById(R.id.act_etime) ;
		} else if ("2".equals(channle)) {
			goodsImg = (ImageView) headView.findViewById(R.id.goods_img);
			goodsTitle = (TextView) headView.findViewById(R.id.title);
			goodsPrice = (TextView) headView.findViewById(R.id.price);
			goods = (LinearLayout) headView.findViewById(R.id.goods);
		} else if ("3".equals(channle)) {
			coupon = (LinearLayout) headView.findViewById(R.id.coupon);
			couponImg = (ImageView) headView.findViewById(R.id.coupon_img);
			couponName = (TextView) headView.findViewById(R.id.coupon_name);
		} else if ("4".equals(channle)) {
			photo = (LinearLayout) headView.findViewById(R.id.photo) ;
			agree = (LinearLayout) headView.findViewById(R.id.agree);
			disagree = (LinearLayout) headView.findViewById(R.id.disagree);
			yesNum = (TextView) headView.findViewById(R.id.yes_num);
			noNum = (TextView) headView.findViewById(R.id.no_num);
			yes = (ImageView) headView.findViewById(R.id.yes);
			no = (ImageView) headView.findViewById(R.id.no);
		} else {
			photo = (LinearLayout) headView.findViewById(R.id.photo) ;
		}
		
		
		
		
		//加载底部loading栏目
		loadingFooterView = ((LayoutInflater) CommunityTopicDetailsActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.loading, null);
		
		// The footer starts hidden, and the scroll listener shows it while a further page loads.
		loadingMore = (LinearLayout) loadingFooterView.findViewById(R.id.loading_more);
		listView.addFooterView(loadingFooterView);
		loadingMore.setVisibility(View.GONE);
		
		// Header and footer are both added before setAdapter, which is the order older ListView
		// versions require.
		listView.addHeaderView(headView);
		
		
		
		// The adapter holds the same topics list, so changes to topics need only
		// notifyDataSetChanged. This activity is passed twice, and onClick treats R.id.content
		// views carrying an Integer tag as comment rows.
		adapter = new CommunityCommentAdapter(topics, this,this);
		listView.setAdapter(adapter);
		
		
		// loadChangeView replaces this listener on every redraw with one that opens the poster's
		// profile.
		headImage.setOnClickListener(this);
	}

	/**
	 * Puts the trimmed text on the clipboard through the text-only ClipboardManager service.
	 */
	public void copy(String content, Context context)
	{
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
	
		cmb.setText(content.trim());
	}
	
	
	/**
	 * Splits the redraw into fields that stay fixed for the topic and counters that change with
	 * praise, votes and comments. Interactions call loadChangeView alone.
	 */
	private void refreshView() {
		loadConstantView() ;
		loadChangeView() ;
	}


	/**
	 * Fills the header from topic. It requires addHeadView to have bound the widgets for the same
	 * channel.
	 */
	private void loadConstantView() {
		ImageLoader.getInstance().displayImage(topic.getImageUrl(), 
				headImage, CCApplication.setRoundDisplayImageOptions(this,
						"circle_pic_normal", "circle_pic_normal", "circle_pic_normal"));
		
		name.setText(topic.getNickName());
		time.setText(topic.getTime());
		come.setText(topic.getName()) ;
		if (GeneralUtils.isNotNullOrZeroLenght(topic.getContent())){
			content.setVisibility(View.VISIBLE) ;
			content.setText(topic.getContent()) ;
		}else {
			content.setVisibility(View.GONE);
		}
		
		if("1".equals(topic.getChannel())) {
			FrameLayout.LayoutParams campaignTopicParams = (FrameLayout.LayoutParams) campaignTopic.getLayoutParams() ;
			// The campaign banner spans the screen width less 30dp, at a 3:8 ratio. For example, a
			// 1080px screen at density 3 gives width 1080 - 90 = 990 and height 990 * 3 / 8 = 371.
			campaignTopicParams.width = this.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(this, 30) ;
			campaignTopicParams.height = campaignTopicParams.width * 3 / 8 ;
			campaignTopic.setLayoutParams(campaignTopicParams) ;
			
			// Only the first image is shown, and a topic with no images shows the default
			// drawable.
			if (topic.getImageList() != null && topic.getImageList().size() > 0) {
				ImageLoader.getInstance().displayImage(topic.getImageList().get(0).getImageUrlL(), campaignTopic, CCApplication.setAllDisplayImageOptions(this, "default_load9", "default_load9", "default_load9"));
			} else {
				campaignTopic.setImageResource(R.drawable.default_load9) ;
			}
			
			actName.setText(topic.getActName());
			actSTime.setText(GeneralUtils.personCenterSplitdate(topic.getActSTime())) ;
			actETime.setText(GeneralUtils.personCenterSplitdate(topic.getActETime())) ;
			

			
			// Tapping the banner fetches the event by shareId, and the BusinessPlan result in
			// netBack opens the event screen.
			campaignTopic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dailog = new NetLoadingDailog(CommunityTopicDetailsActivity.this);
					dailog.loading();
					
					CommunityService.instance().queryshopEvent(topic.getShareId(),CommunityTopicDetailsActivity.this,CommunityTopicDetailsActivity.this);
				}
			});
		} else if ("2".equals(topic.getChannel())) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) goodsImg
					.getLayoutParams();
			// The goods thumbnail is square, one third of the screen width less 44dp, which is the
			// same size as a photo-grid cell.
			linearParams.width = (getResources().getDisplayMetrics().widthPixels - DisplayUtil
					.dip2px(this, 44)) / 3;
			linearParams.height = linearParams.width;
			goodsImg.setLayoutParams(linearParams);
			if (topic.getImageList() != null && topic.getImageList().size() > 0) {
				ImageLoader.getInstance().displayImage(topic.getImageList().get(0).getImageUrlS(), goodsImg, CCApplication.setAllDisplayImageOptions(this, "default_load9", "default_load9", "default_load9"));
			} else {
				goodsImg.setImageResource(R.drawable.default_load9) ;
			}
			goodsTitle.setText(topic.getSkuName());
			goodsPrice.setText(topic.getSkuPrice());

			// shareId is passed to the product screen as the skuid extra.
			goods.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(CommunityTopicDetailsActivity.this, ProductDetailsNewActivity.class);
					intent.putExtra("skuid", topic.getShareId());
					startActivity(intent);
				}
			});
		} else if ("3".equals(topic.getChannel())) {
			couponName.setText(topic.getTicketName());
			FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) couponImg
					.getLayoutParams();
			linearParams.width = this.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(this, 30) ;
			// The coupon image uses a 3:7 ratio: with width 990 the height is 990 * 3 / 7 = 424.
			linearParams.height = linearParams.width * 3 / 7 ;
			couponImg.setLayoutParams(linearParams);
			if (topic.getImageList() != null && topic.getImageList().size() > 0) {
				ImageLoader.getInstance().displayImage(
						topic.getImageList().get(0).getImageUrlL(), couponImg,
						CCApplication.setAllDisplayImageOptions(this, "default_load9", "default_load9", "default_load9"));
			} else {
				couponImg.setImageResource(R.drawable.default_load9);
			}
			// The CouponTicket result in netBack opens the coupon screen.
			coupon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dailog = new NetLoadingDailog(
							CommunityTopicDetailsActivity.this);
					dailog.loading();
					CommunityService.instance().queryCouponDetail(
							topic.getShareId(),
							CommunityTopicDetailsActivity.this,
							CommunityTopicDetailsActivity.this);
				}
			});
		} else {
			// Clearing first keeps a redraw from duplicating the grid. This branch covers the vote
			// layout and any unlisted channel.
			photo.removeAllViews() ;
			if (GeneralUtils.isNotNullOrZeroSize(topic.getImageList())) {
				photo.setVisibility(View.VISIBLE) ;
				// The pager gets the large URLs, while the grid cells load the small ones.
				ArrayList<String> photoUrls = new ArrayList<String>() ;
				for (Image image : topic.getImageList()) {
					photoUrls.add(image.getImageUrlL()) ;
				}
				LinearLayout photoLineOne = null ;
				LinearLayout photoLineTwo = null ;
				//循环添加图片
				for (int i = 0; i < topic.getImageList().size(); i++) {
					// Copied into a final local so that each click listener keeps its own index.
					final int currentItem = i ;
					// Indices 0 to 2 go in the first row and index 3 onward in the second. The
					// first row's bottom padding forms the 7dp gap between the rows.
					if(i == 0) {
						//记住第一行的列表
						photoLineOne = new LinearLayout(this) ;
						photoLineOne.setPadding(0, 0, 0, DisplayUtil.dip2px(this, 7)) ;
						photo.addView(photoLineOne) ;
					}
					if(i == 3) {
						//第二行
						photoLineTwo = new LinearLayout(this) ;
						photo.addView(photoLineTwo) ;
					}
					//创建图片的imageview并添加进父布局
					ImageView pic = new ImageView(this) ;
					pic.setImageResource(R.drawable.community_photo_default);
					//使图片填充imageview
					pic.setScaleType(ImageView.ScaleType.CENTER_CROP) ;
					//添加进布局
					if (i < 3) {
						photoLineOne.addView(pic) ;
					} else {
						photoLineTwo.addView(pic) ;
					}	
					//排布图片
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) pic.getLayoutParams();
					// Three cells fill the width minus 44dp. At 1080px and density 3, each cell is
					// (1080 - 132) / 3 = 316px square.
					linearParams.width = (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(this, 44)) / 3;
					linearParams.height = linearParams.width ;
					
					// Cells 2 and 5 end a row, so they get no 7dp right margin.
					if(i != 2 && i != 5) {
						linearParams.setMargins(0, 0, DisplayUtil.dip2px(this, 7), 0) ;
					}
					
					pic.setLayoutParams(linearParams) ;
					
					//添加图片数据
					ImageLoader.getInstance().displayImage(
							topic.getImageList().get(i).getImageUrlS(), pic,
							CCApplication.setAllDisplayImageOptions(this, 
									"community_photo_default", "community_photo_default", "community_photo_default"));
					
					//添加图片被点击的事件监听
					pic.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Opens the pager at the tapped index, over all the large URLs.
							Intent intent = new Intent(CommunityTopicDetailsActivity.this,ViewPagerActivity.class) ;
							intent.putExtra("currentItem", currentItem) ;
							intent.putStringArrayListExtra("photoUrls", photoUrls) ;
							startActivity(intent);
						}
					});
				}
			} else {
				photo.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Redraws the praise icon, the praise and comment counts and, for channel "4", the vote counts
	 * and states. It also re-registers the vote and avatar listeners, so each call replaces the
	 * previous ones.
	 */
	private void loadChangeView() {
		//切换的点赞图标
		if("0".equals(topic.getFlag())) {
			zanImg.setImageResource(R.drawable.circle_icon_zan_34x30) ;
		}else {
			zanImg.setImageResource(R.drawable.activity_icon_assist_32x32_press) ;
		}
		// Counts arrive as strings and are shown as they are. The handlers parse them as integers
		// to adjust them.
		zanTxt.setText(topic.getPraiseNum()) ;
		judgeTxt.setText(topic.getComment()) ;
		
		//投票
		if ("4".equals(topic.getChannel())) {
			yesNum.setText(topic.getYes());
			noNum.setText(topic.getNo());
			
			// voteFlag "0" means no vote yet, "1" highlights agree, and any other value highlights
			// disagree.
			if ("0".equals(topic.getVoteFlag())) {
				yes.setBackgroundResource(R.drawable.community_agree);
				no.setBackgroundResource(R.drawable.community_disagree);
			} else if ("1".equals(topic.getVoteFlag())) {
				yes.setBackgroundResource(R.drawable.community_agree_clicked);
				no.setBackgroundResource(R.drawable.community_disagree);
			} else {
				yes.setBackgroundResource(R.drawable.community_agree);
				no.setBackgroundResource(R.drawable.community_disagree_clicked);
			}

			// A vote is allowed only while voteFlag is "0", so each user votes once. Disagree
			// raises the no count, sets voteFlag "2" and redraws before sending "0" to the server,
			// so the screen updates without waiting for the reply.
			disagree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (Global.isLoginIntoLogin(CommunityTopicDetailsActivity.this)) {
						if ("0".equals(topic.getVoteFlag())) {
							topic.setNo((Integer.parseInt(topic.getNo()) + 1) + "");
							topic.setVoteFlag("2");
							loadChangeView() ;
							CommunityService.instance().agreeOrDisagree(
											topic.getArticleId(), "0",
											CommunityTopicDetailsActivity.this,
											CommunityTopicDetailsActivity.this);
						}
					}
				}
			});

			// Mirrors disagree: it raises the yes count, sets voteFlag "1" and sends "1".
			agree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (Global.isLoginIntoLogin(CommunityTopicDetailsActivity.this)) {
						if ("0".equals(topic.getVoteFlag())) {
							topic.setYes((Integer.parseInt(topic.getYes()) + 1) + "");
							topic.setVoteFlag("1");
							loadChangeView() ;
							CommunityService.instance().agreeOrDisagree(
											topic.getArticleId(), "1",
											CommunityTopicDetailsActivity.this,
											CommunityTopicDetailsActivity.this);
						}
					}
				}
			});
		}
		
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Avatar taps open the poster's profile except on channel "3" topics.
				if (!"3".equals(topic.getChannel())) {
					Intent intent = new Intent(
							CommunityTopicDetailsActivity.this,
							CommunityPersonDetailActivity.class);
					intent.putExtra("queryUId", topic.getuId());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
	}
	
	private Animation toLargeAnimation;
	/**
	 * Plays the enlarge animation on the praise icon. When the animation ends, it sets the icon
	 * again from the flag that onClick has already toggled, then clears the animation.
	 */
	private void showAnimation(final ImageView imageView) {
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
				if("0".equals(topic.getFlag())) {
					imageView.setImageResource(R.drawable.circle_icon_zan_34x30) ;
					imageView.clearAnimation() ;
				} else {
					imageView.setImageResource(R.drawable.activity_icon_assist_32x32_press) ;
					imageView.clearAnimation() ;
				}
			}
		});
		imageView.startAnimation(toLargeAnimation) ;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to page 1 makes the topic reply reload comments from the first page and
		// replace the list. While a later page is still loading, the refresh is ended without a
		// request.
		if (isLoadingMore) {
			view.onHeaderRefreshComplete();
			return;
		}
		page = 1 ;
		CommunityService.instance().topicDetails(id, CommunityTopicDetailsActivity.this,this);
	}

	
	/**
	 * Requests one page of comments for the article, and the result reaches netBack as a
	 * GroupTopicsCommentsResponse. Page 1 omits queryTime, while later pages send the value from
	 * the previous response. For example, page 3 with num 10 sends page=3, num=10 and the stored
	 * queryTime.
	 */
	private void queryCommunityCommentList() {
		Map<String, String> param = new HashMap<String, String>();
		
		param.put("articleId", id) ;
		param.put("page", page + "") ;
		param.put("num", num + "") ;
		if (page > 1) {
			param.put("queryTime", queryTime + "") ;
		}
		
		ConnectService.instance().connectServiceReturnResponse(
				CommunityTopicDetailsActivity.this, param, this,
				GroupTopicsCommentsResponse.class, "Bus101001", "none");
	}
	
	/**
	 * Shows the progress dialog and sends the comment, with each value passed through
	 * SecurityUtils.encode2Str. It also builds topicDetailInfo from the stored profile, the
	 * current time and the reply target, so netBack can show the new comment without a reload. If
	 * encoding throws, the stack trace is printed and the request still goes out with whatever
	 * params were added.
	 */
	private void sendComment(String content) {
		dailog = new NetLoadingDailog(this) ;
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			SharePref sharePref = new SharePref(CommunityTopicDetailsActivity.this);
			param.put("articleId", SecurityUtils.encode2Str(topic.getArticleId())) ;
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(this))) ;
			param.put("content", SecurityUtils.encode2Str(content)) ;
			
			topicDetailInfo = new TopicDetailInfo() ;
			
			// A non-empty replyID adds replyId to the request and stores the reply target on the
			// local row.
			if (replyID != null && !"".equals(replyID)) {
				param.put("replyId", SecurityUtils.encode2Str(replyID)) ;
				
				String commentContent = content ;
				topicDetailInfo.setContent(commentContent);
				topicDetailInfo.setReplyId(replyID);
				topicDetailInfo.setReplyNickName(replyName);
			} else {
				topicDetailInfo.setContent(content);
			}
			
			topicDetailInfo.setImageUrl(sharePref.getImage());
			Log.e("123", "Image()" + sharePref.getImage());
			topicDetailInfo.setNickName(sharePref.getNickName());
			topicDetailInfo.setUserId(Global.getUserId(this));
			topicDetailInfo.setTime(GeneralUtils.getRightNowDateString());
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ConnectService.instance().connectServiceReturnResponse(
				CommunityTopicDetailsActivity.this, param, this,
				GroupAddTopicCommentResponse.class, "Bus101301", "simple");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;

		// Content views from the adapter carry their row index in the tag, so p indexes topics
		// directly, with no header offset.
		case R.id.content:
			int p = (Integer)v.getTag() ;
			
			if(inputLayout.getVisibility() == View.GONE){
				bottomLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);

				inputContent.requestFocus();
				inputContent.setHint("回复" + topics.get(p).getNickName());
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputContent, InputMethodManager.SHOW_FORCED);
			}else if(inputLayout.getVisibility() == View.VISIBLE){
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
				
				bottomLayout.setVisibility(View.VISIBLE);
				inputLayout.setVisibility(View.GONE);
			}
			
			replyID = topics.get(p).getUserId();
			replyName = topics.get(p).getNickName() ;
			break;
		case R.id.community_dynamic_detail_zanlayout:
			if (Global.isLoginIntoLogin(this)) {
				// Praise toggles locally first. Flag "0" becomes "1" and the count rises, for
				// example from "12" to "13"; otherwise the flag becomes "0" and the count falls.
				// The new flag is then sent, so the server receives the state after the tap.
				if ("0".equals(topic.getFlag())) {
					topic.setFlag("1");
					
					topic.setPraiseNum((Integer.parseInt(topic.getPraiseNum()) + 1) + "");
					
				} else {
					topic.setFlag("0");
					
					topic.setPraiseNum((Integer.parseInt(topic.getPraiseNum()) - 1) + "");
					
				}
				loadChangeView() ;
				
				// The first child of the clicked layout is taken as the icon to animate.
				showAnimation((ImageView)((LinearLayout)v).getChildAt(0));
				CommunityService.instance().addOrCancelPraise(topic.getArticleId(), topic.getFlag(), CommunityTopicDetailsActivity.this,this);
			}
			break;
		case R.id.community_dynamic_detail_judgelayout:
			// Opens a plain comment. The reply target is cleared so that sendComment posts to the
			// topic itself.
			bottomLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);

			inputContent.requestFocus();
			inputContent.setHint("输入你想说的话");
			InputMethodManager imm = (InputMethodManager) v
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputContent, InputMethodManager.SHOW_FORCED);
			
			replyID = "";
			replyName = "";
			break;
		case R.id.community_dynamic_detail_morelayout:
			if (Global.isLoginIntoLogin(this)) {
				String id = "";
				// The topic id is passed to the report dialog only when the stored manage flag is
				// "1"; otherwise the dialog gets an empty id.
				if (Global.getIsManage(this).equals("1")) {
					id = topic.getId();
				}
				DialogUtil.communityReportDiaLog(CommunityTopicDetailsActivity.this, id, new DialogCallBack() {

					@Override
					public void dialogBack() {
						// Choosing report opens the report screen for this article.
						Intent i = new Intent(CommunityTopicDetailsActivity.this,ComminityReportActivity.class);
						i.putExtra("articleId", topic.getArticleId());
						startActivity(i);
					}
				});
			}
			break;
		case R.id.send:
			if(Global.isLoginIntoLogin(this)) {
				SharePref sharePref = new SharePref(CommunityTopicDetailsActivity.this);
				// A profile nickname is required before commenting, and without one the user is
				// sent to edit the profile.
				if (GeneralUtils.isNotNullOrZeroLenght(sharePref.getNickName())) {
					
					if(GeneralUtils.isNullOrZeroLenght(inputContent.getText().toString().trim())){
						ToastUtil.makeText(this, "评论内容为空，请输入评论内容", false);
					}else {
						// The input row closes right after sending, but the text is cleared only
						// when netBack reports success.
						sendComment(inputContent.getText().toString().trim());
						
						inputLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}else{
					Intent intent = new Intent(this,CommunityPersonInfoEditActivity.class);
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Re-requests topic details after a login broadcast. The Topic result then re-requests
	 * comments using the current page value.
	 */
	private void refresh() {
		CommunityService.instance().topicDetails(id, CommunityTopicDetailsActivity.this,this);
	}
	
	
	@Override
	public void netBack(Object ob) {
		// Dispatches every network result by its runtime type. A null result matters only while a
		// page is loading.
		super.netBack(ob);
		// A null result during paging rolls the page back, for example from 3 to 2, so the next
		// scroll retries the same page.
		if (ob == null && isLoadingMore) {
			// 网络失败：收起加载提示，允许再次加载
			loadingMore.setVisibility(View.GONE);
			page--;
			isLoadingMore = false;
		}
		
		if (ob instanceof Topic) {
			topic = (Topic)ob ;
			if (GeneralUtils
					.isNotNullOrZeroLenght(topic.getRetcode())) {
				if ("000000".equals(topic.getRetcode())) {
					// The header is built only once, and later Topic results from a refresh or a
					// login just redraw it.
					if(isFirstInfo){
						addHeadView(topic.getChannel());
					}
					isFirstInfo = false;
					
					// Each successful detail result also reloads comments for the current page
					// value; pull-to-refresh sets that value to 1 first.
					queryCommunityCommentList();
					
					refreshView();
				}else{
					// A failure on the first load shows a dialog because there is no header yet.
					// After that, a failure still reloads comments.
					if (isFirstInfo) {
						if (dailog != null) {
							dailog.dismissDialog();
						}
						DialogUtil.showBtnFinishActivityDialog(this, "获取话题详情失败");
					}else{
						queryCommunityCommentList();
					}
				}
			}else{
				if (isFirstInfo) {
					if (dailog != null) {
						dailog.dismissDialog();
					}
					DialogUtil.showBtnFinishActivityDialog(this, "获取话题详情失败");
				}else{
					queryCommunityCommentList();
				}
			}
		} else if (ob instanceof GroupTopicsCommentsResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			
			// Every comment response ends the pull-to-refresh and hides the footer, whatever its
			// outcome.
			mPullToRefreshView.onHeaderRefreshComplete();
			loadingMore.setVisibility(View.GONE);
			GroupTopicsCommentsResponse topicsCommentsResponse = (GroupTopicsCommentsResponse)ob ;
			if (GeneralUtils
					.isNotNullOrZeroLenght(topicsCommentsResponse.getRetcode())) {
				if ("000000".equals(topicsCommentsResponse.getRetcode())) {
					queryTime = topicsCommentsResponse.getQueryTime();
					
					// Page 1 replaces the list, but only if it has rows, so an empty first page
					// keeps the existing rows.
					if (page == 1) {
						if (GeneralUtils.isNotNullOrZeroSize(topicsCommentsResponse
								.getDoc())) {
							topics.clear();
							topics.addAll(topicsCommentsResponse.getDoc());
							
							// currentPage records the last page that loaded. It is used to restore
							// page after a failed first-page request.
							currentPage = page ;
							
							adapter.notifyDataSetChanged();
						}
					} else {
						// Later pages clear the loading flag and append their rows.
						isLoadingMore = false;
						if (topicsCommentsResponse.getDoc() != null
								&& topicsCommentsResponse.getDoc().size() >= 0) {
							topics.addAll(topicsCommentsResponse.getDoc());
							
							currentPage = page ;
							
							adapter.notifyDataSetChanged();
						} else {
							page--;
						}
					}

					// A full page means more rows may follow. With num 10, 10 rows keep paging on
					// and 7 rows stop it, and a null list also stops it.
					if (topicsCommentsResponse.getDoc() != null
							&& topicsCommentsResponse.getDoc().size() >= num) {
						anyMore = true;
					} else {
						anyMore = false;
					}					
				} else {
					// On a failed request, page 1 falls back to currentPage. A later page is
					// decremented and the loading flag cleared, so scrolling can retry.
					if (page == 1) {
						page = currentPage ;
						ToastUtil.makeText(CommunityTopicDetailsActivity.this, topicsCommentsResponse
								.getRetinfo(), false);
					} else {
						page--;
						isLoadingMore = false;
						ToastUtil.makeText(CommunityTopicDetailsActivity.this, topicsCommentsResponse
								.getRetinfo(), false);
					}
				}
			} else {
				if (page == 1) {
					page = currentPage ;
					ToastUtil.showError(CommunityTopicDetailsActivity.this);
				} else {
					page--;
					isLoadingMore = false;
					ToastUtil.showError(CommunityTopicDetailsActivity.this);
				}
			}
			
		} else if (ob instanceof GroupAddTopicCommentResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			
			GroupAddTopicCommentResponse addTopicCommentResponse = (GroupAddTopicCommentResponse)ob ;
			if (GeneralUtils
					.isNotNullOrZeroLenght(addTopicCommentResponse.getRetcode())) {
				// On success the local row is inserted first. The comment count shown in judgeTxt
				// is then parsed and raised by one, for example from "4" to "5".
				if("000000".equals(addTopicCommentResponse.getRetcode())) {
					inputContent.setText("");
					ToastUtil.makeText(CommunityTopicDetailsActivity.this, "发表成功", true);
					
					topics.add(0, topicDetailInfo);
					adapter.notifyDataSetChanged();
					
					judgeTxt.setText((Integer.parseInt(judgeTxt.getText().toString()) + 1) + "");
				}else{
					ToastUtil.makeText(CommunityTopicDetailsActivity.this, addTopicCommentResponse
							.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(CommunityTopicDetailsActivity.this);
			}
		} else if(ob instanceof BusinessPlan) {
			if (dailog != null) {
				dailog.dismissDialog() ;
			}
			// An event result from a banner tap is passed whole to the event screen.
			BusinessPlan businessPlan = (BusinessPlan) ob ;
			if (GeneralUtils.isNotNullOrZeroLenght(businessPlan.getRetcode())) {
				if ("000000".equals(businessPlan.getRetcode())) {
					Intent intent = new Intent(CommunityTopicDetailsActivity.this,ShopEventActivity.class) ;
					intent.putExtra("shopEvent", businessPlan) ;
					startActivity(intent);
				} else {
					ToastUtil.makeText(CommunityTopicDetailsActivity.this, businessPlan.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(CommunityTopicDetailsActivity.this);
			}
		} else if (ob instanceof CouponTicket) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			// A coupon result from a coupon tap is passed whole to the coupon screen.
			CouponTicket couponTicket = (CouponTicket) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(couponTicket.getRetcode())) {
				if ("000000".equals(couponTicket.getRetcode())) {
					Intent intent = new Intent(CommunityTopicDetailsActivity.this, CouponTicketActivity.class);
					intent.putExtra("ticket", couponTicket);
					startActivity(intent);
				} else {
					ToastUtil.makeText(CommunityTopicDetailsActivity.this, couponTicket
							.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(CommunityTopicDetailsActivity.this);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration made in onCreate.
		super.onDestroy();
		unregisterReceiver(loginBroardcast);
	}
	
	/**
	 * 注册广播
	 */
	private void registreBroadcast() {
		// Listens for the login-success action so the page reloads once that broadcast arrives.
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.600280.action.LOGIN_SUCCESS");
		loginBroardcast = new LoginSuccessBroard();
		registerReceiver(loginBroardcast, loginFilter);
	}
	
	/**
	 * Calls refresh only for the login action and ignores any other action.
	 */
	class LoginSuccessBroard extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.600280.action.LOGIN_SUCCESS".equals(action)) {
				refresh();
			}
		}
	}
	
}
