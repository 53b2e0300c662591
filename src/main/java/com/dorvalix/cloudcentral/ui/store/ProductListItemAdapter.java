/*
 * Binds one product per ListView row: its image, its name, and either an integral amount or a
 * current and an old price. The constructor stores the list by reference and builds the image
 * options. getView reuses rows through a Holder that caches the four child views. The integral
 * flag is set only in the constructor and stays fixed for the adapter's lifetime.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ProductListItemAdapter extends BaseAdapter {
	private Context context;
	private boolean isIntegralAdvert = false;
	DisplayImageOptions options;
	private List<ProductItem> mList;

	public ProductListItemAdapter(Context context, List<ProductItem> list,boolean intetype) {
		this.context = context;
		this.mList = list;
		this.isIntegralAdvert = intetype;
		setDisplayImageOptions();
	}

	@Override
	public int getCount() {
		// The list must be non-null; unlike the grid adapter, there is no null check here or in
		// getItem.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.productlist_item, null);
			holder = new Holder();

			holder.pic = (ImageView) convertView
					.findViewById(R.id.productlist_item_pic);

			holder.oldprice = (TextView) convertView
					.findViewById(R.id.productlist_item_oldprice);

			holder.newprice = (TextView) convertView
					.findViewById(R.id.productlist_item_newprice);

			holder.name = (TextView) convertView
					.findViewById(R.id.productlist_item_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				mList.get(position).getImageUrl(), holder.pic,options);
		holder.name.setText(mList.get(position).getName());
		// Integral mode hides the old price and reuses the new-price view for the integral amount
		// plus "云豆". Price mode shows the raw prices with "¥" and no substringPrice formatting.
		if (isIntegralAdvert) {
			holder.oldprice.setVisibility(View.GONE);
			holder.newprice.setText(StringUtil.substringPrice(mList
					.get(position).getIntegral())
					+ "云豆");
		} else {
			holder.oldprice.setText("¥" + mList.get(position).getnPrice());
			// Strike-through marks the old price.
			holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.newprice.setText("¥" + mList.get(position).getPrice());
		}

		return convertView;
	}

	class Holder {
		public ImageView pic;
		public TextView newprice;
		public TextView oldprice;
		public TextView name;
	}
	
	/**
	 * Unlike the grid adapter, images are cached in memory as well as on disk, with the
	 * default_load placeholder for loading, failure and empty URIs.
	 */
	void setDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.default_load)
		.showImageOnLoading(R.drawable.default_load)
		.showImageForEmptyUri(R.drawable.default_load)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		
	}

}
