/*
 * Pager adapter for the ad banner; each page loads one AdvertProduct image with Universal Image
 * Loader and sizes the pager from the screen width. A tap opens a screen chosen by the ad's type
 * and then reports the tap to the "Bus700601" service, with the ad kind picked by
 * isIntegralAdvert. The caller's list is stored by assignment, not copied.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AdvertCountResponse;
import com.dorvalix.cloudcentral.bean.AdvertProduct;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 广告栏的广告展示
public class StroeHomeBannerPagerAdapter extends PagerAdapter implements IconPagerAdapter{

	protected Context mContext;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Picks the advertisingType sent by store_advert_roller and is also forwarded to
	 * AdvertType1Activity as an extra.
	 */
	Boolean isIntegralAdvert=false;
	private ArrayList<AdvertProduct> mAdvertProductList = new ArrayList<AdvertProduct>();

	// 构造方法
	public StroeHomeBannerPagerAdapter(Context context, ArrayList<AdvertProduct> adList ,Boolean isIntegralAdvert) {
		this.mContext = context;
		mAdvertProductList = adList;
		setDisplayImageOptions();
		this.isIntegralAdvert=isIntegralAdvert;
	}
	
	// 广告滚动次数的请求
	private void store_advert_roller(String id){
		// Reports one tap ("num" 1) for the ad with this id, along with the device id and app
		// version. The callback is empty, so the result and any failure are ignored and navigation
		// does not wait for it.
		Map<String, String> params = new HashMap<String, String>();
		if(isIntegralAdvert){
			params.put("advertisingType", "30");// 30:积分兑换广告图
		}else{
			params.put("advertisingType", "20");// 20:促销商品广告图
		}
		params.put("advertisingId", id);
		params.put("imei", GeneralUtils.getDeviceId(mContext));
		params.put("num", "1");
		params.put("type", "0");
		params.put("version", GeneralUtils.getVersionName(mContext));
		
		ConnectService.instance().connectServiceReturnResponse(mContext, params,new UICallBack() {
			
			@Override
			public void netBack(Object ob) {

			}
		}, AdvertCountResponse.class, "Bus700601", "none");
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View pageView = LayoutInflater.from(mContext).inflate(
				R.layout.home_banner_item, null);
		ImageView adImageView = (ImageView) pageView.findViewById(R.id.iv_banner);
		imageLoader.displayImage(mAdvertProductList.get(position).getImageUrl(),
				adImageView, options);
		pageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Type "0" opens AdvertType0Activity with the ad's url and name. Type "1"
					// opens AdvertType1Activity with the product list, or shows a toast when that
					// list is empty. Any other type only reports the tap, which is sent after
					// whichever branch ran, toast cases included.
					if(mAdvertProductList.get(position).getType().equals("0")){
					Intent intent=new Intent(mContext,AdvertType0Activity.class);
					intent.putExtra("advertUrl", mAdvertProductList.get(position).getAdvertUrl());
					intent.putExtra("name", mAdvertProductList.get(position).getName());
					mContext.startActivity(intent);
				}else if(mAdvertProductList.get(position).getType().equals("1")){
					if(mAdvertProductList.get(position).getProdList().size()>0){
					Intent intent=new Intent(mContext,AdvertType1Activity.class);
					Bundle bundle=new Bundle();
					intent.putExtra("isIntegralAdvert", isIntegralAdvert);
					bundle.putSerializable("product", mAdvertProductList.get(position).getProdList());
					bundle.putSerializable("advertUrl", mAdvertProductList.get(position).getActiveUrl());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					}else{
						ToastUtil.makeText(mContext, "未查询到相关商品", false);
					}
				}
				// 广告滚动的次数
				store_advert_roller(mAdvertProductList.get(position).getId());
			}
		});
		// Pages are matched back to their views by identity in isViewFromObject.
		container.addView(pageView, 0);
		int ScrrenWidth =mContext.getResources().getDisplayMetrics().widthPixels;
		// Keeps a fixed 27:11 banner ratio: a 1080-pixel-wide screen gives 1080*11/27 = 440
		// pixels. The container is resized on every instantiation.
		int bannerHeight=ScrrenWidth*11/27;
		RelativeLayout.LayoutParams bannerParam=new RelativeLayout.LayoutParams(ScrrenWidth, bannerHeight);
		container.setLayoutParams(bannerParam);
		
		return pageView;
	}

	@Override
	public int getCount() {
		return mAdvertProductList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == (View) object;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getIconResId(int index) {
		// Returns the page index itself as the value IconPagerAdapter asks for.
		return index;
	}

	// 导入ImageLoader的相关配置文件参数
	void setDisplayImageOptions() {
		// All pages share these options: memory and disk caching, and default_load9 shown while
		// loading, on failure and for an empty url.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load9)
				.showImageOnLoading(R.drawable.default_load9)
				.showImageForEmptyUri(R.drawable.default_load9).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}

}
