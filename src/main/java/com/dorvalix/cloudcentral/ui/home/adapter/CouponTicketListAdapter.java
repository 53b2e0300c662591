/*
 * Binds CouponTicket entries to list rows that show an image, name, store and a localized end
 * date, with a bottom spacer under the last row only. Rows are recycled through a ViewHolder kept
 * as the row's plain tag. Images load asynchronously through the shared ImageLoader with the
 * class-wide options.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class CouponTicketListAdapter extends BaseAdapter{

	private final String TERM;
	private Context mContext;
	private ArrayList<CouponTicket> tickets;
	/**
	 * Images are cached on disk only and fade in over 500 ms, with one placeholder for loading,
	 * failure and an empty URL.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.showImageOnFail(R.drawable.defaultload_120x80)
			.showImageOnLoading(R.drawable.defaultload_120x80)
			.showImageForEmptyUri(R.drawable.defaultload_120x80)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(500))
			.build();

	public CouponTicketListAdapter(Context context,ArrayList<CouponTicket> ticket){
		mContext = context;
		tickets = ticket;
		TERM = mContext.getResources().getString(R.string.home_coupon_term);
	}
	@Override
	public int getCount() {
		// A null list is treated as zero rows.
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
		CouponTicket ticket = tickets.get(position);
		ViewHolder viewHolder = null;
		if(convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_ticket_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.ticket_img_view);
			// This sizing runs once per inflated row. The image spans the screen width less 20dp
			// and is 3/7 as tall; e.g. on a 1080 px screen where 20dp is 60 px, it is 1020 by 437
			// px.
			int swidth = mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(mContext, 20);
			int sheight = swidth * 3/7;
			viewHolder.imgView.setLayoutParams(new LinearLayout.LayoutParams(swidth, sheight));
			viewHolder.title = (TextView) convertView.findViewById(R.id.ticket_txt_title);
			viewHolder.storeName = (TextView) convertView.findViewById(R.id.ticket_txt_price);
			viewHolder.time = (TextView) convertView.findViewById(R.id.ticket_txt_term);
			viewHolder.last_bottom = convertView.findViewById(R.id.last_bottom);
			convertView.setTag(viewHolder);
		}
		// The ticket is stored under the row's own view id as key and refreshed on every bind, so
		// a recycled row points at its current ticket.
		convertView.setTag(convertView.getId(), ticket);
		viewHolder.title.setText(ticket.getName());
		viewHolder.time.setText(GeneralUtils.splitToLocalDate(ticket.geteTime()));
		viewHolder.storeName.setText(ticket.getStore());
		ImageLoader.getInstance().displayImage(ticket.getImageUrlL(), viewHolder.imgView, options);
		// Both branches are needed because a recycled row may come from the last position and
		// still have the spacer showing.
		if(position == tickets.size() -1 ){
			viewHolder.last_bottom.setVisibility(View.VISIBLE);
		}else {
			viewHolder.last_bottom.setVisibility(View.GONE);

		}
		return convertView;
	}
	class ViewHolder{
		ImageView imgView;
		TextView title;
		View last_bottom;
		TextView storeName;
		TextView time;
	}
}
