/*
 * Supplies the coupon rows of the discount picker: each row shows the coupon's name, its amount
 * after a yuan sign, its scope, and its end time formatted by GeneralUtils.splitToSecondCoupon
 * followed by "截止". The row whose id equals the selected id is labelled "已使用" and every other row
 * "点击使用". updateData replaces both the list and the selected id before notifying the view, so the
 * labels move with the selection.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreCoupon;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;

public class DiscountCouponAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<ConfirmOrderStoreCoupon> coupons;
	/**
	 * Id of the selected coupon; it is compared with equals on every bind, so callers must pass a
	 * non-null value, "" meaning none.
	 */
	private String id;
	
	/**
	 * Null becomes an empty list so getCount returns zero; a non-null list is kept by reference.
	 */
	public void setCoupons(ArrayList<ConfirmOrderStoreCoupon> coupons) {
		if(coupons != null){
			this.coupons = coupons;
		}else{
			this.coupons = new ArrayList<ConfirmOrderStoreCoupon> ();
		}
	}
	
	public DiscountCouponAdapter(ArrayList<ConfirmOrderStoreCoupon> coupons, Context context, String id){
		setCoupons(coupons);
		this.context = context;
		this.id = id;
	}

	public void updateData(ArrayList<ConfirmOrderStoreCoupon> coupons, String id){
		setCoupons(coupons);
		this.id = id;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated once per row view and its children are cached in a ViewHolder
		// tag; recycled rows reuse it.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.discount_coupon_item, null);
			holder.llLeft = (LinearLayout)convertView.findViewById(R.id.discount_coupon_left_ll);
			holder.llRight = (LinearLayout)convertView.findViewById(R.id.discount_coupon_right_ll);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.discount_coupon_name_tv);
			holder.tvUseMoney = (TextView)convertView.findViewById(R.id.discount_coupon_use_money_tv);
			holder.tvScope = (TextView)convertView.findViewById(R.id.discount_coupon_scope_tv);
			holder.tvETime = (TextView)convertView.findViewById(R.id.discount_coupon_date_after_tv);
			holder.tvClickUse = (TextView)convertView.findViewById(R.id.discount_coupon_click_use_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ConfirmOrderStoreCoupon coupon = coupons.get(position);
		holder.tvTitle.setText(coupon.getName());
		holder.tvUseMoney.setText("¥" + coupon.getUseMoney());
		holder.tvScope.setText(coupon.getScope());
		holder.tvETime.setText(GeneralUtils.splitToSecondCoupon(coupon.geteTime()) + "截止");
		int i = position % 2;
		
		// The label is set in both branches because a recycled row may still show the other label.
		if(id.equals(coupon.getId())){
			holder.tvClickUse.setText("已使用");
		}else{
			holder.tvClickUse.setText("点击使用");
		}
		
		
		return convertView;
	}

	private class ViewHolder{
		private LinearLayout llLeft;
		private LinearLayout llRight;
		private TextView tvTitle;
		private TextView tvUseMoney;
		private TextView tvScope;
		private TextView tvETime;
		private TextView tvClickUse;
	}
	
}
