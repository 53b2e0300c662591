/*
 * Feeds MySmsBean rows to a ListView and turns each row tap into a jump to the screen the message
 * points at. updata replaces the list and redraws the view. setMySms swaps null for an empty list,
 * so getCount and getItem never meet a null list. getView reuses row views through a ViewHolder
 * kept in the view's tag, then sets the icon, prefixed text, colours, time and sender from the
 * message's type, flag and fields.
 */
package com.dorvalix.cloudcentral.ui.personcenter.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.MySmsBean;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.store.AdvertType0Activity;
import com.dorvalix.cloudcentral.ui.store.BrandDetailsActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;

public class MySmsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MySmsBean> mySms;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list appear
	 * after the next notifyDataSetChanged.
	 */
	public void setMySms(ArrayList<MySmsBean> mySms) {
		if (mySms != null) {
			this.mySms = mySms;
		} else {
			this.mySms = new ArrayList<MySmsBean>();
		}
	}
	
	public MySmsAdapter(ArrayList<MySmsBean> mySms, Context context) {
		setMySms(mySms);
		this.context = context;
	}
	
	public void updata(ArrayList<MySmsBean> mySms) {
		setMySms(mySms);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mySms.size();
	}

	@Override
	public Object getItem(int position) {
		return mySms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an item's id changes whenever the list is
		// reordered or replaced.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_sms_item, null);
			holder.type = (ImageView) convertView.findViewById(R.id.type);
			holder.tvTime = (TextView) convertView.findViewById(R.id.my_sms_time_tv);
			holder.tvContent = (TextView) convertView.findViewById(R.id.my_sms_content_tv);
			holder.tvFrom = (TextView) convertView.findViewById(R.id.my_sms_shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MySmsBean sms = mySms.get(position);
		// Types "1" to "6" each choose an icon and a bracketed label placed before the content;
		// e.g. type "3" with content "X" shows "【商品推荐】X".
		if ("1".equals(sms.getType())) {//门店活动
			holder.type.setImageResource(R.drawable.message_mendian);
			holder.tvContent.setText("【门店活动】"+sms.getContent());
		} else if ("2".equals(sms.getType())){//网页活动
			holder.type.setImageResource(R.drawable.message_wangye);
			holder.tvContent.setText("【网页活动】"+sms.getContent());
		} else if ("3".equals(sms.getType())){//商品推荐
			holder.type.setImageResource(R.drawable.message_shangpin);
			holder.tvContent.setText("【商品推荐】"+sms.getContent());
		} else if ("4".equals(sms.getType())){//惊喜抢购
			holder.type.setImageResource(R.drawable.message_jingxi);
			holder.tvContent.setText("【惊喜抢购】"+sms.getContent());
		} else if ("5".equals(sms.getType())){//品牌推荐
			holder.type.setImageResource(R.drawable.message_pinpai);
			holder.tvContent.setText("【品牌推荐】"+sms.getContent());
		} else if ("6".equals(sms.getType())){//普通消息
			holder.type.setImageResource(R.drawable.message_putong);
			holder.tvContent.setText("【普通消息】"+sms.getContent());
		}
		// Flag "1" selects the read colour set and any other flag the unread set; both branches
		// set all three views because a recycled row still carries the previous row's colours.
		if ("1".equals(sms.getFlag())) {
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.black_color_exchange_detail));
			holder.tvContent.setTextColor(context.getResources().getColor(R.color.black_color_exchange_detail));
			holder.tvFrom.setTextColor(context.getResources().getColor(R.color.complaint_time));
		} else {
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.black_color));
			holder.tvContent.setTextColor(context.getResources().getColor(R.color.black_color));
			holder.tvFrom.setTextColor(context.getResources().getColor(R.color.black_color_exchange_detail));
		}
		holder.tvTime.setText(GeneralUtils.splitToSecond(sms.getTime()));
		// A null or empty sender falls back to the fixed label 云中央.
		if (GeneralUtils.isNotNullOrZeroLenght(sms.getFrom())) {
			holder.tvFrom.setText(sms.getFrom());
		} else {
		    holder.tvFrom.setText("云中央");
		}
		// A new listener is set on every bind, so it captures this row's message rather than the
		// one the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// extPara goes under a key that depends on the type: "sid", "advertUrl", "skuid"
				// or "brandid"; types "4" and "6" and any other value do nothing on tap.
				if ("1".equals(sms.getType())) {//门店活动
					Intent i = new Intent(context, ShopEventActivity.class);
					// Starting an activity from a Context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK, so the flag lets this work with any Context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("sid", sms.getExtPara());
					context.startActivity(i);
				} else if ("2".equals(sms.getType())){//网页活动
					Intent i = new Intent(context, AdvertType0Activity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("advertUrl", sms.getExtPara());
					i.putExtra("type", "0");
					i.putExtra("name", "网页");
					context.startActivity(i);
				} else if ("3".equals(sms.getType())){//商品推荐
					Intent i = new Intent(context, ProductDetailsNewActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("type", "0");
					i.putExtra("skuid", sms.getExtPara());
					context.startActivity(i);
				} else if ("5".equals(sms.getType())){//品牌推荐
					Intent i = new Intent(context, BrandDetailsActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("brandid", sms.getExtPara());
					context.startActivity(i);
				}
			}
		});
		return convertView;
	}
	private class ViewHolder {
		private ImageView type;
		private TextView tvTime, tvContent, tvFrom;
	}
}
