/*
 * Shows a list of ApplyProductList items, one row per product, with its picture, name, price and
 * count, a checkbox and an add/cut control. Checkbox states live in mChecked, keyed by row
 * position and apart from the product data, and are written back to each row when it is bound.
 * updata swaps in a new list and redraws the rows. A tap on a row's add/cut area is passed, with
 * the row position, to the hosting ExchangedShoppingOrderActivity.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ApplyProductList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ExchangedOrderAdapter extends BaseAdapter {
	private ArrayList<ApplyProductList> productList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	/**
	 * Checked state per row position, filled only when the user taps a checkbox; a position with
	 * no entry counts as unchecked.
	 */
	HashMap<Integer, Boolean> mChecked;

	public ExchangedOrderAdapter(Context context,
			ArrayList<ApplyProductList> productList) {
		this.setProductList(productList);
		this.context = context;
		mChecked = new HashMap<Integer, Boolean>();
	}

	/**
	 * A null list becomes an empty one, so getCount, getItem and getView can use productList
	 * without a null check.
	 */
	public void setProductList(ArrayList<ApplyProductList> productList) {
		if (productList != null) {
			this.productList = productList;
		} else {
			this.productList = new ArrayList<ApplyProductList>();
		}
	}

	/**
	 * Replaces the data and then notifies, so the list asks for its rows again; mChecked is left
	 * as it was.
	 */
	public void updata(ArrayList<ApplyProductList> productList) {
		setProductList(productList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once, then kept in the tag; a reused
		// row takes its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exchanged_order_item, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.exchanged_order_item_cb);
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.exchanged_order_item_product_pic);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.exchanged_order_item_product_title_tv);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.exchanged_order_item_product_price_tv);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.exchanged_order_item_product_number_tv);

			holder.llAddCut = (LinearLayout) convertView.findViewById(R.id.exchanged_order_list_add_cut);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.exchanged_order_minus_add_iv);
			holder.ivCut = (ImageView) convertView.findViewById(R.id.exchanged_order_minus_cut_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int itemPosition = position;
		final ApplyProductList product = productList.get(position);
		// The listener is set again on every bind because a reused row still holds the listener of
		// its earlier position.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb=(CheckBox)v;
				mChecked.put(itemPosition, cb.isChecked());
			}
		}); 
		holder.tvNumber.setText(product.getNum());
		holder.tvTitle.setText(product.getName());
		holder.tvPrice.setText(product.getPrice());
		// The checkbox is always set here, from mChecked or to false, so a reused row never shows
		// the checked state of the position it showed before.
		if (mChecked.containsKey(position)) {  
            holder.checkBox.setChecked(mChecked.get(position)); 
        }else {
        	holder.checkBox.setChecked(false);
		}
		
		// The count text is parsed as an int: a count of 1 or less, such as "1", gets the fixed
		// cut drawable, and a count such as "3" gets the selector.
		if (Integer.parseInt(product.getNum()) <= 1) {
			holder.ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
		} else {
			holder.ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
		}
		
		holder.ivAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
		
		imageLoader.displayImage(product.getImageUrl(), holder.ivPic,
				CCApplication.setAllDisplayImageOptions(context, "default_load",
						"default_load", "default_load"));
		
		// The cast needs the context passed to the constructor to be an
		// ExchangedShoppingOrderActivity; any other context throws ClassCastException on the first
		// tap.
		holder.llAddCut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ExchangedShoppingOrderActivity) context).setAddCutNumber(itemPosition);//加减
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private CheckBox checkBox;
		private LinearLayout llAddCut;	//加减 
		private TextView tvTitle, tvNumber, tvPrice;
		private ImageView ivPic, ivCut, ivAdd;	//加减 
	}
}
