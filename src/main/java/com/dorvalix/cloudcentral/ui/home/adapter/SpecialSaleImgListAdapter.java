/*
 * Shows a list of SpecialSaleBean entries as rows that each hold one image, loaded from the
 * entry's URL by the universal image loader. getView inflates a row once and keeps its ImageView
 * in a ViewHolder on the tag. On each bind, whether the row is new or recycled, it starts a load
 * with the options built in the constructor.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.SpecialSaleBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class SpecialSaleImgListAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private ArrayList<SpecialSaleBean> imgUrlList;
	
	DisplayImageOptions options;

	public SpecialSaleImgListAdapter(Context context,ArrayList<SpecialSaleBean> imgList){
		this.mContext=context;
		this.imgUrlList=imgList;
		setDisplayImageOptions();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (imgUrlList != null && imgUrlList.size()>0) ? imgUrlList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return imgUrlList !=null ? imgUrlList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SpecialSaleBean specialSaleBean = imgUrlList.get(position);
		if(convertView != null){
			holder=(ViewHolder)convertView.getTag();
		}else{
			holder=new ViewHolder();		
			convertView=LayoutInflater.from(mContext).inflate(R.layout.special_sale_item, null);
			holder.imgView=(ImageView)convertView.findViewById(R.id.special_sale_image);
			convertView.setTag(holder);
		}
		
		String url=specialSaleBean.getImageUrl();
		// The loading placeholder replaces whatever a recycled row last showed until the new image
		// arrives.
		ImageLoader.getInstance().displayImage(url, holder.imgView, options);
		
		return convertView;
	}
	
	/**
	 * 内部对象类
	 */
	class ViewHolder{
		ImageView imgView;
		
	}
	
	/**
	 * Uses default_load for loading, for an empty URI and on failure. Images are cached in memory
	 * and on disk, follow EXIF orientation and fade in over 1000 ms, the same settings the
	 * recommend list uses.
	 */
	void setDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.default_load)
		.showImageOnFail(R.drawable.default_load)
		.showImageOnLoading(R.drawable.default_load)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(1000))
		.build();
	}
}
