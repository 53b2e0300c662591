/*
 * Shows one store product, fetched from the server by the sku id in the launching intent, in
 * purchase mode or in bean-exchange mode (the "type" extra equal to "1"). initView wires the views
 * and picks the layout and the detail service name from the mode; initData then sends the first
 * request. netBack handles every reply, choosing the branch by the reply's runtime class, and
 * passes good detail replies to setData, which fills the texts, the SKU and parameter lists and
 * the image pager. Tapping a SKU value in ProductSkuGroupAdapter updates squPropertyIdsList and
 * calls getDataBySku, which asks again with the chosen value ids. The bargain, cart, favourite and
 * exchange buttons first check login, and a successful cart add sends a broadcast and flies an
 * icon toward the cart button.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AddStoreCartResponse;
import com.dorvalix.cloudcentral.bean.ConfirmOrderIntegral;
import com.dorvalix.cloudcentral.bean.CutPriceResponse;
import com.dorvalix.cloudcentral.bean.DelCollectResponse;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.bean.ProductImage;
import com.dorvalix.cloudcentral.bean.ProductSkuChild;
import com.dorvalix.cloudcentral.bean.ProductSkuGroup;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.RecommendShareActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.integral.ConfirmOrderIntegralActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.CustomGridView;
import com.dorvalix.cloudcentral.view.CustomListView;
import com.dorvalix.cloudcentral.view.ExpandAnimation;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 商品详情
 */
