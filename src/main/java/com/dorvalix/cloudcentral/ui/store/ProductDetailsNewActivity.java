/*
 * Shows one product's details for either a store item (type "0") or a points-mall item (type "1"),
 * fetched from the backend by SKU id through ConnectService. Every reply comes back to netBack,
 * which dispatches on the response class. onCreate must run initView before initData, because
 * initView reads the SKU id and type from the intent, picks the detail service name and creates
 * the loading dialog that initData uses. A successful detail reply triggers the evaluation request
 * and setData, which fills the page, the image pager, the web and parameter tabs and, if it is
 * open, the SKU dialog. Picking a different option in the SKU dialog records it in
 * squPropertyIdsList and requests details for the new combination, so the same netBack and setData
 * path refreshes the screen.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AddStoreCartResponse;
import com.dorvalix.cloudcentral.bean.CutPriceResponse;
import com.dorvalix.cloudcentral.bean.DelCollectResponse;
import com.dorvalix.cloudcentral.bean.EvaluationCheckResponse;
import com.dorvalix.cloudcentral.bean.EvaluationItem;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.bean.ProductImage;
import com.dorvalix.cloudcentral.bean.ProductParams;
import com.dorvalix.cloudcentral.bean.ProductSkuChild;
import com.dorvalix.cloudcentral.bean.ProductSkuGroup;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.RecommendShareActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.ShoppingCartActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.CustomGridView;
import com.dorvalix.cloudcentral.view.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Acts as the click listener for the page's own buttons and as the UICallBack that receives every
 * network reply started here, whatever service it went to.
 */
