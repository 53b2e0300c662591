/*
 * Shows a product's detail screen from the ProductDetailsResponse passed in the intent. A two-tab
 * strip with a sliding cursor switches between a WebView of the product's detail page and a list
 * of its parameters. The cart and exchange buttons open a full-screen dialog where the user picks
 * one option per SKU group and a quantity clamped to 1..999. Picking an option requests that SKU's
 * details, and the response replaces mProductDetail and refreshes the open dialog through setData.
 * Every network reply comes back to netBack, which dispatches on the response class. Type "1"
 * selects points-exchange mode: share, cart and favourite are hidden and different service names
 * are used.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AddStoreCartResponse;
import com.dorvalix.cloudcentral.bean.ConfirmOrderIntegral;
import com.dorvalix.cloudcentral.bean.DelCollectResponse;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.bean.ProductParams;
import com.dorvalix.cloudcentral.bean.ProductSkuChild;
import com.dorvalix.cloudcentral.bean.ProductSkuGroup;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.RecommendShareActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.ShoppingCartActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.integral.ConfirmOrderIntegralActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.CustomGridView;
import com.dorvalix.cloudcentral.view.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 商品详情
*/
public class ShejiNcActivity extends BaseActivity implements View.OnClickListener,UICallBack{
	/**分享*/
	private ImageView mShare;
	/**添加购物车*/
	private TextView mAddCar;
	/**添加收藏*/
	private TextView mFav;
	/**
	 * Hidden together with the cart and favourite buttons when the type is "1".
	 */
	private View mView;
	/**立即兑换*/
	private TextView mIntergalExchange;
	/**图文详情*/
	private TextView mWeb;
	/**商品图文详情WebView*/
	private WebView mWebView;
	/**参数*/
	private TextView mParam;
	/**参数列表*/
	private ListView mParamsList;
	/**商品图文详情 网址*/
	private String mUrl = "";
	/**商品参数信息*/
	public ArrayList<ProductParams> paramsDetail  = new ArrayList<ProductParams>();
	/**标签下划线光标*/
	private ImageView mCursor;
	/**图片宽度*/
	private int bitmapWeight = 100;
	/**光标偏移量*/
	private int offset;
	/**切换到参数的平移动画*/
	private Animation leftToRightAnimation;
	/**切换到图文详情的平移动画*/
	private Animation rightToleftAnimation;
	/**网络 加载动画*/
	private NetLoadingDailog dailog;
	/**
	 * True while the detail-page tab is active. The tab click handlers only act when the click
	 * changes this value, so repeated clicks on the active tab do nothing.
	 */
	private Boolean status = true;
	private ConnectService netService;
	/**
	 * Starts as the intent's "product" extra and is replaced by each successful SKU response. The
	 * dialog, the cart, favourite and share actions, and the SKU request all read it.
	 */
	private ProductDetailsResponse mProductDetail;
	/**
	 * Built anew on every showPropertyDialog call. setData refreshes the dialog's views only when
	 * it is non-null, which is from the first time the dialog is shown.
	 */
	Dialog propertyDialog;
	/**
	 * These dialog views are re-bound each time the dialog is built, so they always refer to the
	 * latest dialog.
	 */
	TextView mAddCarD,mFavD,mExchangeD,mSureD;
	ScrollView mSvD;
	ImageView mImgD,mBackD,mAdd,mMinus;
	TextView mPriceD,mCountD,mInfoD;
	CustomListView mListView;
	public LinearLayout failed;
	View mfengexianD;
	public TextView failed_tv;
	/**选择的商品规格*/
	private String info ;
	private ProductPropertyAdapter mAdapter;
	EditText mNumber;
	/**购买数量*/
	private int number = 1;
	/**
	 * initView sets this from the mode, and getDataBySku overwrites it before sending its own
	 * request.
	 */
	private String serverName = "";
	/**购物车*/
	private ImageView shopCart;
	/**各规格组选中的属性id*/
	private Map<String, String> squPropertyIdsList;
	/**0普通商品，1积分兑换商品*/
	private String mType="0";
	/**sku**/
	private String mSkuId;
	/**上下文*/
	public static Context mContext;
	/**
	 * Built by setDisplayImageOptions, which onCreate calls last; the dialog's image loads use it.
	 */
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // initView must run before initData and initAnimation, because they use the URL, views and
	    // cursor it sets up.
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.sheji_nc_activity);
	    initView();
	    initData();
	    initAnimation();
	    setDisplayImageOptions();
	}
		
	/**初始化控件*/
	private void initView() {
		findViewById(R.id.shejinc_back).setOnClickListener(this);
		shopCart = (ImageView) findViewById(R.id.shejinc_car);
		shopCart.setOnClickListener(this);
		mShare = (ImageView) findViewById(R.id.shejinc_share);
		mShare.setOnClickListener(this);
		mAddCar = (TextView) findViewById(R.id.shejinc_add_shopcar);
		mAddCar.setOnClickListener(this);
		mFav = (TextView) findViewById(R.id.shejinc_add_fav);
		mFav.setOnClickListener(this);
		mView = findViewById(R.id.shejinc_add_view);
		mIntergalExchange = (TextView) findViewById(R.id.shejinc_intergalexchange);
		mIntergalExchange.setOnClickListener(this);
		// The "product" extra must be a ProductDetailsResponse. The detail URL and the parameter
		// list are taken from it only once, here.
		mProductDetail = (ProductDetailsResponse) getIntent().getSerializableExtra("product");
		mUrl = mProductDetail.getDetail();
		paramsDetail = mProductDetail.getParamsDetail();
		mWeb = (TextView) findViewById(R.id.shejinc_web);
		mWeb.setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.shejinc_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);// 支持webview的大小指定以及缩放功能
		webSettings.setBuiltInZoomControls(true);// 显示缩放按钮
		webSettings.setSupportZoom(true);
		mWebView.requestFocusFromTouch();// 支持获取手势焦点、输入用户名、密码或其他
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		
	    	// Used for pages that declare no charset of their own.
	    	webSettings.setDefaultTextEncodingName("UTF-8");
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
			});

			// Keeps followed links inside this WebView instead of handing them to another app.
			mWebView.setWebViewClient(new MyWebViewClient());
			mParam = (TextView) findViewById(R.id.shejinc_canshu);
			mParam.setOnClickListener(this);
			mParamsList = (ListView) findViewById(R.id.shejinc_params_listview);
			mAdapter = new ProductPropertyAdapter(this, paramsDetail);
			mParamsList.setAdapter(mAdapter);
			failed = (LinearLayout) findViewById(R.id.shejinc_failed);
			failed_tv = (TextView) findViewById(R.id.shejinc_failed_tv);
			mCursor = (ImageView) findViewById(R.id.shejinc_cursor);

			// A missing or empty "type" extra falls back to "0", the normal-product mode.
			mType = this.getIntent().getStringExtra("type");
			if (!GeneralUtils.isNotNullOrZeroLenght(mType)){
				mType = "0";
			}
			// The exchange order uses this SKU id. setData replaces it with the SKU id of each
			// newer product response.
			mSkuId = this.getIntent().getStringExtra("skuid");
			// Created here so addProductToCart and AddCollect can call loading() before any SKU
			// request has made a new one.
			dailog = new NetLoadingDailog(ShejiNcActivity.this);
			if ("1".equals(mType)){
				mShare.setVisibility(View.GONE);
				mAddCar.setVisibility(View.GONE);
				mView.setVisibility(View.GONE);
				mFav.setVisibility(View.GONE);
				serverName = "Bus200301";
			}else{
				mIntergalExchange.setVisibility(View.GONE);
				serverName = "Bus201401";
			}
			// Must exist before the dialog's group adapter binds rows, because getView writes into
			// it without a null check.
			squPropertyIdsList = new HashMap<String, String>();
	}
	
	/**初始化数据*/
	private void initData() {
		if (mUrl!=null&&!mUrl.trim().equals("")) {
			failed.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mParamsList.setVisibility(View.GONE);
			mUrl = "http://" + mUrl;
			mWebView.loadUrl(mUrl);
		}else {
			failed.setVisibility(View.VISIBLE);
			failed_tv.setText("暂无商品图文详情");
			mWebView.setVisibility(View.GONE);
			mParamsList.setVisibility(View.GONE);
		}
	}
	
	/**初始化动画*/
	private void initAnimation() {
		//移动的距离 滚动条在初始位置(Offset)的基础上面向右移动--平移动画
		//获取分辨率 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cursor is centred inside the left half of the screen. For a 1080-pixel width: offset
		// = (540 − 100) / 2 = 220.
		int S_W = dm.widthPixels; 
		offset = (S_W/2 - bitmapWeight)/2;
		
		//移动动画
		// 设置动画开始的点的坐标  
        RelativeLayout.LayoutParams Params  = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();  
        // The left margin places the cursor under the first tab. Animations only translate
        // relative to this position.
        Params.setMargins(offset,0, 0, 0);  
        mCursor.setLayoutParams(Params);  

		// The travel distance is one half-screen. With offset 220: one = 220·2 + 100 = 540, so the
		// cursor moves from the centre of the left tab to the centre of the right tab.
		int one = offset*2+bitmapWeight;
		// 平移动画                                                                           
        leftToRightAnimation = new TranslateAnimation(0,one, 0, 0);             
        // Fill-after keeps the cursor at the animated end point, because the layout margin itself
        // never changes. That is why the return animation starts at one and ends at 0.
        leftToRightAnimation.setFillAfter(true);
        leftToRightAnimation.setDuration(300);

        rightToleftAnimation = new TranslateAnimation(one,0, 0, 0);           
        rightToleftAnimation.setFillAfter(true);
        rightToleftAnimation.setDuration(300);
	}
	
	
	/**
	 * Routes clicks from the screen's own buttons. The dialog's controls have their own listeners,
	 * set in showPropertyDialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shejinc_back:
			finish();
			break;
		case R.id.shejinc_share: {
			// Shares a fresh product that carries only the SKU id, name and image URL, rather than
			// the full response.
			ProductDetailsResponse product = new ProductDetailsResponse();
			Intent tent = new Intent();
			tent.setClass(ShejiNcActivity.this, RecommendShareActivity.class);
			product.setSkuId(mProductDetail.getSkuId());
			product.setName(mProductDetail.getName());
			product.setImageUrl(mProductDetail.getImageUrl());
			Bundle bundle = new Bundle();
			bundle.putSerializable("product_list", product);
			tent.putExtras(bundle);
			tent.putExtra("symbol", 3);
			this.startActivity(tent);
			this.overridePendingTransition(R.anim.share_enter_anim,
			R.anim.share_scale_out);
			break;
		}
		case R.id.shejinc_car://购物车
			// Runs only when Global.isLoginIntoLogin returns true. It stores the home-cart flag
			// and cart type 0 in SharePref before opening the cart screen.
			if(Global.isLoginIntoLogin(ShejiNcActivity.this)){
								new SharePref(ShejiNcActivity.this).saveGetHomeCart(true);
								SharePref pref=new SharePref(ShejiNcActivity.this);
								pref.saveGetHomeCart(true);
								pref.saveGetHomeCartType(0);
								Intent tent = new Intent(ShejiNcActivity.this, ShoppingCartActivity.class);
								startActivity(tent);
			}
			break;
		case R.id.shejinc_web://图文详情
			if (!status) {
				status = true;
				// Clearing first cancels any cursor animation still running, so a quick second tab
				// switch starts from a defined state.
				mCursor.clearAnimation();
				mCursor.startAnimation(rightToleftAnimation);
				mParam.setTextColor(getResources().getColor(R.color.black_color));
				mWeb.setTextColor(getResources().getColor(R.color.home_menu_newselected));
				// mUrl is already prefixed by initData at this point, so any non-blank value shows
				// the WebView again.
				if (mUrl!=null&&!mUrl.trim().equals("")) {
					mParamsList.setVisibility(View.GONE);
					failed.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}else {
					mParamsList.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					failed.setVisibility(View.VISIBLE);
					failed_tv.setText("暂无商品图文详情");
				}
			}
			break;
		case R.id.shejinc_canshu://商品参数
			if (status) {
				status = false;
				mCursor.clearAnimation();
				mCursor.startAnimation(leftToRightAnimation);
				mParam.setTextColor(getResources().getColor(R.color.home_menu_newselected));
				mWeb.setTextColor(getResources().getColor(R.color.black_color));
				// An empty parameter list shows the failure panel with the no-parameters text
				// instead of an empty list.
				if (paramsDetail.size() < 1) {
					mParamsList.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					failed.setVisibility(View.VISIBLE);
					failed_tv.setText("暂无商品参数详情");
				}else{
					mParamsList.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					failed.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.shejinc_add_shopcar://加入购物车
			// Both this button and the exchange button open the dialog with "addcar". In normal
			// mode that shows only the confirm button.
			showPropertyDialog("addcar");
			break;
		case R.id.shejinc_add_fav://收藏
			if (Global.isLoginIntoLogin(ShejiNcActivity.this)) {
				AddCollect();
			}
			break;
		case R.id.shejinc_intergalexchange://立即兑换
			showPropertyDialog("addcar");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds and shows the SKU and quantity dialog. mFrom decides which action buttons appear in
	 * normal mode; in points mode only the exchange button is shown.
	 */
	private void showPropertyDialog(final String mFrom) {
		propertyDialog = new Dialog(ShejiNcActivity.this, R.style.image_select_dialog);
		propertyDialog.setContentView(R.layout.productdetails_dialog);
		propertyDialog.getWindow().getAttributes().width=ViewGroup.LayoutParams.FILL_PARENT;
		propertyDialog.getWindow().getAttributes().height=ViewGroup.LayoutParams.FILL_PARENT;
		propertyDialog.getWindow().setWindowAnimations(R.style.dialog_style); // 添加动画
		
		mSvD = (ScrollView) propertyDialog.findViewById(R.id.productdetails_dialog_scrollview);
		mImgD = (ImageView) propertyDialog.findViewById(R.id.productdetails_dialog_img);
		mPriceD = (TextView) propertyDialog.findViewById(R.id.productdetails_dialog_price);
		mCountD = (TextView) propertyDialog.findViewById(R.id.productdetails_dialog_count);
		mInfoD = (TextView) propertyDialog.findViewById(R.id.productdetails_dialog_info);
		mBackD = (ImageView) propertyDialog.findViewById(R.id.productdetails_dialog_cancle);
		mListView = (CustomListView) propertyDialog.findViewById(R.id.productdetails_dialog_list);
		mMinus = (ImageView) propertyDialog.findViewById(R.id.productdetails_dialog_minus);
		mNumber = (EditText) propertyDialog.findViewById(R.id.productdetails_dialog_number);
		mAdd = (ImageView) propertyDialog.findViewById(R.id.productdetails_dialog_add);
		mAddCarD = (TextView) propertyDialog.findViewById(R.id.productdetails_dialog_add_shopcar);
		mFavD = (TextView) propertyDialog.findViewById(R.id.productdetails_dialog_add_fav);
		mfengexianD = propertyDialog.findViewById(R.id.productdetails_dialog_view);
		mExchangeD = (TextView) propertyDialog.findViewById(R.id.productdetails_dialog_intergalexchange);
		mSureD = (TextView) propertyDialog.findViewById(R.id.productdetails_dialog_sure);
		
		ImageLoader.getInstance().displayImage(mProductDetail.getImageUrlS(), mImgD,options);
		mCountD.setText("库存 ("+mProductDetail.getStock()+")");
		// Builds the "selected" text from every child whose flag is "1". Each name is followed by
		// a closing quote, a space and an opening quote, and the final opening quote is cut off.
		// Example: Red and L give Red” “L”, shown as “Red” “L”.
		if (mProductDetail.getSkuList().size()>0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mProductDetail.getSkuList().size(); i++) {
				for (int j = 0; j < mProductDetail.getSkuList().get(i).getChildList().size(); j++) {
					if(mProductDetail.getSkuList().get(i).getChildList().get(j).getFlag().equals("1")){
						sb.append(mProductDetail.getSkuList().get(i).getChildList().get(j).getName()+"” “");
					}
				}
			}
			info = sb.length() > 0 ? sb.substring(0, sb.length()-1) : "";
			mInfoD.setText("已选  “"+info);
		}
		// The quantity carries over from the previous dialog, or the last cart request, instead of
		// resetting to 1.
		mNumber.setText(""+number);
		// Binding this adapter's rows fills squPropertyIdsList with each group's currently flagged
		// child.
		mListView.setAdapter(new ProductSkuGroupAdapter(this,mProductDetail.getSkuList()));
		// Scrolls back to the top of the dialog each time it is shown.
		mSvD.smoothScrollTo(0, 0);
		if (mType.equals("0")) {
			mPriceD.setText("¥"+mProductDetail.getPrice());
			if (mFrom.equals("addcar")) {
				mAddCarD.setVisibility(View.GONE);
				mfengexianD.setVisibility(View.GONE);
				mFavD.setVisibility(View.GONE);
				mSureD.setVisibility(View.VISIBLE);
			}else if(mFrom.equals("property")){
				mAddCarD.setVisibility(View.VISIBLE);
				mfengexianD.setVisibility(View.VISIBLE);
				mFavD.setVisibility(View.VISIBLE);
				mSureD.setVisibility(View.GONE);
			}
		}else if(mType.equals("1")){
			// Points mode shows the price as an integral amount, hides the stock and all cart and
			// favourite buttons, and leaves only the exchange button.
			mPriceD.setText(mProductDetail.getIntegral()+"云豆");
			mCountD.setVisibility(View.GONE);
			mAddCarD.setVisibility(View.GONE);
			mfengexianD.setVisibility(View.GONE);
			mFavD.setVisibility(View.GONE);
			mSureD.setVisibility(View.GONE);
			mExchangeD.setVisibility(View.VISIBLE);
		}
		mBackD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				propertyDialog.dismiss();
			}
		});
		
		// On the enter key (IME_NULL) or Done, the typed quantity is normalised. Empty becomes 1.
		// Text that fails to parse, such as letters or a value beyond int range, becomes 999. Then
		// 0 becomes 1 and anything above 999 becomes 999. Every editor action is consumed by
		// returning true.
		mNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
					 String m_mNum = mNumber.getText().toString().trim();
					 
					 if (GeneralUtils.isNotNullOrZeroLenght(m_mNum)) {
						 try {
							 number = Integer.parseInt(m_mNum);
						 } catch (NumberFormatException e) {
							 number = 999;
						 }
					}else {
						number = 1;
					}
					 
					 if (number == 0) {
						 number = 1;
					}
					 if (number > 999) {
						 number = 999;
					}
					 mNumber.setText(number+"");
				}
				return true;
			}
		});
				
		mMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mNum = mNumber.getText().toString().trim();
				// Re-reads the field, so typed values are honoured. Empty text counts as 1.
				// Example: "2" drops to 1 and the minus button switches to the cut_1 image; at 1
				// the value stays 1.
				number = GeneralUtils.isNotNullOrZeroLenght(mNum) ? Integer.parseInt(mNum) : 1;
				if (number>1) {
					number--;
					if (number ==1) {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_1);
					}else {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
					}
					if (number <999) {
						mAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
					}				
				}else {
					number = 1;
					mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_1);
				}
				mNumber.setText(number+"");
			}
			});
				
			mAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				String mNum = mNumber.getText().toString().trim();
				// Example: "998" rises to 999 and the plus button switches to the add_1 image. At
				// 999 the value stays 999.
				number = GeneralUtils.isNotNullOrZeroLenght(mNum) ? Integer.parseInt(mNum) : 1;
				if (number<999) {
					number++;
					if (number <999) {
						mAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
					}else {
						mAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
					}
					if (number >1) {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
					}
				}else {
					mAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
					number = 999;
				}
				mNumber.setText(number+"");
				}
			});
			
			mAddCarD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				if (Global.isLoginIntoLogin(ShejiNcActivity.this)) {
				addProductToCart();
				}
				}
			});
			mFavD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				if (Global.isLoginIntoLogin(ShejiNcActivity.this)) {
				AddCollect();
				}
				}
			});
			mExchangeD.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Global.isLoginIntoLogin(ShejiNcActivity.this)) {
						// The exchange order always uses amount "1", whatever the quantity field
						// holds. Price and total are both the product's integral, and the SKU
						// comes from mSkuId.
						ConfirmOrderIntegral mItem = new ConfirmOrderIntegral();
						mItem.setAmount("1");
						mItem.setPicUrl(mProductDetail.getImageUrl());
						mItem.setPrice(mProductDetail.getIntegral());
						mItem.setProName(mProductDetail.getName());
						mItem.setSkuId(mSkuId);
						mItem.setTotal(""+mProductDetail.getIntegral());
						Intent i = new Intent(ShejiNcActivity.this,ConfirmOrderIntegralActivity.class);
						i.putExtra("confirm_order_integral", mItem);
						startActivity(i);
					}
				}
			});
			
			mSureD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				if (Global.isLoginIntoLogin(ShejiNcActivity.this)) {
				addProductToCart();
				}
				}
			});
			propertyDialog.show();
	}
	
	/**
	 * Joins the non-null selected child ids, each followed by ';', then drops the final ';'. For
	 * example, ids a and b give "a;b", in the map's iteration order. The reply is a
	 * ProductDetailsResponse, which netBack passes to setData.
	 */
	private void getDataBySku() {
		StringBuffer sb = new StringBuffer();
		if (squPropertyIdsList!=null && squPropertyIdsList.size()>0) {
			for (Map.Entry<String, String> e : squPropertyIdsList.entrySet()) {  
				if (e.getValue() != null) {
					sb.append(e.getValue()+";");
				}
			}
		}
		// Assumes the map holds at least one non-null id, so the buffer ends with a ';' to remove.
		String strSku = sb.substring(0, sb.length()-1);
		dailog = new NetLoadingDailog(ShejiNcActivity.this);
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		param.put("prodId", mProductDetail.getProdId());
		param.put("sku", strSku);
		if ("1".equals(mType)){
			serverName = "Bus202801";
		}else{
			serverName = "Bus201501";
		}
		netService.connectServiceReturnResponse(this, param, this, ProductDetailsResponse.class, serverName, "none");
	}

	private void addProductToCart() {
		// 以输入框当前内容为准，输入框为空或为0时按1处理，超过999时按999处理
		String m_mNum = mNumber.getText().toString().trim();
		try {
			number = GeneralUtils.isNotNullOrZeroLenght(m_mNum) ? Integer.parseInt(m_mNum) : 1;
		} catch (NumberFormatException e) {
			number = 999;
		}
		if (number == 0) {
			number = 1;
		}
		if (number > 999) {
			number = 999;
		}
		// dailog is the one made in initView, or the latest one made by getDataBySku.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();	
		try {
			// Each value is encoded with SecurityUtils.encode2Str. If encoding throws, the stack
			// trace is printed and the request is still sent with whatever was added so far.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(ShejiNcActivity.this)));
			// The SKU id comes from mProductDetail, so after a SKU response the cart gets the
			// currently selected SKU.
			param.put("skuId", SecurityUtils.encode2Str(mProductDetail.getSkuId()));
			param.put("num", SecurityUtils.encode2Str(number+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this,param,this,AddStoreCartResponse.class,"Bus400101", "simple");
	}
	
	/**
	 * Sends the favourite request for the current SKU. Unlike the cart request, the user id here
	 * is read from SharePref. The reply is parsed as a DelCollectResponse and reported in netBack.
	 */
	private void AddCollect() {
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("skuId", SecurityUtils.encode2Str(mProductDetail.getSkuId()));
			param.put("userId", SecurityUtils.encode2Str(new SharePref(ShejiNcActivity.this).getuserId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		netService.connectServiceReturnResponse(this, param, this, DelCollectResponse.class, "Bus600801", "simple");
	}
	
	
	/**
	 * Applies a freshly loaded SKU response. It updates mSkuId, then, if the dialog exists,
	 * refreshes its image, stock, price, selection text and quantity. The group adapter is rebuilt
	 * so the flags from the new response drive the highlighted options.
	 */
	private void setData(){
		mSkuId = mProductDetail.getSkuId();
		if (propertyDialog!=null) {
			ImageLoader.getInstance().displayImage(mProductDetail.getImageUrlS(), mImgD,options);
			mCountD.setText("库存 ("+mProductDetail.getStock()+")");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mProductDetail.getSkuList().size(); i++) {
				for (int j = 0; j < mProductDetail.getSkuList().get(i).getChildList().size(); j++) {
					if(mProductDetail.getSkuList().get(i).getChildList().get(j).getFlag().equals("1")){
						sb.append(mProductDetail.getSkuList().get(i).getChildList().get(j).getName()+"” “");
					}
				}
			}
			info = sb.length() > 0 ? sb.substring(0, sb.length()-1) : "";
			if (mType.equals("0")) {
				mPriceD.setText("¥"+mProductDetail.getPrice());
			}else{
				mPriceD.setText(mProductDetail.getIntegral()+"云豆");
			}
			mInfoD.setText("已选  “"+info);
			mNumber.setText(""+number);
			mListView.setAdapter(new ProductSkuGroupAdapter(this,mProductDetail.getSkuList()));
		}
	}
	
	/**
	 * Loads each clicked link in the same view. Returning true tells the WebView the click is
	 * already handled.
	 */
	class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	view.loadUrl(url);
	    	//如果不需要其他对点击链接事件的处理返回true，否则返回false
	    	return true;
	    }
	}

	@Override
	public void netBack(Object ob) {
		// The loading dialog is dismissed before any dispatch, so it closes even when ob is null
		// or of an unknown type.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if(ob != null){
			if(ob instanceof AddStoreCartResponse){
				AddStoreCartResponse addStoreCart = (AddStoreCartResponse)ob;
				if(GeneralUtils.isNotNullOrZeroLenght(addStoreCart.getRetcode())){
					// A retcode of "000000" means success. The cart success path sends a
					// broadcast, shows a toast and closes the SKU dialog. Other non-empty codes
					// show the server's retinfo.
					if("000000".equals(addStoreCart.getRetcode())){
						Intent intent = new Intent();
						intent.setAction("com.600280.action.NEW_BROADCAST");
						sendBroadcast(intent);
						ToastUtil.makeText(ShejiNcActivity.this, "成功加入购物车",true);
						propertyDialog.dismiss();
					}else{
						ToastUtil.makeText(ShejiNcActivity.this, addStoreCart.getRetinfo(),false);
					}
				}else{
					ToastUtil.showError(ShejiNcActivity.this);
				}
			}else if(ob instanceof DelCollectResponse){
				DelCollectResponse mItem = (DelCollectResponse)ob;
				if(GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())){
					if("000000".equals(mItem.getRetcode())){
						ToastUtil.makeText(this,"收藏成功",true);
					}else{
						ToastUtil.makeText(this, mItem.getRetinfo(),false);
					}
			}else{
				ToastUtil.showError(this);
			}
			}else if(ob instanceof ProductDetailsResponse){
				ProductDetailsResponse mItem = (ProductDetailsResponse)ob;
				if(GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())){
	    			// On success, the new response becomes mProductDetail and setData redraws the
	    			// dialog. "000001" shows the no-product message through DialogUtil, other
	    			// codes show retinfo, and an empty code shows a generic retry message.
	    			if("000000".equals(mItem.getRetcode())){
	    				mProductDetail = mItem;
	    				setData();
	    			}else if("000001".equals(mItem.getRetcode())){
	    				DialogUtil.showBtnFinishActivityDialog(this, "暂无该商品信息");
	    			}else{
	    				DialogUtil.showBtnFinishActivityDialog(this, mItem.getRetinfo());
	    			}
	    		}else {
	    			DialogUtil.showBtnFinishActivityDialog(this, "请求失败，请稍后再试");
	    		}
			}
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
		

	/**
	 * When RecommendShareActivity's controller exists, the result goes to the SSO handler
	 * registered for this request code. This lets a share login started from this screen finish
	 * here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RecommendShareActivity.mController != null) {
			UMSsoHandler ssoHandler = RecommendShareActivity.mController
			.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	
	/**
	 * Lists the SKU groups, each as a name label above a grid of its child options. Binding a row
	 * also records that group's current selection in the activity's map.
	 */
	class ProductSkuGroupAdapter extends BaseAdapter{
		ArrayList<ProductSkuGroup> skuGroupList = new ArrayList<ProductSkuGroup>();
		protected LayoutInflater inflater;
		protected Context context;
		
		public ProductSkuGroupAdapter(Context context,ArrayList<ProductSkuGroup> arrayList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.skuGroupList = arrayList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but it is replaced by the tagged one whenever a
			// recycled view is given.
			viewHolder1 hold = new viewHolder1();
			if(convertView == null){
				convertView = inflater.inflate(R.layout.productdetail_group_item, null);
				hold.tv_name = (TextView) convertView.findViewById(R.id.productdetail_group_name);
				hold.gv_value = (CustomGridView) convertView.findViewById(R.id.productdetail_group_gridview);
				convertView.setTag(hold);
			}else{
				hold = (viewHolder1) convertView.getTag();
			}
			hold.tv_name.setText(skuGroupList.get(position).getName()+": ");
			final List<ProductSkuChild> mProductProperty = skuGroupList.get(position).getChildList();
			// s ends as the id of the last child flagged "1", or null when no child in the group
			// is flagged.
			String s = null;
			for (int i = 0; i < mProductProperty.size(); i++) {
				if (mProductProperty.get(i).getFlag().equals("1")) {
					s = mProductProperty.get(i).getId();
				}
			}
			StringBuilder sb=new StringBuilder();
			if (squPropertyIdsList!=null && squPropertyIdsList.size()>0) {
				for (Map.Entry<String, String> e : squPropertyIdsList.entrySet()) {
					sb.append(e.getValue()+";");
				}
			}

			// Writing the selection on every bind keeps the map in step with the flags of whatever
			// response the adapter was built from.
			squPropertyIdsList.put(skuGroupList.get(position).getId(), s);
				if (mProductProperty != null && mProductProperty.size() >0) {
					hold.gv_value.setAdapter(new ProductSkuChildAdapter(context, skuGroupList.get(position).getChildList()));
					hold.gv_value.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos,long arg3) {
				        // Clicking the already-selected child does nothing. Otherwise the map
				        // entry and the flags are changed first, so the group has exactly one "1",
				        // and then the matching SKU is requested.
				        if (!mProductProperty.get(pos).getFlag().equals("1")) {
					        squPropertyIdsList.put(skuGroupList.get(position).getId(), skuGroupList.get(position).getChildList().get(pos).getId());
				    		for (int i = 0; i < skuGroupList.get(position).getChildList().size(); i++) {
				    			skuGroupList.get(position).getChildList().get(i).setFlag("0");
				    		}
				    		skuGroupList.get(position).getChildList().get(pos).setFlag("1");
				            getDataBySku();					        
				        }
					}
				});
			}
			return convertView;
		}
		
		public class viewHolder1{
			public TextView tv_name;
			public CustomGridView gv_value;
		}
	}
	
	/**
	 * Shows one group's options, with the option flagged "1" drawn in the "on" background.
	 */
	class ProductSkuChildAdapter extends BaseAdapter{
		private ArrayList<ProductSkuChild> mProductSkuChild = new ArrayList<ProductSkuChild>();
		protected LayoutInflater inflater;
		protected Context context;
		
		public ProductSkuChildAdapter(Context context,ArrayList<ProductSkuChild> children) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.mProductSkuChild = children;
		}

		@Override
		public int getCount() {
			// A null child list counts as empty, so the grid shows nothing instead of failing.
			return mProductSkuChild == null?0 : mProductSkuChild.size();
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
			viewHolder2 mHolder;
			if (convertView == null) {
				mHolder = new viewHolder2();
				convertView = inflater.inflate(R.layout.productdetail_child_item, null);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.productdetail_child_name);
				convertView.setTag(mHolder);
			}else{
				mHolder = (viewHolder2)convertView.getTag();
			}
			mHolder.tv_name.setText(mProductSkuChild.get(position).getName());
			// The background is set in both branches, so a recycled cell never keeps the previous
			// option's highlight.
			if (mProductSkuChild.get(position).getFlag().equals("1")) {
				mHolder.tv_name.setBackgroundResource(R.drawable.good_property_on);
			}else {
				mHolder.tv_name.setBackgroundResource(R.drawable.good_property_off);
			}		
			return convertView;
		}
		
		public class viewHolder2{
			public TextView tv_name;
		}
	}
	
	/**
	 * Caches images in memory and on disk, uses one placeholder for loading, failure and empty
	 * URIs, and fades in over 0 ms.
	 */
	void setDisplayImageOptions() {
		options =new DisplayImageOptions.Builder().
		            cacheInMemory(true).
		            showImageOnFail(R.drawable.default_load9).
		            showImageOnLoading(R.drawable.default_load9).
		            showImageForEmptyUri(R.drawable.default_load9).
		            cacheOnDisc(true).
		            considerExifParams(true).
		            displayer(new FadeInBitmapDisplayer(0)).
		            build();
	}
}
