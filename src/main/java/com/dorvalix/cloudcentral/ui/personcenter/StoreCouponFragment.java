/*
 * Shows the user's store coupons, with a check box that narrows the list to coupons whose status
 * is "0". Each request result is kept in two caches, couponStoreAllList and couponStoreValidList.
 * storeList, the list the adapter reads, is refilled from one of them depending on isCheckedBox.
 * netBack rebuilds the caches after each load, onCheckedChanged switches between them without a
 * new request, and returning from the detail screen with result code COUPON_TYPE triggers a
 * reload.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponGotShopResponse;
import com.dorvalix.cloudcentral.bean.CouponTicketGot;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.personcenter.adapter.CouponOfStoreAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreCouponFragment extends BaseFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Used both as the request code for the detail screen and as the result code that makes
	 * onActivityResult reload.
	 */
	public static final int COUPON_TYPE = 10;
	private View view;
	private View loading;
	private View loading_failed;
	private TextView loading_failed_txt;
	private ListView mListView;
	private ArrayList<CouponTicketGot> storeList;
	private CouponOfStoreAdapter storeAdapter;
	private NetLoadingDailog netLoadingDialog;
	
	private CheckBox cb_coupon_filter;// 商场优惠券过滤是否显示无效
	private LinearLayout filetLayout;
	/**
	 * Both caches are filled only by netBack, so the check box can switch between them without a
	 * request.
	 */
	private ArrayList<CouponTicketGot> couponStoreValidList = new ArrayList<CouponTicketGot>();
	private ArrayList<CouponTicketGot> couponStoreAllList = new ArrayList<CouponTicketGot>();
	private boolean isCheckedBox = false;// 是否按下复选框
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.coupon_list_view_fragment, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because netBack uses the views and lists it creates.
		init();
		reqNetStoreData();
	}
	
	private void init() {
		loading = view.findViewById(R.id.loading);
		loading_failed = view.findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView) view.findViewById(R.id.loading_failed_txt);
		mListView = (ListView) view.findViewById(R.id.listview);
		
		storeList = new ArrayList<CouponTicketGot>();
		storeAdapter = new CouponOfStoreAdapter(getActivity(), storeList);
		mListView.setAdapter(storeAdapter);
		filetLayout=(LinearLayout)view.findViewById(R.id.filter_linearlayout);
		cb_coupon_filter=(CheckBox)view.findViewById(R.id.cb_coupon_filter);
		cb_coupon_filter.setOnCheckedChangeListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * Posts request Bus300302 with the encoded user id and flag "0"; the reply comes to netBack.
	 * An encoding exception is swallowed, and the request is sent anyway.
	 */
	private void reqNetStoreData(){
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("flag", SecurityUtils.encode2Str("0"));
		} catch (Exception e) {
			
		}
		ConnectService.instance().connectServiceReturnResponse(this.getActivity(), param, 
				this, CouponGotShopResponse.class, "Bus300302", "simple");
	}
	
	@Override
	public void netBack(Object ob) {
		loading.setVisibility(View.GONE);
		
		// The dialog exists only after a reload started from onActivityResult; the first load
		// relies on the inline loading view.
		if (netLoadingDialog != null) {
			netLoadingDialog.dismissDialog();
		}
		
		// A null or unexpected response only hides the loading view and leaves the rest of the
		// screen as it was.
		if(ob != null && ob instanceof CouponGotShopResponse){
			CouponGotShopResponse resp = (CouponGotShopResponse) ob;
			if(GeneralUtils.isNotNullOrZeroLenght(resp.getRetcode())){
				if("000000".equals(resp.getRetcode())){
					ArrayList<CouponTicketGot> store_list = resp.getDoc();
					// All three lists are emptied and the adapter is notified before refilling, so
					// an empty response leaves no stale rows.
					storeList.clear();
					couponStoreAllList.clear();
					couponStoreValidList.clear();
					storeAdapter.notifyDataSetChanged();
					if(store_list != null && store_list.size() > 0){
						couponStoreAllList.addAll(store_list);
						for(int i=0;i<store_list.size();i++){
							// Status "0" marks a coupon as valid.
							if("0".equals(store_list.get(i).getStatus())){
								couponStoreValidList.add(store_list.get(i));
							}
						}
						// With the filter on but no valid coupons, the list is hidden and a
						// message is shown, while the filter row stays visible so the user can
						// turn the filter off.
						if(isCheckedBox){
							if(couponStoreValidList.size()>0){
								storeList.addAll(couponStoreValidList);
								storeAdapter.notifyDataSetChanged();
							}else{
								mListView.setVisibility(View.GONE);
								filetLayout.setVisibility(View.VISIBLE);
								noMessage("暂无有效优惠券信息");
							}
							
						}else{
							storeList.addAll(store_list);
							storeAdapter.notifyDataSetChanged();
							mListView.setVisibility(View.VISIBLE);
							filetLayout.setVisibility(View.VISIBLE);
						}
						
					}else{
						noMessage("暂无优惠券信息");
					}
				}else{
					noMessage("请求失败，请稍后再试");
				}
			}else{
				noMessage("请求失败，请稍后再试");
			}
		}
	}
	
	/**
	 * Shows the failure panel with the given text; it does not hide the list.
	 */
	private void noMessage(String msg){
		loading_failed.setVisibility(View.VISIBLE);
		loading_failed_txt.setText(msg);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CouponTicketGot entity = (CouponTicketGot) storeAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("ticket_list", entity);
		// Only coupons of type "0" get the is_exchange_coupon flag.
		if(GeneralUtils.isNotNullOrZeroLenght(entity.getType()) && entity.getType().equals("0")){
			intent.putExtra("is_exchange_coupon", true);
		}
		intent.setClass(getActivity(), CouponOfStoreExchangeDetailActivity.class);
		startActivityForResult(intent, COUPON_TYPE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == COUPON_TYPE){
			// Created once and reused on later reloads; netBack dismisses it.
			if (netLoadingDialog == null) {
				netLoadingDialog = new NetLoadingDailog(getActivity());
			}
			netLoadingDialog.loading();
			reqNetStoreData();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switches using the cached lists only, with no new request.
		if(isChecked){
			isCheckedBox=true;
			if(couponStoreValidList.size()>0){
				storeList.clear();
				storeList.addAll(couponStoreValidList);
				storeAdapter.notifyDataSetChanged();
			}else{
				mListView.setVisibility(View.GONE);
				filetLayout.setVisibility(View.VISIBLE);
				noMessage("暂无有效优惠券信息");
			}
		}else{
			// Unchecking restores every cached coupon and hides any message panel left by an empty
			// filtered view.
			isCheckedBox=false;
			mListView.setVisibility(View.VISIBLE);
			filetLayout.setVisibility(View.VISIBLE);
			loading_failed.setVisibility(View.GONE);
			storeList.clear();
			storeList.addAll(couponStoreAllList);
			storeAdapter.notifyDataSetChanged();
		}
	}
}
