/*
 * Builds one ImageView per entry in photoUrls on demand through PhotoPagerAdapter, loads it with
 * ImageLoader and removes it again when the pager drops the page. A missing list becomes empty and
 * an out-of-range start index becomes 0, so the page count and the N/M indicator stay consistent.
 * The indicator is updated on each page change and once after setup, because staying on page 0
 * raises no page change.
 */
package com.dorvalix.cloudcentral.ui.setting;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏图片浏览。extra "photoUrls"(ArrayList&lt;String&gt;，网络地址或 file:// 本地图片)，
 * "currentItem"(int) 为起始页。左右滑动翻页，点击图片关闭。
 */
public class ViewPagerActivity extends BaseActivity {

	private ViewPager mViewPager;
	private TextView mIndicator;
	private ArrayList<String> photoUrls;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewpager_activity);
		photoUrls = getIntent().getStringArrayListExtra("photoUrls");
		if (photoUrls == null) {
			photoUrls = new ArrayList<String>();
		}
		int currentItem = getIntent().getIntExtra("currentItem", 0);
		// For example, currentItem 5 with 3 photos starts at page 0, and with an empty list every
		// index falls back to 0.
		if (currentItem < 0 || currentItem >= photoUrls.size()) {
			currentItem = 0;
		}
		options = CCApplication.setAllDisplayImageOptions(this, "default_load9",
				"default_load9", "default_load9");

		mIndicator = (TextView) findViewById(R.id.photo_viewpager_indicator);
		mViewPager = (ViewPager) findViewById(R.id.photo_viewpager_pager);
		mViewPager.setAdapter(new PhotoPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		mViewPager.setCurrentItem(currentItem);
		showIndicator(currentItem);
	}

	private void showIndicator(int position) {
		if (photoUrls.size() > 0) {
			// Positions are zero-based, so index 2 of 5 shows 3/5.
			mIndicator.setText((position + 1) + "/" + photoUrls.size());
		} else {
			mIndicator.setText("");
		}
	}

	/**
	 * 本地路径没有 scheme 时补上 file://
	 */
	private static String toUri(String url) {
		if (url != null && url.startsWith("/")) {
			return "file://" + url;
		}
		return url;
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the ImageView that instantiateItem returns, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ViewPagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(toUri(photoUrls.get(position)), imageView,
					options);
			// A tap anywhere on a page closes the viewer.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The pager calls this for pages that leave its offscreen range, so only the current
			// page and its neighbours stay attached.
			container.removeView((View) object);
		}
	}
}
