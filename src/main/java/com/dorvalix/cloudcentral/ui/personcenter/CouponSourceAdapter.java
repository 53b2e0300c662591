/*
 * Binds a list of coupon source records to list rows, showing activity name, activity type label,
 * ticket code, formatted time and price. Rows reuse inflated views through a ViewHolder stored in
 * each view's tag.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponSource;
import com.dorvalix.cloudcentral.ui.home.widget.DashedLineView;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;

/**
 * 活动来源的Adapter
 */
public class CouponSourceAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<CouponSource> coupon;
	/**
	 * Passed in by the constructor; both branches in getView show the price as given.
	 */
	private boolean isStopCoupon = false;
	class ViewHolder{
		DashedLineView view;
		TextView huodong;
		TextView leixing;
		TextView kahao;
		TextView riqi;
		TextView miane;
	}
	
	public CouponSourceAdapter(Context mContext,ArrayList<CouponSource> coupon,boolean isStopCoupon) {
		this.mContext = mContext;
		this.coupon = coupon;
		this.isStopCoupon = isStopCoupon;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return coupon != null ? coupon.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return coupon != null ? coupon.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponSource ticket = coupon.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The view holder is inflated and wired only for new rows; recycled rows reuse the
			// holder from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_source_listview_item, null);
			viewHolder.view = (DashedLineView) convertView.findViewById(R.id.coupon_source_line);
			viewHolder.huodong = (TextView) convertView.findViewById(R.id.coupon_source_laiyuan);
			viewHolder.leixing = (TextView) convertView.findViewById(R.id.coupon_source_leixing);
			viewHolder.kahao = (TextView) convertView.findViewById(R.id.coupon_source_quanhao);
			viewHolder.riqi = (TextView) convertView.findViewById(R.id.coupon_source_riqi);
			viewHolder.miane = (TextView) convertView.findViewById(R.id.coupon_source_miane);//优惠券面额
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The first row hides the dashed separator, so lines appear only between rows.
		if (position == 0) {
			viewHolder.view.setVisibility(View.GONE);
		} else {
			viewHolder.view.setVisibility(View.VISIBLE);
		}
		viewHolder.huodong.setText(ticket.getName());
		// Type codes "0" to "3" map to the four activity labels.
		if(ticket.getType().equals("0")){
			viewHolder.leixing.setText("普通领券活动");
		}else if(ticket.getType().equals("1")){
			viewHolder.leixing.setText("秒杀活动");
		}else if(ticket.getType().equals("2")){
			viewHolder.leixing.setText("摇一摇活动");
		}else if(ticket.getType().equals("3")){
			viewHolder.leixing.setText("圈子活动");
		}
		viewHolder.kahao.setText(ticket.getTicketCode());
		// The raw time is reformatted through GeneralUtils before display.
		viewHolder.riqi.setText(GeneralUtils.splitToSecondCoupon(ticket.getTime()));
		if(isStopCoupon){
			viewHolder.miane.setText(ticket.getPrice());
		}else{
			viewHolder.miane.setText(ticket.getPrice());
		}
		return convertView;
	}
}
