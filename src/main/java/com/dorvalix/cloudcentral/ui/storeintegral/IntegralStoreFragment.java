/*
 * Drives a store home tab built as a pull-to-refresh list. The list header holds an auto-rotating
 * banner, server-defined advert templates and a strip of category tabs, and below it sits a
 * two-column product grid. initData fires independent ConnectService requests, and every reply
 * returns through netBack, which dispatches on the response class, fills the shared lists and then
 * rebuilds views or notifies MyAdapter. The tabs exist twice, once in the header and once in
 * mTopView outside the list, which onScroll shows once the header copy scrolls up. Both copies
 * share selection through each IntegralScoreItem's status and share the scroll offset dx. A
 * Handler loop advances the banner every SKIP_TIME milliseconds, and onCreateView registers two
 * broadcast receivers that onDestroyView unregisters.
 */
package com.dorvalix.cloudcentral.ui.storeintegral;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AdvertCountResponse;
import com.dorvalix.cloudcentral.bean.AdvertProduct;
import com.dorvalix.cloudcentral.bean.AdvertProductResponse;
import com.dorvalix.cloudcentral.bean.AutoAdvertResponse;
import com.dorvalix.cloudcentral.bean.ClassificationItem1;
import com.dorvalix.cloudcentral.bean.ClassificationItemResponse;
import com.dorvalix.cloudcentral.bean.IntegralScoreItem;
import com.dorvalix.cloudcentral.bean.IntegralScoreResponse;
import com.dorvalix.cloudcentral.bean.IntegralSigninResponse;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.bean.ProductListResponse;
import com.dorvalix.cloudcentral.bean.StoreoutletCartNumResponse;
import com.dorvalix.cloudcentral.bean.TemplateChildItem;
import com.dorvalix.cloudcentral.bean.TemplateGroupItem;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.home.IntegralHelpActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.ShoppingCartActivity;
import com.dorvalix.cloudcentral.ui.store.AdvertType0Activity;
import com.dorvalix.cloudcentral.ui.store.AdvertType1Activity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.StroeHomeBannerPagerAdapter;
import com.dorvalix.cloudcentral.util.BitmapUtil;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.HorizontalScrollViews;
import com.dorvalix.cloudcentral.view.IntergalItem;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.TemplateFour;
import com.dorvalix.cloudcentral.view.TemplateOne;
import com.dorvalix.cloudcentral.view.TemplateThree;
import com.dorvalix.cloudcentral.view.TemplateTwo;
import com.dorvalix.cloudcentral.view.ViewPageListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for pull-to-refresh, clicks, list scrolling and network replies, so the
 * data path is always a request sent with this as the callback, followed by netBack, followed by
 * view updates.
 */
@SuppressLint("NewApi")
public class IntegralStoreFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, UICallBack, AbsListView.OnScrollListener{

	private ViewPager banner_Pager;// banner图
	private ImageView default_img;// 默认banner图
	private UnderlinePageIndicator underline_indicator;// banner轮播下标
	private ProgressBar mProgressBar;
	private TextView tvLoading;
	private View loadingView;
	
	private LinearLayout exchangeLayout;
	private LinearLayout filterLayout;
	
	/**
	 * Delay in milliseconds between banner advances. It is used when the loop starts from onResume
	 * or from a banner reply, and when a finger lifts off the pager.
	 */
	private final int SKIP_TIME = 5000;// 轮播间隔时间
	
	/**
	 * Banner adverts from the latest reply. Its size decides whether the carousel runs, and the
	 * handler uses it as the modulus for wrapping, so it must never be replaced while the handler
	 * loop expects a non-empty list.
	 */
	private ArrayList<AdvertProduct> mAdvertProductList = new ArrayList<AdvertProduct>();
	private StroeHomeBannerPagerAdapter bannerPagerAdapter;// banner适配器
	private LinearLayout mAutoLayout;
	/**
	 * Template groups shown in mAutoLayout, in server order. MyOnClickListener indexes into this
	 * list at click time, so a group's position here must match the order its views were added.
	 */
	private ArrayList<TemplateGroupItem> mTemplateGroupList = new ArrayList<TemplateGroupItem>();
	/**
	 * Tab entries behind both tab strips. After a tabs reply, index 0 is always the locally built
	 * entry with an empty id, and the selected entry is the one whose status is "1".
	 */
	private ArrayList<IntegralScoreItem> mIntegralList = new ArrayList<IntegralScoreItem>();
	private ArrayList<ClassificationItem1> mAllList = new ArrayList<ClassificationItem1>();
	/**
	 * mTextViewList1 holds the header strip's tab views and mTextViewList2 holds mTopView's. Both
	 * are index-aligned with mIntegralList, and the click handlers rely on that to update both
	 * strips together.
	 */
	private List<IntergalItem> mTextViewList1 = new ArrayList<IntergalItem>();
	private List<IntergalItem> mTextViewList2 = new ArrayList<IntergalItem>();
	/**
	 * Stays false until the first tabs reply, so onScroll does not try to sync the two strips
	 * before they contain any tabs.
	 */
	private boolean isOK = false;
	/**
	 * The last horizontal offset reported by either strip's scroll listener. onScroll applies it
	 * to whichever strip is becoming visible, so switching strips keeps the same tab region on
	 * screen.
	 */
	private int dx = 0;
	private LinearLayout mHeadView;
	private TextView total;
	private TextView receive;
	private TextView login;
	private HorizontalScrollViews mTopView;
	private LinearLayout mHorizontalScrollView1Layout;
	private LinearLayout mTopViewLayout;
	
	/**
	 * Products for the selected tab, accumulated across pages. MyAdapter shows two per row.
	 */
	private ArrayList<ProductItem> mProductList = new ArrayList<ProductItem>();
	private ViewPageListView mListView;
	private PullToRefreshView mPullToRefreshView;
	
	private HorizontalScrollViews mHorizontalScrollView;
	private MyAdapter mAdapter;
	/**
	 * The page number last requested. onScrollStateChanged increments it before calling addMore,
	 * and netBack checks whether it equals 1 to decide between replacing and appending.
	 */
	private int mPage = 1;
	private ImageView mHelp;
	private LinearLayout mInfoHead;
	private ImageView mCart;
	private TextView home_menu_shopping_num;// 购物车数量提示信息

	private String shopId;// 商家ID
	
	// 签到
	private ImageView mHead;
	private TextView mName;
	private TextView mIntegral;
	private TextView mTake;
	
