/*
 * List adapter for theme entries that shows each item's image and name and hides the divider on
 * the final row or final pair of rows. It reads the caller's list directly, reuses item views
 * through a holder kept in the view tag, and loads images with Universal Image Loader.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ThemeListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 主题馆adapter
 * 
 */
public class ThemeListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ThemeListItem> mList;
	private DisplayImageOptions options; // 图片加载参数
	
	public ThemeListAdapter(Context context, ArrayList<ThemeListItem> list) {
		mContext = context;
		mList = list;
		
		setDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the ThemeListItem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;
		// A new row is inflated and its three child views are looked up once; recycled rows get
		// them back from the tag.
		if (convertView == null) {
			mHolder = new viewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.themelist_item, null);
			mHolder.mImg = (ImageView)convertView.findViewById(R.id.themelist_item_img);
			mHolder.mName = (TextView)convertView.findViewById(R.id.themelist_item_name);
			mHolder.mLine = convertView.findViewById(R.id.themelist_item_fengexian);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		
		// 加载图片显示
		ImageLoader.getInstance().displayImage(mList.get(position).getImageUrl(), mHolder.mImg, options);
		
		mHolder.mName.setText(mList.get(position).getName());
		
		// 复用的视图需先恢复分割线
		mHolder.mLine.setVisibility(View.VISIBLE);
		// An even count hides the divider on the last two positions (6 items: 4 and 5); an odd
		// count hides it only on the last one (5 items: 4).
		if(mList.size()%2==0){
			if(position == mList.size()-2 || position == mList.size()-1){
				mHolder.mLine.setVisibility(View.GONE);
			}
		}else{
			if(position == mList.size()-1){
				mHolder.mLine.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	/*
	 * 加载图片显示默认的参数
	 */
	private void setDisplayImageOptions() {
		// Unlike the pager adapters, images here are cached only on disk, not in memory, and
		// default_load is the placeholder.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.showImageOnFail(R.drawable.default_load)
				.showImageOnLoading(R.drawable.default_load)
				.showImageForEmptyUri(R.drawable.default_load).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}
	
	
	private class viewHolder {
		public ImageView mImg;
		public TextView mName;
		public View mLine;
	}
}
