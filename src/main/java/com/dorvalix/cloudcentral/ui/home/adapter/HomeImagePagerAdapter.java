/*
 * Runs the home banner carousel, where each page shows a BusinessPlan image. A tap reports the
 * view to the server and opens ShopEventActivity for that plan. instantiateItem builds and adds
 * one page per position, destroyItem removes it, and getItemPosition makes an emptied list drop
 * every page.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AdvertCountResponse;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.IconPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeImagePagerAdapter extends PagerAdapter implements IconPagerAdapter{
	private Context mContext;
	private ArrayList<BusinessPlan> mPaths;
	DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public HomeImagePagerAdapter(Context context,ArrayList<BusinessPlan> paths){
		mContext = context;
		mPaths = paths;
		setDisplayImageOptions();
	}
	
	/**
	 * Sends one view count for the given advertising id along with the device id and app version,
	 * using service code "Bus700601" and AdvertCountResponse as the response class. The reply is
	 * ignored.
	 */
	private void home_advert_roller(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("advertisingType", "10");// 首页轮播
		params.put("advertisingId", id);// 记录每天的广告id
		params.put("imei", GeneralUtils.getDeviceId(mContext));// imei
		params.put("num", "1");// 默认每次一次
		params.put("type", "0");// 每次一次
		params.put("version", GeneralUtils.getVersionName(mContext));// 版本
		ConnectService.instance()
				.connectServiceReturnResponse(mContext, params,
						new UICallBack() {

							@Override
							public void netBack(Object ob) {
								// 回调，不作理 会
							}
						}, AdvertCountResponse.class, "Bus700601", "none");
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View pageView = LayoutInflater.from(mContext).inflate(R.layout.home_banner_item, null);
		ImageView adImageView = (ImageView) pageView.findViewById(R.id.iv_banner);
		imageLoader.displayImage(mPaths.get(position).getImageUrlL(), adImageView, options);
		// The listener captures this page's position, so it acts on the plan at that index at
		// click time. A null entry gives a toast instead.
		pageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPaths != null && mPaths.get(position) != null ){
					Intent intent = new Intent();
					// The report is sent before the activity starts, and the plan itself travels
					// as the Serializable "shopEvent" extra.
					home_advert_roller(mPaths.get(position).getId());
					intent.setClass(mContext, ShopEventActivity.class);
					intent.putExtra("shopEvent", (Serializable) mPaths.get(position));
					mContext.startActivity(intent);
				}else{
					ToastUtil.makeText(mContext,mContext.getResources().getString(R.string.home_shop_event_none),false);
				}
			}
		});
		// Pages are inserted at child index 0. isViewFromObject matches them back by identity,
		// because the page view itself is the key object.
		container.addView(pageView,0);
		return pageView;
	}

	@Override
	public int getCount() {
		return mPaths != null ? mPaths.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
	@Override
	public int getIconResId(int index) {
		return index;
	}
	/**
	 * Banners are cached in memory and on disk and appear without a fade-in displayer.
	 */
	void setDisplayImageOptions(){
		options =new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_load9)
		.showImageForEmptyUri(R.drawable.default_load9).showImageOnFail(R.drawable.default_load9)
		.cacheInMemory(true).cacheOnDisc(true).build();	
	}
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for an empty list makes the pager discard its pages on
		// notifyDataSetChanged. Otherwise the base PagerAdapter answer keeps existing pages in
		// place.
		if(mPaths != null && mPaths.size() == 0)
			return POSITION_NONE;
		return super.getItemPosition(object);
	}
}
