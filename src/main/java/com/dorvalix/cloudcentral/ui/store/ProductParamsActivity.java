/*
 * Shows a product's parameter name/value pairs in a list. onCreate wires the back button to
 * finish, then takes the ProductDetailsResponse passed under "productdetail", keeps its params
 * list in mList and attaches the inner adapter. The inner ProductPropertyAdapter reads the
 * activity's mList field directly, so it lists whatever that field refers to.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.bean.ProductParams;

import java.util.ArrayList;

public class ProductParamsActivity extends Activity {
	private ArrayList<ProductParams> mList = new ArrayList<ProductParams>();
	private ImageView mBack;
	private ListView mListView;

	private ProductDetailsResponse mProductDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productparams_activity);
		initView();
		initData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.productparams_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.productparams_listview);
	}

	private void initData() {
		mProductDetail = new ProductDetailsResponse();
		// Overwrites the empty object created just above. The intent must carry "productdetail",
		// or the next line fails on null.
		mProductDetail = (ProductDetailsResponse) getIntent()
				.getSerializableExtra("productdetail");
		mList = mProductDetail.getParamsDetail();
		mListView.setAdapter(new ProductPropertyAdapter(
				ProductParamsActivity.this));
	}

	class ProductPropertyAdapter extends BaseAdapter {
		private Context mContext;

		public ProductPropertyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Reads the outer activity's list rather than a copy, so mList must be set before the
			// list view asks for its count.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ProductParams at it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder mHolder;
			if (convertView == null) {
				mHolder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.productparams_item, null);
				mHolder.valus = (TextView) convertView
						.findViewById(R.id.productparams_item_value);
				mHolder.key = (TextView) convertView
						.findViewById(R.id.productparams_item_key);
				convertView.setTag(mHolder);
			} else {
				mHolder = (viewHolder) convertView.getTag();
			}

			// The view held in valus shows the parameter name followed by "  :", and the one in
			// key shows its value.
			mHolder.valus.setText(mList.get(position).getName() + "  :");
			mHolder.key.setText(mList.get(position).getVal());

			return convertView;
		}

		public class viewHolder {
			public TextView key;
			public TextView valus;
		}
	}

}
