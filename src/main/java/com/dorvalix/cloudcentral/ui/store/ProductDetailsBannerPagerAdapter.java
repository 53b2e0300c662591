/*
 * Pages through a product's large images. Each page is a new ImageView, filled by the shared
 * ImageLoader with options built once in the constructor, added to the pager container and
 * returned as the page key. destroyItem removes that same view. Tapping any page opens
 * ViewPagerActivity with the URLs of all images and the tapped index.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.bean.ProductImage;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情顶部的图片翻页。每页显示一张大图，点击后打开全屏图片浏览，从当前页开始。
 */
public class ProductDetailsBannerPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<ProductImage> mList;
	private DisplayImageOptions options;

	public ProductDetailsBannerPagerAdapter(Context context, ArrayList<ProductImage> list) {
		this.mContext = context;
		// A null list becomes empty, giving a pager with no pages.
		this.mList = list != null ? list : new ArrayList<ProductImage>();
		options = CCApplication.setAllDisplayImageOptions(context, "default_load9",
				"default_load9", "default_load9");
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the ImageView itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage(mList.get(position).getImageUrlL(),
				imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL list is built at tap time from the whole list in order, so its indexes
				// line up with page positions. Example: with three images, a tap on the second
				// page sends three URLs and currentItem 1.
				ArrayList<String> photoUrls = new ArrayList<String>();
				for (ProductImage image : mList) {
					photoUrls.add(image.getImageUrlL());
				}
				Intent intent = new Intent(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("photoUrls", photoUrls);
				intent.putExtra("currentItem", position);
				mContext.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
