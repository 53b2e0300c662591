/*
 * Fills a grid of coupon shop tiles, one image per Coupon, and opens CouponInShopActivity for the
 * tapped tile. getView inflates or recycles a tile, stores the bound Coupon on it under the
 * coupon_shop_id tag key, and loads its image asynchronously through the shared ImageLoader. The
 * single gridItemClick listener reads that tag back to know which Coupon to pass on.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.Coupon;
import com.dorvalix.cloudcentral.ui.home.CouponInShopActivity;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CouponShopGridAdapter extends BaseAdapter{

	private Context mContext;
	private List<Coupon> shops;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	/**
	 * One listener serves every tile. A tile with no Coupon tag gets an error toast and starts
	 * nothing; otherwise the whole Coupon is sent as the "shopId" extra.
	 */
	private View.OnClickListener gridItemClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Coupon shop = (Coupon) v.getTag(R.id.coupon_shop_id);
			if(shop == null){
				ToastUtil.makeText(mContext,"error:no tag data!",false);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(mContext, CouponInShopActivity.class);
			intent.putExtra("shopId", shop);
			mContext.startActivity(intent);
		}
		
	};
	public CouponShopGridAdapter(Context context,List<Coupon> ticket){
		mContext = context;
		shops = ticket;
		imgLoader = ImageLoader.getInstance();
		// Images are cached on disk but not in memory and fade in over 300 ms. The same
		// placeholder shows while loading, on failure and for an empty URL.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.showImageOnFail(R.drawable.default_small_load9)
				.showImageOnLoading(R.drawable.default_small_load9)
				.showImageForEmptyUri(R.drawable.default_small_load9)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return shops != null ? shops.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shops != null ? shops.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Coupon shop = shops.get(position);
		ViewHolder viewHolder = null;
		// Only a freshly inflated tile gets the click listener and ViewHolder, because a recycled
		// tile already carries both.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_shop_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.coupon_shop_img);

			convertView.setOnClickListener(gridItemClick);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The clicked item is read from this tag, so refresh it for recycled views too
		convertView.setTag(R.id.coupon_shop_id, shop);
		imgLoader.displayImage(shop.getImageUrl(), viewHolder.imgView, options);
		return convertView;
	}

	class ViewHolder{
		ImageView imgView;
	}
}
