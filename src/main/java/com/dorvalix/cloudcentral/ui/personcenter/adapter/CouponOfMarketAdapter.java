/*
 * Binds a list of CouponTicketGot entries to coupon_shopping_item rows, showing price, name,
 * coupon number, expiry date and a status label. getView reuses recycled rows through a ViewHolder
 * stored as the view's tag, so the findViewById lookups run only when a row is first inflated. The
 * status string is parsed as an integer and chooses both the label text and the right-hand
 * background: 0 gets the orange drawable, and 1 to 3 get the grey one.
 */
package com.dorvalix.cloudcentral.ui.personcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicketGot;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.StringUtil;

import java.util.ArrayList;

public class CouponOfMarketAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null. getCount then reports 0, so the list widget never asks getView for a row, which
	 * is why getView can index it without a check.
	 */
	private ArrayList<CouponTicketGot> tickets;

	public CouponOfMarketAdapter(Context mContext,
			ArrayList<CouponTicketGot> tickets) {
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
		ViewHolder viewHolder;

		CouponTicketGot entity = tickets.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.coupon_shopping_item, null);

			viewHolder.coupon_shop_price = (TextView) convertView.findViewById(R.id.coupon_shop_price);
			viewHolder.coupon_shop_name = (TextView) convertView.findViewById(R.id.coupon_shop_name);
			viewHolder.coupon_shop_id = (TextView) convertView.findViewById(R.id.coupon_shop_id);
			viewHolder.coupon_shop_usetime = (TextView) convertView.findViewById(R.id.coupon_shop_usetime);
			viewHolder.coupon_shop_status = (TextView) convertView.findViewById(R.id.coupon_shop_status);
			viewHolder.linearlayout_left = (LinearLayout) convertView.findViewById(R.id.linearlayout_left);
			viewHolder.linearlayout_right = (LinearLayout) convertView.findViewById(R.id.linearlayout_right);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null price clears the field explicitly, because a recycled row would otherwise keep
		// the previous coupon's price.
		if (entity.getPrice() != null) {
			viewHolder.coupon_shop_price.setText(StringUtil
					.substringPrice(entity.getPrice()));
		} else {
			viewHolder.coupon_shop_price.setText("");
		}
		viewHolder.coupon_shop_name.setText(entity.getName());
		viewHolder.coupon_shop_id.setText("劵号 " +entity.getIds());
		viewHolder.coupon_shop_usetime.setText("有效期至"+GeneralUtils.personCenterSplitdate(entity
				.geteTime()));
		// Integer.valueOf throws NumberFormatException for a null or non-numeric status, so the
		// entity must carry a digit string; "2", for example, lands in the expired case.
		switch (Integer.valueOf(entity.getStatus())) {
		case 0:
			viewHolder.coupon_shop_status.setText("已领取");
			viewHolder.linearlayout_right.setBackgroundResource(R.drawable.coupons_bg_orange_right_new);
			break;
		case 1:
			viewHolder.coupon_shop_status.setText("已使用");
			viewHolder.linearlayout_right.setBackgroundResource(R.drawable.coupons_mall_greybg_right);
			break;
		case 2:
			viewHolder.coupon_shop_status.setText("已过期");
			viewHolder.linearlayout_right.setBackgroundResource(R.drawable.coupons_mall_greybg_right);
			break;
		case 3:
			viewHolder.coupon_shop_status.setText("已作废");
			viewHolder.linearlayout_right.setBackgroundResource(R.drawable.coupons_mall_greybg_right);
			break;
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView coupon_shop_price;// 价格
		TextView coupon_shop_name;// 名称
		TextView coupon_shop_id;
		TextView coupon_shop_usetime;
		TextView coupon_shop_status;
		LinearLayout linearlayout_left;
		LinearLayout linearlayout_right;
	}
}
