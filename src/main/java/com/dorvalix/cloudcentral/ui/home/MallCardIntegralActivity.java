/*
 * Lists per-store point balances passed in as the "ShopIntegral" list extra, through an adapter
 * that holds that same list rather than a copy. findView either shows the list, with each balance
 * cut to its integer part, or shows the card_no_integral message when the list is null or empty.
 * getMyIntegral sends a points query whose reply reaches netBack. On success with flag "0",
 * netBack appends the offScore entries to the shared list and refreshes the adapter. Otherwise it
 * hides the list and shows a failure text.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.IntegrationInquireResponse;
import com.dorvalix.cloudcentral.bean.ShopIntegral;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺积分显示界面
 */
public class MallCardIntegralActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView lv_mallcard_inegral ;
	private ArrayList<ShopIntegral> shopIntegrals;
	private ShopIntegralAdapter shopIntegralAdapter;
	private TextView title;
	private LinearLayout title_back_ll;
	private LinearLayout loadLayout;
	private LinearLayout loading_failed;
	private TextView loading_failed_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mallcard_integral);
		// Unchecked cast; the list is null when the extra is absent, which the adapter treats as
		// zero rows.
		shopIntegrals = (ArrayList<ShopIntegral>) getIntent().getSerializableExtra("ShopIntegral");
		findView();
	}
	
	private void findView() {
		loadLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loading_failed = (LinearLayout) findViewById(R.id.loading_failed);
		loading_failed_txt= (TextView) findViewById(R.id.loading_failed_txt);
		loading_failed_txt.setText(R.string.load_none);
		
		title_back_ll = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		title_back_ll.setOnClickListener(this);
		title.setText(R.string.card_integral);
		
		lv_mallcard_inegral = (ListView) findViewById(R.id.card_integral);
		shopIntegralAdapter = new ShopIntegralAdapter(this, shopIntegrals);
		lv_mallcard_inegral.setAdapter(shopIntegralAdapter);
		// A null or empty list hides the ListView and shows card_no_integral in the failure area
		// instead.
		if (shopIntegrals != null && shopIntegrals.size() > 0) {
			loading_failed.setVisibility(View.GONE);
			lv_mallcard_inegral.setVisibility(View.VISIBLE);
			// Changes the same objects the adapter holds, so the rows show the truncated values.
			spiltScoreToInteger(shopIntegrals);
		} else {
			loading_failed.setVisibility(View.VISIBLE);
			loading_failed_txt.setText(R.string.card_no_integral);
			lv_mallcard_inegral.setVisibility(View.GONE);
		}
	}
	
	//积分只保留整数部分
	private void spiltScoreToInteger(List<ShopIntegral> list) {
		for (int i = 0; i < list.size(); i++){
			// Splits on a literal dot and keeps the first piece: "125.80" becomes "125" and "300"
			// stays "300".
			list.get(i).setIntegral(list.get(i).getIntegral().split("[.]")[0]);
		}
	}
	
	private void getMyIntegral() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			// An encoding failure is only printed, and the request below still goes out.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this, IntegrationInquireResponse.class, "Bus602901","simple");
	}
	
	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// The loading layout is hidden for every response before the result is checked.
		loadLayout.setVisibility(View.GONE);
		if (ob instanceof IntegrationInquireResponse) {
			IntegrationInquireResponse bpResponse = (IntegrationInquireResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(bpResponse.getRetcode())) {
				
				if ("000000".equals(bpResponse.getRetcode())) {
					// Entries appended here skip spiltScoreToInteger, so they keep any decimal
					// part; any flag other than "0" shows card_no_integral.
					if(bpResponse.getFlag().equals("0"))
					{
						List<ShopIntegral> tempIntegrals=bpResponse.getOffScore();
						shopIntegrals.addAll(tempIntegrals);
						shopIntegralAdapter.notifyDataSetChanged();
						lv_mallcard_inegral.setVisibility(View.VISIBLE);
					}else{
						loading_failed.setVisibility(View.VISIBLE);
						loading_failed_txt.setText(R.string.card_no_integral);
						lv_mallcard_inegral.setVisibility(View.GONE);
					}
				} else {
					loading_failed.setVisibility(View.VISIBLE);
					loading_failed_txt.setText(bpResponse.getRetinfo());
					lv_mallcard_inegral.setVisibility(View.GONE);
				}
			} else {
				loading_failed.setVisibility(View.VISIBLE);
				loading_failed_txt.setText(R.string.http_get_failed);
				lv_mallcard_inegral.setVisibility(View.GONE);
			}
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_layout:
			this.finish();
			break ;
		}
	}
	
	/**
	 * Keeps the caller's list reference, so additions made by netBack appear after
	 * notifyDataSetChanged; a null list yields zero rows.
	 */
	class ShopIntegralAdapter extends BaseAdapter{
		 private Context mContext;
		 private ArrayList<ShopIntegral> mShopIntegrals;  
		 
		 public ShopIntegralAdapter(Context context, ArrayList<ShopIntegral> shopIntegrals){
			 mContext = context ;
			 mShopIntegrals = shopIntegrals ;
		 }

		@Override
		public int getCount() {
			return mShopIntegrals != null ? mShopIntegrals.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mShopIntegrals != null ? mShopIntegrals.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row's ViewHolder from its tag, and looks views up only when
			// inflating a new card_integral_item.
			ViewHolder viewHolder = null ;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.card_integral_item, null);
				viewHolder.store_name = (TextView) convertView.findViewById(R.id.card_integral_store_name);
				viewHolder.integral = (TextView) convertView.findViewById(R.id.card_integral_count);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.store_name.setText(mShopIntegrals.get(position).getName());
			viewHolder.integral.setText((mShopIntegrals.get(position).getIntegral()));
			return convertView;
		}
		
		class ViewHolder{
			private TextView store_name;
			private TextView integral;
		}
	}
}
