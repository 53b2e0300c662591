/*
 * Supplies rows for the shipping address list, using two row layouts chosen by each address's
 * isDefault value. getItemViewType turns that value into type 0 or 1. getView uses the same type
 * to pick the layout and to decide whether the address line gets the default marker. Each row
 * keeps a Holder in its tag, so recycled rows skip findViewById.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShippingAddress;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.List;

public class ShippingAddressSelectAdapter extends BaseAdapter {
	// 列表数据
	private List<ShippingAddress> list;
	private Context mContext;
	private String addressId;

	public ShippingAddressSelectAdapter(Context context,
			List<ShippingAddress> list, String addId) {
		this.mContext = context;
		this.list = list;
		this.addressId = addId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Parses isDefault as a number and falls back to 0 when it is null or empty; only 0 and 1 fit
	 * the two types declared by getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		if(list!=null && GeneralUtils.isNotNullOrZeroLenght(list.get(position).getIsDefault())){
	        viewType = Integer.valueOf(list.get(position).getIsDefault());
	    }
	    return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		Holder holder = null;
		// A recycled convertView always comes from a row of the same view type, so its layout
		// already matches and only its Holder needs to be fetched.
		if (null == convertView) {
			if(getItemViewType(postion) == 0){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_shipping_select_nodefault_address_item, null);
			}else if(getItemViewType(postion) == 1){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_shipping_select_default_address_item, null);
			}

			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if(GeneralUtils.isNotNullOrZeroLenght(list.get(postion).getName())){
			holder.tv_name.setText(list.get(postion).getName());
		}
		if(GeneralUtils.isNotNullOrZeroLenght(list.get(postion).getPhone())){
			holder.tv_phone.setText(list.get(postion).getPhone());
		}
		// The address line joins province, city, area and street with single spaces, so prov "P",
		// city "C", area "A" and address "1 Road" give "P C A 1 Road"; default rows get a marker
		// prefix.
		if(getItemViewType(postion)==0){
			holder.tv_address.setText(list.get(postion).getProv()+" "+
			list.get(postion).getCity()+" "+list.get(postion).getArea()+" "+
			list.get(postion).getAddress());
		}else if(getItemViewType(postion)==1){
			holder.tv_address.setText("[默认]"+list.get(postion).getProv()+" "+
					list.get(postion).getCity()+" "+list.get(postion).getArea()+" "+
					list.get(postion).getAddress());
			
		}
		return convertView;
	}

	class Holder {
		public TextView tv_name;
		public TextView tv_phone;
		public TextView tv_address;
	}

}
