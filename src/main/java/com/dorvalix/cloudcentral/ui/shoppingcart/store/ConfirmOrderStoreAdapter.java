/*
 * Supplies the rows of an order's product list: each row shows the product name passed through
 * GeneralUtils.ToDBC, its quantity, its price after a yuan sign, and an image that Universal Image
 * Loader loads asynchronously. The adapter holds the caller's list by reference. update swaps in a
 * new list and notifies the attached view so every row is rebound. A null list is turned into an
 * empty one, so getCount returns zero instead of throwing.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreProduct;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ConfirmOrderStoreAdapter extends BaseAdapter {
	
	private Context context;
	private ImageLoader imageLoader;
	private ArrayList<ConfirmOrderStoreProduct> prodList;
	
	public ConfirmOrderStoreAdapter(ArrayList<ConfirmOrderStoreProduct> prodList, Context context){
		imageLoader = ImageLoader.getInstance();
		setProdList(prodList);
		this.context = context;
	}
	
	/**
	 * A non-null list is stored by reference, not copied, so later changes to it only show after
	 * notifyDataSetChanged; null becomes a new empty list so size and get never hit null.
	 */
	public void setProdList(ArrayList<ConfirmOrderStoreProduct> prodList) {
		if(prodList != null){
			this.prodList = prodList;
		}else{
			this.prodList = new ArrayList<ConfirmOrderStoreProduct> ();
		}
	}

	public void update(ArrayList<ConfirmOrderStoreProduct> prodList){
		setProdList(prodList);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return prodList.size();
	}

	@Override
	public Object getItem(int position) {
		return prodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A fresh row inflates the layout once and caches its child views in a ViewHolder stored
		// as the tag; a recycled row reads the holder back, so findViewById runs only once per row
		// view.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.confirm_order_store_item, null);
			
			holder.ivPic = (ImageView)convertView.findViewById(R.id.confirm_cart_store_item_product_pic);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.confirm_cart_store_item_product_title_tv);
			holder.tvNum = (TextView)convertView.findViewById(R.id.confirm_cart_store_item_product_num_tv);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.confirm_cart_store_item_product_price_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every field is rebound on each call because a recycled row still shows the values of the
		// product it held before.
		ConfirmOrderStoreProduct storeProduct = prodList.get(position);
		holder.tvTitle.setText(GeneralUtils.ToDBC(storeProduct.getName()));
		holder.tvNum.setText(storeProduct.getNum());
		holder.tvPrice.setText("¥" + storeProduct.getPrice());
		// The same "default_load" option name is passed for all three image states; displayImage
		// is reissued on every bind so a recycled ImageView is retargeted to the new product's
		// URL.
		imageLoader.displayImage(storeProduct.getImageUrl(), holder.ivPic, CCApplication.setAllDisplayImageOptions(context,
				"default_load", "default_load", "default_load"));
		
		return convertView;
	}

	private class ViewHolder{
		private ImageView ivPic;
		private TextView tvTitle;
		private TextView tvNum;
		private TextView tvPrice;
	}
	
}
