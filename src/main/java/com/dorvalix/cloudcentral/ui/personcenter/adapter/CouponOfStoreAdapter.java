/*
 * Shows coupons as store cards in coupon_store_item rows: a banner image loaded through Universal
 * Image Loader, the coupon name, the store name, a localised end date, an overlay for coupons that
 * are no longer usable, and a bottom spacer on the last row. The image and overlay are sized once,
 * when a row is inflated, from the screen width; recycled rows keep that size and are only
 * rebound. Each text field falls back to an empty string, so no value carries over from a recycled
 * row.
 */
package com.dorvalix.cloudcentral.ui.personcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicketGot;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class CouponOfStoreAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CouponTicketGot> tickets;
	/**
	 * Images skip the memory cache but are cached on disk. default_load9 stands in while loading,
	 * on failure and for an empty URL, and the fade-in takes 0 ms, so the bitmap appears at once.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).showImageOnFail(R.drawable.default_load9)
			.showImageForEmptyUri(R.drawable.default_load9).showImageOnLoading(R.drawable.default_load9)
			.cacheOnDisc(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(0)).build();

	public CouponOfStoreAdapter(Context mContext, ArrayList<CouponTicketGot> tickets) {
		this.mContext = mContext;
		this.tickets = tickets;
	}

	@Override
	public int getCount() {
		return tickets != null ? tickets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tickets != null ? tickets.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponTicketGot entity = tickets.get(position);

		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
									R.layout.coupon_store_item, null);
			
			mHolder.img = (ImageView) convertView.findViewById(R.id.store_img);
			//动态设置图片的大小
			int width = mContext.getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(mContext, 20);
			// Width is the screen width less 20dp of margin, and height keeps a 7:3 ratio using
			// integer division: a width of 1020 px gives 1020*3/7 = 437 px.
			int height = width*3/7;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
			mHolder.img.setLayoutParams(param);
			
			mHolder.couponName = (TextView) convertView.findViewById(R.id.coupon_name);
			mHolder.storeName = (TextView) convertView.findViewById(R.id.store_name);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.couponInvalide = (RelativeLayout) convertView.findViewById(R.id.invalidation);
			// The overlay gets its own params object of the same size, so it covers the image
			// exactly.
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width, height);
			mHolder.couponInvalide.setLayoutParams(param2);
			mHolder.last_bottom=convertView.findViewById(R.id.last_bottom);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(entity.getImageUrlL(), mHolder.img, options);
		if (GeneralUtils.isNotNullOrZeroLenght(entity.getName())) {
			mHolder.couponName.setText(entity.getName());
		} else {
			mHolder.couponName.setText("");
		}
		if (GeneralUtils.isNotNullOrZeroLenght(entity.getStore())) {
			mHolder.storeName.setText(entity.getStore());
		} else {
			mHolder.storeName.setText("");
		}
		if (GeneralUtils.isNotNullOrZeroLenght(entity.geteTime())) {
			mHolder.time.setText(GeneralUtils.splitToLocalDate(entity.geteTime()));
		} else {
			mHolder.time.setText("");
		}
		ImageLoader.getInstance().displayImage(entity.getImageUrlL(), mHolder.img, options);
		// Statuses "1", "2" and "3" show the overlay; "0", any other value, null or empty hide it.
		// Both branches set visibility, so a recycled row is always reset.
		if (GeneralUtils.isNotNullOrZeroLenght(entity.getStatus())) {
			if(entity.getStatus().equals("1")||entity.getStatus().equals("2")||entity.getStatus().equals("3")){
				mHolder.couponInvalide.setVisibility(View.VISIBLE);
			}else{
				mHolder.couponInvalide.setVisibility(View.GONE);
			}
		}else{
			mHolder.couponInvalide.setVisibility(View.GONE);
		}
		// Only the final position shows last_bottom; in a list of 5 that is position 4.
		if(position ==tickets.size()-1){
			mHolder.last_bottom.setVisibility(View.VISIBLE);
		}else{
			mHolder.last_bottom.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView couponName;
		TextView storeName;
		TextView time;
		RelativeLayout couponInvalide;
		View last_bottom;
	}
}
