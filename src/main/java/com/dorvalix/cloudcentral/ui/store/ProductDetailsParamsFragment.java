/*
 * Shows a product's parameter list in a ListView, or a centred failure image and message when
 * there are none. The list comes from the public paramsDetail field, which the owner must fill
 * before onActivityCreated runs. onCreateView keeps the inflated root in view, then initView finds
 * the container and list inside it, and initData chooses between an adapter over the list and
 * RequstFailed.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductParams;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.ui.BaseFragment;

import java.util.ArrayList;

public class ProductDetailsParamsFragment extends BaseFragment implements UICallBack {
	private View view;
	private LinearLayout mAll;
	private ListView mListView;
	/**
	 * Starts empty, so if the owner never fills it the fragment shows the failure view.
	 */
	public ArrayList<ProductParams> paramsDetail = new ArrayList<ProductParams>();
	private ProductPropertyAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.productdetails_paramsview, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initData uses mListView and RequstFailed uses mAll.
		initView();
		initData();
	}

	private void initView() {
		mAll = (LinearLayout) view.findViewById(R.id.productdetails_main);
		mListView = (ListView) view
				.findViewById(R.id.productdetailsnew_params_listview);
	}

	/**
	 * 数据初始化
	 */
	public void initData() {
		Log.e("ProductDetailsWebFragment", "paramsDetail.size() ="
				+ paramsDetail.size());
		// Each call with an empty list appends another failure view to mAll, so repeated calls
		// stack them.
		if (paramsDetail.size() == 0) {
			RequstFailed("暂无该商品参数信息");
		} else {
			mAdapter = new ProductPropertyAdapter(getActivity(), paramsDetail);
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 请求失败页面显示
	 * 
	 * @param text
	 */
	private void RequstFailed(String text) {
		LinearLayout ll = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// The column fills mAll and centres its children; the 100 px bottom padding lifts the
		// image and text above the middle.
		ll.setPadding(0, 0, 0, 100);

		ImageView iv = new ImageView(getActivity());
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 0, 0, 0);

		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextSize(15f);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);

		ll.addView(iv, ivlp);
		// The text reuses the image's wrap-content params, so both keep their natural size inside
		// the centred column.
		ll.addView(tv, ivlp);
		mAll.addView(ll, lllp);
	}
}
