/*
 * Shows return and exchange request records in a list. Each row displays the request time, order
 * id, product name and a status label, and tapping a row opens ExchangedDetailActivity with that
 * record's id. updata swaps in a new list and redraws, while setDocs turns null into an empty list
 * so that getCount and getView never see null.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.RecoreExchangeDoc;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;

public class RecordExchangedAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<RecoreExchangeDoc> docs;
	
	public void setDocs(ArrayList<RecoreExchangeDoc> docs) {
		if (docs != null) {
			this.docs = docs;
		} else {
			this.docs = new ArrayList<RecoreExchangeDoc>();
		}
	}
	public RecordExchangedAdapter(Context context, ArrayList<RecoreExchangeDoc> docs) {
		setDocs(docs);
		this.context = context;
	}
	
	public void updata(ArrayList<RecoreExchangeDoc> docs) {
		setDocs(docs);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return docs.size();
	}

	@Override
	public Object getItem(int position) {
		return docs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; recycled rows reuse the
		// ViewHolder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_exchanged_item, null);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.record_exchanged_item_time_tv);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.record_exchanged_item_product_number);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.record_exchanged_item_product_name);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.record_exchanged_item_product_status);
			holder.llWholeItem = (LinearLayout) convertView.findViewById(R.id.record_exchanged_item_product_whole);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecoreExchangeDoc doc = docs.get(position);
		// 申请时间
		holder.tvTime.setText("申请时间"
				+ GeneralUtils.splitToSecondAnother(doc.getTime()));
		// 申请单号
		holder.tvNumber.setText(doc.getOrderId());
		// 申请商品名称
		holder.tvName.setText(doc.getProductName());

		// Empty status clears the text, which matters because a recycled row still holds the
		// previous record's label.
		if (GeneralUtils.isNotNullOrZeroLenght(doc.getStatus())) {
			holder.tvStatus.setText(getStatus(doc.getStatus()));
		} else {
			holder.tvStatus.setText("");
		}

		// The listener is set again on every call, so a recycled row opens the record it now
		// shows.
		holder.llWholeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExchangedDetailActivity.class);
				intent.putExtra("exchanged_id", doc.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 
	 * @description <b>设置状态</b>
	 * @param status
	 * @return
	 */
	private String getStatus(String status) {
		// Codes 0 to 6 map to fixed labels, and any other number yields an empty string; for
		// example, "6" gives the label for 6 and "9" gives "".
		int sta = Integer.parseInt(status);
		String str = "";
		switch (sta) {
		case 0:str = "待审核";break;
		case 1:str = "待客户发货";break;
		case 2:str = "待仓管收货";break;
		case 3:str = "待发货";break;
		case 4:str = "待退款";break;
		case 5:str = "已打回";break;
		case 6:str = "已完成";break;
		}
		return str;
	}

	private class ViewHolder {
		private TextView tvTime, tvNumber, tvName, tvStatus;
		private LinearLayout llWholeItem;
	}
}
