/*
 * List adapter for the return-eligible documents, one row per document, showing its order time and
 * one block per order inside it. Each block shows the order id, a button that opens
 * ExchangedShoppingOrderActivity for that order, and a nested ApplyGridViewAdapter grid of its
 * product pictures. The fragment pushes new data through update, and every bind rebuilds the row's
 * order blocks from scratch.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ApplyDoc;
import com.dorvalix.cloudcentral.bean.ApplyOrderList;
import com.dorvalix.cloudcentral.bean.ApplyProductList;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.view.NoScrollGridView;

import java.util.ArrayList;

public class ApplyListviewAdapter extends BaseAdapter{

	private ArrayList<ApplyDoc> docs;
	private Context context;
	
	/**
	 * A null list becomes an empty one, so getCount never reads a null.
	 */
	public void setDocs(ArrayList<ApplyDoc> docs) {
		if(docs !=null)
		{
			this.docs = docs;
		}
		else
		{
			this.docs = new ArrayList<ApplyDoc>();
		}
	}

	public ApplyListviewAdapter(Context context,ArrayList<ApplyDoc> docs){
		setDocs(docs);
		this.context = context;
	}
	/**
	 * The adapter keeps the list reference it is given; notifyDataSetChanged makes the ListView
	 * rebind every row against it.
	 */
	public void update(ArrayList<ApplyDoc> docs){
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
		ViewHolder holder = null;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.apply_exchanged_item, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.apply_exchanged_item_time_tv);
			holder.lladdView = (LinearLayout) convertView.findViewById(R.id.apply_exchanged_item_product_list_ll);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row still holds the order blocks of its previous position, so they are
		// removed before rebuilding.
		holder.lladdView.removeAllViews();
		final ApplyDoc doc = docs.get(position);
		holder.tvTime.setText("下单时间"+GeneralUtils.splitToSecondAnother(doc.getTime()));
		ArrayList<ApplyOrderList> orderLists = (ArrayList<ApplyOrderList>) doc.getOrderList();
		// A new block view is inflated for each order on each bind; these inner views are not
		// recycled.
		for(int i=0;i<orderLists.size();i++){
			final ApplyOrderList orderList=orderLists.get(i);
			View mView = LayoutInflater.from(context).inflate(R.layout.apply_exchanged_add_item, null);
			TextView tvBumber = (TextView) mView.findViewById(R.id.apply_exchanged_add_item_number_tv);
			Button btApplyReturn = (Button) mView.findViewById(R.id.apply_exchanged_add_item_apply_bt);
			NoScrollGridView gridView = (NoScrollGridView) mView.findViewById(R.id.apply_exchanged_add_item_gridview);
			// Colour value 0 is fully transparent, so tapping a grid cell shows no selection
			// highlight.
			gridView.setSelector(new ColorDrawable(0));
			View line = mView.findViewById(R.id.apply_exchanged_add_item_line);
			// The last order's divider stays INVISIBLE and keeps its space, while the other
			// dividers are GONE and take none.
			if(i==(orderLists.size()-1))
				line.setVisibility(View.INVISIBLE);
			else
				line.setVisibility(View.GONE);
			final ArrayList<ApplyProductList> productList = (ArrayList<ApplyProductList>) orderList.getProductList(); 
			tvBumber.setText("订单编号: "+orderList.getOrderId());
			// The listener captures this block's own order and product list, so each button opens
			// its own order.
			btApplyReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
						Intent intent = new Intent(context,ExchangedShoppingOrderActivity.class);
						intent.putExtra("apply_orderId", orderList.getOrderId());
						// The ArrayList goes through the Serializable overload of putExtra.
						intent.putExtra("apply_product_list", productList);
						context.startActivity(intent);
					
				}
			});
			// Each order gets a new grid adapter, which copies the picture URLs when it is built.
			ApplyGridViewAdapter gridViewAdapter = new ApplyGridViewAdapter(context, productList);
			gridView.setAdapter(gridViewAdapter);
			
			holder.lladdView.addView(mView);
		}
		
		return convertView;
	}
	private class ViewHolder{
		private TextView tvTime;
		private LinearLayout lladdView;;
	}
}
