/*
 * An adapter over a caller-owned list: it keeps the reference, so changes to that list appear
 * after notifyDataSetChanged, and a null list counts as empty. Rows reuse convertView through a
 * ViewHolder kept in its tag, so findViewById runs only when a row is first inflated.
 */
package com.dorvalix.cloudcentral.ui.personcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConsumptionBean;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;

/**
 * 消费记录列表：每行显示门店、消费时间和消费金额。
 */
public class ConsumptionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConsumptionBean> list;

	public ConsumptionAdapter(Context context, ArrayList<ConsumptionBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount, so a null list never reaches this line.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.consumption_record_item,
					null);
			holder = new ViewHolder();
			holder.storeName = (TextView) convertView.findViewById(R.id.consumption_record_store);
			holder.time = (TextView) convertView.findViewById(R.id.consumption_record_time);
			holder.consume = (TextView) convertView.findViewById(R.id.consumption_record_consume);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConsumptionBean bean = list.get(position);
		holder.storeName.setText(GeneralUtils.dealNull(bean.getStoreName()));
		holder.time.setText(GeneralUtils.dealNull(bean.getTime()));
		// The amount gets a ¥ prefix, so a consume value of 25.00 shows as ¥25.00.
		holder.consume.setText("¥" + GeneralUtils.dealNull(bean.getConsume()));
		return convertView;
	}

	static class ViewHolder {
		TextView storeName;
		TextView time;
		TextView consume;
	}
}
