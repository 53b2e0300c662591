/*
 * Shows an advert banner image above a grid of products passed in through the intent. The banner
 * URL, the product list and the integral flag all come from extras. The flag decides how
 * AdvertType1Adapter prices each cell and which type a tapped product passes to
 * ProductDetailsNewActivity.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.view.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 
 *广告商品页面
 */
public class AdvertType1Activity extends Activity implements AdapterView.OnItemClickListener{
	
	
	private ImageView mAdvert;
	private ImageView mBack; 
	private CustomGridView mGirdView;
	private ScrollView mScrollView; 
	/**
	 * Replaced in initData by the product extra, so the adapter and onItemClick read the same
	 * list.
	 */
	private ArrayList<ProductItem> mList = new ArrayList<ProductItem>();
	private AdvertType1Adapter mAdapter;
	private DisplayImageOptions options;
	private String mActiveUrl;
	private boolean isIntegralAdvert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adverttype1_activity);
		// Must run before initData, which passes options to the displayImage call for the banner.
		setDisplayImageOptions();
		initView();
		initData();
		// Scrolls back to the top after the grid is filled, since the grid sits inside this
		// ScrollView.
		mScrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void initView(){
		mAdvert = (ImageView)findViewById(R.id.adverttype1_titlepic);
		mBack = (ImageView)findViewById(R.id.adverttype1_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mGirdView = (CustomGridView)findViewById(R.id.adverttype1_gridview);
		mGirdView.setOnItemClickListener(this);
		mScrollView = (ScrollView)findViewById(R.id.adverttype1_scrollview);
	}
	
	
	private void initData(){
		mList = (ArrayList<ProductItem>)getIntent().getSerializableExtra("product");
		mActiveUrl = getIntent().getStringExtra("advertUrl");
		// Defaults to false, which gives ordinary price display and type 0 details.
		isIntegralAdvert = getIntent().getBooleanExtra("isIntegralAdvert", false);
		ImageLoader.getInstance().displayImage(mActiveUrl, mAdvert, options);
		mAdapter = new AdvertType1Adapter(this, mList, isIntegralAdvert);
		mGirdView.setAdapter(mAdapter);
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Intent intent = new Intent(this, ProductDetailsNewActivity.class);
		// Type 1 is sent for points-priced products and type 0 for ordinary ones, matching what
		// the adapter displayed.
		if(isIntegralAdvert){
			intent.putExtra("type", "1");//积分商品

		}else{
			intent.putExtra("type", "0");//普通商品
		}
		// arg2 is the grid position, used directly as the index into mList.
		intent.putExtra("skuid", mList.get(arg2).getSkuId());//商品ID
		startActivity(intent);
	}
	
	
	void setDisplayImageOptions(){
		// Caches in memory and on disc, and shows the default_load9 drawable while loading, on
		// failure and for an empty URL.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true) 
		.showImageOnFail(R.drawable.default_load9)
		.showImageOnLoading(R.drawable.default_load9)
		.showImageForEmptyUri(R.drawable.default_load9)
		.cacheOnDisc(true)
		.considerExifParams(true) 
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
	}
	
	
}