public class ProductDetailsNewActivity extends BaseFragmentActivity
		implements OnClickListener, UICallBack {
	private TextView home_menu_shopping_num;
	/**
	 * Registered in initView and unregistered in onDestroy; it refreshes the cart badge through
	 * showNum.
	 */
	private CartNumReflashReceiver receiver;

	private ViewPager banner_Pager;
	/**
	 * Static reference to the current instance, set in onCreate and used as the Context of the
	 * share intent.
	 */
	public static Context mContext;
	private TextView mWeb;
	private TextView mParam;
	private ImageView mCursor;

	private WebView mWebView;
	private ListView mParamsList;

	private ProductDetailsResponse mProductDetail;
	private ImageView mShare;
	private TextView mIntergalExchange;
	private ImageView mBack;
	private ImageView shopCart;
	private TextView mName;
	private TextView mDescription;
	private TextView mPrice;
	private TextView mPricetv;
	private TextView mOldPrice;
	private TextView mStockorArea;
	private TextView mStock;
	private TextView mIntegralTxt;
	private TextView mIntegral;
	private LinearLayout mDeductionLayout;
	private TextView mPost;
	private TextView mPropertyInfo;
	private TextView mEvaluationTxt;
	private TextView mFav;
	private TextView mAddCar;
	private TextView mCurrtenPage;
	private TextView mTotalPage;
	private CustomListView mEvaluationListView;
	private ImageView mImg;
	private View mView;
	/**
	 * Width of the tab cursor in pixels; the default of 100 is replaced in initAnimation by 80dp
	 * converted to pixels.
	 */
	private int bitmapWeight = 100;
	/**
	 * Left margin that centres the cursor under the first of two tabs that each take half the
	 * screen width; computed in initAnimation.
	 */
	private int offset;
	private ProductDetailsBannerPagerAdapter mAdapter;// 商品图片
	private NetLoadingDailog dailog;
	private EvaluationAdapter mEvaluationAdapter;
	private ProductPropertyAdapter mPropertyAdapter;
	private LinearLayout mEvaluation;
	private LinearLayout mProperty;
	private ImageView mCutPrice;
	private LinearLayout mLayout;
	private TextView mEvaluationMore;
	private ConnectService netService;
	/**
	 * setData replaces this reference with the reply's picture list instead of filling it.
	 */
	private ArrayList<ProductImage> mProductImageList = new ArrayList<ProductImage>();// 商品图片集合
	private ArrayList<EvaluationItem> mEvaluationList = new ArrayList<EvaluationItem>();// 商品评价集合
	/**
	 * Holds only the first two evaluations, and only when more than two arrived.
	 */
	private ArrayList<EvaluationItem> mEvaluationList2 = new ArrayList<EvaluationItem>();// 商品评价集合2
	/**
	 * True while the graphic-detail web tab is selected and false for the parameters tab; a click
	 * on the tab that is already selected is ignored.
	 */
	private Boolean status = true;
	/**
	 * Detail address from the reply; setData stores it with a scheme prefix, and the tab handlers
	 * only test whether it is non-empty.
	 */
	private String mUrl = "";
	private ScrollView scrollview2;
	public ArrayList<ProductParams> paramsDetail = new ArrayList<ProductParams>();
	DisplayImageOptions options;
	/**
	 * Read from the intent; when true, leaving through the back button or the back key stores a
	 * flag through SharePref.
	 */
	private boolean ifAddCart = false;
	private String mType = "0";// 0是门店 1是积分商城
	/**
	 * Quantity chosen in the SKU dialog; it keeps its value between openings of the dialog and is
	 * clamped to 1..999 before a cart request.
	 */
	private int number = 1;

	/* 动画 */
	private Animation leftToRightAnimation;
	private Animation rightToleftAnimation;
	/**
	 * Starts as the intent's "skuid" and is replaced in setData by the reply's SKU id, so it
	 * follows option changes.
	 */
	private String mSkuId;

	/**
	 * Names of the selected options, joined for display; rebuilt in setData and showPropertyDialog
	 * and reused when an open dialog is refreshed.
	 */
	private String info;
	// dialog中控件
	Dialog propertyDialog;
	ScrollView mSvD;
	ImageView mImgD;
	TextView mPriceD;
	TextView mCountD;
	TextView mInfoD;
	ImageView mBackD;
	CustomListView mListView;
	ImageView mMinus;
	EditText mNumber;
	ImageView mAdd;
	TextView mAddCarD;
	TextView mFavD;
	View mfengexianD;
	TextView mExchangeD;
	TextView mSureD;
	public LinearLayout failed;
	public TextView failed_tv;
	/**
	 * Maps each SKU group id to the id of its selected child, or to null when none is flagged;
	 * filled as group rows are bound and on option clicks, and read by getDataBySku.
	 */
	private Map<String, String> squPropertyIdsList;
	/**
	 * Service name of the detail request; set by mode in initView and switched again by
	 * getDataBySku.
	 */
	private String serverName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetails_new_activity);
		mContext = this;
		// initView must run first: it creates dailog and sets mSkuId, mType and serverName, all of
		// which initData reads.
		initView();
		initData();
		initAnimation();
		// options is only used by the SKU dialog, which is opened from user clicks.
		setDisplayImageOptions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides any loading indicator when the page goes to the background; netBack also dismisses
		// it when a reply arrives.
		if (dailog != null)
			dailog.dismissDialog();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.productdetailsnew_back);
		mBack.setOnClickListener(this);
		shopCart = (ImageView) findViewById(R.id.productdetailsnew_car);
		shopCart.setOnClickListener(this);
		mShare = (ImageView) findViewById(R.id.productdetailsnew_share);
		mShare.setOnClickListener(this);
		mAddCar = (TextView) findViewById(R.id.productdetailsnew_add_shopcar);
		mAddCar.setOnClickListener(this);
		mFav = (TextView) findViewById(R.id.productdetailsnew_add_fav);
		mFav.setOnClickListener(this);
		mView = findViewById(R.id.productdetailsnew_add_view);
		mIntergalExchange = (TextView) findViewById(R.id.productdetailsnew_intergalexchange);
		mIntergalExchange.setOnClickListener(this);

		/* 刷新购物数 */
		home_menu_shopping_num = (TextView) findViewById(R.id.storehome_scanning_car_num);
		// The receiver listens for the same action string that CartNumReflashReceiver checks;
		// showNum then sets the starting value of the badge.
		receiver = new CartNumReflashReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.600280.action.NEW_BROADCAST_NUM");
		registerReceiver(receiver, filter);
		showNum();

		mImg = (ImageView) findViewById(R.id.productdetailsnew_pic);
		banner_Pager = (ViewPager) findViewById(R.id.productdetailsnew_circlepager);
		// Only scroll-state changes update the page counter; selection and scroll offsets are
		// ignored.
		banner_Pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The pager index is zero-based, so item 0 shows as page 1. The listener runs only
				// once the user scrolls, by which time mCurrtenPage has been looked up further
				// down.
				mCurrtenPage
						.setText(String.valueOf(banner_Pager
								.getCurrentItem() + 1));
			}
		});
		// The placeholder image's RelativeLayout params are set to the screen width in both
		// directions and given to the pager, so the banner is a square as wide as the screen.
		RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) mImg
				.getLayoutParams();
		Params.height = getResources().getDisplayMetrics().widthPixels;
		Params.width = getResources().getDisplayMetrics().widthPixels;
		banner_Pager.setLayoutParams(Params);
		mLayout = (LinearLayout) findViewById(R.id.productdetailsnew_page_layout);
		mCurrtenPage = (TextView) findViewById(R.id.productdetailsnew_page_current);
		mTotalPage = (TextView) findViewById(R.id.productdetailsnew_page_total);
		mName = (TextView) findViewById(R.id.productdetailsnew_name);
		mDescription = (TextView) findViewById(R.id.productdetailsnew_describe);

		mCutPrice = (ImageView) findViewById(R.id.productdetailsnew_cutprice);
		mCutPrice.setOnClickListener(this);
		mPrice = (TextView) findViewById(R.id.productdetailsnew_price);
		mPricetv = (TextView) findViewById(R.id.productdetailsnew_nprice_tv);
		mOldPrice = (TextView) findViewById(R.id.productdetailsnew_nprice);
		mStockorArea = (TextView) findViewById(R.id.productdetailsnew_stockorarea);
		mStock = (TextView) findViewById(R.id.productdetailsnew_stock);
		mIntegralTxt = (TextView) findViewById(R.id.productdetailsnew_integral_txt);
		mIntegral = (TextView) findViewById(R.id.productdetailsnew_integral);
		mDeductionLayout = (LinearLayout) findViewById(R.id.productdetailsnew_deduction_layout);
		mPost = (TextView) findViewById(R.id.productdetailsnew_post);
		mProperty = (LinearLayout) findViewById(R.id.productdetailsnew_property_layout);
		mProperty.setOnClickListener(this);
		mPropertyInfo = (TextView) findViewById(R.id.productdetailsnew_property_txt);
		mEvaluation = (LinearLayout) findViewById(R.id.productdetailsnew_evaluation_layout);
		mEvaluationTxt = (TextView) findViewById(R.id.productdetailsnew_evaluation_title);
		mEvaluationListView = (CustomListView) findViewById(R.id.productdetailsnew_evaluation_listview);
		mEvaluationMore = (TextView) findViewById(R.id.productdetailsnew_evaluation_more);
		mEvaluationMore.setOnClickListener(this);

		scrollview2 = (ScrollView) findViewById(R.id.productdetailsnew_scrollview2);

		mWeb = (TextView) findViewById(R.id.productdetailsnew_web);
		mWeb.setOnClickListener(this);
		mParam = (TextView) findViewById(R.id.productdetailsnew_canshu);
		mParam.setOnClickListener(this);
		mCursor = (ImageView) findViewById(R.id.productdetailsnew_cursor);
		mWeb = (TextView) findViewById(R.id.productdetailsnew_web);
		mWeb.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.productdetailsnew_webview);
		// A wide viewport with overview mode fits the detail page to the screen width, the zoom
		// settings let the user enlarge it, and JavaScript is on for the loaded page.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);

		mWebView.requestFocusFromTouch();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Delegates to the default alert handling without changes.
				return super.onJsAlert(view, url, message, result);
			}
		});
		// Links the detail page follows load inside this same WebView.
		mWebView.setWebViewClient(new MyWebViewClient());

		mParam = (TextView) findViewById(R.id.productdetailsnew_canshu);
		mParam.setOnClickListener(this);

		mParamsList = (ListView) findViewById(R.id.productdetailsnew_params_listview);
		// The adapter wraps paramsDetail itself, so setData refreshes the list by clearing and
		// refilling that list and then calling notifyDataSetChanged.
		mPropertyAdapter = new ProductPropertyAdapter(
				ProductDetailsNewActivity.this, paramsDetail);
		mParamsList.setAdapter(mPropertyAdapter);

		failed = (LinearLayout) findViewById(R.id.productdetailsnew_failed);
		failed_tv = (TextView) findViewById(R.id.productdetailsnew_failed_tv);

		mType = getIntent().getStringExtra("type");
		// A missing or empty type falls back to "0", the store mode.
		if (GeneralUtils.isNotNullOrZeroLenght(mType)) {
		} else {
			mType = "0";
		}
		mSkuId = getIntent().getStringExtra("skuid");
		ifAddCart = getIntent().getBooleanExtra("product_if_add_cart", false);
		dailog = new NetLoadingDailog(ProductDetailsNewActivity.this);
		if ("1".equals(mType)) {// 积分商城
			// Points-mall mode: 8 is View.GONE, so share, price alert, cart, favorite, earned
			// points, deduction and evaluation views are hidden, the stock row is relabelled, and
			// the prices are styled in red.
			mShare.setVisibility(8);
			mCutPrice.setVisibility(8);
			mAddCar.setVisibility(8);
			mView.setVisibility(8);
			mFav.setVisibility(8);

			mStockorArea.setText("来源");

			mIntegralTxt.setVisibility(8);
			mIntegral.setVisibility(8);
			mDeductionLayout.setVisibility(8);
			mEvaluation.setVisibility(8);
			mPrice.setText("");
			mPrice.setTextSize(18);
			mPrice.setTextColor(Color.parseColor("#e51837"));
			mOldPrice.setTextSize(18);
			mOldPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mOldPrice.setTextColor(Color.parseColor("#e51837"));
			// Detail service for points-mall items; the store branch below picks a different one.
			serverName = "Bus200301";
		} else {// 门店
			// Store mode labels the struck-through original price and hides the points-exchange
			// button.
			mPricetv.setText("原价");
			mIntergalExchange.setVisibility(8);
			serverName = "Bus201401";
		}
		squPropertyIdsList = new HashMap<String, String>();
	}

	private void initAnimation() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		bitmapWeight = DisplayUtil.dip2px(this, 80);
		// Example: on a 1080 px wide screen where 80dp converts to 240 px, offset = (540 − 240) /
		// 2 = 150 and one = 150·2 + 240 = 540, so the cursor starts centred under the left half
		// and slides exactly half the screen to sit centred under the right half.
		offset = (screenW / 2 - bitmapWeight) / 2;
		LayoutParams Params = (LayoutParams) mCursor.getLayoutParams();
		Params.setMargins(offset, 0, 0, 0);
		mCursor.setLayoutParams(Params);
		int one = offset * 2 + bitmapWeight;
		leftToRightAnimation = new TranslateAnimation(0, one, 0, 0);
		// FillAfter keeps the cursor at the end of each 300 ms slide; the tab handlers call
		// clearAnimation before starting the opposite slide.
		leftToRightAnimation.setFillAfter(true);
		leftToRightAnimation.setDuration(300);
		rightToleftAnimation = new TranslateAnimation(one, 0, 0, 0);
		rightToleftAnimation.setFillAfter(true);
		rightToleftAnimation.setDuration(300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.productdetailsnew_back:
			finish();
			// The flag is saved after finish() has been requested; the activity only closes once
			// this handler returns.
			if (ifAddCart) {
				new SharePref(this).saveGoBackStoreCart(true);
			}
			break;
		case R.id.productdetailsnew_car:
			// Proceeds only when Global.isLoginIntoLogin returns true.
			if (Global.isLoginIntoLogin(ProductDetailsNewActivity.this)) {
				Intent intentCart = new Intent(ProductDetailsNewActivity.this,
						ShoppingCartActivity.class);// 购物车
				// Cart type extra is 0 in store mode and 1 for any other mode.
				if ("0".equals(mType)) {
					intentCart.putExtra("shopping_cart_type", 0);
				} else {
					intentCart.putExtra("shopping_cart_type", 1);
				}
				startActivity(intentCart);
			}
			break;
		case R.id.productdetailsnew_share:
			// 分享
			ProductDetailsResponse productDetailsResponse = new ProductDetailsResponse();
			// 发布分享代码
			Intent shareIntent = new Intent();
			shareIntent.setClass(mContext, RecommendShareActivity.class);
			productDetailsResponse.setSkuId(mProductDetail.getSkuId());
			productDetailsResponse.setName(mProductDetail.getName());
			productDetailsResponse.setImageUrl(mProductDetail.getImageUrl());
			Bundle bundle = new Bundle();
			bundle.putSerializable("product_list", productDetailsResponse);
			shareIntent.putExtras(bundle);
			shareIntent.putExtra("symbol", 3);
			startActivity(shareIntent);
			overridePendingTransition(R.anim.share_enter_anim,
					R.anim.share_scale_out);
			break;
		case R.id.productdetailsnew_cutprice:
			if (Global.isLoginIntoLogin(ProductDetailsNewActivity.this)) {
				// The reply reaches netBack as a CutPriceResponse; on success the button turns
				// grey and is disabled.
				dailog.loading();
				Map<String, String> param = new HashMap<String, String>();
				try {
					// Both ids go through SecurityUtils.encode2Str; if encoding throws, the
					// exception is only printed and the request goes out with the entries already
					// added.
					param.put("userId", SecurityUtils.encode2Str(Global
							.getUserId(this)));
					param.put("skuId", SecurityUtils.encode2Str(mSkuId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ConnectService.instance().connectServiceReturnResponse(this,
						param, this, CutPriceResponse.class, "Bus202201",
						"simple");
			}
			break;
		case R.id.productdetailsnew_property_layout:
			// "property" mode: the dialog offers add-to-cart and favorite in store mode, or
			// exchange in points mode.
			showPropertyDialog("property");
			break;
		case R.id.productdetailsnew_evaluation_more:
			Intent intent2 = new Intent(ProductDetailsNewActivity.this,
					ProductEvaluationActivity.class);
			intent2.putExtra("product", mProductDetail);
			intent2.putExtra("type", mType);// 0是门店 1积分商城
			startActivity(intent2);
			break;
		case R.id.productdetailsnew_web:
			if (!status) {
				status = true;
				mCursor.clearAnimation();
				mCursor.startAnimation(rightToleftAnimation);
				mParam.setTextColor(getResources()
						.getColor(R.color.black_color));
				mWeb.setTextColor(getResources().getColor(
						R.color.home_menu_newselected));
				// The web view is shown only when a detail address exists; otherwise the failure
				// panel shows the no-graphic-details message.
				if (mUrl != null && !mUrl.trim().equals("")) {// 有网址
					mParamsList.setVisibility(View.GONE);
					failed.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				} else {
					mParamsList.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					failed.setVisibility(View.VISIBLE);
					failed_tv.setText("暂无商品图文详情");
				}
				// Scrolls the lower scroll view back to its top so the newly shown tab content
				// starts at the top.
				scrollview2.smoothScrollTo(0, 0);
			}
			break;
		case R.id.productdetailsnew_canshu:
			if (status) {
				status = false;
				mCursor.clearAnimation();
				mCursor.startAnimation(leftToRightAnimation);
				mParam.setTextColor(getResources().getColor(
						R.color.home_menu_newselected));
				mWeb.setTextColor(getResources().getColor(R.color.black_color));
				// An empty parameter list shows the failure panel with the no-parameters message
				// instead of the list.
				if (paramsDetail.size() < 1) {
					mParamsList.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					failed.setVisibility(View.VISIBLE);
					failed_tv.setText("暂无商品参数详情");
				} else {
					mParamsList.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					failed.setVisibility(View.GONE);
				}

				scrollview2.smoothScrollTo(0, 0);
			}
			break;
		case R.id.productdetailsnew_add_shopcar:// 加入购物车
			// "addcar" mode shows only the confirm button in the dialog.
			showPropertyDialog("addcar");

			break;
		case R.id.productdetailsnew_add_fav:// 加入收藏
			if (Global.isLoginIntoLogin(ProductDetailsNewActivity.this)) {
				AddCollect();
			}
			break;
		case R.id.productdetailsnew_intergalexchange:
			// 积分兑换 弹窗
			showPropertyDialog("addcar");
			break;
		default:
			break;
		}
	}

	/**
	 * 属性 弹窗
	 */
	private void showPropertyDialog(String mFrom) {
		// Each call builds a new Dialog and looks up its widgets again; the fields then refer to
		// this instance, which setData refreshes after an option change.
		propertyDialog = new Dialog(ProductDetailsNewActivity.this,
				R.style.image_select_dialog);
		propertyDialog.setContentView(R.layout.productdetails_dialog);
		propertyDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		propertyDialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
		propertyDialog.getWindow().setWindowAnimations(R.style.dialog_style);

		mSvD = (ScrollView) propertyDialog
				.findViewById(R.id.productdetails_dialog_scrollview);
		mImgD = (ImageView) propertyDialog
				.findViewById(R.id.productdetails_dialog_img);
		mPriceD = (TextView) propertyDialog
				.findViewById(R.id.productdetails_dialog_price);
		mCountD = (TextView) propertyDialog
				.findViewById(R.id.productdetails_dialog_count);

		mInfoD = (TextView) propertyDialog
				.findViewById(R.id.productdetails_dialog_info);
		mBackD = (ImageView) propertyDialog
				.findViewById(R.id.productdetails_dialog_cancle);
		mListView = (CustomListView) propertyDialog
				.findViewById(R.id.productdetails_dialog_list);

		mMinus = (ImageView) propertyDialog
				.findViewById(R.id.productdetails_dialog_minus);
		mNumber = (EditText) propertyDialog
				.findViewById(R.id.productdetails_dialog_number);
		mAdd = (ImageView) propertyDialog
				.findViewById(R.id.productdetails_dialog_add);

		mAddCarD = (TextView) propertyDialog
				.findViewById(R.id.productdetails_dialog_add_shopcar);
		mFavD = (TextView) propertyDialog
				.findViewById(R.id.productdetails_dialog_add_fav);
		mfengexianD = (View) propertyDialog
				.findViewById(R.id.productdetails_dialog_view);
		mExchangeD = (TextView) propertyDialog
				.findViewById(R.id.productdetails_dialog_intergalexchange);
		mSureD = (TextView) propertyDialog
				.findViewById(R.id.productdetails_dialog_sure);

		ImageLoader.getInstance().displayImage(mProductDetail.getImageUrlS(),
				mImgD, options);

		// Stock, option summary and quantity field come from the current mProductDetail and
		// number.
		mCountD.setText("库存 (" + mProductDetail.getStock() + ")");
		if (mProductDetail.getSkuList().size() > 0) {
			// Example: selected options "Red" and "XL" build "Red” “XL” “"; dropping the last
			// character and adding the prefix wraps each name in quotes, ending in "Red” “XL” ".
			StringBuffer sb = new StringBuffer();
			for (int a = 0; a < mProductDetail.getSkuList().size(); a++) {
				for (int b = 0; b < mProductDetail.getSkuList().get(a)
						.getChildList().size(); b++) {
					if (mProductDetail.getSkuList().get(a).getChildList()
							.get(b).getFlag().equals("1")) {
						sb.append(mProductDetail.getSkuList().get(a)
								.getChildList().get(b).getName() + "” “");
					}
				}
			}
			info = sb.substring(0, sb.length() - 1);
			mInfoD.setText("已选  “" + info);
		}
		mNumber.setText(String.valueOf(number));
		// Binding the group rows also records each group's selected child in squPropertyIdsList.
		mListView.setAdapter(new ProductSkuGroupAdapter(
				ProductDetailsNewActivity.this, mProductDetail.getSkuList()));
		mSvD.smoothScrollTo(0, 0);

		// In store mode the buttons depend on mFrom: "addcar" shows only confirm, "property" shows
		// add-to-cart, the divider and favorite.
		if (mType.equals("0")) {
			mPriceD.setText("¥" + mProductDetail.getPrice());
			if (mFrom.equals("addcar")) {
				mAddCarD.setVisibility(View.GONE);
				mfengexianD.setVisibility(View.GONE);
				mFavD.setVisibility(View.GONE);
				mSureD.setVisibility(View.VISIBLE);
			} else if (mFrom.equals("property")) {
				mAddCarD.setVisibility(View.VISIBLE);
				mfengexianD.setVisibility(View.VISIBLE);
				mFavD.setVisibility(View.VISIBLE);
				mSureD.setVisibility(View.GONE);
			}
		} else if (mType.equals("1")) {
			// Points mode shows the integral with its unit, hides the cart and favorite buttons,
			// and shows confirm or exchange depending on mFrom.
			mPriceD.setText(new StringBuilder(
					String.valueOf(mProductDetail.getIntegral())).append("云豆")
					.toString());
			mAddCarD.setVisibility(View.GONE);
			mfengexianD.setVisibility(View.GONE);
			mFavD.setVisibility(View.GONE);
			if (mFrom.equals("addcar")) {
				mSureD.setVisibility(View.VISIBLE);
				mExchangeD.setVisibility(View.GONE);
			} else if (mFrom.equals("property")) {
				mExchangeD.setVisibility(View.VISIBLE);
				mSureD.setVisibility(View.GONE);
			}
		}

		mBackD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				propertyDialog.dismiss();
			}
		});
		mNumber.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL covers the Enter key on hardware keyboards. An empty or zero entry
				// becomes 1, and one above 999 or too long to parse becomes 999.
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					String m_mNum = mNumber.getText().toString().trim();
					if (GeneralUtils.isNotNullOrZeroLenght(m_mNum)) {
						try {
							number = Integer.parseInt(m_mNum);
						} catch (NumberFormatException e) {
							number = 999;
						}
					} else {
						number = 1;
					}
					if (number == 0) {
						number = 1;
					}
					if (number > 999) {
						number = 999;
					}
					mNumber.setText(String.valueOf(number));
				}
				// Returning true consumes every editor action, so the platform's default handling
				// for that action does not run.
				return true;
			}
		});

		mMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: "5" becomes 4 and keeps the active minus icon; "2" becomes 1 and the
				// minus icon switches to its disabled-looking drawable; an empty field or "1"
				// stays 1.
				String m_mNum = mNumber.getText().toString().trim();
				// 输入框为空时按1处理
				number = GeneralUtils.isNotNullOrZeroLenght(m_mNum) ? Integer
						.parseInt(m_mNum) : 1;
				if (number > 1) {
					number--;
					if (number == 1) {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_1);
					} else {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
					}
					// Restores the active plus icon once the value is under 999.
					if (number < 999) {
						mAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
					}
				} else {
					number = 1;
					mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_1);
				}
				mNumber.setText(String.valueOf(number));
			}
		});

		mAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: "998" becomes 999 and the plus icon switches to
				// shoppping_cart_plus_add_1; "999" or more is reset to 999 with that same icon.
				String m_mNum = mNumber.getText().toString().trim();
				// 输入框为空时按1处理
				number = GeneralUtils.isNotNullOrZeroLenght(m_mNum) ? Integer
						.parseInt(m_mNum) : 1;
				if (number < 999) {
					number++;
					if (number < 999) {
						mAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
					} else {
						mAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
					}
					if (number > 1) {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
					}
				} else {
					mAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
					number = 999;
				}
				mNumber.setText(String.valueOf(number));
			}
		});

		/* 加入购物车 */
		mAddCarD.setOnClickListener(new OnClickListener() {
			// Add-to-cart, exchange and confirm all call addProductToCart with the page mode;
			// mFrom and mType decide which of them is visible.
			@Override
			public void onClick(View v) {
				if (Global.isLoginIntoLogin(ProductDetailsNewActivity.this)) {
					addProductToCart(mType);
				}
			}
		});

		/* 加入收藏 */
		mFavD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.isLoginIntoLogin(ProductDetailsNewActivity.this)) {
					AddCollect();
				}
			}
		});

		/* 积分兑换 */
		mExchangeD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.isLoginIntoLogin(ProductDetailsNewActivity.this)) {
					addProductToCart(mType);
				}
			}
		});

		/* 确定 */
		mSureD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.isLoginIntoLogin(ProductDetailsNewActivity.this)) {
					addProductToCart(mType);
				}
			}
		});
		propertyDialog.show();
	}

	/**
	 * 通过选择性质换取不同产品
	 */
	private void getDataBySku() {
		// Example: {groupA→"11", groupB→"22"} builds "11;22;" and the trailing separator is
		// dropped, giving "11;22". Order follows HashMap iteration, not group order, and null
		// selections are left out.
		StringBuffer sb = new StringBuffer();
		if (squPropertyIdsList != null && squPropertyIdsList.size() > 0) {
			Iterator<Entry<String, String>> it = squPropertyIdsList.entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, String> e = it.next();
				if (e.getValue() != null) {
					sb.append(e.getValue() + ";");
				}
			}
		}
		String strSku = sb.substring(0, sb.length() - 1);
		// A new loading dialog replaces dailog, and netBack dismisses it.
		dailog = new NetLoadingDailog(ProductDetailsNewActivity.this);
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		param.put("prodId", mProductDetail.getProdId());
		param.put("sku", strSku);
		// The reply is also a ProductDetailsResponse, so netBack runs setData again for the new
		// SKU. The service depends on the mode and overwrites serverName.
		if ("1".equals(mType)) {// 积分商城
			serverName = "Bus202801";
		} else {
			serverName = "Bus201501";
		}
		netService.connectServiceReturnResponse(
				ProductDetailsNewActivity.this, param,
				ProductDetailsNewActivity.this,
				ProductDetailsResponse.class, serverName, "none");
	}

	/**
	 * 加入购物车
	 * 
	 * @param storeOrScore
	 *            0是门店，1是积分商城
	 */
	private void addProductToCart(String storeOrScore) {
		String myUrl;
		// Points-mall items and store items go to different cart services.
		if ("1".equals(storeOrScore)) {
			myUrl = "Bus400601";
		} else {
			myUrl = "Bus400101";
		}
		// 以输入框当前内容为准，输入框为空或为0时按1处理，超过999时按999处理
		String m_mNum = mNumber.getText().toString().trim();
		try {
			number = GeneralUtils.isNotNullOrZeroLenght(m_mNum) ? Integer
					.parseInt(m_mNum) : 1;
		} catch (NumberFormatException e) {
			number = 999;
		}
		if (number == 0) {
			number = 1;
		}
		if (number > 999) {
			number = 999;
		}
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(this)));
			// Uses the SKU id of the loaded details, which setData keeps in step with the last
			// option change.
			param.put("skuId", SecurityUtils.encode2Str(mProductDetail
					.getSkuId()));
			param.put("num", SecurityUtils.encode2Str(new StringBuilder(
					String.valueOf(number)).toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply is handled in netBack's AddStoreCartResponse branch, which on success
		// broadcasts, shows a toast and closes the dialog.
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, AddStoreCartResponse.class, myUrl, "simple");
	}

	/**
	 * 收藏
	 */
	private void AddCollect() {
		// Sends the favorite request; the user id here comes from SharePref, and the reply arrives
		// as a DelCollectResponse.
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("skuId", SecurityUtils.encode2Str(mSkuId));
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(this).getuserId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		netService.connectServiceReturnResponse(this, param, this,
				DelCollectResponse.class, "Bus600801", "simple");
	}

	private void setData() {
		// Keeps mSkuId in step with the loaded SKU, so the price alert and favorite requests use
		// the current one.
		mSkuId = mProductDetail.getSkuId();
		mName.setText(mProductDetail.getName());
		mDescription.setText(mProductDetail.getTitle());
		mUrl = mProductDetail.getDetail();

		StringBuffer sb = new StringBuffer();
		// Builds the same option summary as the dialog; a product without SKU groups hides the
		// property row.
		if (mProductDetail.getSkuList().size() != 0) {
			for (int a = 0; a < mProductDetail.getSkuList().size(); a++) {
				for (int b = 0; b < mProductDetail.getSkuList().get(a)
						.getChildList().size(); b++) {
					if (mProductDetail.getSkuList().get(a).getChildList()
							.get(b).getFlag().equals("1")) {
						sb.append(mProductDetail.getSkuList().get(a)
								.getChildList().get(b).getName() + "” “");
					}
				}
			}
			info = sb.substring(0, sb.length() - 1);
			mPropertyInfo.setText("已选  “" + info);
		} else {
			mProperty.setVisibility(View.GONE);
		}

		if (mUrl != null && !mUrl.trim().equals("")) {// 有网址
			failed.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mParamsList.setVisibility(View.GONE);
			mUrl = "http://" + mUrl;
			mWebView.loadUrl(mUrl);
		} else {
			failed.setVisibility(View.VISIBLE);
			failed_tv.setText("暂无商品图文详情");
			mWebView.setVisibility(View.GONE);
			mParamsList.setVisibility(View.GONE);
		}
		// Refills the list the parameter adapter already wraps, rather than swapping the adapter.
		paramsDetail.clear();
		paramsDetail.addAll(mProductDetail.getParamsDetail());
		mPropertyAdapter.notifyDataSetChanged();

		// Points mode shows the integral with its unit, shows the source area where the stock
		// would be, and enables the exchange button.
		if (mType.equals("1")) {// 积分
			mPrice.setVisibility(View.VISIBLE);
			mPrice.setText(new StringBuilder(
					String.valueOf(StringUtil.substringPrice(mProductDetail
							.getIntegral()))).append("云豆").toString());
			mStock.setText(mProductDetail.getArea());

			mIntergalExchange.setEnabled(true);
			mIntergalExchange.setBackgroundResource(R.drawable.btn_addcart_xml);

		} else {// 门店
			mPrice.setText("¥" + mProductDetail.getPrice());
			mOldPrice.setText("¥" + mProductDetail.getnPrice());
			// Strikes through both the original price and its label.
			mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mPricetv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mStock.setText(mProductDetail.getStock());
			mIntegral.setText(mProductDetail.getScore());

			// Only a post value of exactly "1" shows mPost.
			if (mProductDetail.getPost().equals("1")) {
				mPost.setVisibility(View.VISIBLE);
			} else {
				mPost.setVisibility(View.GONE);
			}
		}

		mProductImageList = mProductDetail.getPicList();

		// Without pictures the static placeholder replaces the pager and the page counter.
		// Otherwise a new adapter is set and the counter reset, e.g. four pictures show "1" and
		// "/4".
		if (mProductImageList.size() == 0) {
			banner_Pager.setVisibility(View.GONE);
			mImg.setVisibility(View.VISIBLE);
			mCurrtenPage.setVisibility(View.GONE);
			mTotalPage.setVisibility(View.GONE);
			mLayout.setVisibility(View.GONE);
		} else {
			mAdapter = new ProductDetailsBannerPagerAdapter(this,
					mProductImageList);
			mLayout.setVisibility(View.VISIBLE);
			banner_Pager.setVisibility(View.VISIBLE);
			banner_Pager.setAdapter(mAdapter);
			mCurrtenPage.setText("1");
			mTotalPage.setText("/" + mProductImageList.size());
			mImg.setVisibility(View.GONE);
		}

		// Refreshes an open dialog after an option change; info here is the value just rebuilt
		// above, or the earlier one if the product has no SKU groups.
		if (propertyDialog != null) {// 更新弹窗信息
			if (mType.equals("0")) {
				mPriceD.setText("¥" + mProductDetail.getPrice());
			} else {
				mPriceD.setText(new StringBuilder(
						String.valueOf(mProductDetail.getIntegral()))
						.append("云豆").toString());
			}
			ImageLoader.getInstance().displayImage(
					mProductDetail.getImageUrlS(), mImgD, options);

			mCountD.setText("库存 (" + mProductDetail.getStock() + ")");
			mInfoD.setText("已选  “" + info);
			mNumber.setText(String.valueOf(number));
			// A new group adapter redraws the rows, so the flags set by the option click appear.
			mListView.setAdapter(new ProductSkuGroupAdapter(
					ProductDetailsNewActivity.this, mProductDetail
							.getSkuList()));
		}
	}

	/**
	 * 由于评价和商品图文详情嵌套了2个ListView，不能将评价都显示出来，只能设置2个以上的最新2条数据显示，2条以下全部显示
	 */
	private void setSellerEvaluation(String num) {
		// Example: five evaluations put the first two into mEvaluationList2 with adapter flag
		// false, and the more link keeps its visibility; two evaluations are shown in full with
		// flag true and the more link hidden. The title shows num, the total from the reply, not
		// the list size.
		if (mEvaluationList.size() == 0) {
			mEvaluation.setVisibility(View.GONE);
		} else {
			if (mEvaluationList.size() > 2) {
				mEvaluationList2.clear();
				mEvaluationList2.addAll(mEvaluationList.subList(0, 2));
				mEvaluationAdapter = new EvaluationAdapter(this,
						mEvaluationList2, false);
				mEvaluationListView.setAdapter(mEvaluationAdapter);
			} else {
				mEvaluation.setVisibility(View.VISIBLE);
				mEvaluationMore.setVisibility(View.GONE);
				mEvaluationAdapter = new EvaluationAdapter(this,
						mEvaluationList, true);
				mEvaluationListView.setAdapter(mEvaluationAdapter);
			}
		}
		mEvaluationTxt.setText("用户评价（" + num + "）");
	}

	private void initData() {
		// Empty placeholder object until the detail reply replaces it in netBack.
		mProductDetail = new ProductDetailsResponse();
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// The SKU id is sent as is, unlike the requests that encode it through SecurityUtils.
		param.put("skuId", mSkuId);
		netService.connectServiceReturnResponse(ProductDetailsNewActivity.this,
				param, this, ProductDetailsResponse.class, serverName, "none");
	}

	private void getEvaluation() {
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		param.put("skuId", mProductDetail.getSkuId());
		param.put("prodId", mProductDetail.getProdId());
		// Asks for the first page of ten; at most two of them are shown on this page.
		param.put("page", "1");
		param.put("num", "10");
		netService.connectServiceReturnResponse(ProductDetailsNewActivity.this,
				param, this, EvaluationCheckResponse.class, "Bus202001", "none");
	}

	@Override
	public void netBack(Object ob) {
		// Each reply first dismisses the current loading dialog; a null reply does nothing else.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob != null) {
			if (ob instanceof AddStoreCartResponse) {// 加入购物车
				AddStoreCartResponse addStoreCart = (AddStoreCartResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(addStoreCart
						.getRetcode())) {
					// "000000" is the success code that every branch checks.
					if ("000000".equals(addStoreCart.getRetcode())) {
						Intent intent = new Intent();
						// Broadcasts a different action from the one this activity's receiver
						// listens for.
						intent.setAction("com.600280.action.NEW_BROADCAST");
						sendBroadcast(intent);
						ToastUtil.makeText(ProductDetailsNewActivity.this,
								"成功加入购物车", true);
						// Cart requests start only from dialog buttons, so propertyDialog has been
						// created by then.
						propertyDialog.dismiss();
					} else {
						ToastUtil.makeText(ProductDetailsNewActivity.this,
								addStoreCart.getRetinfo(), false);
					}
				} else {
					ToastUtil.showError(ProductDetailsNewActivity.this);
				}
			} else if (ob instanceof DelCollectResponse) {// 收藏成功
				DelCollectResponse mItem = (DelCollectResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
					if ("000000".equals(mItem.getRetcode())) {
						ToastUtil.makeText(ProductDetailsNewActivity.this,
								"收藏成功", true);
					} else {
						ToastUtil.makeText(ProductDetailsNewActivity.this,
								mItem.getRetinfo(), false);
					}
				} else {
					ToastUtil.showError(ProductDetailsNewActivity.this);
				}
			} else if (ob instanceof ProductDetailsResponse) {// 商品详情(基本)
				ProductDetailsResponse mItem = (ProductDetailsResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
					if ("000000".equals(mItem.getRetcode())) {
						// Stores the reply, then requests evaluations and fills the page; SKU
						// changes come back through this same branch.
						mProductDetail = mItem;
						getEvaluation();
						setData();
					} else if ("000001".equals(mItem.getRetcode())) {
						// Every failure ends in a dialog that finishes the activity: "000001" uses
						// a fixed no-such-product text, other codes use the server's text, and an
						// empty code uses a generic retry text.
						DialogUtil.showBtnFinishActivityDialog(
								ProductDetailsNewActivity.this, "暂无该商品信息");
					} else {
						DialogUtil
								.showBtnFinishActivityDialog(
										ProductDetailsNewActivity.this,
										mItem.getRetinfo());
					}
				} else {
					DialogUtil.showBtnFinishActivityDialog(
							ProductDetailsNewActivity.this, "请求失败，请稍后再试");
				}
			} else if (ob instanceof CutPriceResponse) {// 商品详情降价提醒
				CutPriceResponse mItem = (CutPriceResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
					if ("000000".equals(mItem.getRetcode())) {
						ToastUtil.makeText(this, mItem.getRetinfo(), true);
						// A successful alert request greys and disables the button for the rest of
						// this page's life.
						mCutPrice
								.setImageResource(R.drawable.detail_btn_price_124x106_grey);
						mCutPrice.setEnabled(false);
					} else {
						ToastUtil.makeText(this, mItem.getRetinfo(), false);
					}
				} else {
					ToastUtil.showError(this);
				}
			} else if (ob instanceof EvaluationCheckResponse) {// 商品详情评价
				EvaluationCheckResponse mItem = (EvaluationCheckResponse) ob;
				// The empty-string check the other branches use is skipped here; "000000".equals
				// also handles a null code. Any failure code or an empty list hides the section.
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						mEvaluationList.clear();
						mEvaluationList.addAll(mItem.getDoc());
						mEvaluation.setVisibility(View.VISIBLE);
						setSellerEvaluation(mItem.getMaxNum());
					} else {
						mEvaluation.setVisibility(View.GONE);
					}
				} else if ("000001".equals(mItem.getRetcode())) {
					mEvaluation.setVisibility(View.GONE);
				} else {
					mEvaluation.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key saves the same flag as the on-screen back button; calling
			// super keeps the normal back handling.
			if (ifAddCart) {
				new SharePref(this).saveGoBackStoreCart(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 分享一定会用到
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the share controller's SSO handler for this requestCode, if the
		// controller exists and has one.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		if (RecommendShareActivity.mController != null) {
			UMSsoHandler ssoHandler = RecommendShareActivity.mController
					.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link the detail page follows inside this WebView; returning true marks
			// the URL as handled here.
			view.loadUrl(url);
			return true;
		}
	}

	void setDisplayImageOptions() {
		// One placeholder drawable serves for loading, failure and an empty URI; images are cached
		// in memory and on disc and faded in with a 0 ms duration.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load9)
				.showImageOnLoading(R.drawable.default_load9)
				.showImageForEmptyUri(R.drawable.default_load9)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}

	// ListView内部的GridView
	class ProductSkuChildAdapter extends BaseAdapter {
		/**
		 * Each grid cell shows one option of a SKU group; the list passed in is the group's own
		 * child list, so flag changes made by the group row's click handler show when the grid is
		 * rebuilt.
		 */
		protected LayoutInflater inflater = null;
		protected Context context = null;
		private ArrayList<ProductSkuChild> mProductSkuChild = new ArrayList<ProductSkuChild>();

		public ProductSkuChildAdapter(Context context,
				ArrayList<ProductSkuChild> children) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			mProductSkuChild = children;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mProductSkuChild == null ? 0 : mProductSkuChild.size();
		}

		@Override
		public Object getItem(int position) {
			return mProductSkuChild.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * GridView动态创建内容的重要方法
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 我们下面要为GridView创建一个View，作为GridView的一个Item
			viewHolder2 mHolder;
			if (convertView == null) {
				mHolder = new viewHolder2();
				convertView = inflater.inflate(
						R.layout.productdetail_child_item, null);// 创建出里面的对象。
				mHolder.tv_name = (TextView) convertView
						.findViewById(R.id.productdetail_child_name);
				convertView.setTag(mHolder);
			} else {
				mHolder = (viewHolder2) convertView.getTag();
			}

			mHolder.tv_name.setText(mProductSkuChild.get(position).getName());
			// Flag "1" marks the selected option: "on" background with red text; any other value
			// gets the "off" background with black text.
			if (mProductSkuChild.get(position).getFlag().equals("1")) {
				mHolder.tv_name
						.setBackgroundResource(R.drawable.good_property_on);
				mHolder.tv_name.setTextColor(Color.parseColor("#e51837"));
			} else {
				mHolder.tv_name
						.setBackgroundResource(R.drawable.good_property_off);
				mHolder.tv_name.setTextColor(Color.parseColor("#000000"));
			}
			return convertView;
		}

		public class viewHolder2 {
			public TextView tv_name;
		}
	}

	// ListView的类
	class ProductSkuGroupAdapter extends BaseAdapter {
		/**
		 * One row per SKU group; the list passed in is mProductDetail's SKU list itself.
		 */
		ArrayList<ProductSkuGroup> skuGroupList = new ArrayList<ProductSkuGroup>();
		protected LayoutInflater inflater = null;
		protected Context context = null;

		public ProductSkuGroupAdapter(Context context,
				ArrayList<ProductSkuGroup> arrayList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			skuGroupList = arrayList;
		}

		@Override
		public int getCount() {
			return skuGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return skuGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			viewHolder1 hold = new viewHolder1();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.productdetail_group_item, null);
				hold.tv_name = (TextView) convertView
						.findViewById(R.id.productdetail_group_name);
				hold.gv_value = (CustomGridView) convertView
						.findViewById(R.id.productdetail_group_gridview);
				convertView.setTag(hold);
			} else {
				hold = (viewHolder1) convertView.getTag();
			}
			hold.tv_name.setText(skuGroupList.get(position).getName() + ": ");

			final List<ProductSkuChild> mProductProperty = skuGroupList.get(
					position).getChildList();

			// s ends up as the id of the last child flagged "1", or null when none is flagged.
			String s = null;
			for (int i = 0; i < mProductProperty.size(); i++) {
				if (mProductProperty.get(i).getFlag().equals("1")) {
					s = mProductProperty.get(i).getId();
				}
			}

			StringBuilder sb = new StringBuilder();
			if (squPropertyIdsList != null && squPropertyIdsList.size() > 0) {
				Iterator<Entry<String, String>> it = squPropertyIdsList
						.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, String> e = it.next();
					sb.append(e.getValue() + ";");
				}
			}
			// Records this group's selection each time its row is bound, so the map holds what
			// getDataBySku will send.
			squPropertyIdsList.put(skuGroupList.get(position).getId(), s);

			if (mProductProperty != null && mProductProperty.size() > 0) {
				hold.gv_value.setAdapter(new ProductSkuChildAdapter(context,
						skuGroupList.get(position).getChildList()));
				hold.gv_value
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int pos, long arg3) {
								// Tapping the option already selected does nothing. Otherwise its
								// id is recorded, all flags in the group are reset so only the
								// tapped one is "1", and details are requested again; setData
								// later rebuilds the dialog list from the reply.
								if (!mProductProperty.get(pos).getFlag()
										.equals("1")) {
									squPropertyIdsList.put(skuGroupList.get(
											position).getId(), skuGroupList
											.get(position).getChildList()
											.get(pos).getId());
									for (int i = 0; i < skuGroupList.get(
											position).getChildList().size(); i++) {
										skuGroupList.get(position)
												.getChildList().get(i)
												.setFlag("0");
									}
									skuGroupList.get(position).getChildList()
											.get(pos).setFlag("1");
									getDataBySku();
								}
							}
						});
			}
			return convertView;
		}

		public class viewHolder1 {
			public TextView tv_name;
			public CustomGridView gv_value;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(receiver);
	}

	/**
	 * 显示购物车数量
	 */
	private void showNum() {
		SharePref pref = new SharePref(this);
		String mNum = pref.getTotalProductNum();
		// The badge is hidden when the stored count is empty or "0"; otherwise it shows the stored
		// text.
		if (GeneralUtils.isNotNullOrZeroLenght(mNum) && !"0".equals(mNum)) {
			home_menu_shopping_num.setVisibility(View.VISIBLE);
			home_menu_shopping_num.setText(mNum);
		} else {
			home_menu_shopping_num.setVisibility(View.GONE);
		}
	}

	private class CartNumReflashReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only for the action registered in initView.
			if (intent.getAction() != null
					&& intent.getAction().equals(
							"com.600280.action.NEW_BROADCAST_NUM")) {
				showNum();
			}
		}
	}
}
