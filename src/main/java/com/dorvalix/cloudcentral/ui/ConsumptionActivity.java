/*
 * Lists consumption records handed in by the caller, with no network request: the serialized list
 * from the intent extra feeds a ConsumptionAdapter, and an empty-state label shows when there are
 * no records.
 */
package com.dorvalix.cloudcentral.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConsumptionBean;
import com.dorvalix.cloudcentral.ui.personcenter.adapter.ConsumptionAdapter;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;

import java.util.ArrayList;

public class ConsumptionActivity extends BaseActivity {

	private ListView lv_consumption;
	private TextView tv_empty;
	private TextView tv_title;

	private ArrayList<ConsumptionBean> list;
	private ConsumptionAdapter adapter;
	private NetLoadingDailog dailog;

	private View     mView;
	private LinearLayout llLoading;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption);
		initView();
		initData();
	}

	private void initData() {
		findViewById(R.id.title_back_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		tv_title.setText("消费记录");
		dailog = new NetLoadingDailog(this);
		// The caller supplies the records under the key shoppingDetails; a missing extra becomes
		// an empty list below, so the adapter never gets null.
		ArrayList<ConsumptionBean> shoppingDetails = (ArrayList<ConsumptionBean>) getIntent()
				.getSerializableExtra("shoppingDetails");

	    mView = LayoutInflater.from(this).inflate(R.layout.loading_test, null);
		llLoading = (LinearLayout) mView.findViewById(R.id.loading_test);
		// The loading_test footer is added below the list, but its loading layout is hidden from
		// the start.
		llLoading.setVisibility(View.GONE);
		TextView textView = new TextView(this);
		textView.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		// The header is full screen width and 0 dp high, so it adds a header row without visible
		// space.
		textView.setHeight(DisplayUtil.dip2px(this, 0));
		textView.setBackgroundResource(R.color.white);
		
		lv_consumption.addHeaderView(textView);
		
		lv_consumption.addFooterView(mView);
		
		if (shoppingDetails != null) {
			list = shoppingDetails;
		} else {
			list = new ArrayList<ConsumptionBean>();
		}
		
		// tv_empty shows only when the list is empty; it is set once here and is not refreshed
		// later.
		if(list.size()>0){
			tv_empty.setVisibility(View.GONE);
		}else{
			tv_empty.setVisibility(View.VISIBLE);
		}
		
		adapter = new ConsumptionAdapter(this, list);
		lv_consumption.setAdapter(adapter);
	}

	private void initView() {
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_consumption = (ListView) findViewById(R.id.lv_consumption);
		tv_title = (TextView) findViewById(R.id.title_name);
	}
}
