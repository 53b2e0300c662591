/*
 * Splits a coupon list into pages of up to six and shows each page as a grid backed by its own
 * CouponShopGridAdapter over a subList of that page. getCount and instantiateItem share the same
 * arithmetic, so page p covers indexes p*6 up to the smaller of (p+1)*6 and the list size.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.Coupon;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class CouponShopPagerAdapter extends PagerAdapter implements IconPagerAdapter{

	private CouponShopGridAdapter couponGridAdapter;
	private List<Coupon> coupons;
	private List<Coupon> shopList;
	private Context mContext;
	/**
	 * Six coupons per page, three by two.
	 */
	public static final int GRID_SIZE = 3 * 2;
	public CouponShopPagerAdapter(Context context,List<Coupon> coupon){
		mContext = context;
		coupons = coupon;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pageView = LayoutInflater.from(mContext).inflate(R.layout.coupon_shop_grid, null);
		GridView gridView = (GridView) pageView.findViewById(R.id.coupon_shop_gridview);
		int start = position * GRID_SIZE;
		int end = (position + 1) * GRID_SIZE;
		// For example, with 8 coupons page 1 spans indexes 6 to 8, giving two tiles.
		end = end < coupons.size() ? end : coupons.size();
		// end stays under 3 only when the whole list has one or two coupons. In that case the
		// pager container is resized to the screen width with a 130:480 height, e.g. 480 by 130
		// px, or 1080 by 292 px.
		if(end < 3){
			int swidth = mContext.getResources().getDisplayMetrics().widthPixels;
			int sheight = swidth * 130/480;
			container.setLayoutParams(new LinearLayout.LayoutParams(swidth, sheight));
		}
		// These fields are overwritten for each page built, so they refer to the last page
		// instantiated.
		shopList = coupons.subList(start, end);
		couponGridAdapter = new CouponShopGridAdapter(mContext, shopList);
		gridView.setAdapter(couponGridAdapter);
		container.addView(pageView,0);
		return pageView;
	}

	@Override
	public int getCount() {
		// One page per group of up to 6, e.g. 7 coupons give 2 pages.
		return coupons != null && coupons.size() > 0 ? (coupons.size() + GRID_SIZE - 1)/GRID_SIZE : 0;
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

}
