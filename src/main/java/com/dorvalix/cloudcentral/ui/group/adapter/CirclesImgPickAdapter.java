/*
 * Supplies square image cells for an image-picking grid, each with a toggle overlay that shows
 * whether the image is picked. The constructor sizes the cells from the screen width. getView
 * recycles views through a ViewHolder, loads the image file asynchronously with the shared
 * ImageLoader, and tags the view with its current ImgPicker under circle_img_key.
 */
package com.dorvalix.cloudcentral.ui.group.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.util.CMLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class CirclesImgPickAdapter extends BaseAdapter {

	private static final String TAG = CirclesImgPickAdapter.class
			.getSimpleName();

	private Context mContext;
	private ArrayList<ImgPicker> imgList;
	private ImageLoader imgLoader;
	/**
	 * Images are cached on disk only, since memory caching is off. One placeholder drawable is
	 * shown while loading, on failure and for an empty URI, and EXIF orientation is applied.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).showImageOnFail(R.drawable.default_small_load9)
			.showImageOnLoading(R.drawable.default_small_load9)
			.showImageForEmptyUri(R.drawable.default_small_load9).cacheOnDisc(true)
			.cacheInMemory(false).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(0)).build();
	private static int WIDTH = 0;

	public CirclesImgPickAdapter(Context context, ArrayList<ImgPicker> list) {
		mContext = context;
		imgLoader = ImageLoader.getInstance();
		imgList = list;
		// Takes 20 pixels off the screen width and splits the rest into four columns; for example,
		// a screen 1080 pixels wide gives (1080 - 20) / 4 = 265.
		WIDTH = mContext.getResources().getDisplayMetrics().widthPixels - 20;
		WIDTH /= 4;
	}

	@Override
	public int getCount() {
		return imgList != null ? imgList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imgList != null ? imgList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImgPicker img = imgList.get(position);
		CMLog.w(TAG, position + "<pos ckd>" + img.picked);
		CMLog.w(TAG, img.thumb + "<tmb path>" + img.path);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_circles_img_pick_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.circle_pick_img);
			viewHolder.tglView = (ImageView) convertView.findViewById(R.id.circle_pick_tgl);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WIDTH, WIDTH);
			viewHolder.imgView.setLayoutParams(params);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, whether the view is new or recycled, so the tag always names the item
		// now shown rather than the one the view was first built for.
		convertView.setTag(R.id.circle_img_key, img);
		// Prefers the thumbnail file and falls back to the full path only when thumb is null or
		// empty, then turns the chosen path into a file URI for the loader.
		String uriString = Uri.fromFile(new File(TextUtils.isEmpty(img.thumb) ? img.path : img.thumb)).toString();
		imgLoader.displayImage(uriString, viewHolder.imgView, options);
		// Only picked == 1 counts as picked; any other value shows the unpicked drawable.
		viewHolder.tglView.setBackgroundResource(img.picked == 1 ? R.drawable.home_circles_pick_press
						: R.drawable.home_circles_pick);
		return convertView;
	}

	public class ViewHolder {
		ImageView imgView;
		public ImageView tglView;
	}
}
