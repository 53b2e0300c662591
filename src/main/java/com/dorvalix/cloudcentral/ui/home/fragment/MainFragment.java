/*
 * Builds and drives the home screen of a store app: it wires the views, sends a batch of
 * asynchronous service requests for the current shop, and applies each reply in netBack, which
 * dispatches on the response type. Replies fill the banner pager, the four shortcut icons, the
 * floor list, the free-ad templates, the seckill or shake card and the top advert picture. Three
 * main-thread Handlers each run their own loop: banner auto-advance every SKIP_TIME ms, a
 * one-second tick of the shared Constants.SECOND_KILL_Countdown, and a countdown display fed by a
 * java.util.Timer. A background thread downloads the advert picture and hands off to
 * handler_advert. Pull-to-refresh and a return from the shop chooser re-issue the requests.
 */
package com.dorvalix.cloudcentral.ui.home.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AdvertCountResponse;
import com.dorvalix.cloudcentral.bean.AdvertTempletBean;
import com.dorvalix.cloudcentral.bean.AdvertUpResponse;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.BusinessPlanResponse;
import com.dorvalix.cloudcentral.bean.ComplaintTipsResponse;
import com.dorvalix.cloudcentral.bean.CouponDetailResponse;
import com.dorvalix.cloudcentral.bean.FloorBean;
import com.dorvalix.cloudcentral.bean.FloorResponse;
import com.dorvalix.cloudcentral.bean.FollowMeResponse;
import com.dorvalix.cloudcentral.bean.FreeAdBean;
import com.dorvalix.cloudcentral.bean.FreeAdvertResponse;
import com.dorvalix.cloudcentral.bean.HomeSecKillBean;
import com.dorvalix.cloudcentral.bean.HomeShakeBean;
import com.dorvalix.cloudcentral.bean.InitResponse;
import com.dorvalix.cloudcentral.bean.LoginResponse;
import com.dorvalix.cloudcentral.bean.MainIconBean;
import com.dorvalix.cloudcentral.bean.MainIconResponse;
import com.dorvalix.cloudcentral.bean.SecKillAndShakeResponse;
import com.dorvalix.cloudcentral.bean.community.GroupPersonInfoResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Constants;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.constant.URLUtil;
import com.dorvalix.cloudcentral.database.ComplaintTips;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.sharepref.SharePref_isAttention;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.circle.CommunityTopicDetailsActivity;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.ui.home.ChoiceShopActivity;
import com.dorvalix.cloudcentral.ui.home.ComplaintActivity;
import com.dorvalix.cloudcentral.ui.home.ShakeActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.home.ShopInfoActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.HomeImagePagerAdapter;
import com.dorvalix.cloudcentral.ui.home.floor.FloorDetailActivity;
import com.dorvalix.cloudcentral.ui.home.floor.FloorListActivity;
import com.dorvalix.cloudcentral.ui.home.floor.FloorStepAdapter;
import com.dorvalix.cloudcentral.ui.home.foodcourt.FoodCourtListActivity;
import com.dorvalix.cloudcentral.ui.home.widget.DashedLineView;
import com.dorvalix.cloudcentral.ui.personcenter.GetVipCardActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.ui.personcenter.sms.SetTagUtils;
import com.dorvalix.cloudcentral.ui.shoppingcart.outlet.ShoppingCartOutletDetailActivity;
import com.dorvalix.cloudcentral.ui.store.AdvertType0Activity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.seckill.SecondKillDetailActivity;
import com.dorvalix.cloudcentral.ui.store.seckill.SecondkillActivity;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.FileSystemManager;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.HttpUtils_2;
import com.dorvalix.cloudcentral.util.RSAUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.MyListView;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.ScrollViewContainer2;
import com.dorvalix.cloudcentral.view.SecondKillImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself as the UICallBack to every ConnectService call in this class, so every reply
 * arrives in netBack. It also serves as the click listener for the header, the shortcut tiles and
 * the seckill card, the pull-to-refresh header listener and the floor list item listener.
 */
public class MainFragment extends BaseFragment implements UICallBack,View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener {
	private PullToRefreshView mPullToRefreshView;
	private HomeImagePagerAdapter circleImagePagerAdapter;
	private ViewPager banner_Pager;
	private UnderlinePageIndicator underline_indicator;
	private ArrayList<BusinessPlan> businessPlans;
	private LinearLayout home_one,home_two,home_three,home_four;
	private LinearLayout floor_guide_layout;
	private MyListView floor_listview;
	private LinearLayout floor_listview_layout;
	private LinearLayout free_ad_linearlayout;
	private Button shop_info_btn,line_detail;
	private LinearLayout title_btn,title_main_shop_info_layout;
	private LinearLayout secKillCard;
	private LinearLayout productdetailsnew_line;

	private ImageView one_image,two_image,three_image,four_image;
	private DisplayImageOptions options,optionFree;
	private TextView title,sec_time_textview,sec_desc_textview;
	private Animation shakeAnimation;
	ImageView shake_img;
	private View view;
	private ScrollView scrollview2;

	private SecondKillImageView default_img;

	private DashedLineView secKillTip,secKillTip2;
	private Timer timer;
	/**
	 * Milliseconds between automatic banner page changes. Also used as the delay when auto-advance
	 * resumes after the user lifts a finger from the pager.
	 */
	private final int SKIP_TIME = 5000;
	private FloorStepAdapter floorStepAdapter;
	/**
	 * Set to true when autoLogin starts and reset to false when the login-success broadcast
	 * arrives.
	 */
	private boolean isLoging = false;
	/**
	 * True only when the last icon reply succeeded with a non-null list. resIconContent checks it
	 * before laying server icons over the default images.
	 */
	private boolean isReqIconData = false;
	/**
	 * The three lists are backing data for adapters or for showFreeAd. netBack clears and refills
	 * them in place rather than replacing them, so the adapters created in findView keep seeing
	 * current data.
	 */
	ArrayList<MainIconBean> iconList = new ArrayList<MainIconBean>();
	private ArrayList<FreeAdBean> freeAdList = new ArrayList<FreeAdBean>();
	private ArrayList<FloorBean> floorList = new ArrayList<FloorBean>();
	/**
	 * Countdown values in whole seconds. handlerTime decrements them once per Timer tick, and
	 * secTimer sets them from server, start and end times.
	 */
	private long startTime = 0,endTime = 0;
	/**
	 * Static reference to the hosting activity, reset on every onCreateView. Used to inflate the
	 * ad and seckill layouts and to start the floor list activity.
	 */
	public static Context mContext;//上下文
	private boolean isTimeAnima = true;//是否第一次进入产生动画效果
	private SharePref_Shop sharePre_shop;
	private SharePref sharePref;
	/**
	 * Holds the id of the last free-ad seckill item clicked. The CouponDetailResponse branch of
	 * netBack reads it to open the detail page, so setAdvalue must run before that reply arrives.
	 */
	private String adId = "";
	private ScrollViewContainer2 container2;
	private RelativeLayout pic_is_show;
	/**
	 * URL of the top advert picture. It is set in netBack before a downloadPicThread starts, and
	 * that thread reads it off the main thread.
	 */
	private String imagePaht;
	/** 保存图片的路径 */
	private String mSavePath = "";
	private SharePref_isAttention sharePre_isAttention;
	private AdvertUpResponse advertUpResponse;
	/**
	 * Created in the AdvertUpResponse branch of netBack. handler_advert later stores the advert id
	 * and times through it after a download, so that branch must run first.
	 */
	private SharePref pref;
	private View down_bar;
	private ImageView main_bg;
	/**
	 * Registered on the activity in registreBroadcast and unregistered in onDestroy. The two calls
	 * must stay paired.
	 */
	private FollowMeBroadcast followMeBroadcast;

