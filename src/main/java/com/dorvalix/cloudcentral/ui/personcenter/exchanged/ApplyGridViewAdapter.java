/*
 * Grid adapter for the product pictures of one order. The image URLs are copied from the product
 * list once, in the constructor, and that copy sets the cell count. Each cell is a square image
 * sized so that three cells fit across the screen. Tapping a cell opens the product detail screen
 * for that product's skuId.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ApplyProductList;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ApplyGridViewAdapter extends BaseAdapter{
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Filled once in the constructor and backing getCount and getItem; its index matches pLists
	 * because both follow the same order.
	 */
	private ArrayList<String> picUrls;
	private ArrayList<ApplyProductList> pLists;
	
	private Context context;
	
	public void setProductLists(ArrayList<ApplyProductList> productLists) {
		// A null list becomes an empty one, so the constructor loop and later size calls always
		// have a list to read.
		if(productLists !=null)
		{
			pLists = productLists;
		}else{
			pLists = new ArrayList<ApplyProductList>();
		}
	}

	public ApplyGridViewAdapter(Context context,ArrayList<ApplyProductList> productLists){
		setProductLists(productLists);;
		this.context = context;
		picUrls = new ArrayList<String>();
		for(int i=0;i<pLists.size();i++){
			picUrls.add(pLists.get(i).getImageUrl());
		}
	}
	
	@Override
	public int getCount() {
		return picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.apply_exchanged_gridview_item, null);
			holder.llGdWhole = (LinearLayout)convertView.findViewById(R.id.apply_exchanged_gridview_item_ll);
			holder.ivGdPic = (ImageView) convertView.findViewById(R.id.apply_exchanged_gridview_item_pic);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)holder.ivGdPic.getLayoutParams();
			// Three cells share the screen width less 40dp; on a 1080px screen at density 3, (1080
			// - 120) / 3 = 320px, with the same height for a square cell.
			linearParams.width = (context.getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(context, 40))/3;
			linearParams.height = linearParams.width;
			holder.ivGdPic.setLayoutParams(linearParams);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String url = picUrls.get(position);
		final int pos = position;
		// The image is loaded on every bind because a recycled cell still shows the previous
		// position's picture.
		imageLoader.displayImage(url, holder.ivGdPic, CCApplication.setAllDisplayImageOptions(context, "default_load","default_load","default_load"));
		// The listener is replaced on every bind so that it captures this cell's position rather
		// than a recycled one.
		holder.ivGdPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductDetailsNewActivity.class);
				intent.putExtra("skuid", pLists.get(pos).getSkuId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		private LinearLayout llGdWhole;
		private ImageView ivGdPic;
	}
}
