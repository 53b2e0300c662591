/*
 * Shows the user's coupons from request Bus300302 and lets a checkbox narrow them to valid ones.
 * The reply is copied into three lists: marketList, which the adapter displays, couponShopAllList,
 * and couponShopValidList (status "0"). The filter swaps marketList's contents between the last
 * two instead of fetching again. init must run before reqNetMarketData, since netBack uses the
 * views and lists it sets up.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvalix.cloudcentral.ui.personcenter.adapter.CouponOfMarketAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarketCouponFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * 定义变量
	 */
	private ArrayList<CouponTicketGot> marketList;
	private ListView marketListView;
	private View loading, loading_failed;
	private TextView loading_failed_txt;
	private CouponOfMarketAdapter marketAdapter;

	// 定义筛选项布局、checkbox
	private LinearLayout filetLayout;
	private CheckBox cb_coupon_filter;

	//有效的优惠券
	private ArrayList<CouponTicketGot>couponShopValidList = new ArrayList<CouponTicketGot>();
	//全部优惠券
	private ArrayList<CouponTicketGot>couponShopAllList = new ArrayList<CouponTicketGot>();
	/**
	 * Inflated root, kept so that init, which runs later in onActivityCreated, can find the child
	 * views.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.coupon_list_view_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();

		reqNetMarketData();
	}

	// 初始化
	private void init() {
		loading = view.findViewById(R.id.loading);
		loading_failed = view.findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView) view
				.findViewById(R.id.loading_failed_txt);
		marketListView = (ListView) view.findViewById(R.id.listview);

		// marketList is the list object handed to the adapter, so later updates clear and refill
		// it instead of assigning a new list.
		marketList = new ArrayList<CouponTicketGot>();
		marketAdapter = new CouponOfMarketAdapter(getActivity(), marketList);

		marketListView.setAdapter(marketAdapter);

		//获取布局和控件
		filetLayout = (LinearLayout) view.findViewById(R.id.filter_linearlayout);
		cb_coupon_filter = (CheckBox) view.findViewById(R.id.cb_coupon_filter);
		cb_coupon_filter.setOnCheckedChangeListener(this);
		
	}

	/**
	 * 请求服务器数据
	 */
	private void reqNetMarketData() {

		Map<String, String> param = new HashMap<String, String>();
		try {
			// Both values pass through encode2Str, and flag is always "1" for this screen.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("flag", SecurityUtils.encode2Str("1"));
		} catch (Exception e) {
		}

		ConnectService.instance()
				.connectServiceReturnResponse(getActivity(), param, this, CouponGotShopResponse.class,
								"Bus300302", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// The loading view is hidden on every reply, even one of an unexpected type.
		loading.setVisibility(View.GONE);
		marketListView.setVisibility(View.VISIBLE);

		if (ob != null) {
			if (ob instanceof CouponGotShopResponse) {

				CouponGotShopResponse resp = (CouponGotShopResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(resp.getRetcode())) {
					if ("000000".equals(resp.getRetcode())) {
						ArrayList<CouponTicketGot> store_list = resp.getDoc();
						// All three lists are cleared before refilling, so a repeated reply
						// replaces the data rather than appending to it.
						marketList.clear();
						couponShopAllList.clear();
						couponShopValidList.clear();

						if (store_list != null && store_list.size() > 0) {

							//将所有数据全部存取，在做筛选的时候要用
							couponShopAllList.addAll(store_list);
							marketList.addAll(store_list);

							//筛选出状态为"0"的有效优惠券
							for (int i = 0; i < store_list.size(); i++) {
								if ("0".equals(store_list.get(i).getStatus())) {
									couponShopValidList.add(store_list.get(i));
								}
							}
							marketAdapter.notifyDataSetChanged();

							marketListView.setVisibility(View.VISIBLE);
							// The filter bar is shown only when at least one coupon came back.
							filetLayout.setVisibility(View.VISIBLE);

						} else {
							noMessage("暂无优惠券信息");
						}
					} else {
						noMessage("请求失败，请稍后再试");
					}
				} else {
					noMessage("请求失败，请稍后再试");
				}
			}
		}
	}

	/**
	 * Shows the failure view with msg; it does not hide the list itself.
	 */
	private void noMessage(String msg) {
		loading_failed.setVisibility(View.VISIBLE);
		loading_failed_txt.setText(msg);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Checked with no valid coupons leaves marketList unchanged but hides the list and
			// shows a message. Unchecking undoes that and restores every coupon from
			// couponShopAllList.
			if (couponShopValidList.size()>0) {
				marketList.clear();
				marketList.addAll(couponShopValidList);
				marketAdapter.notifyDataSetChanged();
			}else {
				marketListView.setVisibility(View.GONE);
				filetLayout.setVisibility(View.VISIBLE);
				noMessage("暂无有效优惠券信息");
			}
		}else {
			marketListView.setVisibility(View.VISIBLE);
			filetLayout.setVisibility(View.VISIBLE);
			loading_failed.setVisibility(View.GONE);
			marketList.clear();
			marketList.addAll(couponShopAllList);
			marketAdapter.notifyDataSetChanged();
		}
	}
}
