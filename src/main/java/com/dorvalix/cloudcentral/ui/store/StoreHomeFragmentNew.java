/*
 * Builds a store home screen: a pull-to-refresh list whose header holds an auto-rotating banner, a
 * horizontal strip of timed flash-sale cards, server-defined template ad blocks and a brand pager,
 * with recommended products listed below. Each section is requested through ConnectService with
 * its own response class and service code. Every reply arrives in netBack, which dispatches on the
 * reply's type, refills the shared lists and shows or hides that section. Two handlers drive the
 * time-based parts: one pages the banner every SKIP_TIME ms, the other advances a local copy of
 * the server clock each second and redraws the countdowns. A broadcast receiver re-queries the
 * cart count, which is then shown on a badge, saved and announced again.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AdvertCountResponse;
import com.dorvalix.cloudcentral.bean.AdvertProduct;
import com.dorvalix.cloudcentral.bean.AdvertProductResponse;
import com.dorvalix.cloudcentral.bean.AutoAdvertResponse;
import com.dorvalix.cloudcentral.bean.BrandItem;
import com.dorvalix.cloudcentral.bean.BrandRecommendResponse;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.bean.QiangGouResponse;
import com.dorvalix.cloudcentral.bean.RecommendResponse;
import com.dorvalix.cloudcentral.bean.StoreKillGroupItem;
import com.dorvalix.cloudcentral.bean.StoreoutletCartNumResponse;
import com.dorvalix.cloudcentral.bean.TemplateGroupItem;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.shoppingcart.ShoppingCartActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.StoreKillView;
import com.dorvalix.cloudcentral.view.TemplateFour;
import com.dorvalix.cloudcentral.view.TemplateOne;
import com.dorvalix.cloudcentral.view.TemplateThree;
import com.dorvalix.cloudcentral.view.TemplateTwo;
import com.dorvalix.cloudcentral.view.ViewPageListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 门店首页碎片
 *
 */

