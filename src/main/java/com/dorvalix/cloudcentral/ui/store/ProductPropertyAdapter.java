/*
 * Binds a list of ProductParams to rows of the productparams_item layout, one name/value pair per
 * row, reusing rows through viewHolder. It matches the inner adapter of ProductParamsActivity but
 * takes its list through the constructor.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductParams;

import java.util.ArrayList;

public class ProductPropertyAdapter extends BaseAdapter {
	private ArrayList<ProductParams> mList = new ArrayList<ProductParams>();
	private Context mContext;

	public ProductPropertyAdapter(Context context,
			ArrayList<ProductParams> List) {
		mContext = context;
		// The passed list replaces the empty default and is kept by reference, so it must be
		// non-null.
		mList = List;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ProductParams.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;
		if(convertView == null){
			mHolder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.productparams_item, null);
			mHolder.valus = (TextView) convertView.findViewById(R.id.productparams_item_value);
			mHolder.key = (TextView) convertView.findViewById(R.id.productparams_item_key);
			mHolder.view = convertView.findViewById(R.id.productparams_item_view);
			convertView.setTag(mHolder);
		}else{
			mHolder = (viewHolder) convertView.getTag();
		}
		
		// valus shows the name with "  :" appended, and key shows the value.
		mHolder.valus.setText(mList.get(position).getName()+"  :");
		mHolder.key.setText(mList.get(position).getVal());
		
		
		return convertView;
	}
	public class viewHolder{
		public TextView key ;
		public TextView valus;
		public View view;
	}
}
