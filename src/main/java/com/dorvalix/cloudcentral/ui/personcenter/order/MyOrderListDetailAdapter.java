/*
 * Binds one order's product lines into rows showing a picture, name, quantity and price. The
 * channel is fixed at construction and decides two things: whether the picture is a local
 * placeholder or loaded from a URL, and whether the price gets a ¥ prefix. update replaces the
 * list, stores a type value and refreshes the rows.
 */
package com.dorvalix.cloudcentral.ui.personcenter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.MyOrderListDetailList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyOrderListDetailAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<MyOrderListDetailList> prodLists;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int channel = 0;// 0：线上，1：门店，2：普通商品早起预售
	private int type = 0;
	
	/**
	 * A null argument becomes an empty list, so getCount never sees null.
	 */
	public void setProdLists(ArrayList<MyOrderListDetailList> prodLists){
		if (prodLists != null)
			this.prodLists = prodLists;
		else
			this.prodLists = new ArrayList<MyOrderListDetailList>();
	}
	
	public MyOrderListDetailAdapter(Context context, ArrayList<MyOrderListDetailList> prodLists, int channel) {
		setProdLists(prodLists);
		this.context = context;
		this.channel = channel;
	}
	
	public void update(ArrayList<MyOrderListDetailList> prodLists, int type){
		setProdLists(prodLists);
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return prodLists.size();
	}

	@Override
	public Object getItem(int position) {
		return prodLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A row is inflated only when there is no recycled view; the tagged holder skips the
		// lookups on reuse.
		if (convertView == null){
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list_detail_item, null);
			
			holder.ivPic = (ImageView) convertView.findViewById(R.id.my_order_list_page_item_product_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.my_order_list_page_item_product_title_tv);
			holder.tvNum = (TextView) convertView.findViewById(R.id.my_order_list_page_item_product_num_tv);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.my_order_list_page_item_product_price_tv);
			
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// Store orders (channel 1) always show the same local drawable. Other channels load the
		// product image URL through the shared ImageLoader with default placeholder options.
		MyOrderListDetailList prodList = prodLists.get(position);
		// 图片
		if (channel == 1)// 门店
			holder.ivPic.setImageResource(R.drawable.app_load_my_order_detail_outlet_default);
		else
			imageLoader.displayImage(prodList.getImageUrl(), holder.ivPic, CCApplication.setAllDisplayImageOptions(context, "default_load", "default_load", "default_load"));
		// 商品名称
		holder.tvTitle.setText(prodList.getName());
		// 商品数量
		holder.tvNum.setText(prodList.getNum());
		// Channel 2 prices are in points, so they are shown as-is; every other channel gets a ¥
		// prefix, for example "¥" plus "12.00".
		if (channel == 2)// 早期预售为积分，不加¥号
			holder.tvPrice.setText(prodList.getPrice());
		else 
			holder.tvPrice.setText("¥" + prodList.getPrice());
		
		return convertView;
	}
	
	private class ViewHolder{
		//图片
		private ImageView ivPic;
		//标题
		private TextView tvTitle;
		//数量
		private TextView tvNum;
		//价格
		private TextView tvPrice;
	}
}