	/**
	 * Preferences, mSavePath and mContext are set first because the helpers and request builders
	 * below read them. findView binds every view and adapter before checkNet and initData send
	 * requests, since the replies delivered to netBack write into those views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_main, null);
		sharePre_shop = new SharePref_Shop(getActivity());
		sharePref = new SharePref(getActivity());
		sharePre_isAttention = new SharePref_isAttention(getActivity());
		mSavePath = FileSystemManager.getLoadingPicPath(getActivity());
		mContext = getActivity();
		// Reset for each new view so that one shake-animation thread can start for this view in
		// secKillback.
		isTimeAnima = true;
		findView();
		initSecondKillView();
		checkNet();
		registreBroadcast();
		isAttention();
		setDisplayImageOptions();
		setDisplayFreeAdImageOptions();
		initData();
		return view;
	}

	/*自动下载接口*/
	public void initData() {
		container2.flag = false;
		down_bar.setVisibility(View.VISIBLE);
		pic_is_show.setVisibility(View.GONE);
		Map<String, String> param = new HashMap<String, String>();
		param.put("storeId", sharePre_shop.getShopID());
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param,
				MainFragment.this, AdvertUpResponse.class, "Bus103201","none");
		line_detail.setOnClickListener(this);
	}
	/** 是否关注 */
	private void isAttention() {
		String str = sharePre_isAttention.getStatus();
		if (str.equals("0")) {
			return;
		}else if (str.equals("1")) {
			setOnlyTag(sharePre_shop.getShopID());
		}else {
			setOnlyTag(sharePre_shop.getShopID());
		}
	}

	/**
	 * setting only a tag
	 */
	private void setOnlyTag(String tag) {
		SetTagUtils.setOnlyTag(getActivity(), tag, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				switch (code) {
					case 0:
						logs = "Set tag and alias success";
						SharePref_isAttention as_Pref = new SharePref_isAttention(getActivity());
						as_Pref.saveStatus("0");
						CMLog.i("info", logs);
						break;
					case 6002:
						logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
						SharePref_isAttention as_Pref1 = new SharePref_isAttention(getActivity());
						as_Pref1.saveStatus("1");
						CMLog.i("info", logs);
						break;
					default:
						logs = "Failed with errorCode = " + code;
						SharePref_isAttention as_Pref2 = new SharePref_isAttention(getActivity());
						as_Pref2.saveStatus("1");
						CMLog.i("info", logs);
				}
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (title != null) {
			title.setText(new SharePref_Shop(getActivity()).getShopName());
		}

		reqSecKill();
	}

	/**
	 * Sends app version, device model, device id and shop id. The InitResponse reply saves the
	 * init flag, stores the server public key in CCApplication and chains into autoLogin. Callers
	 * send it only while the stored init flag is false.
	 */
	private void init() {
		// 初始化接口
		Map<String, String> param = new HashMap<String, String>();
		param.put("version", GeneralUtils.getVersionName(getActivity()));
		param.put("type", "0");
		param.put("model", android.os.Build.MODEL);
		param.put("imei", GeneralUtils.getDeviceId(getActivity()));
		param.put("storeId", new SharePref_Shop(getActivity()).getShopID() + "");
		ConnectService.instance().connectServiceReturnResponse(getActivity(),
				param, MainFragment.this, InitResponse.class, "Bus100101",
				"none");
	}

	/**
	 * Runs only when both the stored username and the stored password are non-empty; otherwise
	 * nothing is sent. The plain parameters plus the app's own public key are serialized to JSON
	 * with Gson, encrypted with the server key that the InitResponse handler stored,
	 * Base64-encoded and sent as the single field "p". The matching private key is passed to
	 * ConnectService with the request.
	 */
	private void autoLogin() {
		isLoging = true;
		SharePref preference = new SharePref(getActivity());
		if (GeneralUtils.isNotNullOrZeroLenght(preference.getUsername())
				&& GeneralUtils.isNotNullOrZeroLenght(preference.getPassword())) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("type", "0");
			param.put("version",GeneralUtils.getVersionName(getActivity()));
			param.put("imei", GeneralUtils.getDeviceId(getActivity()));
			param.put("storeId", new SharePref_Shop(getActivity()).getShopID() + "");
			param.put("username", preference.getUsername().trim());
			param.put("pwd", preference.getPassword().trim());
			// The key pair is generated once and cached in CCApplication, and later logins reuse
			// it. If genKeyPair throws, keyMap stays null and null is stored in the cache.
			Map<String, Object> keyMap = null;
			if (CCApplication.ccApplication.getKeyMap() == null) {
				try {
					keyMap = RSAUtils.genKeyPair();
				} catch (Exception e) {
					e.printStackTrace();
				}
				CCApplication.ccApplication.setKeyMap(keyMap);
			} else {
				keyMap = CCApplication.ccApplication.getKeyMap();
			}
			Map<String, String> paramTemp = new HashMap<String, String>();
			String privateKey = null;
			// Any exception here is only printed, and the request below is still sent. If
			// encryption failed, paramTemp has no "p" entry, and privateKey may be null.
			try {
				privateKey = RSAUtils.getPrivateKey(keyMap);
				String publicKey = RSAUtils.getPublicKey(keyMap);
				param.put("appPublicKey", publicKey);
				Gson gson = new Gson();
				String jsonStr = gson.toJson(param);
				// RSA-encrypts the JSON bytes with the key from CCApplication.getPublicKey.
				// Base64.DEFAULT output may contain line breaks.
				jsonStr = Base64.encodeToString(RSAUtils.encryptByPublicKey(
						jsonStr.getBytes(),
						CCApplication.ccApplication.getPublicKey()),Base64.DEFAULT);
				paramTemp.put("p", jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ConnectService.instance().connectServiceReturnResponse(getActivity(), paramTemp,
					MainFragment.this, LoginResponse.class, "Bus600303",
					"none", privateKey);
		}
	}

	/**
	 * Binds the views and creates the pager and floor adapters over businessPlans and floorList,
	 * which netBack later refills in place. It also starts the banner auto-advance loop and binds
	 * the four shortcut tiles through initIconView.
	 */
	private void findView() {
		floor_listview = (MyListView) view.findViewById(R.id.floor_listview);
		container2 = (ScrollViewContainer2) view.findViewById(R.id.viewContainer);
		scrollview2 = (ScrollView) view.findViewById(R.id.productdetailsnew_scrollview2);
		pic_is_show = (RelativeLayout) view.findViewById(R.id.pic_is_show);
		line_detail = (Button) view.findViewById(R.id.line_detail);
		down_bar = view.findViewById(R.id.down_bar);
		main_bg = (ImageView) view.findViewById(R.id.main_bg);

		// Keeps the floor list from taking focus inside the scrolling page.
		floor_listview.setFocusable(false);
		floorStepAdapter = new FloorStepAdapter(getActivity(), floorList);
		floor_listview.setAdapter(floorStepAdapter);
		floor_listview.setOnItemClickListener(this);

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		businessPlans = new ArrayList<BusinessPlan>();
		banner_Pager = (ViewPager) view.findViewById(R.id.circlepager);
		underline_indicator = (UnderlinePageIndicator) view.findViewById(R.id.circleindicator);
		default_img = (SecondKillImageView) view.findViewById(R.id.default_load_img);
		default_img.setVisibility(View.VISIBLE);

		circleImagePagerAdapter = new HomeImagePagerAdapter(getActivity(), businessPlans);
		banner_Pager.setAdapter(circleImagePagerAdapter);
		underline_indicator.setViewPager(banner_Pager);
		underline_indicator.setFades(false);
		// Pending messages are cleared before the first delayed post, so only one auto-advance
		// chain runs even if this code runs again.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessageDelayed(0, SKIP_TIME);
		// A finger down or a drag cancels the pending auto-advance, and lifting the finger
		// restarts it with a full SKIP_TIME delay. Returning false leaves the pager free to handle
		// the swipe itself.
		banner_Pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当有触碰时不允许自动滑动
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (handler != null)
						handler.removeCallbacksAndMessages(null);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (handler != null)
						handler.removeCallbacksAndMessages(null);
				}
				// 当松开时，自动滑动
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (handler != null)
						handler.sendEmptyMessageDelayed(0, SKIP_TIME);
				}
				return false;
			}
		});
		title_btn = (LinearLayout) view.findViewById(R.id.title_main_btn_down);
		title = (TextView) view.findViewById(R.id.title_main_name);
		title_btn.setOnClickListener(this);
		title_main_shop_info_layout = (LinearLayout) view.findViewById(R.id.title_main_shop_info_layout);
		title_main_shop_info_layout.setOnClickListener(this);
		shop_info_btn = (Button) view.findViewById(R.id.shop_info_btn);
		shop_info_btn.setOnClickListener(this);
		//==首页免费开放广告
		free_ad_linearlayout = (LinearLayout) view.findViewById(R.id.free_ad_linearlayout);

		floor_guide_layout = (LinearLayout) view.findViewById(R.id.floor_guide_layout);
		floor_listview_layout = (LinearLayout)view.findViewById(R.id.floor_listview_layout);

		initIconView();
	}

	/**
	 * Rebuilds the free-ad section from freeAdList. The container is cleared first. For each entry
	 * with a non-null templet type, the layout for type 1 to 4 is inflated, with a bg_view
	 * separator before every entry except the first. Each image gets optionFree and its own
	 * FreeAdOnclickListener. Template N reads items 0 to N-1 of getAdTemplet, so the list must
	 * hold at least that many. Other type values add nothing.
	 */
	private void showFreeAd() {
		free_ad_linearlayout.removeAllViews();
		free_ad_linearlayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < freeAdList.size(); i++) {
			if (freeAdList.get(i).getTempletType() != null) {
				// Integer.parseInt throws NumberFormatException if the templet type is not
				// numeric.
				switch (Integer.parseInt(freeAdList.get(i).getTempletType())) {
					case 1:
						View viewOne = LayoutInflater.from(mContext).inflate(R.layout.template_one, null);
						if (i != 0) {
							View view = LayoutInflater.from(mContext).inflate(R.layout.bg_view, null);
							free_ad_linearlayout.addView(view);
						}
						free_ad_linearlayout.addView(viewOne);
						ImageView template_one_img = (ImageView) viewOne.findViewById(R.id.template_one_img);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(0).getAdUrl(), template_one_img,optionFree);
						template_one_img.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(0),freeAdList.get(i).getTempletTitle()));
						LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) template_one_img.getLayoutParams();
						// Template one is a full-width strip at a 4:1 ratio; for example, a 1080
						// px wide screen gives a height of 270.
						Params.width = getResources().getDisplayMetrics().widthPixels;
						Params.height = Params.width / 4;
						Params.setMargins(0, 0, 0, 0);
						template_one_img.setLayoutParams(Params);
						break;
					case 2:
						View viewTwo = LayoutInflater.from(mContext).inflate(R.layout.template_two, null);
						if (i != 0) {
							View view = LayoutInflater.from(mContext).inflate(R.layout.bg_view, null);
							free_ad_linearlayout.addView(view);
						}
						free_ad_linearlayout.addView(viewTwo);
						ImageView template_two_left = (ImageView) viewTwo.findViewById(R.id.template_two_left);
						ImageView template_two_right = (ImageView) viewTwo.findViewById(R.id.template_two_right);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(0).getAdUrl(), template_two_left,optionFree);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(1).getAdUrl(), template_two_right,optionFree);
						TextView template_two_title = (TextView) viewTwo.findViewById(R.id.template_two_title);
						template_two_title.setText(freeAdList.get(i).getTempletTitle());
						template_two_left.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(0),freeAdList.get(i).getTempletTitle()));
						template_two_right.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(1),freeAdList.get(i).getTempletTitle()));
						LinearLayout.LayoutParams Params1 = (LinearLayout.LayoutParams) viewTwo.getLayoutParams();
						Params1.width = getResources().getDisplayMetrics().widthPixels;
						Params1.setMargins(0, 0, 0, 0);
						viewTwo.setLayoutParams(Params1);

						LinearLayout.LayoutParams Params2 = (LinearLayout.LayoutParams) template_two_left.getLayoutParams();
						// The two images each take half the width, and the height is width/16*9
						// with integer division done first. For example, 540 px gives 540/16 = 33,
						// times 9 = 297, rather than 303.75.
						Params2.width = getResources().getDisplayMetrics().widthPixels / 2;
						Params2.height = (Params2.width / 16 * 9);
						template_two_left.setLayoutParams(Params2);

						LinearLayout.LayoutParams Params3 = (LinearLayout.LayoutParams) template_two_right.getLayoutParams();
						Params3.width = getResources().getDisplayMetrics().widthPixels / 2;
						// The right image takes its height from the left image's width, so both
						// images share one height.
						Params3.height = (Params2.width / 16 * 9);
						template_two_right.setLayoutParams(Params3);
						break;
					case 3:
						View viewThree = LayoutInflater.from(mContext).inflate(R.layout.template_three, null);
						if (i != 0) {
							View view = LayoutInflater.from(mContext).inflate(R.layout.bg_view, null);
							free_ad_linearlayout.addView(view);
						}
						free_ad_linearlayout.addView(viewThree);
						ImageView template_three_img1 = (ImageView) viewThree.findViewById(R.id.template_three_img1);
						ImageView template_three_img2 = (ImageView) viewThree.findViewById(R.id.template_three_img2);
						ImageView template_three_img3 = (ImageView) viewThree.findViewById(R.id.template_three_img3);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(0).getAdUrl(), template_three_img1,optionFree);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(1).getAdUrl(), template_three_img2,optionFree);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(2).getAdUrl(), template_three_img3,optionFree);
						TextView template_three_title = (TextView) viewThree.findViewById(R.id.template_three_title);
						template_three_title.setText(freeAdList.get(i).getTempletTitle());
						template_three_img1.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(0),freeAdList.get(i).getTempletTitle()));
						template_three_img2.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(1),freeAdList.get(i).getTempletTitle()));
						template_three_img3.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(2),freeAdList.get(i).getTempletTitle()));

						LinearLayout.LayoutParams Params31 = (LinearLayout.LayoutParams) viewThree.getLayoutParams();
						Params31.width = getResources().getDisplayMetrics().widthPixels;
						Params31.setMargins(0, 0, 0, 0);
						viewThree.setLayoutParams(Params31);

						LinearLayout.LayoutParams Params32 = (LinearLayout.LayoutParams) template_three_img1.getLayoutParams();
						// Template three has a left image that is square plus 1 px, next to two
						// stacked right images that are each half as tall. At 540 px the left
						// image is 541 px high and each right image is 270, so the stack totals
						// 540.
						Params32.width = getResources().getDisplayMetrics().widthPixels / 2;
						Params32.height = Params32.width + 1;
						template_three_img1.setLayoutParams(Params32);

						LinearLayout.LayoutParams Params33 = (LinearLayout.LayoutParams) template_three_img2.getLayoutParams();
						Params33.width = getResources().getDisplayMetrics().widthPixels / 2;
						Params33.height = Params32.width / 2;
						template_three_img2.setLayoutParams(Params33);
						// The same Params33 object is set on both lower images, so they get
						// identical sizes.
						template_three_img3.setLayoutParams(Params33);
						break;
					case 4:
						View viewFour = LayoutInflater.from(mContext).inflate(R.layout.template_four, null);
						if (i != 0) {
							View view = LayoutInflater.from(mContext).inflate(R.layout.bg_view, null);
							free_ad_linearlayout.addView(view);
						}
						free_ad_linearlayout.addView(viewFour);
						ImageView template_four_img1 = (ImageView) viewFour.findViewById(R.id.template_four_img1);
						ImageView template_four_img2 = (ImageView) viewFour.findViewById(R.id.template_four_img2);
						ImageView template_four_img3 = (ImageView) viewFour.findViewById(R.id.template_four_img3);
						ImageView template_four_img4 = (ImageView) viewFour.findViewById(R.id.template_four_img4);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(0).getAdUrl(), template_four_img1,optionFree);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(1).getAdUrl(), template_four_img2,optionFree);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(2).getAdUrl(), template_four_img3,optionFree);
						ImageLoader.getInstance().displayImage(freeAdList.get(i).getAdTemplet().get(3).getAdUrl(), template_four_img4,optionFree);
						TextView template_four_title = (TextView) viewFour.findViewById(R.id.template_four_title);
						template_four_title.setText(freeAdList.get(i).getTempletTitle());
						template_four_img1.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(0),freeAdList.get(i).getTempletTitle()));
						template_four_img2.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(1),freeAdList.get(i).getTempletTitle()));
						template_four_img3.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(2),freeAdList.get(i).getTempletTitle()));
						template_four_img4.setOnClickListener(new FreeAdOnclickListener(freeAdList.get(i).getAdTemplet().get(3),freeAdList.get(i).getTempletTitle()));

						LinearLayout.LayoutParams Params41 = (LinearLayout.LayoutParams) viewFour.getLayoutParams();
						Params41.width = getResources().getDisplayMetrics().widthPixels;
						Params41.setMargins(0, 0, 0, 0);
						viewFour.setLayoutParams(Params41);

						LinearLayout.LayoutParams Params42 = (LinearLayout.LayoutParams) template_four_img1.getLayoutParams();
						// For a 1080 px screen, image 1 is 432 wide and 432/4*5+1 = 541 high.
						// Image 2 is 649 wide and 648/12*5 = 270 high. Images 3 and 4 are each
						// 1080/10*3 = 324 wide and 324/6*5 = 270 high, and 324+324 equals image
						// 2's width minus 1.
						Params42.width = getResources().getDisplayMetrics().widthPixels / 5 * 2;
						Params42.height = Params42.width / 4 * 5 + 1;
						template_four_img1.setLayoutParams(Params42);

						LinearLayout.LayoutParams Params43 = (LinearLayout.LayoutParams) template_four_img2.getLayoutParams();
						Params43.width = getResources().getDisplayMetrics().widthPixels / 5 * 3 + 1;
						Params43.height = (Params43.width - 1) / 12 * 5;
						template_four_img2.setLayoutParams(Params43);

						LinearLayout.LayoutParams Params44 = (LinearLayout.LayoutParams) template_four_img3.getLayoutParams();
						Params44.width = getResources().getDisplayMetrics().widthPixels / 10 * 3;
						Params44.height = Params44.width / 6 * 5;
						template_four_img3.setLayoutParams(Params44);
						template_four_img4.setLayoutParams(Params44);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Binds the four shortcut tiles. Their clicks go to onClick, and resIconContent later sets
	 * their images.
	 */
	private void initIconView() {
		home_one = (LinearLayout) view.findViewById(R.id.home_one);
		home_two = (LinearLayout) view.findViewById(R.id.home_two);
		home_three = (LinearLayout) view.findViewById(R.id.home_three);
		home_four = (LinearLayout) view.findViewById(R.id.home_four);
		home_one.setOnClickListener(this);
		home_two.setOnClickListener(this);
		home_three.setOnClickListener(this);
		home_four.setOnClickListener(this);
		one_image = (ImageView) view.findViewById(R.id.one_image);
		two_image = (ImageView) view.findViewById(R.id.two_image);
		three_image = (ImageView) view.findViewById(R.id.three_image);
		four_image = (ImageView) view.findViewById(R.id.four_image);
	}

	private void initSecondKillView() {
		secKillTip =(DashedLineView)view.findViewById(R.id.second_kill_line);
		secKillTip2 =(DashedLineView)view.findViewById(R.id.second_kill_line2);
		secKillCard = (LinearLayout) view.findViewById(R.id.second_kill_card);
	}

	/**
	 * Asks for the seckill and shake entries for the current shop. It runs on resume, on
	 * pull-to-refresh and after a shop change, and the reply goes to secKillback through netBack.
	 */
	private void reqSecKill() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("storeId", sharePre_shop.getShopID());
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param,
				MainFragment.this, SecKillAndShakeResponse.class, "Bus101801",
				"none");
	}

	/**
	 * Plays the shake-rotate animation on whichever image shake_img currently points to, but only
	 * for message 0 while attached. Messages come from the two-second thread started in
	 * secKillback. shake_img is reassigned whenever a new shake card is built, so the animation
	 * follows the newest card.
	 */
	private Handler shakeHandler = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 0 && getActivity() != null)
			{
				shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shakerotate);
                shake_img.startAnimation(shakeAnimation);
			}
		};
	};
	// 投诉提示：商场回复的条数
	private void reqComplaintTips() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("storeId", SecurityUtils.encode2Str(sharePre_shop.getShopID()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param,
				MainFragment.this, ComplaintTipsResponse.class, URLUtil.COMPLAINT_TIPS, "simple");
	}

	// 获取市场活动的页面数据
	private void getShopactivity(boolean isShowDialog) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", new SharePref_Shop(getActivity()).getShopID() + "");
		param.put("type", "0");
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param,
				MainFragment.this, BusinessPlanResponse.class, "Bus300501",
				"none");
	}

	/**
	 * Requests the shortcut icon set for the current shop. The reply goes through the
	 * MainIconResponse branch into resIconContent.
	 */
	private void requestIcon() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("storeId", new SharePref_Shop(getActivity()).getShopID() + "");
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param,
				MainFragment.this, MainIconResponse.class, "Bus101701","none");
	}

	// 首页免费楼层生活服务提示数据
	private void reqFreeAdvertData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("storeId", new SharePref_Shop(getActivity()).getShopID() + "");
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param,
				MainFragment.this, FreeAdvertResponse.class, "Bus101901","none");
	}

	/**
	 * Requests the floor list for the current shop. The reply refills floorList and controls
	 * whether both floor layouts are shown.
	 */
	private void reqFloorData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("storeId", new SharePref_Shop(getActivity()).getShopID() + "");
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param,
				MainFragment.this, FloorResponse.class,
				"Bus102001", "none");
	}

	/**
	 * The single entry point for every reply sent with this fragment as callback. It first ends
	 * the pull-to-refresh animation, so during a refresh the first reply to arrive stops the
	 * spinner. A null reply does nothing more. Each branch treats retcode "000000" as success.
	 */
	@Override
	public void netBack(Object ob) {
		mPullToRefreshView.onHeaderRefreshComplete();
		if (NetWork.getPendingTasksSize() == 0) {
		}
		if (ob != null) {
			if (ob instanceof InitResponse) {
				InitResponse initResponse = (InitResponse) ob;
				String flag = "";
				// The init flag is saved even when the fragment is detached, using the application
				// context. Once it is true, checkNet and onActivityResult no longer send init.
				if (getActivity() == null) {
					new SharePref(CCApplication.ccApplication).saveInitFlag(true);
				} else {
					new SharePref(getActivity()).saveInitFlag(true);
				}
				// Success and failure retcodes follow the same path. A flag of "1" calls the
				// application's onTerminate, and then the server public key is stored and
				// autoLogin runs. A missing retcode skips all of this.
				if (GeneralUtils.isNotNullOrZeroLenght(initResponse.getRetcode())) {
					if ("000000".equals(initResponse.getRetcode())) {
						flag = initResponse.getFlag();
						if (flag.equals("1")) {
							CCApplication.ccApplication.onTerminate();
						}
						CCApplication.ccApplication.setPublicKey(initResponse.getPublicKey());
						autoLogin();
					} else {
						flag = initResponse.getFlag();
						if (flag.equals("1")) {
							CCApplication.ccApplication.onTerminate();
						}
						CCApplication.ccApplication.setPublicKey(initResponse.getPublicKey());
						autoLogin();
					}
				}
			} else if (ob instanceof BusinessPlanResponse) {
				BusinessPlanResponse bpResponse = (BusinessPlanResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(bpResponse.getRetcode())) {
					if ("000000".equals(bpResponse.getRetcode())) {
						// businessPlans is refilled in place because circleImagePagerAdapter holds
						// this list. The banner height is width*11/27; for example, 1080 px gives
						// 440. setAdapter runs again after setCurrentItem(0) so the pager rebuilds
						// its pages from the refilled list.
						ArrayList<BusinessPlan> tempPlans = bpResponse.getDoc();
						businessPlans.clear();
						if (tempPlans != null && tempPlans.size() > 0) {
							for (int i = 0; i < tempPlans.size(); i++) {
								businessPlans.add(tempPlans.get(i));
							}
							if (businessPlans.size() > 0) {
								/*设置轮播广告图片大小*/
								int width = getResources().getDisplayMetrics().widthPixels;
								int height = width*11/27;
								RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(width,height);
								banner_Pager.setLayoutParams(params);
								banner_Pager.setVisibility(View.VISIBLE);
								underline_indicator.setVisibility(View.VISIBLE);
								default_img.setVisibility(View.GONE);
								banner_Pager.setCurrentItem(0);
								banner_Pager.setAdapter(circleImagePagerAdapter);
							} else {
								banner_Pager.setVisibility(View.GONE);
								underline_indicator.setVisibility(View.GONE);
								default_img.setVisibility(View.VISIBLE);
							}
						} else {
							banner_Pager.setVisibility(View.GONE);
							underline_indicator.setVisibility(View.GONE);
							default_img.setVisibility(View.VISIBLE);
						}
						// Refreshes the indicator so its underline matches the new page count.
						underline_indicator.notifyDataSetChanged();
					} else {
						banner_Pager.setVisibility(View.GONE);
						underline_indicator.setVisibility(View.GONE);
						default_img.setVisibility(View.VISIBLE);
						businessPlans.clear();
						underline_indicator.notifyDataSetChanged();
					}
				} else {
					banner_Pager.setVisibility(View.GONE);
					underline_indicator.setVisibility(View.GONE);
					default_img.setVisibility(View.VISIBLE);
					businessPlans.clear();
					underline_indicator.notifyDataSetChanged();
				}
			} else if (ob instanceof LoginResponse) {
				LoginResponse loginResponse = (LoginResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(loginResponse.getRetcode()) 
						&& "000000".equals(loginResponse.getRetcode())) {
					// After the login data is saved, the person info is requested. The
					// GroupPersonInfoResponse reply returns to this method and stores the image
					// URL and nickname.
					Global.SaveData(getActivity(), loginResponse, "", "", true);
					/*当自动登录成功后又去吧个人信息*/
					CommunityService.instance().queryPersonInfo(Global.getUserId(getActivity()),getActivity(), this);
				}
			} else if (ob instanceof SecKillAndShakeResponse) {
				SecKillAndShakeResponse secResponse = (SecKillAndShakeResponse) ob;
				// The whole seckill area is hidden and the countdown Timer is cancelled before
				// anything is rebuilt. A failed reply therefore leaves the section hidden with no
				// old countdown running.
				secKillTip.setVisibility(View.GONE);
				secKillTip2.setVisibility(View.GONE);
				secKillCard.setVisibility(View.GONE);
				if (timer != null) {
					timer.cancel();
				}
				if (GeneralUtils.isNotNullOrZeroLenght(secResponse.getRetcode())
						&& "000000".equals(secResponse.getRetcode())) {
					secKillback(secResponse);
				}
			} else if (ob instanceof MainIconResponse) {
				// iconList is cleared only when a retcode is present. resIconContent runs in every
				// case, so the tiles fall back to their default images unless the reply succeeded
				// with a non-null list.
				MainIconResponse mainIconResponse = (MainIconResponse) ob;
				if(GeneralUtils.isNotNullOrZeroLenght(mainIconResponse.getRetcode())){
					iconList.clear();
					if("000000".equals(mainIconResponse.getRetcode())){
						ArrayList<MainIconBean> icon = mainIconResponse.getIconList();
						if(icon==null||"".equals(icon)){
							isReqIconData = false;
						}else{
							for(int i=0;i<icon.size();i++){
								iconList.add(icon.get(i));
							}
							isReqIconData = true;
						}
					}else{
						isReqIconData = false;
					}
				}else{
					isReqIconData = false;
				}
				resIconContent();
			} else if (ob instanceof FloorResponse) {
				// Both floor layouts are hidden first and shown again only when at least one floor
				// arrives. On a failed reply, floorList keeps its old contents but stays hidden.
				FloorResponse floorResponse = (FloorResponse) ob;
				floor_guide_layout.setVisibility(View.GONE);
				floor_listview_layout.setVisibility(View.GONE);
				if (GeneralUtils.isNotNullOrZeroLenght(floorResponse.getRetcode())
						&& "000000".equals(floorResponse.getRetcode())) {
					ArrayList<FloorBean> tempFloor = floorResponse.getStepList();
					floorList.clear();
					if (tempFloor != null && tempFloor.size() > 0) {
						for (int i = 0; i < tempFloor.size(); i++) {
							floorList.add(tempFloor.get(i));
						}
						/*楼层导航*/
						if (floorList.size() > 0) {
							floor_guide_layout.setVisibility(View.VISIBLE);
							floor_listview_layout.setVisibility(View.VISIBLE);
						}
					}
					floorStepAdapter.notifyDataSetChanged();
				}
			} else if (ob instanceof FreeAdvertResponse) {
				// The free-ad section is hidden first. showFreeAd makes it visible again only when
				// the successful reply carries entries.
				FreeAdvertResponse freeAdvertResponse = (FreeAdvertResponse) ob;
				free_ad_linearlayout.setVisibility(View.GONE);
				if (GeneralUtils.isNotNullOrZeroLenght(freeAdvertResponse.getRetcode())
						&& "000000".equals(freeAdvertResponse.getRetcode())) {
					ArrayList<FreeAdBean> freeAdBean = freeAdvertResponse.getAdList();
					freeAdList.clear();
					if (freeAdBean != null && freeAdBean.size() > 0) {
						for (int i = 0; i < freeAdBean.size(); i++) {
							freeAdList.add(freeAdBean.get(i));
						}
						/*首页免费楼层生活服务提示*/
						if (freeAdList.size() > 0) {
							showFreeAd();
						}
					}
					floorStepAdapter.notifyDataSetChanged();
				}
			} else if (ob instanceof AdvertUpResponse) {
				Object advertObj = ob;
				advertUpResponse =(AdvertUpResponse) advertObj;
				if (GeneralUtils.isNotNullOrZeroLenght(advertUpResponse.getRetcode())
						&& "000000".equals(advertUpResponse.getRetcode())) {
					int flag = GeneralUtils.compare_date(advertUpResponse.getsTime(),advertUpResponse.geteTime());
					if (getActivity() != null) {
						pref = new SharePref(getActivity());
						if (flag == 1) {
							File imgfile = new File(FileSystemManager.getLoadingPicPath(getActivity()), "advert" + sharePre_shop.getShopID() + ".jpg");
							imagePaht = advertUpResponse.getAdUrl();
							if (pref.getSTimeUp().equals(advertUpResponse.getsTime())&& pref.getETimeUp().equals(advertUpResponse.geteTime())&& pref.getAdIdUp().equals(advertUpResponse.getAdId())) {
								if (!imgfile.exists()) { 
									new downloadPicThread().start();
								} else {
									down_bar.setVisibility(View.GONE);
									pic_is_show.setVisibility(View.VISIBLE);
									// container2.flag is true only while an advert picture is
									// shown. initData and onActivityResult set it back to false.
									container2.flag = true;
									Drawable d = Drawable.createFromPath(FileSystemManager.getLoadingPicPath(getActivity())+"advert"+sharePre_shop.getShopID()+".jpg");
									main_bg.setImageDrawable(d);
								}
							} else {
								imagePaht = advertUpResponse.getAdUrl();
								new downloadPicThread().start();
							}
						}
					}
				}
			} else if (ob instanceof ComplaintTipsResponse) {
				// Stores the reply's summed time and count under the user and shop ids. It then
				// broadcasts the COMPLAINT_TIPS action for receivers elsewhere in the app.
				ComplaintTipsResponse tips = (ComplaintTipsResponse) ob;
				if ("000000".equals(tips.getRetcode())) {
					ComplaintTips.getInstance(getActivity()).updateOrInsert(Global.getUserId(getActivity()),
							sharePre_shop.getShopID(), tips.getSumTime(), tips.getSumNum());
					getActivity().sendBroadcast(new Intent("com.60028.action.COMPLAINT_TIPS"));
				}
			} else if (ob instanceof GroupPersonInfoResponse){
				GroupPersonInfoResponse groupPersonInfoResponse = (GroupPersonInfoResponse) ob;
				//如果不为空保存在本地
				if(GeneralUtils.isNotNullOrZeroLenght(groupPersonInfoResponse.getRetcode())
						&& "000000".equals(groupPersonInfoResponse.getRetcode())){
					//Fragment中获取SharePref实例
					SharePref sharePref = new SharePref(getActivity());
					//保存到本地
					sharePref.saveImage(groupPersonInfoResponse.getImageUrl());
					sharePref.saveNickName(groupPersonInfoResponse.getNickName());
				}
			} else if (ob instanceof CouponDetailResponse) {
				// This is the reply to reqSecDetail from a free-ad click. The detail page opens
				// with the stored adId only when used amount, amount and server time are all
				// present and the end time minus the server time is at least 0. For example, an
				// end of 12:00:00 and a server time of 11:59:30 give 30000 ms, so the page opens.
				// Other successful replies toast that the seckill has ended, and failures show the
				// server's retinfo.
				CouponDetailResponse resp = (CouponDetailResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(resp.getRetcode())) {
					if ("000000".equals(resp.getRetcode())) {
						String detailEndTime = resp.geteTime();
						String serTime = resp.getServerTime();
						if (GeneralUtils.isNotNullOrZeroLenght(resp.getUsedAmount())
								&& GeneralUtils.isNotNullOrZeroLenght(resp.getAmount())) {
							if (serTime != null && !"".equals(serTime)) {
								long detailEndLong= GeneralUtils.getMillisSec(detailEndTime);
								long serLong = GeneralUtils.getMillisSec(serTime);
								long endLong = detailEndLong - serLong;
								if (endLong >= 0) {
									Intent secIntent = new Intent(getActivity(),
											SecondKillDetailActivity.class);
									secIntent.putExtra("id", adId);
									startActivity(secIntent);
								} else {
									ToastUtil.makeText(getActivity(), "秒杀已经结束", false);
								}
							} else {
								ToastUtil.makeText(getActivity(), "秒杀已经结束", false);
							}
						} else {
							ToastUtil.makeText(getActivity(), "秒杀已经结束", false);
						}
					} else {
						String s = resp.getRetinfo();
						ToastUtil.makeText(getActivity(), s, false);
					}
				}
			}
		}
	}
	/**
	 * Takes the first seckill and the first shake entry, if any, and picks one of four layouts.
	 * Both entries give seckill_or_shake. Seckill alone gives seckill_only. Shake alone with
	 * status "1" or "2" gives the not-started or the started shake layout. The single-item layouts
	 * are sized to screen width by width/4. Any other combination leaves the card empty and
	 * hidden, as netBack left it.
	 */
	private void secKillback(SecKillAndShakeResponse secResponse) {
		HomeSecKillBean homeSecKillBean = null;
		HomeShakeBean homeShakeBean = null;
		if(secResponse.getSeckill()!=null&&secResponse.getSeckill().size()>0){
			homeSecKillBean = secResponse.getSeckill().get(0);
		}
		if(secResponse.getShake()!=null&&secResponse.getShake().size()>0){
			homeShakeBean = secResponse.getShake().get(0);
		}

		secKillCard.removeAllViews();
		secKillTip.setVisibility(View.GONE);
		secKillTip2.setVisibility(View.GONE);

		if (homeShakeBean != null && homeSecKillBean != null) {
			View child = LayoutInflater.from(mContext).inflate(R.layout.seckill_or_shake, null);
			secKillCard.addView(child);
			secKillTip.setVisibility(View.VISIBLE);
			secKillTip2.setVisibility(View.VISIBLE);
			secKillCard.setVisibility(View.VISIBLE);

			ImageView secKillImg = (ImageView) child.findViewById(R.id.secKillImg);
			ImageView shakeImg = (ImageView) child.findViewById(R.id.shakeImg);
			/**
			 * 秒杀图片
			 */
			if (GeneralUtils.isNotNullOrZeroLenght(homeSecKillBean.getImageUrl())) {
				DisplayImageOptions optionsec = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.pic_miaoshaor)
				.showImageOnLoading(R.drawable.pic_miaoshaor)
				.showImageForEmptyUri(R.drawable.pic_miaoshaor)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
				ImageLoader.getInstance().displayImage(homeSecKillBean.getImageUrl(), secKillImg, optionsec);
			}
			/**
			 * 摇一摇图片
			 */
			if (GeneralUtils.isNotNullOrZeroLenght(homeShakeBean.getImageUrl())) {
				DisplayImageOptions optionshake = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.pic_yaoyiyaoor)
				.showImageOnLoading(R.drawable.pic_yaoyiyaoor)
				.showImageForEmptyUri(R.drawable.pic_yaoyiyaoor)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
				ImageLoader.getInstance().displayImage(homeShakeBean.getImageUrl(), shakeImg, optionshake);
			}

			TextView seckill_time_desc_tv = (TextView) child.findViewById(R.id.seckill_time_desc_tv);
			TextView seckill_time_tv = (TextView) child.findViewById(R.id.seckill_time_tv);
			LinearLayout sec_kill_layout = (LinearLayout) child.findViewById(R.id.sec_kill_layout);
			LinearLayout shake_layout = (LinearLayout) child.findViewById(R.id.shake_layout);
			sec_kill_layout.setOnClickListener(this);
			shake_layout.setOnClickListener(this);
			// Seeds the shared countdown from the seckill start time in seconds. secTimer then
			// replaces it with the server time.
			Constants.SECOND_KILL_Countdown = GeneralUtils.getMillisSec(
					homeSecKillBean.getsTime()) / 1000;
			secTimer(homeSecKillBean, seckill_time_desc_tv, seckill_time_tv);

		} else if (homeSecKillBean != null && homeShakeBean == null) {
			View child = LayoutInflater.from(mContext).inflate(R.layout.seckill_only, null);
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = width / 4;
			RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(width,height);
			child.setLayoutParams(params);
			secKillCard.addView(child);
			secKillCard.setVisibility(View.VISIBLE);
			secKillTip.setVisibility(View.VISIBLE);
			secKillTip2.setVisibility(View.VISIBLE);

			View view1 = child.findViewById(R.id.view1);
			View view2 = child.findViewById(R.id.view2);
			TextView seckill_time_desc_tv = (TextView) child.findViewById(R.id.seckill_time_desc_tv);
			TextView seckill_time_tv = (TextView) child.findViewById(R.id.seckill_time_tv);
			RelativeLayout sec_kill_layout = (RelativeLayout) child.findViewById(R.id.sec_kill_layout);
			sec_kill_layout.setOnClickListener(this);
			ImageView secKillImg = (ImageView) child.findViewById(R.id.secKillImg);
			if (GeneralUtils.isNotNullOrZeroLenght(homeSecKillBean.getImageUrl())) {
				DisplayImageOptions optionsec = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.pic_miaosha)
				.showImageOnLoading(R.drawable.pic_miaosha)
				.showImageForEmptyUri(R.drawable.pic_miaosha)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
				ImageLoader.getInstance().displayImage(homeSecKillBean.getImageUrl(), secKillImg, optionsec);
			}

			/*屏幕宽度小于500时隐藏view1、view2*/
			if (width < 500) {
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
			} else {
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
			}
			Constants.SECOND_KILL_Countdown = GeneralUtils.getMillisSec(
					homeSecKillBean.getsTime()) / 1000;
			secTimer(homeSecKillBean, seckill_time_desc_tv, seckill_time_tv);
		} else if (homeSecKillBean == null && homeShakeBean != null&&homeShakeBean.getStatus().equals("1")) {
			View child = LayoutInflater.from(mContext).inflate(R.layout.shake_only_no_start, null);
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = width / 4;
			RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(width,height);
			child.setLayoutParams(params);
			secKillCard.addView(child);
			ImageView shake_no_start_img = (ImageView) child.findViewById(R.id.shake_no_start_img);
			LinearLayout shake_layout = (LinearLayout) child.findViewById(R.id.shake_layout);
			shake_layout.setOnClickListener(this);
			//摇一摇动画
			shake_img =null;
			shake_img = shake_no_start_img;
			// isTimeAnima lets only the first shake card after onCreateView start the thread. The
			// thread posts to shakeHandler every 2 seconds while the fragment is attached.
			if (isTimeAnima) {
				isTimeAnima = false;
				new Thread (new Runnable() {
					public void run()
					{
						try
						{
							while(getActivity() != null)
							{
								Thread.sleep(2 * 1000);
								shakeHandler.sendEmptyMessage(0);
							}
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}
			secKillCard.setVisibility(View.VISIBLE);
			secKillTip.setVisibility(View.VISIBLE);
			secKillTip2.setVisibility(View.VISIBLE);

		}else if (homeSecKillBean == null && homeShakeBean != null&&homeShakeBean.getStatus().equals("2")) {
			View child = LayoutInflater.from(mContext).inflate(R.layout.shake_only_now_start, null);
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = width / 4;
			RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(width,height);
			child.setLayoutParams(params);
			secKillCard.addView(child);
			ImageView shake_now_start_img = (ImageView) child.findViewById(R.id.shake_now_start_img);
			LinearLayout shake_layout = (LinearLayout) child.findViewById(R.id.shake_layout);
			shake_layout.setOnClickListener(this);
			//摇一摇动画
			shake_img =null;
			shake_img = shake_now_start_img;
			// Shares the isTimeAnima guard with the not-started branch, so at most one animation
			// thread starts for this view, whichever shake layout comes first.
			if (isTimeAnima) {
				isTimeAnima = false;
				new Thread (new Runnable() {
					public void run()
					{
						try
						{
							while(getActivity() != null)
							{
								Thread.sleep(2 * 1000);
								shakeHandler.sendEmptyMessage(0);
							}
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}
			secKillCard.setVisibility(View.VISIBLE);
			secKillTip.setVisibility(View.VISIBLE);
			secKillTip2.setVisibility(View.VISIBLE);

		}
	}	

	/**
	 * Points the countdown text fields at the new card and sets the shared counter to the server
	 * time in seconds. It clears and restarts secHandler's one-second chain, so only one chain
	 * runs. The server time is then compared with the start and end times. For example, server
	 * 10:00:00, start 10:00:30 and end 10:05:30 is not yet started, giving startTime 30 and
	 * endTime 300 for a type 1 Timer.
	 */
	void secTimer(HomeSecKillBean homeSecKillBean,TextView seckill_time_desc_tv,TextView seckill_time_tv) {
		sec_desc_textview = null;
		sec_time_textview = null;
		sec_desc_textview = seckill_time_desc_tv;
		sec_time_textview = seckill_time_tv;
		Constants.SECOND_KILL_Countdown = (GeneralUtils.getMillisSec(homeSecKillBean.getServerTime())) / 1000;
		secHandler.removeMessages(0);
		secHandler.sendEmptyMessageDelayed(0, 1000);
		if (GeneralUtils.isNotNullOrZeroLenght(homeSecKillBean.getsTime()) 
				&& GeneralUtils.isNotNullOrZeroLenght(homeSecKillBean.geteTime())) {
			// The server time is rebuilt from whole seconds, so any sub-second part is dropped
			// before the comparisons.
			long serverTime = (Constants.SECOND_KILL_Countdown) * 1000;
			String secStart = homeSecKillBean.getsTime();
			String secEnd = homeSecKillBean.geteTime();
			if ((serverTime - GeneralUtils.getMillisSec(secStart) >= 0)
					&&(GeneralUtils.getMillisSec(secEnd)- serverTime > 0)) {//秒杀中
				endTime = (GeneralUtils.getMillisSec(secEnd) - serverTime)/1000;
				sec_desc_textview.setText(R.string.time_end);
				// While the sale runs, the Timer starts only when under 24 hours remain. With
				// 90000 s (25 h) left, no Timer starts and the text stays fixed at "25 : 00 : 00".
				if (endTime / 3600 < 24) {
					startTimer(0);
				}
				setTextView(endTime * 1000);
			}else if ((GeneralUtils.getMillisSec(secStart) - serverTime > 0)) {//秒杀未开始
				startTime = (GeneralUtils.getMillisSec(secStart) - serverTime)/1000;
				// endTime holds the sale's full length here. handlerTime counts it down after
				// startTime reaches zero.
				endTime = (GeneralUtils.getMillisSec(secEnd) - GeneralUtils.getMillisSec(secStart))/1000;;
				startTimer(1);
				sec_desc_textview.setText(R.string.time_start);
				setTextView(startTime * 1000);
			}else if (((serverTime - GeneralUtils.getMillisSec(secEnd)) >= 0)) {//秒杀结束
				sec_desc_textview.setText(R.string.time_over);
				setTextView(0);
			}
		}
	}

	/**
	 * Sends the user id, shop id and the given type, each encoded with SecurityUtils, with
	 * FollowMeResponse as the expected reply. An encoding exception is printed, and the request is
	 * still sent.
	 */
	public void followMe(int type) {
		ConnectService connectService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("id", SecurityUtils.encode2Str(sharePre_shop.getShopID()+""));
			param.put("type", SecurityUtils.encode2Str(type+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		connectService.connectServiceReturnResponse(getActivity(), param,
				MainFragment.this, FollowMeResponse.class, "Bus300701","simple");
	}

	/**
	 * The shop chooser starts with request code 7, which onActivityResult handles. The VIP card
	 * tile opens login with code 4 when no user id is stored. The complaint tile needs both a
	 * logged-in user and mounted external storage. The line_detail case reads advertUpResponse,
	 * which onActivityResult sets to null until the next advert reply.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.line_detail :
				Intent intent_scrollview = new Intent(getActivity(), AdvertType0Activity.class);
				intent_scrollview.putExtra("advertUrl", advertUpResponse.getAdDetailUrl());
				getActivity().startActivity(intent_scrollview);
				break;
			case R.id.title_main_btn_down:
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChoiceShopActivity.class);
				startActivityForResult(intent, 7);
				break;
			case R.id.title_main_shop_info_layout:
			case R.id.shop_info_btn:
				Intent shopInfoinIntent = new Intent(getActivity(),ShopInfoActivity.class);
				startActivity(shopInfoinIntent);
				break;

			case R.id.home_one: {
				if (Global.getUserId(getActivity()) == null
						|| "".equals(Global.getUserId(getActivity()))) {
					Intent locIntent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(locIntent, 4);
				} else {
					Intent locIntent = new Intent(getActivity(),
							GetVipCardActivity.class);
					startActivity(locIntent);
				}
				break;
			}
			case R.id.home_two: {
				Intent planIntent = new Intent(getActivity(),
						FoodCourtListActivity.class);
				startActivity(planIntent);
				break;
			}
			case R.id.home_three:
				Intent intent_three = new Intent(getActivity(),ShoppingCartOutletDetailActivity.class);
				intent_three.putExtra("scan_and_scan", "scan_and_scan");
				intent_three.putExtra("scan_and_scan_close","scan_and_scan_close");
				getActivity().startActivity(intent_three);
				break;
			case R.id.home_four: {
				if (Global.isLogin(getActivity())) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Intent intent1 = new Intent(getActivity(), ComplaintActivity.class);
						startActivity(intent1);
					} else {
						ToastUtil.makeText(getActivity(), "请插入SD卡", false);
					}
				} else {
					Intent intent1 = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent1);
				}
				break;
			}
			// 秒杀 及摇一摇
			case R.id.sec_kill_layout:
				Intent secIntent = new Intent(getActivity(),
						SecondkillActivity.class);
				startActivity(secIntent);
				break;
			case R.id.shake_layout:

				if (Global.isLogin(getActivity())) {
					Intent shakeIntent = new Intent(getActivity(),
							ShakeActivity.class);
					startActivity(shakeIntent);
				} else {
					Intent intentShake = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intentShake);
				}

				break;
			default:
				break;
		}
	}

	/**
	 * The shared countdown is set to -1 before the seckill request. Every section is then
	 * re-requested except init, and all replies come back through netBack.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getShopactivity(false);
		requestIcon();
		Constants.SECOND_KILL_Countdown = -1;
		reqSecKill();
		reqFloorData();
		reqFreeAdvertData();
		initData();
	}

	/**
	 * Only request code 7, the shop chooser, is handled; resultCode is just logged. The advert
	 * state and the banner are cleared first. Everything is re-requested for the new shop only
	 * while the init flag is false. Otherwise onResume still re-requests the seckill data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 7) {
			container2.hideAdvert();
			container2.flag = false;
			advertUpResponse = null;
			CMLog.d("---------------", "==" + resultCode);
			// Clears businessPlans and notifies the adapter, so the pager shows no stale pages
			// from the previous shop.
			if (!new SharePref(getActivity()).getIsInit()) {
				default_img.setVisibility(View.VISIBLE);
				businessPlans.clear();
				banner_Pager.setVisibility(View.GONE);
				underline_indicator.setVisibility(View.GONE);
				circleImagePagerAdapter.notifyDataSetChanged();

				//==重新修改shopid
				init();
				getShopactivity(true);
				if (timer != null) {
					timer.cancel();
				}
				reqSecKill();
				requestIcon();
				reqFloorData();
				reqFreeAdvertData();
				initData();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * When online and not yet initialized, sends init plus the banner, icon, floor and free-ad
	 * requests. When online and already initialized, nothing is sent here, and only onResume and
	 * initData fetch data. When offline, a dialog appears. Its first callback sends init if needed
	 * and always sends the content requests. Its second callback opens the wireless settings.
	 */
	private void checkNet() {
		if (HttpUtils_2.isNetworkConnected(getActivity())) {
			if (!new SharePref(getActivity()).getIsInit()) {
				init();
				getShopactivity(true);
				requestIcon();
				reqFloorData();
				reqFreeAdvertData();
				CMLog.d("Init", "init true");
			}
		} else {
			DialogUtil.showNetDialog(getActivity(), new DialogCallBack() {
				@Override
				public void dialogBack() {
					if (!new SharePref(getActivity()).getIsInit()) {
						init();
						CMLog.d("Init", "init true");
					}
					getShopactivity(true);

					requestIcon();
					reqFloorData();
					reqFreeAdvertData();
				}
			}, new DialogCallBack() {
				@Override
				public void dialogBack() {
					Intent intent = null;
					// Above SDK 10 the settings screen is opened through
					// Settings.ACTION_WIRELESS_SETTINGS. On older versions it is opened by naming
					// the settings component explicitly.
					if(Build.VERSION.SDK_INT > 10 ){
						intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					}else {
						intent = new Intent();
						ComponentName component = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					startActivity(intent);
				}
			}, null);
		}

	}

	/**
	 * Listens on the hosting activity for the login-success action. onDestroy must unregister this
	 * receiver.
	 */
	private void registreBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.600280.action.LOGIN_SUCCESS");
		followMeBroadcast = new FollowMeBroadcast();
		getActivity().registerReceiver(followMeBroadcast, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Unregisters the login receiver, stops the banner auto-advance loop and cancels the countdown
	 * Timer.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销
		getActivity().unregisterReceiver(followMeBroadcast);
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * When a login succeeds, clears isLoging and requests the complaint-tip counts for the
	 * logged-in user.
	 */
	class FollowMeBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.600280.action.LOGIN_SUCCESS".equals(intent.getAction())) {
				isLoging = false;
				reqComplaintTips();
			}
		}
	}

	/**
	 * The four tiles are reset to their default selector images first, so a failed or empty reply
	 * leaves the defaults. Then each server icon whose num is 1 to 4 is loaded into the matching
	 * tile; other values are skipped. If two entries share a num, the later one wins. A
	 * non-numeric num throws NumberFormatException.
	 */
	public void resIconContent() {
		//==默认icon
		one_image.setImageResource(R.drawable.home_top_icon_vipcard_seletor);
		two_image.setImageResource(R.drawable.home_top_icon_foodcourt_seletor);
		three_image.setImageResource(R.drawable.home_top_icon_sweep_seletor);
		four_image.setImageResource(R.drawable.home_top_icon_complain_seletor);
		if(isReqIconData&&iconList!=null&&iconList.size()>0){
			for(int i=0;i<iconList.size();i++){
				switch(Integer.parseInt(iconList.get(i).getNum())){
					case 1: 
						ImageLoader.getInstance().displayImage(iconList.get(i).getIcon(), one_image,options);
						break;
					case 2:
						ImageLoader.getInstance().displayImage(iconList.get(i).getIcon(), two_image,options);
						break;
					case 3:
						ImageLoader.getInstance().displayImage(iconList.get(i).getIcon(), three_image,options);
						break;
					case 4:
						ImageLoader.getInstance().displayImage(iconList.get(i).getIcon(), four_image,options);
						break;
					default:
						break;
				}
			}
		}
	}
	//首页免费公告点击事件

	class FreeAdOnclickListener implements android.view.View.OnClickListener {
		private AdvertTempletBean advalue;
		private String title;

		public FreeAdOnclickListener(AdvertTempletBean advalue,
				String title) {
			super();
			this.title = title;
			this.advalue = advalue;
		}

		@Override
		public void onClick(View v) {
			if (advalue != null) {
				switch (Integer.parseInt(advalue.getAdType())) {
					case 1:
						if (advalue.getId() != null) {
							home_advert_free(advalue.getId());
						}
						//==店铺切换页面（店内专区）
						Intent shopIntent = new Intent(getActivity(),ShopEventActivity.class);
						shopIntent.putExtra("sid", advalue.getAdId());
						startActivity(shopIntent);
						break;
					case 2:
						if (advalue.getId() != null) {
							home_advert_free(advalue.getId());
						}
						//==秒杀详情
						setAdvalue(advalue.getAdId());
						reqSecDetail(advalue.getAdId());
						break;
					case 3:
						//==楼层详情页（店铺）
						if (advalue.getId() != null) {
							home_advert_free(advalue.getId());
						}
						Intent foodIntent = new Intent(getActivity(), FloorDetailActivity.class);
						foodIntent.putExtra("shopId", advalue.getAdId());
						startActivity(foodIntent);
						break;
					case 4:
						//==商品详情页
						if (advalue.getId() != null) {
							home_advert_free(advalue.getId());
						}
						Intent productIntent = new Intent(getActivity(),ProductDetailsNewActivity.class);
						productIntent.putExtra("skuid", advalue.getAdId());
						productIntent.putExtra("type", "1");
						startActivity(productIntent);
						break;
					case 5:
					case 6://===精选分类，外链
						if (advalue.getId() != null) {
							home_advert_free(advalue.getId());
						}
						Intent freeIntent = new Intent(getActivity(),
								AdvertType0Activity.class);
						freeIntent.putExtra("advertUrl", advalue.getAdWebUrl());
						freeIntent.putExtra("name", title);
						startActivity(freeIntent);
						break;
					case 7: {
						if (advalue.getId() != null) {
							home_advert_free(advalue.getId());
						}
						Intent circleIntent = new Intent(getActivity(),
								CommunityTopicDetailsActivity.class);
						circleIntent.putExtra("id", advalue.getAdId());
						startActivity(circleIntent);
					}
					// Case 7 has no break and falls into default, which only breaks.
					default:
						break;
				}
			}
		}
	}

	/**
	 * Reports one click on a free-ad item with advertisingType "11", along with the device id,
	 * type and app version.
	 */
	private void home_advert_free(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("advertisingType", "11");
		params.put("advertisingId", id);
		params.put("imei", GeneralUtils.getDeviceId(getActivity()));
		params.put("num", "1");
		params.put("type","0");
		params.put("version", GeneralUtils.getVersionName(getActivity()));
		ConnectService.instance().connectServiceReturnResponse(getActivity(), params, MainFragment.this,
				AdvertCountResponse.class, "Bus700601","none");
	}

	/**
	 * Stores the clicked seckill id for the CouponDetailResponse branch of netBack.
	 */
	void setAdvalue(String id) {
		adId = id;

	}

	/**
	 * Options for the shortcut icons: memory and disc caching, EXIF orientation, a 500 ms fade-in
	 * and no placeholder images.
	 */
	void setDisplayImageOptions(){

		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.build();
	}

	/**
	 * Options for the free-ad images: placeholder images while loading and for empty URLs, a
	 * different image on failure, and a 1000 ms fade-in.
	 */
	void setDisplayFreeAdImageOptions(){
		optionFree = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.default_load9)
		.showImageOnFail(R.drawable.while_bg)
		.showImageOnLoading(R.drawable.default_load9)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(1000))
		.build();
	}

	/**
	 * position indexes floorList directly, since that list backs the floor adapter. The activity
	 * is started through the static mContext.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),FloorListActivity.class);
		intent.putExtra("floor_num", floorList.get(position).getNum());
		mContext.startActivity(intent);
	}

	/**
	 * Creates a new Timer that fires at once and then every 1000 ms on its own thread. Each tick
	 * posts a message with the given type to handlerTime, so the text changes on the main thread.
	 * The field is overwritten, so callers cancel the old Timer before a new reply rebuilds the
	 * card.
	 */
	private void startTimer(final int type) {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = type;
				handlerTime.sendMessage(msg);
			}
		}, 0, 1000);
	}

	/**
	 * Type 1 counts startTime down to zero, then switches the label and counts endTime. Type 0
	 * counts only endTime. Either type cancels the Timer and shows the over label once endTime is
	 * zero. For example, with startTime 1 and endTime 2, the ticks show 0, then 1 with the end
	 * label, then 0, and then the over label.
	 */
	private Handler handlerTime = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1://倒计时开始
					if (startTime > 0) {
						startTime --;
						setTextView(startTime*1000);
					}else{
						if (endTime > 0) {
							endTime --;
							setTextView(endTime*1000);
							sec_desc_textview.setText(R.string.time_end);
						} else if (endTime <= 0) {//倒计时结束
							timer.cancel();
							sec_desc_textview.setText(R.string.time_over);
						}
					}
					break;
				case 0:
					if (endTime > 0) {
						endTime --;
						setTextView(endTime *1000);
					} else if (endTime <= 0) {
						timer.cancel();
						sec_desc_textview.setText(R.string.time_over);
					}
					break;
				default:
					break;
			}

		};
	};
	/**
	 * Takes milliseconds despite the parameter name. The value is split into hours, minutes and
	 * seconds, and each part is padded to two digits. For example, 3725000 gives hour 1, minute
	 * 62-60 = 2 and second 3725-3600-120 = 5, shown as "01 : 02 : 05". Every part shows "--" once
	 * hours exceed 99.
	 */
	private void setTextView(long secondInFuture){
		long hour = secondInFuture / (3600*1000);
		long min = secondInFuture / (60*1000) - hour*60;
		long sec = secondInFuture / 1000 - hour*60*60 - min*60;

		String hourst;
		String minst;
		String secst;

		if (hour > 99) {
			hourst = "--";
			minst = "--";
			secst = "--";
		} else {
			// Writes the tens digit and then the units digit, which gives the same two-digit text
			// as zero-padding for values 0 to 99.
			if (hour/10 >= 1) {
				hourst = hour/10+""+(hour - hour/10*10);
			} else {
				hourst = "0"+hour;
			}
			if (min/10 >= 1) {
				minst = min/10+""+(min - min / 10 * 10);
			} else {
				minst = "0"+min;
			}
			if (sec/10 >= 1) {
				secst = sec/10+""+(sec - sec / 10 * 10);
			} else {
				secst = "0"+sec;
			}
		}
		String timest = hourst + " : " + minst+" : "+ secst ;
		sec_time_textview.setText(timest);
	}

	/**
	 * A null or empty id sends nothing. Otherwise the CouponDetailResponse reply decides whether
	 * the detail page opens.
	 */
	void reqSecDetail(String id) {
		if (id != null && !id.equals("")) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", id);
			ConnectService.instance().connectServiceReturnResponse(getActivity(), param, MainFragment.this, 
					CouponDetailResponse.class, "Bus301602","none");
		}
	}
	/**
	 * Adds one to the shared Constants.SECOND_KILL_Countdown every second and then reposts itself,
	 * so the value keeps advancing from the server time that secTimer set.
	 */
	private Handler secHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Constants.SECOND_KILL_Countdown += 1;
			secHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/** 图片广播切换 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int postion = banner_Pager.getCurrentItem() + 1;

			if (businessPlans != null && businessPlans.size() > 0)
				banner_Pager.setCurrentItem(postion % businessPlans.size(), true);
			handler.sendEmptyMessageDelayed(0, SKIP_TIME);
		}
	};

	/**
	 * Overrides dispatchMessage and calls super first. Message 6 arrives after a download. It
	 * replaces advert<shopId>.jpg with the temporary advert_j.jpg, saves the id and times that
	 * netBack compares with later replies, and shows the picture. Message 9 shows a no-storage
	 * toast.
	 */
	private Handler handler_advert = new Handler(){
		@Override
		public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
			switch (msg.what){
				case 6:
					if (advertUpResponse != null && advertUpResponse.getAdId() != null) {
						// The shop id is read when the message is handled, so the renamed file is
						// named after the shop selected at that moment.
						File picFile = new File(mSavePath,"advert"+sharePre_shop.getShopID().toString()+".jpg");
						picFile.delete();
						File picFile_j = new File(mSavePath,"advert_j.jpg");
						picFile_j.renameTo(picFile);
						pref.saveAdIdUp(advertUpResponse.getAdId());
						pref.saveSTimeUp(advertUpResponse.getsTime());
						pref.saveETimeUp(advertUpResponse.geteTime());
						down_bar.setVisibility(View.GONE);
						pic_is_show.setVisibility(View.VISIBLE);
						container2.flag = true;
						Drawable d = Drawable.createFromPath(FileSystemManager.getLoadingPicPath(getActivity())+"advert"+sharePre_shop.getShopID()+".jpg");
						main_bg.setImageDrawable(d);
					}
					break;
				case 9:
					/*提示您没有内存卡*/
					ToastUtil.makeText(getActivity(), "您没有内存卡", false);
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Runs off the main thread. It downloads imagePaht into advert_j.jpg under mSavePath and posts
	 * message 6 once read returns 0 or less, which marks the end of the stream. Without mounted
	 * external storage it posts 9. On an exception it only prints the trace and posts nothing, so
	 * the advert stays hidden.
	 */
	private class downloadPicThread extends Thread{
		public void run(){
			try {
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					URL url = new URL(imagePaht);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					if (!file.exists()) {
						// mkdir creates only the last directory in the path.
						file.mkdir();//建立文件夹
					}
					File picFile = new File(mSavePath,"advert_j.jpg");
					FileOutputStream fos = new FileOutputStream(picFile);
					int count = 0;
					byte buf[] = new byte[1024];
					do{
						int numread = is.read(buf);
						count += numread;
						if (numread <= 0){
							handler_advert.sendEmptyMessage(6);
							break;
						}
						fos.write(buf,0,numread);
					}while(true);
					fos.close();
					is.close();
				}else {
					handler_advert.sendEmptyMessage(9);
				}
			} catch (MalformedURLException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
		}
	}
}
