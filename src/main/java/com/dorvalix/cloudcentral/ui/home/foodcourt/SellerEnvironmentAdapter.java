/*
 * Feeds a list of a seller's environment photos. Each row holds one square ImageView whose side is
 * a third of the screen width after a fixed margin is removed. Universal Image Loader fills the
 * ImageView from the item's getImageUrlS, using options that the constructor builds once.
 */
package com.dorvalix.cloudcentral.ui.home.foodcourt;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.group.SellerImageItem;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SellerEnvironmentAdapter extends BaseAdapter {
	private Context context;
	private List<SellerImageItem> mList;
	DisplayImageOptions options;
	
	public SellerEnvironmentAdapter(Context context, List<SellerImageItem> list) {
		super();
		this.context = context;
		this.mList = list;
		
		// The options are built once and shared by every getView call. They show default_load
		// while loading, on failure and for an empty URI, and they cache in memory and on disk.
		setDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Rows are recycled. A view is inflated and its Holder stored as the tag only when
		// convertView is null; otherwise the Holder is read back, so findViewById is not repeated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sellerenvironment_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.sellerenvironment_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The cast needs the image's parent in sellerenvironment_item to be a LinearLayout, or it
		// throws ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Three columns share the width left after 44dp is taken off. On a 1080-pixel screen where
		// dip2px gives 132, each side is (1080 - 132) / 3 = 316 pixels, and the height copies the
		// width.
		linearParams.width = (int) ((dm.widthPixels - DisplayUtil.dip2px(context, 44.0F)) / 3) ;
		linearParams.height = linearParams.width ;
		holder.img.setLayoutParams(linearParams);
		
		ImageLoader.getInstance().displayImage(
				mList.get(position).getImageUrlS(), holder.img, options);
		return convertView;
	}
	
	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)// 缓存至内存
				.showImageOnFail(R.drawable.default_load)// 设置图片加载失败显示的图片
				.showImageOnLoading(R.drawable.default_load) // 设置在loading的过程中显示的图片
				.showImageForEmptyUri(R.drawable.default_load) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))// 渐显的显示图片效果
				.build();
	}

	class Holder {
		public ImageView img ;
	}
}
