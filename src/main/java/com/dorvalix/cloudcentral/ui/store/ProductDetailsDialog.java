/*
 * Shows a product's image, price, stock and SKU option groups in a screen that lets the user pick
 * options and a quantity, then add to cart, add to favorites, exchange for points, or confirm back
 * to the caller. initData reads the product and mode strings from the Intent extras and fills the
 * views. Tapping an unselected option records it in squPropertyIdsList and getDataBySku requests
 * fresh details for that combination. netBack dispatches every network response by its class, and
 * a successful ProductDetailsResponse replaces mProductDetail and is redrawn by setData. The click
 * handlers, adapters and responses all share mProductDetail, number, squPropertyIdsList and
 * dailog.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AddStoreCartResponse;
import com.dorvalix.cloudcentral.bean.ConfirmOrderIntegral;
import com.dorvalix.cloudcentral.bean.DelCollectResponse;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.bean.ProductSkuChild;
import com.dorvalix.cloudcentral.bean.ProductSkuGroup;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Activity that holds the product state and implements netBack, which receives the responses of
 * the ConnectService calls it makes.
 */
public class ProductDetailsDialog extends BaseActivity {
	private ConnectService netService;

	private View closeView;
	private CustomListView mListView;

	ImageView mImgD, mBackD, mMinus, mAdd;
	TextView mPriceD,mCountD, mInfoD,mNumber,mExchangeD,mFavD,mSureD;
	TextView mAddCarD;
	View mfengexianD;
	/**
	 * Service code for the SKU refresh request, chosen in getDataBySku from mType.
	 */
	private String serverName = "";
	private String info;
	/**
	 * Purchase quantity, kept between 1 and 999 by the minus and plus handlers and sent as "num"
	 * when adding to the cart.
	 */
	private int number = 1;
	private RelativeLayout rlNum;
	DisplayImageOptions options;
	/**
	 * "0" shows a ¥ price with cart, favorite or confirm buttons; "1" shows the price with a unit
	 * suffix and only the exchange button.
	 */
	private String mType = "0";
	private String mFrom = "";/*从哪儿跳转过来，addcar,property*/
	private String strSku = "";
	private String prdId = "";
	/**
	 * When it equals "storeCart", the quantity row is hidden and confirming returns the product to
	 * the caller instead of adding it to the cart.
	 */
	private String backCart = "";
	/**
	 * Maps each SKU group id to the id of its selected child. Group rows write it when bound and
	 * when tapped, and getDataBySku joins its values.
	 */
	private Map<String,String> squPropertyIdsList;

	/**
	 * Replaced by the "product" extra in initData and again by each successful
	 * ProductDetailsResponse.
	 */
	private ProductDetailsResponse mProductDetail = new ProductDetailsResponse();

