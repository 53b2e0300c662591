/*
 * Adapts a list of ApplyDoc entries for a ListView. Each row shows the order time and, for every
 * order in the doc, a nested view with the order number, a product grid and a complaint button.
 * setDocs and update replace the backing list, and update then asks the list to redraw. The
 * complaint button starts ComplaintApplyActivity for a result on the hosting activity, whose
 * result handling passes it on to ComplaintOrderFragment.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ApplyDoc;
import com.dorvalix.cloudcentral.bean.ApplyOrderList;
import com.dorvalix.cloudcentral.bean.ApplyProductList;
import com.dorvalix.cloudcentral.ui.personcenter.exchanged.ApplyGridViewAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.view.NoScrollGridView;

import java.util.ArrayList;

public class ComplaintOrderAdapter extends BaseAdapter {

	private ArrayList<ApplyDoc> docs;

	private Context context;

	/**
	 * Request code for the complaint screen. It equals APPLY in ComplaintOrderFragment, which
	 * reloads its list when this request comes back cancelled.
	 */
	private final int reCode = 33;

	public ComplaintOrderAdapter(Context context, ArrayList<ApplyDoc> product) {
		setDocs(product);
		this.context = context;
	}

	public void setDocs(ArrayList<ApplyDoc> product) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null
		// list is kept by reference, so the caller's later changes show on the next redraw.
		if (product != null) {
			this.docs = product;
		} else {
			docs = new ArrayList<ApplyDoc>();
		}
	}

	public void update(ArrayList<ApplyDoc> orderList) {
		setDocs(orderList);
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.apply_exchanged_item, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.apply_exchanged_item_time_tv);
			holder.lladdView = (LinearLayout) convertView.findViewById(R.id.apply_exchanged_item_product_list_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row still holds the nested order views of its previous doc, so they are
		// removed before this doc's orders are inflated again.
		holder.lladdView.removeAllViews();
		ApplyDoc doc = docs.get(position);
		holder.tvTime.setText("下单时间" + GeneralUtils.splitToSecondAnother(doc.getTime()));
		final ArrayList<ApplyOrderList> orderLists = (ArrayList<ApplyOrderList>) doc.getOrderList();
		for (int i = 0; i < orderLists.size(); i++) {
			final ApplyOrderList orderList = orderLists.get(i);
			View mView = LayoutInflater.from(context).inflate(R.layout.complaint_order_main_item, null);
			TextView tvBumber = (TextView) mView.findViewById(R.id.apply_exchanged_add_item_number_tv);
			Button btApplyReturn = (Button) mView.findViewById(R.id.apply_exchanged_add_item_apply_bt);
			NoScrollGridView gridView = (NoScrollGridView) mView.findViewById(R.id.apply_exchanged_add_item_gridview);
			// A color drawable of 0 is fully transparent, which hides the grid's selection
			// highlight.
			gridView.setSelector(new ColorDrawable(0));
			View line = mView.findViewById(R.id.apply_exchanged_add_item_line);
			// The last order's divider is INVISIBLE and keeps its space; earlier dividers are GONE
			// and take none.
			if (i == orderLists.size() - 1) {
				line.setVisibility(View.INVISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
			ArrayList<ApplyProductList> productList = (ArrayList<ApplyProductList>) orderList.getProductList();
			tvBumber.setText("订单编号: " + orderList.getOrderId());
			btApplyReturn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The order id travels as the id extra. The cast below requires the adapter's
					// context to be a FragmentActivity.
					Intent intent = new Intent(context, ComplaintApplyActivity.class);
					intent.putExtra("id", orderList.getOrderId());
					((FragmentActivity) context).startActivityForResult(intent, reCode);
				}
			});

			ApplyGridViewAdapter gridViewAdapter = new ApplyGridViewAdapter(context, productList);
			gridView.setAdapter(gridViewAdapter);
			holder.lladdView.addView(mView);
		}
		return convertView;

	}

	private class ViewHolder {
		private TextView tvTime;
		private LinearLayout lladdView;
	}

}
