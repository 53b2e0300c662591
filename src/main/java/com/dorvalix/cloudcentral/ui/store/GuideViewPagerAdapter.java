/*
 * Feeds a ViewPager with one full-page image per drawable id in guideImgList. Only a tap on the
 * page at position 3 does anything. It saves 2 through SharePref_NewsUser, resets the init and
 * login state, and then opens ChoiceShopActivity when no shop id is stored, or
 * HomeFragmentActivity otherwise. The context must be an Activity, because it is cast and finished
 * after the next screen starts.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_NewsUser;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.ChoiceShopActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;

public class GuideViewPagerAdapter extends PagerAdapter {
	protected Context mContext;
	private int[] guideImgList;

	public GuideViewPagerAdapter(Context context, int[] guideImgList) {
		mContext = context;
		this.guideImgList = guideImgList;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View pageView = LayoutInflater.from(mContext).inflate(
				R.layout.guide_activity_item, null);
		ImageView guideImgView = (ImageView) pageView
				.findViewById(R.id.guide_imageview);
		// The position must be inside guideImgList, which holds because getCount returns that
		// array's length.
		guideImgView.setImageResource(guideImgList[position]);
		guideImgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fixed index 3 ties the exit action to the fourth page. With fewer than four
				// images, no page ever leaves the guide.
				if (position == 3) {
					new SharePref_NewsUser(mContext).saveIsNewsUser(2);
					startHomeActivity();
				}
			}
		});
		// The page view itself is the key returned to the pager, which is why isViewFromObject
		// compares by identity and destroyItem can remove the view directly.
		container.addView(pageView, 0);
		return pageView;
	}

	private void startHomeActivity() {
		// Both the login flag in Global and the stored login flag are cleared, so the next screen
		// starts logged out.
		new SharePref(mContext).saveInitFlag(false);
		Global.setLogin(false);
		new SharePref(mContext).saveIsLogin(false);
		// getShopID must not return null, since equals is called on it. An empty id sends the user
		// to choose a shop first.
		if (new SharePref_Shop(mContext).getShopID().equals("")) {
			Intent intent = new Intent();
			intent.setClass(mContext, ChoiceShopActivity.class);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		} else {
			Intent intent = new Intent(mContext, HomeFragmentActivity.class);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		}
	}

	@Override
	public int getCount() {
		return guideImgList.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
}