	private CartNumReflashReceiver receiver;// 购物车数量刷新广播

	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	
	private LoginSuccessBroard loginBroardcast;
	/**
	 * setRetainInstance keeps fields such as the lists and mPage across activity re-creation,
	 * while onCreateView still rebuilds every view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are created first, then filled by initData's requests, because netBack writes
		// into them. Image options are built up front because later replies pass them to
		// ImageLoader.
		View convertView = inflater.inflate(R.layout.integralstorehome_fragment,null);
		setDisplayImageOptions();
		setDisplayImageOptions2();
		initView(convertView);
		initData();
		registreBroadcast();
		return convertView;
	}

	/**
	 * The cart count is requested here rather than in onCreateView, after the views exist, and its
	 * reply sets home_menu_shopping_num in netBack.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getShoppingCartProductNum();
	}

	private int anim_height;
	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the tab becomes visible again, any queued banner message is dropped and the refresh
		// header is closed.
		if (!hidden) {// 标签栏被显示
			handler.removeCallbacksAndMessages(null);
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * The refresh header is closed at once. netBack closes it again once NetWork reports no
	 * pending tasks, so neither path leaves it spinning.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
		signin();
		initData();
	}

	/**
	 * Restarts the carousel only when banners are loaded, after clearing queued messages so that
	 * two loops never run at the same time.
	 */
	@Override
	public void onResume() {

		super.onResume();
		handler.removeCallbacksAndMessages(null);
		if (mAdvertProductList.size() > 0) {
			handler.sendEmptyMessageDelayed(0, SKIP_TIME);
		}
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Registers the receiver for the two listed actions. onDestroyView unregisters it, and because
	 * onCreateView runs again for each new view, registration and unregistration stay paired.
	 */
	private void registreBroadcast() {
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.600280.action.LOGIN_SUCCESS");
		loginFilter.addAction("com.dorvalix.cloudcentral.logout.success");
		loginBroardcast = new LoginSuccessBroard();
		getActivity().registerReceiver(loginBroardcast, loginFilter);
	}

	private ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9;
	RelativeLayout all_linearlayout;
	int statusBarHeight;
	private void initView(View convertView) {
		// The top of the visible display frame is taken as the status bar height. onScroll adds it
		// to the strip height when deciding which strip to show.
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		
		// The shop id is read once per view creation and sent as storeId with every product page
		// request.
		shopId = new SharePref_Shop(getActivity()).getShopID();

		mHelp = (ImageView) convertView.findViewById(R.id.integralstorehome_help);
		mHelp.setOnClickListener(this);
		home_menu_shopping_num = (TextView)convertView.findViewById(R.id.storehome_scanning_car_num);
		mCart = (ImageView) convertView.findViewById(R.id.integralstorehome_scanning_car);
		mCart.setOnClickListener(this);
		
		// 购物车数量信息刷新广播
		receiver = new CartNumReflashReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.600280.action.NEW_BROADCAST_NUM");
		getActivity().registerReceiver(receiver, filter);
		
		
		mPullToRefreshView = (PullToRefreshView) convertView.findViewById(R.id.integralstorehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		mTopView = (HorizontalScrollViews) convertView.findViewById(R.id.integralstore_horizontalview);
		mTopView .setHandler(new Handler());
		// Records the offset whenever the strip outside the list scrolls, so the header strip can
		// be moved to match.
		mTopView.setOnScrollStateChangedListener(new HorizontalScrollViews.ScrollViewListener() {
			@Override
			public void onScrollChanged(HorizontalScrollViews.ScrollType scrollType) {
				dx = mTopView.getScrollX();
			}
		});
		
		mTopViewLayout = (LinearLayout) convertView.findViewById(R.id.integralstore_horizontalview_linearlayout);
		
		mListView = (ViewPageListView) convertView.findViewById(R.id.integralstorehome_listview);
		// The head view is inflated on its own and added as a list header below, so the banner,
		// templates and tab strip scroll together with the product rows.
		mHeadView = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.integralstore_head_view, null);
		mInfoHead = (LinearLayout) mHeadView.findViewById(R.id.integralstore_info_top);
		// The sign-in info area stays hidden until a sign-in reply with a matching retcode makes
		// it visible in netBack.
		mInfoHead.setVisibility(View.GONE);
		total = (TextView) mHeadView.findViewById(R.id.integralstore_info_total);
		receive = (TextView) mHeadView.findViewById(R.id.integralstore_info_receive);
		login = (TextView) mHeadView.findViewById(R.id.integralstore_info_login);
		login.setOnClickListener(this);
		
		banner_Pager = (ViewPager) mHeadView.findViewById(R.id.integralstore_banner_viewpage);
		// Pauses the carousel on press and drag and restarts it on release. Returning false lets
		// the ViewPager still handle the swipe itself.
		banner_Pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE && handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
				if (event.getAction() == MotionEvent.ACTION_UP && handler != null) {
					handler.sendEmptyMessageDelayed(0, SKIP_TIME);
				}
				return false;
			}
		});
		default_img = (ImageView) mHeadView.findViewById(R.id.integralstore_banner_img);
		underline_indicator = (UnderlinePageIndicator) mHeadView.findViewById(R.id.integralstorehome_underlineindicator);
		//图片适配
		int width =getActivity().getResources().getDisplayMetrics().widthPixels;
		int height = width*11/27;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		default_img.setLayoutParams(params);
		
		exchangeLayout = (LinearLayout) mHeadView.findViewById(R.id.integralstore_icon_exchangelayout);
		exchangeLayout.setOnClickListener(this);
		filterLayout = (LinearLayout) mHeadView.findViewById(R.id.integralstore_icon_filterlayout);
		filterLayout.setOnClickListener(this);
		
		mAutoLayout = (LinearLayout) mHeadView.findViewById(R.id.integralstore_autolayout);
		mHorizontalScrollView = (HorizontalScrollViews) mHeadView.findViewById(R.id.integralstore_horizontalview1);
		mHorizontalScrollView .setHandler(new Handler());
		// Records the header strip's offset, mirroring the listener on mTopView, so dx always
		// holds the offset of the strip that was scrolled last.
		mHorizontalScrollView.setOnScrollStateChangedListener(new HorizontalScrollViews.ScrollViewListener() {
			@Override
			public void onScrollChanged(HorizontalScrollViews.ScrollType scrollType) {
				dx = mHorizontalScrollView.getScrollX();
			}
		});
		mHorizontalScrollView1Layout = (LinearLayout) mHeadView.findViewById(R.id.integralstore_horizontalview1_linearlayout);
		
		// The header must be added before setAdapter for it to appear on older list
		// implementations. It counts in mListView.getCount(), which onScrollStateChanged compares
		// against.
		mListView.addHeaderView(mHeadView);
		
		mAdapter = new MyAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		// The loading footer is created once and moved in and out of the list as pages load. It is
		// never inflated per page.
		loadingView = getActivity().getLayoutInflater().inflate(R.layout.loading, null);
		mProgressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar_moredata);
		tvLoading = (TextView) loadingView.findViewById(R.id.textview_loading);
		
		
		visibleIndex = visibleIndex==0?10:visibleIndex;
		
		all_linearlayout = (RelativeLayout) convertView.findViewById(R.id.all_linearlayout);
		iv1 = (ImageView) convertView.findViewById(R.id.iv1);
		iv2 = (ImageView) convertView.findViewById(R.id.iv2);
		iv3 = (ImageView) convertView.findViewById(R.id.iv3);
		iv4 = (ImageView) convertView.findViewById(R.id.iv4);
		iv5 = (ImageView) convertView.findViewById(R.id.iv5);
		iv6 = (ImageView) convertView.findViewById(R.id.iv6);
		iv7 = (ImageView) convertView.findViewById(R.id.iv7);
		iv8 = (ImageView) convertView.findViewById(R.id.iv8);
		iv9 = (ImageView) convertView.findViewById(R.id.iv9);
		mHead = (ImageView) convertView.findViewById(R.id.all_headimg);
		mName = (TextView) convertView.findViewById(R.id.all_name);
		mIntegral = (TextView) convertView.findViewById(R.id.all_yundou);
		mTake = (TextView) convertView.findViewById(R.id.all_lingqu);
		
		anim_height = getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * The four requests run independently, and their replies may reach netBack in any order. Each
	 * branch there touches only its own part of the screen.
	 */
	private void initData() {
		signin();
		getAdvance();
		getAutoAd();
		getIntegral();
	}
	/**
	 * Switches the header labels before any reply arrives. When the user is logged out, no request
	 * is made and only the login entry shows.
	 */
	private void signin() {
		if(Global.isLogin(getActivity())){
			total.setVisibility(View.VISIBLE);
			receive.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			getSignInfo();// 获得签到信息
		}else{
			total.setVisibility(View.GONE);
			receive.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The user id is encoded with SecurityUtils. If encoding throws, the exception is printed and
	 * the request is still sent without the userId parameter.
	 */
	private void getSignInfo() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, IntegralSigninResponse.class,"Bus202301", "simple");
	}
	
	/**
	 * Requests the banner adverts with no parameters. The reply goes to the AdvertProductResponse
	 * branch of netBack.
	 */
	private void getAdvance() {
		Map<String, String> param = new HashMap<String, String>();
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, AdvertProductResponse.class, "Bus202901", "none");
	}
	
	private void getAutoAd(){
		// Old template views are removed before the request is sent, so a refresh rebuilds
		// mAutoLayout from scratch rather than appending a second copy.
		mAutoLayout.removeAllViews();
		Map<String, String> param = new HashMap<String, String>();
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, AutoAdvertResponse.class, "Bus203301", "none");
	}
	
	/**
	 * Builds one view per template group in list order, so loop index i matches the groupPos that
	 * MyOnClickListener later uses. Types other than "1" to "4" add nothing. Each type reads a
	 * fixed number of entries from getAdTemplet: 1, 2, 3 or 4.
	 */
	private void setAutoAdvert(){
		for(int i = 0 ; i < mTemplateGroupList.size();i++){
			if(mTemplateGroupList.get(i).getTempletType().equals("1")){
				TemplateOne one = new TemplateOne(getActivity(), null);
				mAutoLayout.addView(one);
				// The template is added before its layout params are read, because
				// LinearLayout.addView gives a view without params LinearLayout defaults, and the
				// cast below needs them.
				LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) one.getLayoutParams();
				Params.setMargins(0, 24, 0, 0);
				one.setLayoutParams(Params);
				
				ImageView t1 = (ImageView) one.findViewById(R.id.template_one_img);
				LinearLayout.LayoutParams Params1 = (LinearLayout.LayoutParams) t1.getLayoutParams();
				Params1.width = getResources().getDisplayMetrics().widthPixels;
				// A single image spans the full width at a 4:1 aspect. For example, a 1080-pixel
				// screen gives an image of 1080 by 270.
				Params1.height = Params1.width / 4 ;
				t1.setLayoutParams(Params1);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(0).getAdUrl(), t1, options);
				t1.setOnClickListener(new MyOnClickListener(i, 0));
			}else if(mTemplateGroupList.get(i).getTempletType().equals("2")){
				// Type "2" shows two images side by side, so getAdTemplet must have at least two
				// entries.
				TemplateTwo two = new TemplateTwo(getActivity(), null);
				mAutoLayout.addView(two);
				
				TextView title = (TextView) two.findViewById(R.id.template_two_title);
				title.setText(mTemplateGroupList.get(i).getTempletTitle());
				ImageView left = (ImageView) two.findViewById(R.id.template_two_left);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(0).getAdUrl(), left, options);
				left.setOnClickListener(new MyOnClickListener(i, 0));
				ImageView right = (ImageView) two.findViewById(R.id.template_two_right);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(1).getAdUrl(), right, options);
				right.setOnClickListener(new MyOnClickListener(i, 1));
				
				LinearLayout.LayoutParams Params1 = (LinearLayout.LayoutParams) two.getLayoutParams();
				Params1.width = getResources().getDisplayMetrics().widthPixels;
				Params1.setMargins(0, 24, 0, 0);
				two.setLayoutParams(Params1);
				
				LinearLayout.LayoutParams Params2 = (LinearLayout.LayoutParams) left.getLayoutParams();
				// Each image is half the width at about 16:9 with integer division. For example,
				// 1080 gives a width of 540 and a height of 540/16*9 = 33*9 = 297.
				Params2.width = getResources().getDisplayMetrics().widthPixels / 2;
				Params2.height = Params2.width / 16 * 9;
				left.setLayoutParams(Params2);
				right.setLayoutParams(Params2);
			}else if(mTemplateGroupList.get(i).getTempletType().equals("3")){
				// Type "3" has one large image beside two stacked ones, so it reads three entries.
				TemplateThree three = new TemplateThree(getActivity(), null);
				mAutoLayout.addView(three);
				
				TextView title = (TextView) three.findViewById(R.id.template_three_title);
				title.setText(mTemplateGroupList.get(i).getTempletTitle());
				ImageView img1 = (ImageView) three.findViewById(R.id.template_three_img1);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(0).getAdUrl(), img1, options);
				img1.setOnClickListener(new MyOnClickListener(i, 0));
				ImageView img2 = (ImageView) three.findViewById(R.id.template_three_img2);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(1).getAdUrl(), img2, options);
				img2.setOnClickListener(new MyOnClickListener(i, 1));
				ImageView img3 = (ImageView) three.findViewById(R.id.template_three_img3);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(2).getAdUrl(), img3, options);
				img3.setOnClickListener(new MyOnClickListener(i, 2));
				
				LinearLayout.LayoutParams Params1 = (LinearLayout.LayoutParams) three.getLayoutParams();
				Params1.width = getResources().getDisplayMetrics().widthPixels;
				Params1.setMargins(0, 24, 0, 0);
				three.setLayoutParams(Params1);
				
				LinearLayout.LayoutParams Params2 = (LinearLayout.LayoutParams) img1.getLayoutParams();
				Params2.width = getResources().getDisplayMetrics().widthPixels / 2;
				// The left image is one pixel taller than it is wide, and the right images are
				// half its width high. For example, 1080 gives 540x541 on the left and 540x270 for
				// each right image, so the two right images stack to about the left image's
				// height.
				Params2.height = Params2.width + 1;
				img1.setLayoutParams(Params2);
				LinearLayout.LayoutParams Params3 = (LinearLayout.LayoutParams) img2.getLayoutParams();
				Params3.width = getResources().getDisplayMetrics().widthPixels / 2;
				Params3.height = Params2.width / 2;
				img2.setLayoutParams(Params3);
				img3.setLayoutParams(Params3);
			}else if(mTemplateGroupList.get(i).getTempletType().equals("4")){
				// Type "4" reads four entries and lays out one tall image beside a wide image and
				// two small ones.
				TemplateFour four = new TemplateFour(getActivity(), null);
				mAutoLayout.addView(four);
				
				TextView title = (TextView) four.findViewById(R.id.template_four_title);
				title.setText(mTemplateGroupList.get(i).getTempletTitle());
				ImageView img1 = (ImageView) four.findViewById(R.id.template_four_img1);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(0).getAdUrl(), img1, options);
				img1.setOnClickListener(new MyOnClickListener(i, 0));
				ImageView img2 = (ImageView) four.findViewById(R.id.template_four_img2);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(1).getAdUrl(), img2, options);
				img2.setOnClickListener(new MyOnClickListener(i, 1));
				ImageView img3 = (ImageView) four.findViewById(R.id.template_four_img3);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(2).getAdUrl(), img3, options);
				img3.setOnClickListener(new MyOnClickListener(i, 2));
				ImageView img4 = (ImageView) four.findViewById(R.id.template_four_img4);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(3).getAdUrl(), img4, options);
				img4.setOnClickListener(new MyOnClickListener(i, 3));
				
				LinearLayout.LayoutParams Params1 = (LinearLayout.LayoutParams) four.getLayoutParams();
				Params1.width = getResources().getDisplayMetrics().widthPixels;
				Params1.setMargins(0, 24, 0, 0);
				four.setLayoutParams(Params1);
				
				LinearLayout.LayoutParams Params2 = (LinearLayout.LayoutParams) img1.getLayoutParams();
				// Widths split the screen 2/5 and 3/5, then 3/10 each for the small pair. For
				// example, 1080 gives img1 432x541, img2 649x270 (from 648/12*5), and img3 and
				// img4 324x270 each, so img2 plus one small row add up to img1's height.
				Params2.width = getResources().getDisplayMetrics().widthPixels / 5 * 2;
				Params2.height = Params2.width / 4 * 5 +1;
				img1.setLayoutParams(Params2);
				LinearLayout.LayoutParams Params3 = (LinearLayout.LayoutParams) img2.getLayoutParams();
				Params3.width = getResources().getDisplayMetrics().widthPixels / 5 * 3 + 1;
				Params3.height = (Params3.width-1) / 12 * 5;
				img2.setLayoutParams(Params3);
				LinearLayout.LayoutParams Params4 = (LinearLayout.LayoutParams) img3.getLayoutParams();
				Params4.width = getResources().getDisplayMetrics().widthPixels / 10 * 3;
				Params4.height = Params4.width / 6 * 5;
				img3.setLayoutParams(Params4);
				img4.setLayoutParams(Params4);
			}
		}
	}
	
	/**
	 * Requests the tab list with no parameters. Every retcode outcome of its reply ends in
	 * setIntegral.
	 */
	private void getIntegral(){
		Map<String, String> param = new HashMap<String, String>();
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, IntegralScoreResponse.class, "Bus200102", "none");
	}
	
	/**
	 * Rebuilds both tab strips from mIntegralList. The product request for the already-selected
	 * tab goes out first, with mPage reset to 1, so netBack replaces the grid rather than
	 * appending to it.
	 */
	private void setIntegral(){
		mPage = 1;
		getIntergalProduct(getIntegralid(),"1");
		for(int j = 0; j < mIntegralList.size() ; j++){
			final int position = j;
			IntergalItem mItem = new IntergalItem(getActivity(), null);
			TextView tv = (TextView) mItem.findViewById(R.id.intergal_tv);
			View line = mItem.findViewById(R.id.intergal_line);
			tv.setText(mIntegralList.get(j).getName());
			mTextViewList1.add(mItem);
			// A tab is drawn as selected, in red with its underline shown, only when its status is
			// "1". On the first build that is the locally added entry at index 0.
			if (mIntegralList.get(j).getStatus().equals("1")) {
				tv.setTextColor(Color.parseColor("#e51837"));
				line.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(Color.parseColor("#000000"));
				line.setVisibility(View.GONE);
			}
			mItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the tab that is already selected does nothing. Visibility of the
					// underline serves as the selection flag on the view side.
					if(((IntergalItem)mTextViewList1.get(position)).findViewById(R.id.intergal_line).getVisibility() != View.VISIBLE){
						// Clears every tab in both strips and every status. This loop relies on
						// mTextViewList1, mTextViewList2 and mIntegralList all having the same
						// length.
						for (int a = 0; a < mTextViewList1.size(); a++) {
							((TextView) mTextViewList1.get(a).findViewById(R.id.intergal_tv)).setTextColor(Color.parseColor("#000000"));
							mTextViewList1.get(a).findViewById(R.id.intergal_line).setVisibility(View.GONE);
							mIntegralList.get(a).setStatus("0");
							((TextView) mTextViewList2.get(a).findViewById(R.id.intergal_tv)).setTextColor(Color.parseColor("#000000"));
							mTextViewList2.get(a).findViewById(R.id.intergal_line).setVisibility(View.GONE);
							mIntegralList.get(a).setStatus("0");
						}
						((TextView) mTextViewList1.get(position).findViewById(R.id.intergal_tv)).setTextColor(Color.parseColor("#e51837"));
						mTextViewList1.get(position).findViewById(R.id.intergal_line).setVisibility(View.VISIBLE);
						((TextView) mTextViewList2.get(position).findViewById(R.id.intergal_tv)).setTextColor(Color.parseColor("#e51837"));
						mTextViewList2.get(position).findViewById(R.id.intergal_line).setVisibility(View.VISIBLE);
						mIntegralList.get(position).setStatus("1");
						
						// Resetting mPage to 1 before the request makes netBack replace
						// mProductList rather than append the new tab's products to the old ones.
						mPage = 1;
						getIntergalProduct(getIntegralid(),"1");
					}
				}
			});
			mHorizontalScrollView1Layout.addView(mItem);
		}
		// The second loop builds the copy for mTopView. Its click handler mirrors the first one
		// with the roles of the two view lists swapped.
		for(int j = 0; j < mIntegralList.size() ; j++){
			final int position = j;
			IntergalItem mItem = new IntergalItem(getActivity(), null);
			TextView tv = (TextView) mItem.findViewById(R.id.intergal_tv);
			View line = mItem.findViewById(R.id.intergal_line);
			tv.setText(mIntegralList.get(j).getName());
			mTextViewList2.add(mItem);
			if (mIntegralList.get(j).getStatus().equals("1")) {
				tv.setTextColor(Color.parseColor("#e51837"));
				line.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(Color.parseColor("#000000"));
				line.setVisibility(View.GONE);
			}
			mItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(((IntergalItem)mTextViewList2.get(position)).findViewById(R.id.intergal_line).getVisibility() != View.VISIBLE){
						for (int a = 0; a < mTextViewList1.size(); a++) {
							((TextView) mTextViewList2.get(a).findViewById(R.id.intergal_tv)).setTextColor(Color.parseColor("#000000"));
							mTextViewList2.get(a).findViewById(R.id.intergal_line).setVisibility(View.GONE);
							mIntegralList.get(a).setStatus("0");
							((TextView) mTextViewList1.get(a).findViewById(R.id.intergal_tv)).setTextColor(Color.parseColor("#000000"));
							mTextViewList1.get(a).findViewById(R.id.intergal_line).setVisibility(View.GONE);
							mIntegralList.get(a).setStatus("0");

						}
						((TextView) mTextViewList2.get(position).findViewById(R.id.intergal_tv)).setTextColor(Color.parseColor("#e51837"));
						mTextViewList2.get(position).findViewById(R.id.intergal_line).setVisibility(View.VISIBLE);
						((TextView) mTextViewList1.get(position).findViewById(R.id.intergal_tv)).setTextColor(Color.parseColor("#e51837"));
						mTextViewList1.get(position).findViewById(R.id.intergal_line).setVisibility(View.VISIBLE);
						mIntegralList.get(position).setStatus("1");
						
						mPage = 1;
						getIntergalProduct(getIntegralid(),"1");
					}
				}
			});
			mTopViewLayout.addView(mItem);
		}
	}
	
	/**
	 * Returns the id of the first entry whose status is "1", or an empty string when none is
	 * selected. The locally added entry also has an empty id, so both cases request the
	 * recommended list.
	 */
	private String getIntegralid(){
		for(int j = 0; j < mIntegralList.size() ; j++){
			if(mIntegralList.get(j).getStatus().equals("1")){
				return mIntegralList.get(j).getId();
			}
		}
		return "";
	}
	
	/**
	 * Requests one page of 10 products. An empty id sends flag "1" with no id or type; any other
	 * id sends flag "0", an empty type and the tab id.
	 */
	private void getIntergalProduct(String id , String page){
		Map<String, String> param = new HashMap<String, String>();
		if(id.equals("")){
			param.put("flag", "1");// 是否是推荐商品，1：推荐商品 0：不是推荐商品
		}else{
			param.put("flag", "0");// 是否是推荐商品，1：推荐商品 0：不是推荐商品
			param.put("type", "");
			param.put("id", id);// 标签ID
		}
		param.put("orderType", "0");// 排序方式
		param.put("page", page);
		param.put("num", "10");
		param.put("storeId", shopId);
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this,ProductListResponse.class,  "Bus200203", "none");
	}
	
	/**
	 * Dispatches on the id of the tapped view. Only the views registered in initView reach this
	 * method.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integralstore_info_login:
			Intent locIntent = new Intent(getActivity(), LoginActivity.class);
			// The login screen is started with request code 1. onActivityResult only forwards to
			// the superclass, so this fragment does not read the result here.
			startActivityForResult(locIntent, 1);
			break;
		case R.id.integralstore_icon_exchangelayout:
			// The exchange list opens only when Global.isLoginIntoLogin returns true, and it is
			// passed "myexchange" as its source.
			if(Global.isLoginIntoLogin(getActivity())){
				Intent intent = new Intent(getActivity(), ProductIntergalListActivity.class);
				intent.putExtra("source", "myexchange");
				startActivity(intent);
			}
			break;
		case R.id.integralstore_icon_filterlayout:
			Intent select = new Intent(getActivity(), SelectProductActivity.class);
			select.putExtra("ProductIntergalListActivity", "1");
			startActivity(select);
			break;
		case R.id.integralstorehome_help:
			Intent in = new Intent(getActivity(), IntegralHelpActivity.class);
			startActivity(in);
			break;
		case R.id.integralstorehome_scanning_car:
			// The cart opens only when Global.isLoginWithDialog returns true, with
			// shopping_cart_type set to 1.
			if (Global.isLoginWithDialog(getActivity())) {
				Intent intentCart = new Intent(getActivity(),ShoppingCartActivity.class);
				intentCart.putExtra("shopping_cart_type", 1);
				startActivity(intentCart);
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Reports one advert click, with the advert id, the device id and the app version name.
	 * netBack has no branch for AdvertCountResponse, so the reply leaves no visible effect.
	 */
	private void store_advert_free(String id) {
		//统计广告点击量
		Map<String, String> params = new HashMap<String, String>();
		params.put("advertisingType", "31");
		params.put("advertisingId", id);
		params.put("imei", GeneralUtils.getDeviceId(getActivity()));
		params.put("num", "1");
		params.put("type", "0");
		params.put("version", GeneralUtils.getVersionName(getActivity()));
		
		ConnectService.instance().connectServiceReturnResponse(getActivity(), params, this, AdvertCountResponse.class,"Bus700601", "none");
	}
	
	/**
	 * Requests a later page for the selected tab. Unlike the first-page request, it always puts id
	 * and type, even when id is empty, and it sends through connectService instead of
	 * connectServiceReturnResponse.
	 */
	private void addMore(String id, String page) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("flag", id.equals("") ? "1" : "0");// 是否是推荐商品，同第一页
		param.put("id", id);// 更多用分类id
		param.put("type", "");// 分类
		param.put("orderType", "0");// 排序方式
		param.put("page", page);
		param.put("num", "10");
		param.put("storeId", shopId);
		ConnectService.instance().connectService(getActivity(), param, this,ProductListResponse.class, "Bus200203", "none");
	}
	
	public int visibleIndex;
	private int lastVisibileItem;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen. The list count includes the header and the loading
		// footer, which onScrollStateChanged relies on.
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
		// Shows mTopView only after the header strip has moved above a threshold, and copies dx
		// into whichever strip is showing. For example, with a strip height of 100 and a status
		// bar of 60, a header strip at screen y 300 hides mTopView (300 > 160), while one at y 150
		// shows it.
		if(isOK){
			int[] Listlocation = new int[2];
			if (mHorizontalScrollView != null) {
				mHorizontalScrollView.getLocationOnScreen(Listlocation);
				int ListlocationY = Listlocation[1];
				if (ListlocationY > mHorizontalScrollView.getHeight()+statusBarHeight) {
					mTopView.setVisibility(View.GONE);
					mHorizontalScrollView.scrollTo(dx, 0);
				} else {
					mTopView.setVisibility(View.VISIBLE);
					if (mTopView != null) {
						mTopView.scrollTo(dx, 0);
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops with the last list item on screen. The indicator is
		// hidden first and shown again only if another page is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibileItem + 1 == mListView.getCount()) {
			mProgressBar.setVisibility(View.GONE);
			tvLoading.setVisibility(View.GONE);
			
			// A full page means more may follow. For example, after page 1 returns 10 items, 10 ==
			// 1*10, so page 2 is requested. If page 2 returns 6 items, the size becomes 16, which
			// is not 2*10, so loading stops.
			if (mProductList.size() == mPage * 10) {
				mPage++;
				// The footer is removed before being added back, so it is never attached twice
				// when the bottom is reached repeatedly.
				mListView.removeFooterView(loadingView);
				mListView.addFooterView(loadingView);
				addMore(getIntegralid(),String.valueOf(mPage));
				mProgressBar.setVisibility(View.VISIBLE);
				tvLoading.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
				tvLoading.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops queued banner messages so the loop stops while the tab is not visible. onResume
		// restarts it.
		handler.removeCallbacksAndMessages(null);
	}

	private SoftReference<Bitmap> photoReference;
	private SoftReference<Bitmap> photoRoundCorner;// 头像圆角Bitmap
	@Override
	public void netBack(Object ob) {
		// The refresh header closes only when no network task remains, so it stays open until the
		// last of initData's parallel requests has replied.
		if(NetWork.getPendingTasksSize()==0){
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		if (ob instanceof StoreoutletCartNumResponse) {
			StoreoutletCartNumResponse numResposne = (StoreoutletCartNumResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(numResposne.getRetcode())&& "000000".equals(numResposne.getRetcode())) {

				// The badge shows the count only when it is above zero. The cart receiver below
				// also writes to this badge.
				int mNum = Integer.parseInt(numResposne.getNum());
				if (mNum > 0) {
					home_menu_shopping_num.setVisibility(View.VISIBLE);
					home_menu_shopping_num.setText(mNum + "");
				} else {
					home_menu_shopping_num.setVisibility(View.GONE);
				}
			}
		}
		if (ob != null) {
			// The banner has three outcomes. A non-empty list rebuilds the pager and restarts the
			// loop, while an empty list, a different retcode or a missing retcode shows the
			// default image instead.
			if (ob instanceof AdvertProductResponse) {
				AdvertProductResponse mItem = (AdvertProductResponse) ob;
				if(GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())){
					if ("000000".equals(mItem.getRetcode())) {
						if (mItem.getDoc().size() > 0) {
							mAdvertProductList.clear();
							mAdvertProductList.addAll(mItem.getDoc());
							mAdapter.notifyDataSetChanged();
							banner_Pager.setVisibility(View.VISIBLE);
							underline_indicator.setVisibility(View.VISIBLE);
							default_img.setVisibility(View.GONE);
							// A new adapter is built on each reply, and the indicator is re-bound
							// to the pager so it follows the new page count.
							bannerPagerAdapter= new StroeHomeBannerPagerAdapter(getActivity(), mAdvertProductList,true);
							banner_Pager.setAdapter(bannerPagerAdapter);
							underline_indicator.setViewPager(banner_Pager);
							underline_indicator.setFades(false);// 设置手动滑动时下标不隐藏
							banner_Pager.setCurrentItem(0, true);// 切换到第0页
							// 初始化轮播服务
							handler.removeCallbacksAndMessages(null);
							handler.sendEmptyMessageDelayed(0, SKIP_TIME);
						}else{
							mAdvertProductList.clear();
							handler.removeCallbacksAndMessages(null);
							banner_Pager.setVisibility(View.GONE);
							underline_indicator.setVisibility(View.GONE);
							default_img.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						}
					}else{
						// With no adverts, the handler loop stops and mAdvertProductList stays
						// empty. If a message was already queued, the handler checks for the empty
						// list and stops instead of dividing by zero.
						mAdvertProductList.clear();
						handler.removeCallbacksAndMessages(null);
						banner_Pager.setVisibility(View.GONE);
						underline_indicator.setVisibility(View.GONE);
						default_img.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					}
				}else{
					mAdvertProductList.clear();
					banner_Pager.setVisibility(View.GONE);
					underline_indicator.setVisibility(View.GONE);
					default_img.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}else if (ob instanceof IntegralSigninResponse) {
				// Keeps the reply in sign. Retcodes "000000" and "000054" show the same header
				// with the score, "000001" hides it, and any other value leaves the header as it
				// was.
				sign = (IntegralSigninResponse) ob;
				if("000000".equals(sign.getRetcode())){
					mInfoHead.setVisibility(View.VISIBLE);
					total.setVisibility(View.VISIBLE);
					receive.setVisibility(View.GONE);
					login.setVisibility(View.GONE);
					total.setText("已有"+StringUtil.substringPrice(sign.getOnScore())+"云豆");
				}else if("000054".equals(sign.getRetcode())){
					mInfoHead.setVisibility(View.VISIBLE);
					total.setVisibility(View.VISIBLE);
					receive.setVisibility(View.GONE);
					login.setVisibility(View.GONE);
					total.setText("已有"+StringUtil.substringPrice(sign.getOnScore())+"云豆");
				}else if("000001".equals(sign.getRetcode())){
					mInfoHead.setVisibility(View.GONE);
				}
			}else if (ob instanceof AutoAdvertResponse) {
				AutoAdvertResponse mItem = (AutoAdvertResponse) ob;
				// A reply without a retcode leaves mAutoLayout as it was. getAutoAd has already
				// emptied it before sending, so nothing stale remains.
				if(GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())){
					if ("000000".equals(mItem.getRetcode())) {
						if (mItem.getAdList().size() > 0) {
							// Replaces the template list before building, so MyOnClickListener
							// indices match the freshly built views.
							mTemplateGroupList.clear();
							mTemplateGroupList.addAll(mItem.getAdList());
							setAutoAdvert();
							mAutoLayout.setVisibility(View.VISIBLE);
						}else{
							mAutoLayout.setVisibility(View.GONE);
						}
					}else{
						mAutoLayout.setVisibility(View.GONE);
					}
				}
			}else if (ob instanceof IntegralScoreResponse) {
				IntegralScoreResponse mItem = (IntegralScoreResponse) ob;
				// All three outcomes clear both strips and put the locally made entry first with
				// status "1". The only difference is whether the server tabs follow, so the
				// recommended list is always selected after a tabs reply.
				if("000000".equals(mItem.getRetcode())){
					if (mItem.getDoc().size() > 0) {
						mHorizontalScrollView.setVisibility(View.VISIBLE);
						isOK = true;
						
						mIntegralList.clear();
						mTextViewList1.clear();
						mTextViewList2.clear();
						mHorizontalScrollView1Layout.removeAllViews();
						mTopViewLayout.removeAllViews();
						// This entry's empty id is what makes getIntegralid return "" and the
						// product requests send flag "1".
						IntegralScoreItem tuijian = new IntegralScoreItem();
						tuijian.setId("");
						tuijian.setName("推荐商品");
						tuijian.setStatus("1");
						mIntegralList.add(tuijian);
						mIntegralList.addAll(mItem.getDoc());
						setIntegral();
					}else{
						mHorizontalScrollView.setVisibility(View.VISIBLE);
						isOK = true;
						
						mIntegralList.clear();
						mTextViewList1.clear();
						mTextViewList2.clear();
						mHorizontalScrollView1Layout.removeAllViews();
						mTopViewLayout.removeAllViews();
						IntegralScoreItem tuijian = new IntegralScoreItem();
						tuijian.setId("");
						tuijian.setName("推荐商品");
						tuijian.setStatus("1");
						mIntegralList.add(tuijian);
						setIntegral();
					}
				}else{
					mHorizontalScrollView.setVisibility(View.VISIBLE);
					isOK = true;
					
					mIntegralList.clear();
					mTextViewList1.clear();
					mTextViewList2.clear();
					mHorizontalScrollView1Layout.removeAllViews();
					mTopViewLayout.removeAllViews();
					IntegralScoreItem tuijian = new IntegralScoreItem();
					tuijian.setId("");
					tuijian.setName("推荐商品");
					tuijian.setStatus("1");
					mIntegralList.add(tuijian);
					setIntegral();
				}
			}else if (ob instanceof ClassificationItemResponse) {
				ClassificationItemResponse mItem = (ClassificationItemResponse) ob;
				if("000000".equals(mItem.getRetcode())){
					if(mItem.getDoc().size()>0){
						mAllList.addAll(mItem.getDoc());
					}
				}
			}else if (ob instanceof ProductListResponse) {
				// The branch relies on mPage matching the request that produced this reply. Page 1
				// replaces the list, while later pages append and remove the footer whatever the
				// retcode.
				if (mPage == 1) {
					ProductListResponse mItem = (ProductListResponse) ob;
					if ("000000".equals(mItem.getRetcode())) {
						mListView.removeFooterView(loadingView);
						mProductList.clear();
						mProductList.addAll(mItem.getDoc());
						mAdapter.notifyDataSetChanged();
						// The footer returns only when the first page is exactly full, hinting
						// that a further page may exist.
						if (mProductList.size() == 10) {
							mListView.addFooterView(loadingView);
						}
					}
				} else {
					ProductListResponse mItem = (ProductListResponse) ob;
					if ("000000".equals(mItem.getRetcode())) {
						mListView.removeFooterView(loadingView);
						mProductList.addAll(mItem.getDoc());
						mAdapter.notifyDataSetChanged();
						// For later pages, fullness is judged on the new page alone, not on the
						// total, so a short page ends the paging.
						if (mItem.getDoc().size() == 10) {
							mListView.addFooterView(loadingView);
						}
					} else {
						mListView.removeFooterView(loadingView);
					}
				}
			}
		}
	}

	/** 设置图片加载属性 */
	void setDisplayImageOptions() {
		// Options for template advert images, shown with while_bg on failure or an empty URI. A
		// fade duration of 0 makes the image appear without a visible fade.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.while_bg)
				.showImageForEmptyUri(R.drawable.while_bg)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
	}
	
	void setDisplayImageOptions2() {
		// Options for product grid images. They match the template options except for the fallback
		// drawable.
		options2 = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.showImageOnFail(R.drawable.default_load9)
				.showImageForEmptyUri(R.drawable.default_load9)
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
	}
	

	/**
	 * Holds the most recent sign-in reply stored by netBack.
	 */
	private IntegralSigninResponse sign;

	/**
	 * 获取购物车数量
	 */
	private void getShoppingCartProductNum() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(),param, this, StoreoutletCartNumResponse.class,"Bus400501", "simple");
	}
	
	/**
	 * Refreshes the cart badge from the total saved in SharePref rather than from intent extras.
	 */
	private class CartNumReflashReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& intent.getAction().equals("com.600280.action.NEW_BROADCAST_NUM")) {
				SharePref pref = new SharePref(getActivity());
				String mNum = pref.getTotalProductNum();
				// An empty value or "0" hides the badge. Any other string is shown as it is.
				if(GeneralUtils.isNotNullOrZeroLenght(mNum)&&!"0".equals(mNum)){
					home_menu_shopping_num.setVisibility(View.VISIBLE);
					home_menu_shopping_num.setText(mNum);
				}else{
					home_menu_shopping_num.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Both receivers registered during onCreateView are unregistered here, since a retained
		// instance gets onCreateView again for each new activity.
		super.onDestroyView();
		getActivity().unregisterReceiver(loginBroardcast);
		getActivity().unregisterReceiver(receiver);
	}

	class LoginSuccessBroard extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.600280.action.LOGIN_SUCCESS".equals(intent.getAction())) {
			}else if ("com.600280.action.LOGIN_SUCCESS".equals(intent.getAction())) {
			}
		}
	}
	
	/**
	 * Presents mProductList as rows of two products, reading the fragment's list directly, so
	 * notifyDataSetChanged must follow every change to that list.
	 */
	class MyAdapter extends BaseAdapter {
		protected LayoutInflater inflater;
		protected Context context;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// Number of rows, rounding up. For example, 7 products give 7/2 + 7%2 = 3 + 1 = 4
			// rows.
			return mProductList.size()/2 + mProductList.size()%2;
		}

		@Override
		public Object getItem(int position) {
			return mProductList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the two cells' views and the bottom view of one row, so a recycled row skips the
		 * findViewById calls.
		 */
		class ViewHolder {
			public ImageView mImg1;
			public TextView mName1;
			public TextView mIntegral1;
			public ImageView mImg2;
			public TextView mName2;
			public TextView mIntegral2;
			public View mView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A row view is inflated only when there is none to recycle. Otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.recommendintergalproduct_item, null);
				mHolder.mImg1 = (ImageView) convertView.findViewById(R.id.recommendintergalproduct_item_img1);
				mHolder.mName1 = (TextView) convertView.findViewById(R.id.recommendintergalproduct_item_name1);
				mHolder.mIntegral1 = (TextView) convertView.findViewById(R.id.recommendintergalproduct_item_integral1);
				mHolder.mImg2 = (ImageView) convertView.findViewById(R.id.recommendintergalproduct_item_img2);
				mHolder.mName2 = (TextView) convertView.findViewById(R.id.recommendintergalproduct_item_name2);
				mHolder.mIntegral2 = (TextView) convertView.findViewById(R.id.recommendintergalproduct_item_integral2);
				mHolder.mView = convertView.findViewById(R.id.recommendintergalproduct_bottom);
				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			View child = convertView.findViewById(R.id.recommendintergalproduct_item_linearlayout1);
			// Row position p shows product 2p on the left. For example, row 3 of 7 products shows
			// product index 6.
			if(position * 2 < mProductList.size()){
				final ProductItem item1 = mProductList.get(position * 2);
				if (item1 != null) {
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.mImg1.getLayoutParams();
					// Each image is square, half of the screen width minus DisplayUtil.dip2px(30).
					// For example, if that call returns 90 on a 1080-pixel screen, each image is
					// 495 by 495.
					linearParams.width = (getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(getActivity(), 30))/2;
					linearParams.height = linearParams.width;
					mHolder.mImg1.setLayoutParams(linearParams);
					ImageLoader.getInstance().displayImage(item1.getImageUrl(),mHolder.mImg1, options2);
					mHolder.mName1.setText(item1.getName());
					mHolder.mIntegral1.setText(new StringBuilder(String.valueOf(StringUtil.substringPrice(item1.getIntegral()))).append("云豆").toString());
					// The listener is set again on every bind, so a recycled row opens the product
					// it now shows rather than the one it showed before.
					child.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ProductDetailsNewActivity.class);
							intent.putExtra("type", "1");// 判断从积分商品跳过去的
							intent.putExtra("skuid", item1.getSkuId());
							startActivity(intent);
						}
					});
				}
			}

			View child2 = convertView.findViewById(R.id.recommendintergalproduct_item_linearlayout2);
			// The right cell shows product 2p+1 if it exists. For example, row 3 of 7 products has
			// no index 7, so the cell is hidden.
			if(position * 2 + 1 < mProductList.size()){
				child2.setVisibility(View.VISIBLE);
				final ProductItem item2 = mProductList.get(position * 2 + 1);
				if (item2 != null) {
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.mImg2.getLayoutParams();
					linearParams.width = (getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(getActivity(), 30))/2;
					linearParams.height = linearParams.width;
					mHolder.mImg2.setLayoutParams(linearParams);
					ImageLoader.getInstance().displayImage(item2.getImageUrl(),mHolder.mImg2, options2);
					mHolder.mName2.setText(item2.getName());
					mHolder.mIntegral2.setText(new StringBuilder(String.valueOf(StringUtil.substringPrice(item2.getIntegral()))).append("云豆").toString());
					child2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ProductDetailsNewActivity.class);
							intent.putExtra("type", "1");// 判断从积分商品跳过去的
							intent.putExtra("skuid", item2.getSkuId());
							startActivity(intent);
						}
					});
				}
			}else{
				// INVISIBLE keeps the cell's space, so a lone left product keeps the same half
				// width as in full rows.
				child2.setVisibility(View.INVISIBLE);
			}
			
			// Only the last row shows the bottom view. For example, both 8 products (8/2-1 = 3)
			// and 7 products (7/2 = 3) make row 3 the last.
			if(mProductList.size() % 2 == 0){
				if (position == mProductList.size()/2-1) {
					mHolder.mView.setVisibility(View.VISIBLE);
				}else{
					mHolder.mView.setVisibility(View.GONE);
				}
			}else{
				if (position == mProductList.size()/2) {
					mHolder.mView.setVisibility(View.VISIBLE);
				}else{
					mHolder.mView.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
	}
	
	private Animation headshow,headhide;
	private int time = 200;
	private Animation animationtwo;
	private void showAnimation() {
		if(GeneralUtils.isNotNullOrZeroLenght(sign.getHeadUrl())){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = BitmapUtil.getBitmap(sign.getHeadUrl(),CCApplication.ccApplication, Global.getUserId(CCApplication.ccApplication), "head");
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		SharePref sharePref = new SharePref(getActivity());
		if (sharePref.getNickName() != null&& !"".equals(sharePref.getNickName())) {
			mName.setText(sharePref.getNickName());
		} else {
			mName.setText(sharePref.getUsername());
		}
		
		mIntegral.setText(sign.getOnScore());
		if(sign.getDays().equals("1")){
			mTake.setText("已签到得到5个云豆");
		}else if(sign.getDays().equals("2")){
			mTake.setText("已签到得到10个云豆");
		}else if(sign.getDays().equals("3")){
			mTake.setText("已签到得到15个云豆");
		}else{
			mTake.setText("已签到得到20个云豆");
		}
		
		all_linearlayout.setVisibility(View.VISIBLE);
		// 加载动画
		headshow = new TranslateAnimation(R.id.all_linearlayout, 0.0f, R.id.all_linearlayout,0.0f, R.id.all_linearlayout, -anim_height, R.id.all_linearlayout, 0.0f);
		headshow.setDuration(300);// 设置动画持续时间
		headshow.setFillAfter(true);// 动画结束后保留结束状态
		all_linearlayout.startAnimation(headshow);
		headshow.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				all_linearlayout.clearAnimation();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv1);
					}
				}, 0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv2);
					}
				}, time/2);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv3);
					}
				}, time/2);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv4);
					}
				}, time/4*3);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv5);
					}
				}, time);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv6);
					}
				}, time/4*5);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv7);
					}
				}, time/2);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv8);
					}
				}, time/4*7);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showYundou(iv9);
					}
				}, time);
			}
		});
	}
	
	private void hideAnimation(){
		headhide = new TranslateAnimation(R.id.all_linearlayout, 0.0f,R.id.all_linearlayout, 0.0f, R.id.all_linearlayout, 0.0f, R.id.all_linearlayout, -anim_height);
		headhide.setDuration(500);// 设置动画持续时间
		headhide.setFillAfter(true);// 动画结束后保留结束状态
		all_linearlayout.startAnimation(headhide);
		headhide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				all_linearlayout.setVisibility(View.GONE);
				all_linearlayout.clearAnimation();
			}
		});
	}
	
	private void showYundou(final ImageView imageView){
		imageView.setVisibility(View.VISIBLE);
		
		animationtwo = AnimationUtils.loadAnimation(getActivity(), R.anim.yundou_anim);
		animationtwo.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setVisibility(View.GONE);
				imageView.clearAnimation();
				if(imageView.getId()==iv8.getId()){
					hideAnimation();
				}
			}
		});
		
		imageView.startAnimation(animationtwo);
	}
	
	/**
	 * Holds the group and entry indices of one template image and resolves them against
	 * mTemplateGroupList at click time.
	 */
	class MyOnClickListener implements View.OnClickListener{

		private int groupPos;
		private int childPos;
		
		public MyOnClickListener(int gPos,int cPos){
			groupPos = gPos;
			childPos = cPos;
		}
		
		@Override
		public void onClick(View v) {
			// Routes on adType. "1" opens a web advert titled by the group title, or a fixed title
			// when that is empty. "2" opens product details with type "1". "3" opens a product
			// list if any products exist and otherwise shows a toast. Any other type opens
			// nothing.
			if(mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getAdType().equals("1")){
				Intent intent = new Intent(getActivity(), AdvertType0Activity.class);
				intent.putExtra("advertUrl", mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getAdvertUrl());
				if(mTemplateGroupList.get(groupPos).getTempletTitle()!=null&&!mTemplateGroupList.get(groupPos).getTempletTitle().equals("")){
					intent.putExtra("name", mTemplateGroupList.get(groupPos).getTempletTitle());
				}else{
					intent.putExtra("name", "活动详情");
				}
				getActivity().startActivity(intent);
			}else if(mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getAdType().equals("2")){
				Intent intent = new Intent(getActivity(), ProductDetailsNewActivity.class);
				intent.putExtra("type", "1");// 判断从积分商品跳过去的
				intent.putExtra("skuid", mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getSkuId());
				getActivity().startActivity(intent);
			}else if(mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getAdType().equals("3")){
				if(mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getProdList().size()>0){
					Intent intent = new Intent(getActivity(), AdvertType1Activity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("isIntegralAdvert", true);
					bundle.putSerializable("product", mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getProdList());
					bundle.putSerializable("advertUrl",mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getActiveUrl());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}else{
					ToastUtil.makeText(getActivity(), "未查询到相关商品", false);
				}
			}
			// Every click with a non-null advert id is reported, including clicks that opened no
			// screen.
			if(mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getId() != null){
				store_advert_free(mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getId());
			}
		}
		
	}

	/**
	 * Message 0 drives the banner carousel. Each message advances the pager and queues the next
	 * one, so the loop runs until removeCallbacksAndMessages is called.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// The next page wraps around. For example, with 4 adverts on page 3, (3+1) % 4 =
				// 0, so the pager goes back to the first advert.
				int postion = banner_Pager.getCurrentItem() + 1;
				if(mAdvertProductList.size()!=0){
					banner_Pager.setCurrentItem(postion% mAdvertProductList.size(), true);
					// Re-queuing only inside the size check means an empty list ends the loop on
					// its own.
					handler.sendEmptyMessageDelayed(0, SKIP_TIME);
				}
			}else if(msg.what==1){
				photoReference = new SoftReference<Bitmap>((Bitmap) msg.obj);
				if (photoReference.get() != null) {
					photoRoundCorner = new SoftReference<Bitmap>(BitmapUtil.toRoundCorner(CCApplication.ccApplication,photoReference.get(), 360));
					if (photoRoundCorner.get() != null) {
						mHead.setImageBitmap(photoRoundCorner.get());
					}
				}
			}
		};
	};
	
}
