/*
 * Loads the top-level product categories from the network and shows them in a list, with an inline
 * failure view when there is nothing to show. onCreate binds the views, then sends one request
 * whose reply comes back through netBack. A good reply fills mList, which is the same list object
 * the ClassificationFirstAdapter draws. Tapping a row marks it as the selected one and opens
 * ClassificationSecondActivity with that row's category passed under the key "data".
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ClassificationItem1;
import com.dorvalix.cloudcentral.bean.ClassificationItemResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassificationFirstActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private ImageView mBack;
	private LinearLayout mAll, mLoadingLayout;
	private ListView mListView;

	private ConnectService netService;
	private ClassificationFirstAdapter mAdapter;
	/**
	 * Filled only by a good reply, and given to the adapter by reference, so status changes made
	 * in onItemClick appear after notifyDataSetChanged without the adapter being built again.
	 */
	private ArrayList<ClassificationItem1> mList = new ArrayList<ClassificationItem1>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classification_first_activity);
		initView();
		// The views must be bound before the request goes out, because netBack uses mListView,
		// mLoadingLayout and mAll.
		initData();
	}

	private void initView() {
		mAll = (LinearLayout) findViewById(R.id.classificationfirst_all);

		mBack = (ImageView) findViewById(R.id.classificationfirst_back);
		mBack.setOnClickListener(this);

		mLoadingLayout = (LinearLayout) findViewById(R.id.classificationfirst_loading_layout);

		mListView = (ListView) findViewById(R.id.classificationfirst_listview);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		netService = ConnectService.instance();

		Map<String, String> param = new HashMap<String, String>();
		// The request uses an empty parameter map. The activity is passed as both the context and
		// the callback, so the reply arrives in netBack. Until then the loading layout stays
		// visible.
		netService.connectService(this, param, this, ClassificationItemResponse.class, "Bus201201", "none");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classificationfirst_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The category is read from the tag that ClassificationFirstAdapter.getView stores under
		// the row view's own id, not from mList. mAdapter is non-null here because rows exist only
		// after netBack has set the adapter.
		ClassificationItem1 info = (ClassificationItem1) view
				.getTag(view.getId());
		// Makes the tapped row the only one with status "1". For example, tapping position 2 of
		// four rows gives the statuses 0, 0, 1, 0, and the adapter then paints row 2 with the red
		// background.
		for (int i = 0; i < mList.size(); i++) {
			if (i == position) {
				mList.get(i).setStatus("1");
			} else {
				mList.get(i).setStatus("0");
			}
		}
		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent(ClassificationFirstActivity.this,
				ClassificationSecondActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", info);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	@Override
	public void netBack(Object response) {
		// A null reply shows a generic failure message. A code of "000000" with an empty doc list,
		// or a code of "000001", shows the fixed no-categories message. Any other code shows the
		// server's retinfo text. A non-null reply of another type is ignored and the loading
		// layout stays up.
		if (response != null) {
			if (response instanceof ClassificationItemResponse) {
				ClassificationItemResponse mItem = (ClassificationItemResponse) response;
				if ("000000".equals(mItem.getRetcode())) {
					if(mItem.getDoc().size()>0){
						mList.addAll(mItem.getDoc());
						mAdapter = new ClassificationFirstAdapter(this, mList);
						mListView.setAdapter(mAdapter);
						mLoadingLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						mLoadingLayout.setVisibility(View.GONE);
						RequstFailed("暂无商品分类信息");
					}
				} else if ("000001".equals(mItem.getRetcode())){
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed("暂无商品分类信息");
				} else{
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed(mItem.getRetinfo());
				}
			}
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			RequstFailed("请求失败，请稍后再试");
		}
	}


	/**
	 * Builds a centered, vertical failure icon with the message below it and appends it to mAll.
	 * Each call adds another block. The bottom padding of 100 px lifts the block above the true
	 * center.
	 */
	private void RequstFailed(String info) {
		LinearLayout ll = new LinearLayout(this);
		LayoutParams lllp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 0, 0, 100);
		ImageView iv = new ImageView(this);
		LayoutParams ivlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 0, 0, 0);
		TextView tv = new TextView(this);
		tv.setText(info);
		tv.setTextSize(15);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);
		ll.addView(iv, ivlp);
		ll.addView(tv, ivlp);
		mAll.addView(ll, lllp);
	}

}
