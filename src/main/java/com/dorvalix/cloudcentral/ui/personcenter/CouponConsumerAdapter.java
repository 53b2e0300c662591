/*
 * Renders a list of CouponConsumer records into rows showing store, price and a converted time. It
 * keeps the list reference the caller passes, so the caller changes that list and calls
 * notifyDataSetChanged to refresh. isStopCoupon is fixed at construction and picks how the price
 * text is formatted.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponConsumer;
import com.dorvalix.cloudcentral.ui.home.widget.DashedLineView;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.StringUtil;

import java.util.ArrayList;

public class CouponConsumerAdapter extends BaseAdapter{

	private Context mContext;
    private boolean isStopCoupon = false;
    private ArrayList<CouponConsumer> couponConsumer;

    /**
     * The list may be null; getCount then returns 0, so getView is never called.
     */
    public CouponConsumerAdapter(Context mContext, ArrayList<CouponConsumer> couponConsumer, boolean isStopCoupon){
        this.mContext = mContext;
        this.couponConsumer = couponConsumer;
        this.isStopCoupon = isStopCoupon;
	}

	@Override
	public int getCount() {
		return couponConsumer != null ? couponConsumer.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return couponConsumer != null ? couponConsumer.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponConsumer ticket = couponConsumer.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_consumer_listview_item, null);
			viewHolder.view = (DashedLineView) convertView.findViewById(R.id.coupon_consumer_view);
			viewHolder.coupon_consumer_store = (TextView) convertView.findViewById(R.id.coupon_consumer_store);
			viewHolder.coupon_ticket_card_price = (TextView) convertView.findViewById(R.id.coupon_ticket_card_price);
			viewHolder.consumerTime = (TextView) convertView.findViewById(R.id.consumerTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The dashed separator is hidden only on the first row. Both branches set visibility
		// because recycled rows keep their previous state.
		if ((position == 0)){
			viewHolder.view.setVisibility(View.GONE);
		} else {
			viewHolder.view.setVisibility(View.VISIBLE);
		}
		viewHolder.coupon_consumer_store.setText(ticket.getStore());
		// When isStopCoupon is true the price string passes through StringUtil.substringTime;
		// otherwise it is shown unchanged.
		if(isStopCoupon){
			viewHolder.coupon_ticket_card_price.setText(StringUtil.substringTime(ticket.getPrice()));
		}else{
			viewHolder.coupon_ticket_card_price.setText(ticket.getPrice()) ;
		}
		viewHolder.consumerTime.setText(GeneralUtils.splitToLocalDate(ticket.getTime()));
		return convertView;
	}
	
	/**
	 * Caches a row's child views in the row tag.
	 */
	class ViewHolder {
		TextView coupon_consumer_store;
		TextView coupon_ticket_card_price;
		TextView consumerTime;
		DashedLineView view;
	}

}