public class ProductDetailsActivity extends BaseActivity implements
		View.OnClickListener, UICallBack {
	/**
	 * Banner images. setData replaces this with the detail reply's picture list, and the list's
	 * size decides whether the pager or the single image is shown.
	 */
	private ArrayList<ProductImage> mProductImageList = new ArrayList<ProductImage>();

	private ScrollView mScrollView; // 滚动控件
	private RelativeLayout mRelativeLayout; // 产品名称
	private TextView mName; // 产品名称
	private ImageView mCutPrice; // 砍价图片
	private ImageView mPost; // 邮寄标志
	private TextView mStockorArea; // 库存、来源
	private TextView mStock; // 库存数目
	private TextView mIntegralTxt; // 积分、绿色数量积分
	private TextView mIntegral; // 积分数值
	private RelativeLayout mProperty; // 属性
	private RelativeLayout mChoiceLayout;
	private ImageView mImg; // 图片
	private TextView mPrice; // 奖励金额
	private TextView mIntergalExchange; // 云豆兑换
	private TextView mOldPrice; // 原价
	private TextView mPricetv; // 原价、奖励
	private ImageView mShuxingArrow, mCanshuArrow; // 属性标识、参数标识
	private TextView mEvaluationTxt;
	private CustomListView mListView; // 属性列表
	private CustomListView mCanshuListView;

	private RelativeLayout mDetials; // 详情
	private RelativeLayout mEvaluation; // 评价
	/**
	 * Maps each SKU group id to the id of its selected child, or to null when no child has flag
	 * "1". getView and item clicks in ProductSkuGroupAdapter fill it, and getDataBySku joins its
	 * non-null values with ";" to build the sku query.
	 */
	private Map<String, String> squPropertyIdsList;
	private LinearLayout mDeductionLayout;
	private View mDetialsLine, mDeductionLine;

	private TextView mAddCar, mFav;
	private View mView;
	private ImageView mShare;
	private ImageView mBack;
	private ViewPager banner_Pager;
	private LinearLayout mLayout;
	private TextView mCurrtenPage, mTotalPage;
	private ProductDetailsBannerPagerAdapter mAdapter; // pager适配器
	private ProductDetailsResponse mProductDetail;
	private NetLoadingDailog dailog;
	private ConnectService netService;
	private ImageView buyImg;
	private ViewGroup anim_mask_layout;// 动画层
	private ImageView shopCart;// 购物车
	/**
	 * Static reference to the current activity, set in onCreate; the share click uses it as the
	 * intent's context.
	 */
	public static Context mContext;
	/**
	 * Read from the "product_if_add_cart" extra. When true, leaving through the back button or the
	 * back key stores the go-back-to-cart flag in SharePref.
	 */
	private boolean ifAddCart = false;// 判断是否点了加入购物车的按钮
	private LinearLayout shopCartBt;
	private String mType = "0"; // 0表示购买商品；1表示云豆兑换商品
	/**
	 * Detail service used by initData, chosen from the mode in initView; getDataBySku later
	 * overwrites it with the re-query service.
	 */
	private String serverName = "";
	private boolean animationFinished = true;
	/**
	 * mSkuId starts from the "skuid" extra and setData replaces it from each good reply. mStatus
	 * is "0" until the first setData or the first SKU re-query, then "1"; netBack uses it to pick
	 * dialog or toast error handling.
	 */
	private String mSkuId, mStatus = "0";
	/**
	 * SKU groups behind the property list. The ProductSkuGroupAdapter constructor assigns this
	 * field, so it refers to the list of the most recently built adapter.
	 */
	private ArrayList<ProductSkuGroup> skuGroupList = new ArrayList<ProductSkuGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetails_activity);
		// Set before initView and initData, so it is ready before any click can read it.
		mContext = this;
		// initView must run first: it reads the "type" extra that fixes serverName and creates the
		// loading dialog that initData shows.
		initView();
		initData();

	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.productdetails_scrollview);
		mListView = (CustomListView) findViewById(R.id.productdetails_propertylist);
		mBack = (ImageView) findViewById(R.id.productdetails_back);
		mBack.setOnClickListener(this);
		mShare = (ImageView) findViewById(R.id.productdetails_share);
		mShare.setOnClickListener(this);

		mLayout = (LinearLayout) findViewById(R.id.productdetails_page_layout);
		// Stays hidden until setData finds a non-empty picture list.
		mLayout.setVisibility(View.GONE);
		mCurrtenPage = (TextView) findViewById(R.id.productdetails_page_current);
		mTotalPage = (TextView) findViewById(R.id.productdetails_page_total);
		banner_Pager = (ViewPager) findViewById(R.id.productdetails_circlepager);
		banner_Pager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// Shows the page index counted from one, updated on every scroll-state
						// change; current item 2 shows "3".
						mCurrtenPage.setText(banner_Pager.getCurrentItem() + 1
								+ "");

					}
				});

		mImg = (ImageView) findViewById(R.id.productdetails_pic);
		// Makes the image square at screen width. The same params object is then set on the pager,
		// so on a 1080-pixel-wide screen both views are 1080 by 1080.
		RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) mImg
				.getLayoutParams();
		Params.height = getResources().getDisplayMetrics().widthPixels;
		Params.width = getResources().getDisplayMetrics().widthPixels;
		banner_Pager.setLayoutParams(Params);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.productdetails_name_layout);
		mName = (TextView) findViewById(R.id.productdetails_name);
		mCutPrice = (ImageView) findViewById(R.id.productdetails_cutprice);
		mCutPrice.setOnClickListener(this);
		mStockorArea = (TextView) findViewById(R.id.productdetails_stockorarea);
		mStock = (TextView) findViewById(R.id.productdetails_stock);
		mIntegralTxt = (TextView) findViewById(R.id.productdetails_integral_txt);
		mIntegral = (TextView) findViewById(R.id.productdetails_integral);
		mChoiceLayout = (RelativeLayout) findViewById(R.id.productdetails_shuxing_layout);
		mChoiceLayout.setOnClickListener(this);
		mShuxingArrow = (ImageView) findViewById(R.id.productdetails_shuxing_arrow);
		mShuxingArrow.setImageResource(R.drawable.arrow_down);
		mProperty = (RelativeLayout) findViewById(R.id.productdetails_property_layout);
		mProperty.setOnClickListener(this);
		mCanshuArrow = (ImageView) findViewById(R.id.productdetails_property_arrow);
		mCanshuArrow.setImageResource(R.drawable.arrow_down);
		mCanshuListView = (CustomListView) findViewById(R.id.productdetails_productparams_listview);
		mDetials = (RelativeLayout) findViewById(R.id.productdetails_product_layout);
		mDetials.setOnClickListener(this);
		mEvaluation = (RelativeLayout) findViewById(R.id.productdetails_evaluation_layout);
		mEvaluationTxt = (TextView) findViewById(R.id.productdetails_product_evaluation);
		mEvaluation.setOnClickListener(this);
		mType = getIntent().getStringExtra("type");
		// A missing or empty "type" extra falls back to "0", purchase mode.
		if (!GeneralUtils.isNotNullOrZeroLenght(mType)) {
			mType = "0";
		}
		mSkuId = getIntent().getStringExtra("skuid");

		ifAddCart = getIntent().getBooleanExtra("product_if_add_cart", false);
		dailog = new NetLoadingDailog(this);
		mAddCar = (TextView) findViewById(R.id.productdetails_add_shopcar);
		mAddCar.setOnClickListener(this);
		mFav = (TextView) findViewById(R.id.productdetails_add_fav);
		mFav.setOnClickListener(this);
		mView = findViewById(R.id.productdetails_add_view);
		mIntergalExchange = (TextView) findViewById(R.id.productdetails_intergalexchange);
		mIntergalExchange.setOnClickListener(this);
		mPrice = (TextView) findViewById(R.id.productdetails_price);
		mPricetv = (TextView) findViewById(R.id.productdetails_nprice_tv);
		mOldPrice = (TextView) findViewById(R.id.productdetails_nprice);
		mDeductionLayout = (LinearLayout) findViewById(R.id.productdetails_deduction_layout);
		mDeductionLine = findViewById(R.id.productdetails_deduction_line);
		mPost = (ImageView) findViewById(R.id.productdetails_post);
		mDetialsLine = findViewById(R.id.productdetails_product_layout_line);

		shopCartBt = (LinearLayout) findViewById(R.id.productdetails_shopcar_layout);
		shopCartBt.setOnClickListener(this);
		shopCart = (ImageView) findViewById(R.id.productdetails_shopcar);

		// Exchange mode hides sharing, bargain, cart, favourite, score, deduction and evaluation
		// rows, relabels stock as source, and styles mOldPrice as the main bean price. Purchase
		// mode only hides the exchange button.
		if ("1".equals(mType)) {
			mShare.setVisibility(View.GONE);
			mCutPrice.setVisibility(View.GONE);
			mAddCar.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
			mFav.setVisibility(View.GONE);
			shopCartBt.setVisibility(View.GONE);
			mStockorArea.setText("来源");
			mIntegralTxt.setVisibility(View.GONE);
			mIntegral.setVisibility(View.GONE);
			mDeductionLayout.setVisibility(View.GONE);
			mDeductionLine.setVisibility(View.GONE);
			mDetialsLine.setVisibility(View.GONE);
			mEvaluation.setVisibility(View.GONE);
			mPrice.setText("云豆:");
			mPrice.setTextSize(14);
			mPrice.setTextColor(Color.parseColor("#f95130"));
			mOldPrice.setTextSize(18);
			mOldPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mOldPrice.setTextColor(Color.parseColor("#f95130"));
			serverName = "Bus200301";
		} else {
			mPricetv.setText("原价");
			mIntergalExchange.setVisibility(View.GONE);
			serverName = "Bus201401";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.productdetails_cutprice:
			// Requests go out only when the login check returns true.
			if (Global.isLoginIntoLogin(this)) {
				dailog.loading();
				Map<String, String> param = new HashMap<String, String>();
				// An encoding failure is printed and the request is still sent with whatever
				// entries were already put.
				try {
					param.put("userId", SecurityUtils.encode2Str(Global
							.getUserId(ProductDetailsActivity.this)));
					param.put("skuId", SecurityUtils.encode2Str(mSkuId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ConnectService.instance().connectServiceReturnResponse(
						ProductDetailsActivity.this, param,
						ProductDetailsActivity.this, CutPriceResponse.class,
						"Bus202201", "simple");
			}
			break;

		case R.id.productdetails_shuxing_layout:

			// The arrow shows the state after the toggle: a visible list gets the right arrow
			// because the expand animation is about to collapse it.
			if (animationFinished) {
				if (mListView.getVisibility() == View.VISIBLE) {
					mShuxingArrow.setImageResource(R.drawable.arrow_right);
				} else {
					mShuxingArrow.setImageResource(R.drawable.arrow_down);
				}
				ExpandAnimation expandAni = new ExpandAnimation(mListView, 500);
				mListView.startAnimation(expandAni);
			}
			break;
		case R.id.productdetails_property_layout:
			if (animationFinished) {
				if (mCanshuListView.getVisibility() == View.VISIBLE) {
					mCanshuArrow.setImageResource(R.drawable.arrow_right);
				} else {
					mCanshuArrow.setImageResource(R.drawable.arrow_down);
				}
				ExpandAnimation expandAni2 = new ExpandAnimation(
						mCanshuListView, 500);
				mCanshuListView.startAnimation(expandAni2);
			}
			break;
		case R.id.productdetails_product_layout:
			Intent intent = new Intent(ProductDetailsActivity.this,
					ProductWebViewActivity.class);
			// Until the first good reply, mProductDetail is the empty object made in initData, so
			// these extras come from that empty object.
			intent.putExtra("detail", mProductDetail.getDetail());
			intent.putExtra("name", mProductDetail.getName());
			startActivity(intent);
			break;
		case R.id.productdetails_evaluation_layout:
			Intent intent2 = new Intent(ProductDetailsActivity.this,
					ProductEvaluationActivity.class);
			intent2.putExtra("skuId", mProductDetail.getSkuId());
			intent2.putExtra("prodId", mProductDetail.getProdId());
			startActivity(intent2);
			break;
		case R.id.productdetails_back:
			finish();
			// The flag is written after finish(); onKeyDown writes the same flag for the hardware
			// back key.
			if (ifAddCart) {
				new SharePref(ProductDetailsActivity.this)
						.saveGoBackStoreCart(true);
			}

			break;
		case R.id.productdetails_share:

			// Only the sku id, name and image url are copied into a fresh response object for the
			// share screen, with "symbol" set to 3.
			ProductDetailsResponse productDetailsResponse = new ProductDetailsResponse();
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

		case R.id.productdetails_add_shopcar:
			if (Global.isLoginIntoLogin(this)) {
				addProductToCart();
			}
			break;

		case R.id.productdetails_add_fav:
			if (Global.isLoginIntoLogin(this)) {
				AddCollect();
			}
			break;
		case R.id.productdetails_intergalexchange:
			if (Global.isLoginIntoLogin(this)) {
				// Builds a one-item exchange order: amount "1", with unit price and total both
				// equal to the product's integral.
				ConfirmOrderIntegral mItem = new ConfirmOrderIntegral();
				mItem.setAmount("1");
				mItem.setPicUrl(mProductDetail.getImageUrl());
				mItem.setPrice(mProductDetail.getIntegral());
				mItem.setProName(mProductDetail.getName());
				mItem.setSkuId(mSkuId);
				mItem.setTotal(mProductDetail.getIntegral() + "");
				Intent i = new Intent(ProductDetailsActivity.this,
						ConfirmOrderIntegralActivity.class);
				i.putExtra("confirm_order_integral", mItem);
				startActivity(i);
			}
			break;
		case R.id.productdetails_shopcar_layout:
			if (Global.isLoginIntoLogin(this)) {
				// Writes the get-home-cart flag twice, then cart type 0, before opening the home
				// activity.
				new SharePref(ProductDetailsActivity.this)
						.saveGetHomeCart(true);
				SharePref pref = new SharePref(ProductDetailsActivity.this);
				pref.saveGetHomeCart(true);
				pref.saveGetHomeCartType(0);
				Intent tent = new Intent(ProductDetailsActivity.this,
						HomeFragmentActivity.class);
				startActivity(tent);
			}
			break;
		}
	}

	/**
	 * A 10 ms expand animation toggles the parameter list almost at once, then scrolls back to the
	 * top; setData calls this only while mStatus is "0", so the list starts collapsed.
	 */
	private void canshuClick() {
		ExpandAnimation expandAni2 = new ExpandAnimation(mCanshuListView, 10);
		mCanshuListView.startAnimation(expandAni2);
		mScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Favourite request. The user id here comes from SharePref rather than Global, and the reply
	 * arrives in netBack as a DelCollectResponse.
	 */
	private void AddCollect() {
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("skuId", SecurityUtils.encode2Str(mSkuId));
			param.put("userId", SecurityUtils.encode2Str(new SharePref(
					ProductDetailsActivity.this).getuserId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		netService.connectServiceReturnResponse(this, param, this,
				DelCollectResponse.class, "Bus600801", "simple");
	}

	private void addProductToCart() {
		// 添加商品到购物车
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global
							.getUserId(ProductDetailsActivity.this)));
			param.put("skuId", SecurityUtils.encode2Str(mSkuId));
			// Quantity is always one item per tap.
			param.put("num", SecurityUtils.encode2Str("1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, AddStoreCartResponse.class, "Bus400101", "simple");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any loading dialog still showing so it does not outlive the visible screen.
		if (null != dailog) {
			dailog.dismissDialog();
		}
	}

	private void setData() {
		// Expects mProductDetail to hold a good reply. Overwriting mSkuId makes later cart,
		// favourite, bargain and exchange calls use the sku of the latest selection.
		mSkuId = mProductDetail.getSkuId();
		mName.setText(mProductDetail.getName());
		if (mType.equals("1")) {
			mPrice.setVisibility(View.VISIBLE);
			mPrice.setText("云豆：" + mProductDetail.getIntegral());
			mStock.setText(mProductDetail.getArea());
			mIntergalExchange.setEnabled(true);
			mIntergalExchange.setBackgroundResource(R.drawable.android_btn_grey);
		} else {
			mPrice.setText("¥" + mProductDetail.getPrice());
			mOldPrice.setText("¥" + mProductDetail.getnPrice());
			// setFlags replaces all paint flags with strike-through on both the old price and its
			// label.
			mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mPricetv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mStock.setText(mProductDetail.getStock());
			mIntegral.setText(mProductDetail.getScore());
			mEvaluationTxt.setText("商品评价（" + mProductDetail.getComment() + "）");
			if (mProductDetail.getPost().equals("1")) {
				mPost.setVisibility(View.VISIBLE);
			} else {
				mPost.setVisibility(View.GONE);
			}
		}

		// Building this adapter also swaps skuGroupList to the new reply's groups, through the
		// constructor.
		mListView.setAdapter(new ProductSkuGroupAdapter(this, mProductDetail
				.getSkuList()));
		mCanshuListView.setAdapter(new ProductPropertyAdapter(this,
				mProductDetail.getParamsDetail()));
		// Only the first load collapses the parameter list; mStatus is then "1" for every later
		// call.
		if (mStatus.equals("0")) {
			canshuClick();
			mCanshuArrow.setImageResource(R.drawable.arrow_right);
		}
		mStatus = "1";
		mProductImageList = mProductDetail.getPicList();
		// With no pictures, the single image is shown and the pager and page counter are hidden;
		// otherwise the counter starts at "1" and shows "/" and the picture count.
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
	}

	/**
	 * Called when a re-query returns "000051". Rebinds the property list to skuGroupList, which
	 * keeps the flags the click just set, hides the price and disables the exchange button.
	 */
	private void SelectAgain() {

		mListView.setAdapter(new ProductSkuGroupAdapter(this, skuGroupList));
		mPrice.setVisibility(View.INVISIBLE);
		mIntergalExchange.setEnabled(false);
		mIntergalExchange.setBackgroundResource(R.drawable.btn_addsc_xml_grey);
	}

	private void initData() {
		// Resets the selection map and puts an empty detail object in place, so click handlers
		// have a non-null object before the reply arrives.
		squPropertyIdsList = new HashMap<String, String>();
		mProductDetail = new ProductDetailsResponse();
		// 商品详情
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// Unlike the cart, favourite and bargain calls, the sku id is sent here without
		// SecurityUtils encoding.
		param.put("skuId", mSkuId); // 商品ID
		netService.connectServiceReturnResponse(ProductDetailsActivity.this,
				param, this, ProductDetailsResponse.class, serverName, "none");
	}

	/**
	 * Grid cells for one SKU group's values; a cell whose child flag is "1" gets the selected
	 * background.
	 */
	class ProductSkuChildAdapter extends BaseAdapter {
		protected LayoutInflater inflater;
		protected Context context;
		protected int pos;
		protected List<ProductSkuChild> mProductSkuChild;

		public ProductSkuChildAdapter(Context context,
				List<ProductSkuChild> children, int position) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			mProductSkuChild = children;
			pos = position;
		}

		@Override
		public int getCount() {
			return mProductSkuChild.size();
		}

		@Override
		public Object getItem(int position) {
			return mProductSkuChild.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.productdetail_child_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.productdetail_child_name);
			tv_name.setText(mProductSkuChild.get(position).getName());
			if (mProductSkuChild.get(position).getFlag().equals("1")) {
				tv_name.setBackgroundResource(R.drawable.good_property_on);
			}
			return convertView;
		}

	}

	/**
	 * One row per SKU group: the group name plus a grid of its values. Each getView also records
	 * the group's current selection in squPropertyIdsList.
	 */
	class ProductSkuGroupAdapter extends BaseAdapter {
		protected LayoutInflater inflater;
		protected Context context;

		public ProductSkuGroupAdapter(Context context,
				ArrayList<ProductSkuGroup> skuGroups) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			skuGroupList = skuGroups;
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
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.productdetail_group_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.productdetail_group_name);
			CustomGridView gv_value = (CustomGridView) convertView
					.findViewById(R.id.productdetail_group_gridview);
			tv_name.setText(skuGroupList.get(position).getName() + ": ");

			final List<ProductSkuChild> mProductProperty = skuGroupList.get(
					position).getChildList();

			// After the loop, s is the id of the last child whose flag is "1", or null when none
			// is flagged.
			String s = null;
			for (int i = 0; i < mProductProperty.size(); i++) {
				if (mProductProperty.get(i).getFlag().equals("1")) {
					s = mProductProperty.get(i).getId();
				}
			}
			StringBuilder sb = new StringBuilder();

			if (squPropertyIdsList != null && squPropertyIdsList.size() > 0) {
				Set<Entry<String, String>> set = squPropertyIdsList.entrySet();
				for (Entry<String, String> e : set) {
					sb.append(e.getValue() + ";");

				}
			}
			// Every group that has been displayed has an entry in the map, keyed by its group id.
			squPropertyIdsList.put(skuGroupList.get(position).getId(), s);
			if (mProductProperty != null && mProductProperty.size() > 0) {
				gv_value.setAdapter(new ProductSkuChildAdapter(context,
						mProductProperty, position));
				gv_value.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// Tapping the value that is already selected does nothing. Otherwise, for
						// example, in a group whose children are red (flag "1") and blue, tapping
						// blue maps the group to blue's id, clears red's flag, sets blue's, then
						// re-queries.
						if (!mProductProperty.get(pos).getFlag().equals("1")) {
							squPropertyIdsList
									.put(skuGroupList.get(position).getId(),
											skuGroupList.get(position)
													.getChildList().get(pos)
													.getId());
							for (int i = 0; i < skuGroupList.get(position)
									.getChildList().size(); i++) {
								skuGroupList.get(position).getChildList()
										.get(i).setFlag("0");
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
	}

	/**
	 * Re-queries the product for the chosen SKU. It joins the non-null map values with ";" and
	 * drops the trailing separator, so values "12" and "34" give "12;34;" and then "12;34"; the
	 * order follows HashMap iteration. The mode picks the service, and mStatus "1" makes netBack
	 * treat the reply as a re-query.
	 */
	private void getDataBySku() {
		// 商城商品sku选择动态查询
		mStatus = "1";
		StringBuffer sb = new StringBuffer();
		if (squPropertyIdsList != null && squPropertyIdsList.size() > 0) {
			Set<Entry<String, String>> set = squPropertyIdsList.entrySet();
			for (Entry<String, String> e : set) {
				if (e.getValue() != null) {
					sb.append(e.getValue() + ";");
				}
			}
		}
		String strSku = sb.substring(0, sb.length() - 1);
		// A new dialog replaces the field each time; netBack and onPause dismiss only the one
		// currently held.
		dailog = new NetLoadingDailog(ProductDetailsActivity.this);
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		param.put("prodId", mProductDetail.getProdId());
		param.put("sku", strSku);
		if ("1".equals(mType)) {
			serverName = "Bus202801";
		} else {
			serverName = "Bus201501";
		}
		netService.connectServiceReturnResponse(ProductDetailsActivity.this,
				param, this, ProductDetailsResponse.class, serverName, "none");
	}

	@Override
	public void netBack(Object ob) {
		// The dialog is dismissed before any branch, so every reply type and outcome closes it.
		if (null != dailog) {
			dailog.dismissDialog();
		}
		if (ob instanceof AddStoreCartResponse) {
			AddStoreCartResponse addStoreCart = (AddStoreCartResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(addStoreCart.getRetcode())) {
				if ("000000".equals(addStoreCart.getRetcode())) {
					Intent intent = new Intent();
					// Sends this action as a broadcast before the fly-to-cart animation starts.
					intent.setAction("com.600280.action.NEW_BROADCAST");
					sendBroadcast(intent);
					// 动画
					int[] start_location = new int[2];
					mAddCar.getLocationInWindow(start_location);
					buyImg = new ImageView(this);
					buyImg.setImageResource(R.drawable.sign);
					// Starts the icon 75 pixels right and 5 pixels down from the add-to-cart
					// button's window position.
					start_location[0] = start_location[0] + 75;
					start_location[1] = start_location[1] + 5;
					setAnim(buyImg, start_location);
				} else {
					ToastUtil.makeText(ProductDetailsActivity.this,
							addStoreCart.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(ProductDetailsActivity.this);
			}
		} else if (ob instanceof DelCollectResponse) {
			DelCollectResponse mItem = (DelCollectResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					ToastUtil.makeText(ProductDetailsActivity.this, "收藏成功",
							true);
				} else {
					ToastUtil.makeText(ProductDetailsActivity.this,
							mItem.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		} else if (ob instanceof ProductDetailsResponse) {
			// On the first load a failure opens a dialog through
			// DialogUtil.showBtnFinishActivityDialog, with the message set by the return code; on
			// later SKU re-queries failures only show a toast and the page stays.
			if (mStatus.equals("0")) {
				ProductDetailsResponse mItem = (ProductDetailsResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
					Log.e("Detail", "mItem.getRetcode()=" + mItem.getRetcode());
					if ("000000".equals(mItem.getRetcode())) {
						mProductDetail = mItem;
						setData();
					} else if ("000001".equals(mItem.getRetcode())) {
						DialogUtil.showBtnFinishActivityDialog(
								ProductDetailsActivity.this, "暂无该商品信息");
					} else {
						DialogUtil.showBtnFinishActivityDialog(
								ProductDetailsActivity.this,
								mItem.getRetinfo());
					}
				} else {
					DialogUtil.showBtnFinishActivityDialog(
							ProductDetailsActivity.this, "请求失败，请稍后再试");
				}
			} else {
				ProductDetailsResponse mItem = (ProductDetailsResponse) ob;
				mCanshuArrow.setImageResource(R.drawable.arrow_right);
				if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
					if ("000000".equals(mItem.getRetcode())) {
						mProductDetail = mItem;
						setData();
					} else if ("000001".equals(mItem.getRetcode())) {
						ToastUtil.makeText(ProductDetailsActivity.this,
								"暂无该商品信息", true);
					} else if ("000051".equals(mItem.getRetcode())) {
						ToastUtil.makeText(ProductDetailsActivity.this,
								mItem.getRetinfo(), true);
						SelectAgain();
					}else {
						ToastUtil.makeText(ProductDetailsActivity.this,
								mItem.getRetinfo(), true);
					}
				} else {
					ToastUtil.showError(ProductDetailsActivity.this);
				}
			}

		} else if (ob instanceof CutPriceResponse) {
			CutPriceResponse mItem = (CutPriceResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					ToastUtil.makeText(ProductDetailsActivity.this,
							mItem.getRetinfo(), true);
					// A successful bargain greys and disables the button, so it cannot be sent
					// again from this screen.
					mCutPrice.setImageResource(R.drawable.detail_btn_price_124x106_grey);
					mCutPrice.setEnabled(false);
				} else {
					ToastUtil.makeText(ProductDetailsActivity.this,
							mItem.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(ProductDetailsActivity.this);
			}
		}
	}

	/**
	 * Flies v from start_location to the cart icon in a full-window overlay. X moves with
	 * deceleration and Y with overshoot of tension 2, both over 1000 ms. For a start of (375,
	 * 1205) and a cart at (60, 1200), endX is -315 and endY is -5.
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		// Each call adds a new overlay layout to the decor view.
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);
		int endX = 0 - start_location[0] + end_location[0];
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new DecelerateInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new OvershootInterpolator(2));
		translateAnimationY.setRepeatCount(0);
		translateAnimationY.setFillAfter(true);
		AnimationSet set = new AnimationSet(false);
		// The set does not hold its end position; the listener hides the icon when it ends.
		set.setFillAfter(false);
		set.addAnimation(translateAnimationX);
		set.addAnimation(translateAnimationY);
		set.setDuration(1000);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}

	private ViewGroup createAnimLayout() {
		// Builds a transparent, full-size LinearLayout with id Integer.MAX_VALUE on the window's
		// decor view, so the icon can move across the whole window above the content.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Positions view by left and top margins at the given window coordinates. It does not add the
	 * view to vg; setAnim has already done that.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With ifAddCart set, the back key stores the same flag as the back button, then default
		// back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK && ifAddCart) {
			new SharePref(ProductDetailsActivity.this).saveGoBackStoreCart(true);
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = null;
		// Forwards the result to the share controller's SSO handler for this request code, only
		// when RecommendShareActivity's static controller exists and has a handler for that code.
		if (null != RecommendShareActivity.mController) {
			ssoHandler = RecommendShareActivity.mController.getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

	}

}