	/**
	 * Loading indicator shown before each request and dismissed in netBack. getDataBySku replaces
	 * it with a new instance.
	 */
	private NetLoadingDailog dailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetails_dialog);
		// Image options must exist before initData displays the image, and initView must run first
		// because initData uses every view it finds.
		setDisplayImageOptions();
		initView();
		initData();
	}

	private void initView() {
		dailog = new NetLoadingDailog(this);
		mImgD = (ImageView) findViewById(R.id.productdetails_dialog_img);
		mPriceD = (TextView) findViewById(R.id.productdetails_dialog_price);
		mCountD = (TextView) findViewById(R.id.productdetails_dialog_count);
		mInfoD= (TextView) findViewById(R.id.productdetails_dialog_info);
		mBackD= (ImageView) findViewById(R.id.productdetails_dialog_cancle);
		mListView= (CustomListView) findViewById(R.id.productdetails_dialog_list);
		mMinus= (ImageView) findViewById(R.id.productdetails_dialog_minus);
		mNumber= (TextView) findViewById(R.id.productdetails_dialog_number);
		mAdd = (ImageView) findViewById(R.id.productdetails_dialog_add);
		mAddCarD = (TextView) findViewById(R.id.productdetails_dialog_add_shopcar);
		mFavD = (TextView) findViewById(R.id.productdetails_dialog_add_fav);
		mfengexianD = findViewById(R.id.productdetails_dialog_view);
		mExchangeD = (TextView) findViewById(R.id.productdetails_dialog_intergalexchange);
		mSureD = (TextView) findViewById(R.id.productdetails_dialog_sure);
		rlNum = (RelativeLayout)findViewById(R.id.productdetails_dialog_rl);
		
		closeView = findViewById(R.id.productdetails_dialog_topview);
		// Created here, before the list adapter is set in initData, because each bound group row
		// writes into it.
		squPropertyIdsList = new HashMap<String,String>();
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Back finishes with a slide-down exit animation and returns true to consume the key; every
	 * other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(0, R.anim.push_down_out);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void initData() {
		
		// All extras are read once here. mType and mFrom are compared with equals below, and the
		// product is dereferenced at once.
		mProductDetail = (ProductDetailsResponse) getIntent().getSerializableExtra("product");
		mType = getIntent().getStringExtra("type");
		mFrom = getIntent().getStringExtra("from");
		prdId = getIntent().getStringExtra("proid");
		backCart = getIntent().getStringExtra("back_sure");
		strSku = getIntent().getStringExtra("skulist");
		if(GeneralUtils.isNotNullOrZeroLenght(backCart)&&"storeCart".equals(backCart)){
			rlNum.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(mProductDetail.getImageUrlS(), mImgD, options);
		mCountD.setText("库存 ("+mProductDetail.getStock()+")");
		// Joins the names of children flagged "1" with a three-character separator, then cuts the
		// trailing one. Example: "Red" and "XL" give "Red” “XL” “", which trims to "Red” “XL".
		// With no selection the info text is left as laid out.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mProductDetail.getSkuList().size(); i++) {
			for (int j = 0; j < mProductDetail.getSkuList().get(i).getChildList().size(); j++) {
				if(mProductDetail.getSkuList().get(i).getChildList().get(j).getFlag().equals("1"))
				sb.append(mProductDetail.getSkuList().get(i).getChildList().get(j).getName()+"” “");
			}
		}
		if(sb.length()>3){
			info = sb.substring(0, sb.length()-3);
			mInfoD.setText("已选  " + info);
		}

		mNumber.setText(number+"");
		mListView.setAdapter(new ProductSkuGroupAdapter(this, mProductDetail.getSkuList()));
		
		// Any other mFrom value under type "0" leaves the buttons' visibility as laid out.
		if(mType.equals("0"))
		{
			mPriceD.setText("¥" + mProductDetail.getPrice());
			if(mFrom.equals("addcar")){
				mAddCarD.setVisibility(View.GONE);
				mfengexianD.setVisibility(View.GONE);
				mFavD.setVisibility(View.GONE);
				mSureD.setVisibility(View.VISIBLE);
			}
			else if(mFrom.equals("property"))
			{
				mAddCarD.setVisibility(View.VISIBLE);
				mfengexianD.setVisibility(View.VISIBLE);
				mFavD.setVisibility(View.VISIBLE);
				mSureD.setVisibility(View.GONE);
			}
		}
		else if(mType.equals("1"))
		{
			mPriceD.setText(mProductDetail.getPrice() + "云豆");
			mAddCarD.setVisibility(View.GONE);
			mfengexianD.setVisibility(View.GONE);
			mFavD.setVisibility(View.GONE);
			mSureD.setVisibility(View.GONE);
			mExchangeD.setVisibility(View.VISIBLE);
		}

		// 返回
		mBackD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				ProductDetailsDialog.this.overridePendingTransition(0, R.anim.push_down_out);
			}
		});
		// 减数量
		mMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads the count from the displayed text, so the field and the label stay in
				// step.
				number = Integer.parseInt(mNumber.getText().toString().trim());
				// From 2 the count drops to 1 and the minus button switches to its "_1" image. At
				// 1 the count stays 1.
				if (number > 1) {
					number = number - 1;
					if (number == 1) {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_1);
					} else {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
					}
					if (number < 999) {
						mAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
					}
				}else {
					number = 1;
					mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_1);
				}
				mNumber.setText(number+"");
			}
		});
		// 加数量
		mAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				number = Integer.parseInt(mNumber.getText().toString().trim());
				// From 998 the count rises to 999 and the plus button switches to its "_1" image.
				// At 999 the count is pinned at 999.
				if ((number) < 999) {
					number = number + 1;
					if (number < 999) {
						mAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
					} else {
						mAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
					}
					if (number > 1) {
						mMinus.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
					}
				}else{
					mAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
					number = 999;
				}
				mNumber.setText(number+"");
			}

		});
		// 加入购物车
		mAddCarD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each action button only proceeds when Global.isLoginIntoLogin returns true.
				if(Global.isLoginIntoLogin(ProductDetailsDialog.this)){
					addProductToCart();
				}
			}
		});
		/**
		 * 添加收藏
		 */
		mFavD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送网络请求 添加收藏
				if(Global.isLoginIntoLogin(ProductDetailsDialog.this)){
					AddCollect();
				}
			}
		});
		
		/**
		 * 立即兑换
		 */
		mExchangeD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Global.isLoginIntoLogin(ProductDetailsDialog.this)){
					// The points order is built for one unit: amount is fixed at "1" and total
					// equals the product's integral, so the quantity selector is not used here.
					ConfirmOrderIntegral mItem = new ConfirmOrderIntegral();
					mItem.setAmount("1");
					mItem.setPicUrl(mProductDetail.getImageUrl());
					mItem.setPrice(mProductDetail.getIntegral());
					mItem.setProName(mProductDetail.getName());
					mItem.setSkuId(mProductDetail.getSkuId());
					mItem.setTotal(mProductDetail.getIntegral()+"");
					Intent i = new Intent(ProductDetailsDialog.this,ConfirmOrderIntegralActivity.class);
					i.putExtra("confirm_order_integral", mItem);
					startActivity(i);
				}

			}
		});

		/**
		 * 确定
		 */
		mSureD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.isLoginIntoLogin(ProductDetailsDialog.this)) {
					// In store-cart mode this returns the current product with result code 21 and
					// closes. Otherwise it adds the product to the cart like the cart button.
					if(GeneralUtils.isNotNullOrZeroLenght(backCart)&&"storeCart".equals(backCart)){
						Intent data = new Intent();
						data.putExtra("product_back", mProductDetail);
						setResult(21, data);
						finish();
						ProductDetailsDialog.this.overridePendingTransition(0, R.anim.push_down_out);
					}else{
						addProductToCart();
					}
				}

			}
		});
	}

	/**
	 * 发送网络请求把商品加入购物车
	 */
	private void addProductToCart(){

		// The indicator shown here is dismissed when netBack receives the AddStoreCartResponse.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		// Each value is encoded. If encoding throws, the trace is printed and the request is still
		// sent with whatever was put so far.
		try {
			param.put("userId",SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("skuId", SecurityUtils.encode2Str(mProductDetail.getSkuId()));
			param.put("num", SecurityUtils.encode2Str(number + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this,
				param, this, AddStoreCartResponse.class,
				"Bus400101", "simple");
	}


	private void AddCollect(){

		dailog.loading();

		// Unlike addProductToCart, the user id here comes from SharePref rather than
		// Global.getUserId. The response arrives as a DelCollectResponse.
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("skuId", SecurityUtils.encode2Str(mProductDetail.getSkuId()));
			param.put("userId", SecurityUtils.encode2Str(new SharePref(this).getuserId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		netService.connectServiceReturnResponse(this, param, this,
				DelCollectResponse.class, "Bus600801", "simple");
	}

	/**
	 * 调用接口,根据条件set
	 */
	private void getDataBySku(){

		// Joins the non-null selected child ids with ";" and drops the final separator. Example:
		// {g1:"11", g2:"25"} gives "11;25;" and then "11;25", with the order following HashMap
		// iteration.
		StringBuffer sb = new StringBuffer();
		if(squPropertyIdsList != null && squPropertyIdsList.size() > 0){
			for (Map.Entry<String, String> e : squPropertyIdsList.entrySet()) {
				if (e.getValue() != null) {
					sb.append(e.getValue() + ";");
				}
			}
		}
		String strSku = sb.substring(0, sb.length()-1);

		/*显示Dialog*/
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// Unlike the cart and favorite calls, these parameters are not encoded and the request
		// uses the "none" mode.
		param.put("prodId", mProductDetail.getProdId());
		param.put("sku", strSku);
		if("1".equals(mType)){
			serverName = "Bus202801";
		}else {
			serverName = "Bus201501";
		}
		netService.connectServiceReturnResponse(this, param, this, ProductDetailsResponse.class, serverName, "none");
	}

	@Override
	public void netBack(Object ob) {
		// The indicator is dismissed before any response type is handled.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		// A retcode of "000000" means success. A missing retcode shows the generic error, and any
		// other code shows the server's retinfo.
		if (ob instanceof AddStoreCartResponse) {
			AddStoreCartResponse addStoreCart = (AddStoreCartResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(addStoreCart.getRetcode())) {
				/**请求成功**/
				if ("000000".equals(addStoreCart.getRetcode())) {
					/**发送广播**/
					Intent intent = new Intent();
					// A successful add to the cart shows no toast; it only sends a broadcast with
					// this action.
					intent.setAction("com.600280.action.NEW_BROADCAST");
					sendBroadcast(intent);
				}else {
					ToastUtil.makeText(this,addStoreCart.getRetinfo(), false);
				}

			} else {
				ToastUtil.showError(this);
			}
		}else if (ob instanceof DelCollectResponse) {
			DelCollectResponse mItem = (DelCollectResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					ToastUtil.makeText(this, "收藏成功", true);
				}else {
					ToastUtil.makeText(this,mItem.getRetinfo(), false);
				}

			} else {
				ToastUtil.showError(this);
			}
		}
		else if (ob instanceof ProductDetailsResponse) {
			ProductDetailsResponse mItem = (ProductDetailsResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					mProductDetail = mItem;
					setData();
				}else if ("000001".equals(mItem.getRetcode())){
					DialogUtil.showBtnFinishActivityDialog(this,"暂无该商品信息");
				}else{
					DialogUtil.showBtnFinishActivityDialog(this,mItem.getRetinfo());
				}

			} else {
				DialogUtil.showBtnFinishActivityDialog(this,"请求失败，请稍后再试");
			}
		}
	}
	
	/**
	 * 设置数据
	 */
	private void setData(){
			
		// Mirrors the display part of initData. The price is refreshed only in type "0", so in
		// type "1" the text set in initData remains. The quantity is kept.
		ImageLoader.getInstance().displayImage(mProductDetail.getImageUrlS(), mImgD, options);
		if(mType.equals("0")){
			mPriceD.setText("¥" + mProductDetail.getPrice());
		}
		mCountD.setText("库存 ("+mProductDetail.getStock()+")");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mProductDetail.getSkuList().size(); i++) {
			for (int j = 0; j < mProductDetail.getSkuList().get(i).getChildList().size(); j++) {
				if(mProductDetail.getSkuList().get(i).getChildList().get(j).getFlag().equals("1"))
					sb.append(mProductDetail.getSkuList().get(i).getChildList().get(j).getName()+"” “");
			}
		}
		if(sb.length()>3){
			info = sb.substring(0, sb.length()-3);
			mInfoD.setText("已选  " + info);
		}
		mNumber.setText(number+"");
		// A new adapter is set so the group rows rebind from the new SKU list and its flags.
		mListView.setAdapter(new ProductSkuGroupAdapter(this, mProductDetail.getSkuList()));

	}


	/**
	 * One row per SKU group: the group name and a grid of its children, whose tap handler drives
	 * the SKU refresh.
	 */
	class ProductSkuGroupAdapter extends BaseAdapter {
		ArrayList<ProductSkuGroup> skuGroupList = new ArrayList<ProductSkuGroup>();
		protected LayoutInflater inflater;
		protected Context context;

		public ProductSkuGroupAdapter(Context context, ArrayList<ProductSkuGroup> arrayList) {
			this.inflater = LayoutInflater.from(context);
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
			// A fresh holder is created on every call but replaced by the tagged one when the row
			// is recycled.
			viewHolder1 hold = new viewHolder1();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.productdetail_group_item, null);
				hold.tv_name = (TextView) convertView.findViewById(R.id.productdetail_group_name);
				hold.gv_value = (CustomGridView) convertView.findViewById(R.id.productdetail_group_gridview);
				convertView.setTag(hold);
			} else {
				hold = (viewHolder1) convertView.getTag();
			}
			hold.tv_name.setText(skuGroupList.get(position).getName() + ": ");
			final List<ProductSkuChild> mProductProperty = skuGroupList.get(position).getChildList();
			
			/**当前组中已选中项的id*/
			String selectedId = null;
			// The last child flagged "1" wins. If none is flagged, selectedId stays null.
			if(mProductProperty.size() > 0){
				for (int i = 0; i < mProductProperty.size(); i++) {
					if (mProductProperty.get(i).getFlag().equals("1")) {
						selectedId = mProductProperty.get(i).getId();
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			if(squPropertyIdsList!=null&&squPropertyIdsList.size()>0){
				for (Map.Entry<String, String> e : squPropertyIdsList.entrySet()) {
					sb.append(e.getValue()+";");
				}
			}
			
			// Each bind records the group's current selection, so the map follows what is
			// displayed. A null value is stored, and getDataBySku skips it.
			squPropertyIdsList.put(skuGroupList.get(position).getId(), selectedId);
			if(mProductProperty != null && mProductProperty.size() > 0){
				Log.e("xxxxxxxxxxxxx", "position == " + position);
				hold.gv_value.setAdapter(new ProductSkuChildAdapter(context, skuGroupList.get(position).getChildList()));
				//网络上传数据
				hold.gv_value.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// Tapping the already selected child does nothing. Otherwise the map is
						// updated, every flag in the group is cleared, the tapped child is
						// flagged, and new details are requested.
						if (!mProductProperty.get(pos).getFlag().equals("1")) {
							squPropertyIdsList.put(skuGroupList.get(position).getId(),
									skuGroupList.get(position).getChildList().get(pos).getId());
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

		public class viewHolder1 {
			public TextView tv_name;
			public CustomGridView gv_value;
		}
	}
	/**
	 * Grid adapter for one group's children. The selection state comes only from each child's
	 * flag.
	 */
	class ProductSkuChildAdapter extends BaseAdapter {
		private ArrayList<ProductSkuChild> mProductSkuChild = new ArrayList<ProductSkuChild>();
		protected LayoutInflater inflater;
		protected Context context;

		public ProductSkuChildAdapter(Context context, ArrayList<ProductSkuChild> children) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.mProductSkuChild = children;
		}

		@Override
		public int getCount() {
			// A null child list counts as empty, so the grid shows nothing.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder2 mHolder;
			if (convertView == null) {
				mHolder = new viewHolder2();
				convertView = inflater.inflate(R.layout.productdetail_child_item, null);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.productdetail_child_name);
				convertView.setTag(mHolder);
			} else {
				mHolder = (viewHolder2) convertView.getTag();
			}
			mHolder.tv_name.setText(mProductSkuChild.get(position).getName());
			// The flag picks the background: "1" gets the on drawable, anything else the off
			// drawable.
			if (mProductSkuChild.get(position).getFlag().equals("1")) {
				mHolder.tv_name.setBackgroundResource(R.drawable.good_property_on);
			} else {
				mHolder.tv_name.setBackgroundResource(R.drawable.good_property_off);
			}
			return convertView;
		}

		public class viewHolder2 {
			public TextView tv_name;
		}
	}

	/**
	 * Images are cached in memory and on disk, respect EXIF orientation, use one placeholder for
	 * loading, failure and an empty URI, and fade in over 0 ms.
	 */
	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load9) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.drawable.default_load9).showImageForEmptyUri(R.drawable.default_load9).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}
}