@SuppressLint("HandlerLeak")
public class StoreHomeFragmentNew extends BaseFragment implements View.OnClickListener, UICallBack, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView mPullToRefreshView;
	private ViewPageListView mListView;
	private LinearLayout mHeadView;
	private EditText mSearchEdit;
	private ImageView mClassification;
	private ImageView mScanning;
	private ImageView default_img;

	/**
	 * banner_Pager is the top carousel fed by mAdvertProductList; mBrandViewPage pages the entries
	 * of mBrandList.
	 */
	private ViewPager banner_Pager, mBrandViewPage;
	private StroeHomeBannerPagerAdapter bannerPagerAdapter;
	private RecommendBrandPagerAdapter brandPagerAdapter;
	private UnderlinePageIndicator underline_indicator;
	private CirclePageIndicator mBrandViewIndicator; // 品牌指示器
	/**
	 * Delay in milliseconds between automatic banner advances, and before rotation resumes after
	 * the user lifts a finger from the banner.
	 */
	private final int SKIP_TIME = 5000;
	private RecommendProductAdapter mAdapter;
	/**
	 * mHorizontalScrollViewLayout receives the flash-sale cards, mAutoLayout the template ad
	 * blocks, and mBrandLayout wraps the brand pager so the whole section can be hidden.
	 */
	private LinearLayout mHorizontalScrollViewLayout, mAutoLayout, mBrandLayout;
	private HorizontalScrollView mHorizontalScrollView;
	private RelativeLayout mBrandMore;
	private RelativeLayout mInfoLayout;

	private TextView home_menu_shopping_num;
	private CartNumReflashReceiver receiver;

	/**
	 * options is used for template ad images and options2 for flash-sale product images; they
	 * differ only in placeholder drawable.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;

	// 首页广告数据
	private ArrayList<AdvertProduct> mAdvertProductList = new ArrayList<AdvertProduct>();
	/**
	 * Flash-sale groups from the last successful reply. mStoreKillView holds one card per group
	 * with more than two SKUs, in group order, which is what lets setTime map each card back to
	 * its group.
	 */
	private ArrayList<StoreKillGroupItem> killList = new ArrayList<StoreKillGroupItem>();
	private ArrayList<StoreKillView> mStoreKillView = new ArrayList<StoreKillView>();
	/**
	 * MyOnClickListener looks up the clicked ad by indexes into this list, so the list must stay
	 * in step with the views setAutoAdvert built from it.
	 */
	private ArrayList<TemplateGroupItem> mTemplateGroupList = new ArrayList<TemplateGroupItem>();
	private ArrayList<BrandItem> mBrandList = new ArrayList<BrandItem>();
	// 热销商品
	private ArrayList<ProductItem> recommendList = new ArrayList<ProductItem>();

	/**
	 * Server clock in milliseconds, taken from the flash-sale reply and raised by 1000 on each
	 * killhandler tick; every countdown is measured against it rather than the device clock.
	 * mServerdate keeps the raw string, whose first eight characters are compared with group start
	 * dates.
	 */
	private Long mServerTime;
	private String mServerdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance and its lists survive activity re-creation while the view is rebuilt in
		// onCreateView, which is why initView empties mStoreKillView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initData because every reply touches views found there, and
		// both image option sets must exist before any reply loads an image.
		View convertView = inflater.inflate(R.layout.storehome_fragmentnew, null);
		initView(convertView);
		setDisplayImageOptions();
		setDisplayImageOptions2();
		initData();
		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cart count is requested once the activity exists, since the user id is read through
		// it.
		getShoppingCartProductNum();
	}

	private void initView(View convertView) {
		mClassification = (ImageView) convertView.findViewById(R.id.storehome_classification_image);
		mClassification.setOnClickListener(this);
		home_menu_shopping_num = (TextView) convertView.findViewById(R.id.storehome_scanning_car_num);
		// Any broadcast with this action makes the fragment re-query the cart count. The receiver
		// is registered on the activity and unregistered in onDestroyView.
		receiver = new CartNumReflashReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.600280.action.NEW_BROADCAST");
		getActivity().registerReceiver(receiver, filter);
		mScanning = (ImageView) convertView.findViewById(R.id.storehome_scanning_car);
		mScanning.setOnClickListener(this);
		mSearchEdit = (EditText) convertView.findViewById(R.id.storehome_search_ed);
		mSearchEdit.setCursorVisible(false);
		// The field acts only as a button: lifting a finger opens SearchActivity, and returning
		// false still lets the EditText handle the touch.
		mSearchEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					startActivity(intent);
				}

				return false;
			}
		});
		mPullToRefreshView = (PullToRefreshView) convertView.findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mListView = (ViewPageListView) convertView.findViewById(R.id.storehome_listview);
		mHeadView = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_head_view, null);
		banner_Pager = (ViewPager) mHeadView.findViewById(R.id.storehome_banner_viewpage);
		// Rotation pauses while a finger is on the banner: DOWN and MOVE drop pending advances, UP
		// schedules the next one SKIP_TIME later. Returning false leaves paging to the ViewPager.
		banner_Pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (handler != null) {
						handler.removeCallbacksAndMessages(null);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (handler != null) {
						handler.removeCallbacksAndMessages(null);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (handler != null) {
						handler.sendEmptyMessageDelayed(0, SKIP_TIME);
					}
				}
				return false;
			}
		});
		default_img = (ImageView) mHeadView.findViewById(R.id.storehome_banner_img);
		underline_indicator = (UnderlinePageIndicator) mHeadView.findViewById(R.id.storehome_underlineindicator); // 指示器
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		// The placeholder shares the banner's width-to-height ratio of 27:11. Multiplying first
		// keeps the precision, e.g. 1080 * 11 = 11880, and 11880 / 27 = 440 px.
		int height = width * 11 / 27;
		 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		default_img.setLayoutParams(params);
		mHorizontalScrollView = (HorizontalScrollView) mHeadView.findViewById(R.id.storehome_horizontalscrollview);
		mHorizontalScrollViewLayout = (LinearLayout) mHeadView.findViewById(R.id.storehome_horizontalscrollview_layout);
		// Cards built for an earlier view went with it; this strip starts without any.
		mStoreKillView.clear();
		mAutoLayout = (LinearLayout) mHeadView.findViewById(R.id.storehome_autoadvert_layout);

		mBrandLayout = (LinearLayout) mHeadView.findViewById(R.id.storehome_brandview_layout);
		mBrandMore = (RelativeLayout) mHeadView.findViewById(R.id.storehome_brandview_banner_top);
		mBrandMore.setOnClickListener(this);
		mBrandViewPage = (ViewPager) mHeadView.findViewById(R.id.storehome_brandview_banner_viewpage);
		mBrandViewIndicator = (CirclePageIndicator) mHeadView.findViewById(R.id.storehome_brandview_banner_circleindicator);

		mInfoLayout = (RelativeLayout) mHeadView.findViewById(R.id.storehome_info_layout);
		// The header goes in before setAdapter, since ListView on older platforms accepts header
		// views only before an adapter is set.
		mListView.addHeaderView(mHeadView);
		// The adapter shares recommendList, which netBack refills in place before calling
		// notifyDataSetChanged, so the list reference must never be replaced.
		mAdapter = new RecommendProductAdapter(getActivity(), recommendList);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// On becoming visible again, the countdown ticks stop and flash-sale data is re-requested;
		// the reply restarts the ticker against fresh server time.
		if (!hidden) {
			killhandler.removeCallbacksAndMessages(null);
			getKill();
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		killhandler.removeCallbacksAndMessages(null);
		mPullToRefreshView.onHeaderRefreshComplete();
		initData();
		getKill();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops any running ticks and re-requests flash-sale data so countdowns resync with the
		// server after the pause.
		killhandler.removeCallbacksAndMessages(null);
		getKill();
	}

	/**
	 * Fires four requests without waiting; replies may arrive in any order and each is handled on
	 * its own in netBack. Flash-sale data is not part of this set, so callers fetch it separately
	 * through getKill.
	 */
	private void initData() {
		getHotSale();
		getAdvance();
		getAutoAdvert();
		getBrandRecommend();
	}

	/**
	 * Handle to the ConnectService singleton, reassigned before each request.
	 */
	private ConnectService netService;      

	/**
	 * 获取首页轮播广告
	 */
	private void getAdvance() {
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// Sent with no parameters; the AdvertProductResponse comes back through netBack because
		// this fragment is the UICallBack.
		netService.connectServiceReturnResponse(getActivity(), param, this, AdvertProductResponse.class, "Bus200401", "none");

	}

	/**
	 * 抢购
	 */
	public void getKill() {
		// The QiangGouResponse reply either refreshes the existing cards or rebuilds them, as
		// decided in netBack.
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		netService.connectServiceReturnResponse(getActivity(), param, this, QiangGouResponse.class, "Bus203001", "none");

	}

	/**
	 * Appends one card per group with more than two SKUs, in list order, and skips the rest, the
	 * same rule netBack uses to count cards. Only the first three SKUs of a group are shown. An
	 * in-progress group shows time to its end. Any other state counts down to the start, and a
	 * group that has already ended is hidden by setTime one second later on the first tick.
	 */
	private void setKill() {
		for (int i = 0; i < killList.size(); i++) {
			if (killList.get(i).getSkuList().size() > 2) {
				StoreKillView mItem = new StoreKillView(getActivity(), null);
				mHorizontalScrollViewLayout.addView(mItem);
				mStoreKillView.add(mItem);
				// The same LayoutParams object is kept, and its margins are set further down once
				// the card count is known.
				LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) mItem.getLayoutParams();
				mItem.setLayoutParams(Params);
				/**
				 * 时间
				 */
				TextView name = (TextView) mItem.findViewById(R.id.storekill_item_name);
				TextView des = (TextView) mItem.findViewById(R.id.storekill_item_des);
				TextView time = (TextView) mItem.findViewById(R.id.storekill_item_time);
				if (isStart(mServerTime, killList.get(i).getsTime(), killList.get(i).geteTime()) == 1) {
					name.setText("抢购进行中");
					des.setText("距结束还有");
					// Remaining time is end minus current server milliseconds, e.g. 90,061,000 ms
					// formats as "25:01:01".
					String holdtime = getFinalTime(GeneralUtils.getMillisSec(killList.get(i).geteTime()) - mServerTime);
					time.setText(holdtime);
				} else {
					// The substrings read the time strings as starting with a four-digit year,
					// then month and day. A start on the server's own date shows "即将开始", any other
					// date shows its month and day.
					if (killList.get(i).getsTime().substring(0, 8).equals(mServerdate.substring(0, 8))) {
						name.setText("即将开始");
					} else {
						name.setText(killList.get(i).getsTime().substring(4, 6) + "月" + killList.get(i).getsTime().substring(6, 8) + "日");

					}
					des.setText("距开始还有");
					String holdtime = getFinalTime(GeneralUtils.getMillisSec(killList.get(i).getsTime()) - mServerTime);
					time.setText(holdtime);

				}

				/** 商品1 **/
				TextView now1 = (TextView) mItem.findViewById(R.id.storekill_item_now1);
				now1.setText("¥" + killList.get(i).getSkuList().get(0).getSalePrice());
				TextView old1 = (TextView) mItem.findViewById(R.id.storekill_item_old1);
				old1.setText("¥" + killList.get(i).getSkuList().get(0).getPrice());
				old1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				ImageView img1 = (ImageView) mItem.findViewById(R.id.storekill_item_img1);
				ImageLoader.getInstance().displayImage(killList.get(i).getSkuList().get(0).getImageUrlS(), img1, options2);
				/** 商品2 **/
				TextView now2 = (TextView) mItem.findViewById(R.id.storekill_item_now2);
				now2.setText("¥" + killList.get(i).getSkuList().get(1).getSalePrice());
				TextView old2 = (TextView) mItem.findViewById(R.id.storekill_item_old2);
				old2.setText("¥" + killList.get(i).getSkuList().get(1).getPrice());
				old2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				ImageView img2 = (ImageView) mItem.findViewById(R.id.storekill_item_img2);
				ImageLoader.getInstance().displayImage(killList.get(i).getSkuList().get(1).getImageUrlS(), img2, options2);
				/** 商品3 **/
				TextView now3 = (TextView) mItem.findViewById(R.id.storekill_item_now3);
				now3.setText("¥" + killList.get(i).getSkuList().get(2).getSalePrice());
				TextView old3 = (TextView) mItem.findViewById(R.id.storekill_item_old3);
				old3.setText("¥" + killList.get(i).getSkuList().get(2).getPrice());
				old3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				ImageView img3 = (ImageView) mItem.findViewById(R.id.storekill_item_img3);
				ImageLoader.getInstance().displayImage(killList.get(i).getSkuList().get(2).getImageUrlS(), img3, options2);
				// With a single card, each image becomes a square a third of the screen width less
				// 40dp, e.g. at density 3 on a 1080 px screen (1080 − 120) / 3 = 320 px. Several
				// cards instead get a right margin of 5 to separate them.
				if (killList.size() == 1) {
					LinearLayout.LayoutParams ImgParams = (LinearLayout.LayoutParams) img1.getLayoutParams();
					ImgParams.width = (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(getActivity(), 40)) / 3;
					ImgParams.height = ImgParams.width;
					img1.setLayoutParams(ImgParams);
					img2.setLayoutParams(ImgParams);
					img3.setLayoutParams(ImgParams);
					Params.setMargins(7, 0, 0, 0);
				} else {
					Params.setMargins(7, 0, 5, 0);
				}

				// A card tap opens StoreKillActivity with no extras, whichever group the card
				// shows.
				mItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), StoreKillActivity.class);
						getActivity().startActivity(intent);

					}
				});

			}
		}
	}

	private void setTime() {
		// Runs on every tick and re-derives each card's state from mServerTime. Cards whose group
		// has ended are set to GONE. Card i shows group k, the i-th with more than 2 SKUs.
		for (int i = 0, k = 0; i < mStoreKillView.size(); i++, k++) {
			// Skips groups with two or fewer SKUs, which have no card, and the loop's k++ then
			// moves past the matched group. Example: SKU counts 3, 2, 4 give two cards; card 0
			// maps to group 0, and card 1 starts at k = 1 and is moved on to group 2.
			while (killList.get(k).getSkuList().size() <= 2) {
				k++;
			}
			TextView name = (TextView) mStoreKillView.get(i).findViewById(R.id.storekill_item_name);
			TextView des = (TextView) mStoreKillView.get(i).findViewById(R.id.storekill_item_des);
			TextView time = (TextView) mStoreKillView.get(i).findViewById(R.id.storekill_item_time);
			if (isStart(mServerTime, killList.get(k).getsTime(), killList.get(k).geteTime()) == 1) {
				name.setText("抢购进行中");
				des.setText("距结束还有");
				String holdtime = getFinalTime(GeneralUtils.getMillisSec(killList.get(k).geteTime()) - mServerTime);
				time.setText(holdtime);
			} else if (isStart(mServerTime, killList.get(k).getsTime(), killList.get(k).geteTime()) == 2) {
				if (killList.get(k).getsTime().substring(0, 8).equals(mServerdate.substring(0, 8))) {
					name.setText("即将开始");
				} else {
					name.setText(killList.get(k).getsTime().substring(4, 6) + "月" + killList.get(k).getsTime().substring(6, 8) + "日");

				}
				des.setText("距开始还有");
				String holdtime = getFinalTime(GeneralUtils.getMillisSec(killList.get(k).getsTime()) - mServerTime);
				time.setText(holdtime);
			} else {
				mStoreKillView.get(i).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 返回0即为已过，1则进行之中，2为尚未开始
	 */
	private int isStart(Long nowtime, String starttime, String endtime) {
		// The end is tested first, so reaching the end wins even though the start has passed too.
		// For a 10:00–12:00 group, exactly 12:00 gives 0, exactly 10:00 gives 2, and 11:00 gives
		// 1.
		if (nowtime - GeneralUtils.getMillisSec(endtime) >= 0) {
			return 0;
		} else if (nowtime - GeneralUtils.getMillisSec(starttime) <= 0) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Takes a millisecond count and splits it by integer division into hours, the minutes left
	 * over and the seconds left over, each written as two digits. Example: 3,723,000 ms gives hour
	 * 1, min 62 − 60 = 2, sec 3723 − 3600 − 120 = 3, so "01:02:03". Above 99 hours the text
	 * becomes "--:--:--" so the field keeps its width.
	 */
	private String getFinalTime(long secondInFuture) {
		String timest;
		long hour = secondInFuture / (1 * 60 * 60 * 1000);
		long min = secondInFuture / (1 * 60 * 1000) - hour * 60;
		long sec = secondInFuture / (1 * 1000) - hour * 60 * 60 - min * 60;
		String hourst;
		String minst;
		String secst;
		if (hour > 99) {
			timest = "--:--:--";
		} else {

			// For 10 to 99 this writes the tens digit, then the units digit, so 25 becomes "2" +
			// "5"; lower values get a leading zero.
			if (hour / 10 >= 1) {
				hourst = hour / 10 + "" + (hour - hour / 10 * 10);
			} else {
				hourst = "0" + hour;
			}
			if (min / 10 >= 1) {
				minst = min / 10 + "" + (min - min / 10 * 10);
			} else {
				minst = "0" + min;
			}
			if (sec / 10 >= 1) {
				secst = sec / 10 + "" + (sec - sec / 10 * 10);
			} else {
				secst = "0" + sec;
			}
			timest = hourst + ":" + minst + ":" + secst;
		}
		return timest;
	}

	/**
	 * 获取首页模板广告
	 */
	private void getAutoAdvert() {
		// The container is emptied before the request, so the reply's blocks are appended to
		// nothing old; if the reply fails, the emptied section is hidden instead.
		mAutoLayout.removeAllViews();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		netService.connectServiceReturnResponse(getActivity(), param, this, AutoAdvertResponse.class, "Bus203101", "none");
	}

	/**
	 * Builds one block per group by templetType "1" to "4" and skips any other type. Each type
	 * reads a fixed number of ads from getAdTemplet, from one to four. Every image gets a
	 * MyOnClickListener holding its group and ad index, and each block has a top margin of 24 px.
	 */
	private void setAutoAdvert() {
		for (int i = 0; i < mTemplateGroupList.size(); i++) {
			if (mTemplateGroupList.get(i).getTempletType().equals("1")) {
				TemplateOne one = new TemplateOne(getActivity(), null);
				mAutoLayout.addView(one);
				LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) one.getLayoutParams();
				Params.setMargins(0, 24, 0, 0);
				one.setLayoutParams(Params);

				ImageView t1 = (ImageView) one.findViewById(R.id.template_one_img);
				LinearLayout.LayoutParams Params1 = (LinearLayout.LayoutParams) t1.getLayoutParams();
				Params1.width = getResources().getDisplayMetrics().widthPixels;
				// Full-width image at 4:1, e.g. 1080 px wide gives 270 px high.
				Params1.height = Params1.width / 4;
				t1.setLayoutParams(Params1);
				ImageLoader.getInstance().displayImage(mTemplateGroupList.get(i).getAdTemplet().get(0).getAdUrl(), t1, options);
				t1.setOnClickListener(new MyOnClickListener(i, 0));
			} else if (mTemplateGroupList.get(i).getTempletType().equals("2")) {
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
				Params2.width = getResources().getDisplayMetrics().widthPixels / 2;
				// Half-width images at roughly 16:9. Dividing before multiplying truncates, e.g.
				// 540 / 16 = 33, then 33 * 9 = 297 rather than 303.
				Params2.height = Params2.width / 16 * 9;
				left.setLayoutParams(Params2);
				right.setLayoutParams(Params2);
			} else if (mTemplateGroupList.get(i).getTempletType().equals("3")) {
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
				// On a 1080 px screen the left image is 540 × 541 and the two right images 540 ×
				// 270 each, so together the right ones are one pixel shorter than the left.
				Params2.height = Params2.width + 1;
				img1.setLayoutParams(Params2);
				LinearLayout.LayoutParams Params3 = (LinearLayout.LayoutParams) img2.getLayoutParams();
				Params3.width = getResources().getDisplayMetrics().widthPixels / 2;
				Params3.height = Params2.width / 2;
				img2.setLayoutParams(Params3);
				img3.setLayoutParams(Params3);
			} else if (mTemplateGroupList.get(i).getTempletType().equals("4")) {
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
				// Widths are fifths and tenths of the screen. At 1080 px: img1 is 432 wide and 432
				// / 4 * 5 + 1 = 541 high, img2 is 649 wide and (649 − 1) / 12 * 5 = 270 high, and
				// img3 and img4 are 324 wide and 324 / 6 * 5 = 270 high.
				Params2.width = getResources().getDisplayMetrics().widthPixels / 5 * 2;
				Params2.height = Params2.width / 4 * 5 + 1;
				img1.setLayoutParams(Params2);
				LinearLayout.LayoutParams Params3 = (LinearLayout.LayoutParams) img2.getLayoutParams();
				Params3.width = getResources().getDisplayMetrics().widthPixels / 5 * 3 + 1;
				Params3.height = (Params3.width - 1) / 12 * 5;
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
	 * Brand entries for the pager; the reply is handled in netBack's BrandRecommendResponse
	 * branch.
	 */
	private void getBrandRecommend() {
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		netService.connectServiceReturnResponse(getActivity(), param, this, BrandRecommendResponse.class, "Bus203201", "none");

	}

	/**
	 * Products for the list below the header, delivered as a RecommendResponse.
	 */
	private void getHotSale() {
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		netService.connectServiceReturnResponse(getActivity(), param, this, RecommendResponse.class, "Bus201701", "none");
	}

	/**
	 * 门店广告点击一次后请求统计次数接口 */
	private void store_advert_free(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("advertisingType", "21");
		params.put("advertisingId", id);
		params.put("imei", GeneralUtils.getDeviceId(getActivity()));
		params.put("num", "1");
		params.put("type", "0");
		params.put("version", GeneralUtils.getVersionName(getActivity()));
		ConnectService.instance().connectServiceReturnResponse(getActivity(), params, this, AdvertCountResponse.class, "Bus700601", "none");
	}

	private void getShoppingCartProductNum() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			// If encoding the user id throws, the request is still sent, just without a userId
			// entry.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, StoreoutletCartNumResponse.class, "Bus400501", "simple");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.storehome_classification_image:
			Intent intent = new Intent(getActivity(), ClassificationFirstActivity.class);
			startActivity(intent);
			break;
		case R.id.storehome_scanning_car:
			if (Global.isLoginWithDialog(getActivity())) {
				Intent intentCart = new Intent(getActivity(), ShoppingCartActivity.class);
				intentCart.putExtra("shopping_cart_type", 0);
				startActivity(intentCart);
			}
			break;
		case R.id.storehome_brandview_banner_top:
			Intent intent2 = new Intent(getActivity(), BrandActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 returns the search bar to its idle look: empty text, hidden cursor, scan
		// icon and classification button shown.
		switch (requestCode) {
		case 1:
			mSearchEdit.setText("");
			mSearchEdit.setCursorVisible(false);
			mScanning.setImageResource(R.drawable.store_home_twocode);
			mClassification.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Countdown ticks stop while the fragment is not visible; onResume restarts them through
		// getKill.
		killhandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration made in initView each time a view is built.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Banner rotation is stopped only here, when the fragment itself is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void netBack(Object ob) {
		// The refresh header closes only once no requests remain, since several sections are
		// requested together.
		if (NetWork.getPendingTasksSize() == 0) {
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		if (ob == null) {

		} else if (ob instanceof StoreoutletCartNumResponse) {
			StoreoutletCartNumResponse numResposne = (StoreoutletCartNumResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(numResposne.getRetcode())) {
				if ("000000".equals(numResposne.getRetcode())) {
					// The badge shows only for a count above zero. The count is saved and
					// announced under a different action than the one CartNumReflashReceiver
					// listens for, so this broadcast does not trigger another query.
					int mNum = Integer.parseInt(numResposne.getNum());
					if (mNum > 0) {
						home_menu_shopping_num.setVisibility(View.VISIBLE);
						home_menu_shopping_num.setText(mNum + "");
					} else {
						home_menu_shopping_num.setVisibility(View.GONE);
					}
					new SharePref(getActivity()).saveTotalProductNum(numResposne.getNum());
					Intent intent = new Intent();
					intent.setAction("com.600280.action.NEW_BROADCAST_NUM");
					CCApplication.ccApplication.sendBroadcast(intent);
				}
			}

		} else if (ob instanceof AdvertProductResponse) {
			AdvertProductResponse mItem = (AdvertProductResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						mAdvertProductList.clear();
						mAdvertProductList.addAll(mItem.getDoc());
						banner_Pager.setVisibility(View.VISIBLE);
						underline_indicator.setVisibility(View.VISIBLE);
						default_img.setVisibility(View.GONE);
						// A new adapter is built for each reply, and pending advances are dropped
						// before one is scheduled, so exactly one rotation chain runs from page 0.
						bannerPagerAdapter = new StroeHomeBannerPagerAdapter(getActivity(), mAdvertProductList, false);
						banner_Pager.setAdapter(bannerPagerAdapter);
						banner_Pager.setCurrentItem(0, true);
						underline_indicator.setViewPager(banner_Pager);
						underline_indicator.setFades(false);
						handler.removeCallbacksAndMessages(null);
						handler.sendEmptyMessageDelayed(0, SKIP_TIME);
					} else {
						mAdvertProductList.clear();
						handler.removeCallbacksAndMessages(null);
						banner_Pager.setVisibility(View.GONE);
						underline_indicator.setVisibility(View.GONE);
						default_img.setVisibility(View.VISIBLE);
					}
				} else {
					mAdvertProductList.clear();
					handler.removeCallbacksAndMessages(null);
					underline_indicator.setVisibility(View.GONE);
					banner_Pager.setVisibility(View.GONE);
					default_img.setVisibility(View.VISIBLE);
				}
			} else {
				// Pending advances are left queued here, but with the list empty the banner
				// handler stops at its next message.
				mAdvertProductList.clear();
				underline_indicator.setVisibility(View.GONE);
				banner_Pager.setVisibility(View.GONE);
				default_img.setVisibility(View.VISIBLE);
			}

		} else if (ob instanceof QiangGouResponse) {
			QiangGouResponse mItem = (QiangGouResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						// With the same group count and a card for each group with more than two
						// SKUs, the existing cards are kept and only their texts are refreshed.
						// Otherwise the cards are torn down and rebuilt.
						int cards = 0;
						for (StoreKillGroupItem group : mItem.getDoc()) {
							if (group.getSkuList().size() > 2) {
								cards++;
							}
						}
						if (mItem.getDoc().size() == killList.size() && cards == mStoreKillView.size()) {
							killList.clear();
							killList.addAll(mItem.getDoc());
							mServerdate = mItem.getServerTime();
							mHorizontalScrollView.setVisibility(View.VISIBLE);
							// Server time is reset from the reply and the ticker restarted one
							// second out, while setTime redraws the kept cards at once.
							mServerTime = GeneralUtils.getMillisSec(mServerdate);
							killhandler.removeCallbacksAndMessages(null);
							killhandler.sendEmptyMessageDelayed(1, 1000);
							setTime();
						} else {
							killList.clear();
							// Cards and container are emptied before setKill so the rebuilt strip
							// holds only cards for the new groups.
							mStoreKillView.clear();
							mHorizontalScrollViewLayout.removeAllViews();
							killList.addAll(mItem.getDoc());
							mServerdate = mItem.getServerTime();
							mServerTime = GeneralUtils.getMillisSec(mServerdate);
							killhandler.removeCallbacksAndMessages(null);
							killhandler.sendEmptyMessageDelayed(1, 1000);
							mHorizontalScrollView.setVisibility(View.VISIBLE);
							setKill();
						}

					} else {
						mHorizontalScrollView.setVisibility(View.GONE);
					}
				} else {
					mHorizontalScrollView.setVisibility(View.GONE);
				}

			} else {
				mHorizontalScrollView.setVisibility(View.GONE);
			}

		} else if (ob instanceof AutoAdvertResponse) {
			AutoAdvertResponse mItem = (AutoAdvertResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getAdList().size() > 0) {

						// mAutoLayout was already emptied in getAutoAdvert, so setAutoAdvert
						// builds the blocks from scratch.
						mTemplateGroupList.clear();
						mTemplateGroupList.addAll(mItem.getAdList());
						mAutoLayout.setVisibility(View.VISIBLE);
						setAutoAdvert();
					} else {
						mAutoLayout.setVisibility(View.GONE);
					}
				} else {
					mAutoLayout.setVisibility(View.GONE);
				}
			} else {
				mAutoLayout.setVisibility(View.GONE);
			}
		} else if (ob instanceof BrandRecommendResponse) {
			BrandRecommendResponse mItem = (BrandRecommendResponse) ob;
			// Unlike the other branches, the retcode is compared directly; any other code leaves
			// the brand section as it was.
			if ("000000".equals(mItem.getRetcode())) {
				if (mItem.getDoc().size() > 0) {
					mBrandList.clear();
					mBrandList.addAll(mItem.getDoc());
					mBrandLayout.setVisibility(View.VISIBLE);
					brandPagerAdapter = new RecommendBrandPagerAdapter(getActivity(), mBrandList);
					mBrandViewPage.setAdapter(brandPagerAdapter);
					// The circle indicator is attached only when there are more than four brands;
					// otherwise it stays hidden.
					if (mItem.getDoc().size() > 4) {
						 
						mBrandViewIndicator.setVisibility(View.VISIBLE);
						mBrandViewIndicator.setViewPager(mBrandViewPage);
						mBrandViewIndicator.setSnap(false);
					} else {
						mBrandViewIndicator.setVisibility(View.GONE);

					}
				} else {
					mBrandLayout.setVisibility(View.GONE);
				}
			}
		} else if (ob instanceof RecommendResponse) {
			RecommendResponse mItem = (RecommendResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						recommendList.clear();
						recommendList.addAll(mItem.getDoc());
						mInfoLayout.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					} else {
						mInfoLayout.setVisibility(View.GONE);
					}
				} else {
					mInfoLayout.setVisibility(View.GONE);
				}
			} else {
				mInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles message 1 only. Each tick adds 1000 to mServerTime, redraws the cards and schedules
	 * the next tick, so the clock runs locally between replies. Each restart elsewhere first
	 * clears pending messages, keeping to a single chain.
	 */
	private Handler killhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mServerTime += 1000;
				setTime();
				killhandler.sendEmptyMessageDelayed(1, 1000);
			}
		}

	};

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {	      
		@Override
		public void handleMessage(Message msg) { 
			if (msg.what == 0) {
				if (mAdvertProductList.size() > 0) {
					int i = banner_Pager.getCurrentItem() + 1;
					banner_Pager.setCurrentItem(i % mAdvertProductList.size(), true);
					handler.sendEmptyMessageDelayed(0, SKIP_TIME);
				}
			}
		}

	};

	private class CartNumReflashReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again here, and a null action is ignored.
			if (intent.getAction() != null && intent.getAction().equals("com.600280.action.NEW_BROADCAST")) {
				getShoppingCartProductNum();
			}

		}
	}

	void setDisplayImageOptions() {

		// Cached in memory and on disk; while_bg stands in while loading, on failure and for an
		// empty URI, and a fade of 0 ms shows images without animation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.while_bg).showImageOnLoading(R.drawable.while_bg).showImageForEmptyUri(R.drawable.while_bg).cacheOnDisc(true)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(0)).build();
	}

	void setDisplayImageOptions2() {
		// Same settings as options, but with the default_load placeholder for flash-sale product
		// images.
		options2 = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_load).showImageOnLoading(R.drawable.default_load)
				.showImageForEmptyUri(R.drawable.default_load).cacheOnDisc(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(0)).build();
	}

	/**
	 * Reads the ad from mTemplateGroupList at click time by group and ad index. adType "1" opens
	 * AdvertType0Activity with the URL and the template title, or "活动详情" when the title is empty.
	 * "2" opens product details by SKU, and "3" opens AdvertType1Activity only when the ad has
	 * products, else shows a toast. Whatever the type, an ad with an id then has its click
	 * reported.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int groupPos;
		private int childPos;

		public MyOnClickListener(int gPos, int cPos) {
			this.groupPos = gPos;
			this.childPos = cPos;
		}

		@Override
		public void onClick(View v) {
			if (mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getAdType().equals("1")) {
				Intent intent = new Intent(getActivity(), AdvertType0Activity.class);
				intent.putExtra("advertUrl", mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getAdvertUrl());
				if (mTemplateGroupList.get(groupPos).getTempletTitle() != null && !mTemplateGroupList.get(groupPos).getTempletTitle().equals("")) {
					intent.putExtra("name", mTemplateGroupList.get(groupPos).getTempletTitle());
				} else {
					intent.putExtra("name", "活动详情");
				}
				getActivity().startActivity(intent);

			} else if (mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getAdType().equals("2")) {
				Intent intent = new Intent(getActivity(), ProductDetailsNewActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("skuid", mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getSkuId());
				getActivity().startActivity(intent);

			} else if (mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getAdType().equals("3")) {
				if (mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getProdList().size() > 0) {
					Intent intent = new Intent(getActivity(), AdvertType1Activity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("isIntegralAdvert", false);
					bundle.putSerializable("product", mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getProdList());
					bundle.putSerializable("advertUrl", mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getActiveUrl());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				} else {
					ToastUtil.makeText(getActivity(), "未查询到相关商品", false);
				}
			}
			if (mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getId() != null) {
				// 统计模板广告点击次数
				store_advert_free(mTemplateGroupList.get(groupPos).getAdTemplet().get(childPos).getId());
			}
		}

	}
}
