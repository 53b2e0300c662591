/*
 * Shows the brands returned by a network request in a grid and lets the user pick one. Tapping a
 * cell returns that brand's id to the caller under the extra "brandId" with result code 1, then
 * closes the screen. onCreate binds the views in init before initData builds the adapter, sends
 * the request and attaches the click listener. netBack then hides the loading view and either
 * fills filterBrandList and refreshes the grid, or shows the failure view with a message.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BrandItem;
import com.dorvalix.cloudcentral.bean.BrandResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.IntegralBrandZoneAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrandZoneActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back;

	private TextView title;
	
	private IntegralBrandZoneAdapter brandAdapter;
	
	private LinearLayout loadingLayout, loadingFailedLayout;
	
	private TextView errorMessage;
	
	private GridView gridView;
	
	/**
	 * This is the list handed to the adapter, and the click handler indexes it by grid position.
	 * netBack appends to it and then refreshes the adapter.
	 */
	private ArrayList<BrandItem> filterBrandList = new ArrayList<BrandItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_brand_zone_view);
		init();
		initData();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		loadingFailedLayout = (LinearLayout)findViewById(R.id.loading_failed);
		gridView = (GridView)findViewById(R.id.grid_view);
		errorMessage = (TextView)findViewById(R.id.loading_failed_txt);
		back.setOnClickListener(this);
	}

	private void initData() {
		title.setText("品牌专区");
		brandAdapter = new IntegralBrandZoneAdapter(this, filterBrandList);
		gridView.setAdapter(brandAdapter);
		initIntegralBrand();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String brandId = filterBrandList.get(position).getBrandId();
				Intent intent = new Intent();
				intent.putExtra("brandId", brandId);
				setResult(1, intent);
				finish();
			}
		});
	}
	
	private void initIntegralBrand() {
		// Emptied before each request so that a response's brands are not added on top of an
		// earlier load.
		filterBrandList.clear();
		Map<String, String> param = new HashMap<String, String>();
		param.put("flag", "1");
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				BrandResponse.class, "Bus200601", "none");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			overridePendingTransition(0, R.anim.push_down_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void netBack(Object result) {
		super.netBack(result);
		if (result instanceof BrandResponse) {
			BrandResponse brandResponse = (BrandResponse) result;
			loadingLayout.setVisibility(View.GONE);
			// A null or empty retcode is handled as a failed request and shows a fixed message
			// rather than the server's retinfo.
			if (!GeneralUtils.isNotNullOrZeroLenght(brandResponse.getRetcode())) {
				loadingFailedLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				errorMessage.setText("请求失败，请稍后再试");
			} else {
				if ("000000".equals(brandResponse.getRetcode())) {
					gridView.setVisibility(View.VISIBLE);
					// Only the first doc entry's brand list is used. With no doc entries the grid
					// is still shown and refreshed, but left empty.
					if (brandResponse.getDoc() != null && brandResponse.getDoc().size() > 0) {
						filterBrandList.addAll(brandResponse.getDoc().get(0).getBrandList());
					}
					brandAdapter.notifyDataSetChanged();
				} else {
					// Any retcode other than "000000" shows the server's retinfo as the error
					// text.
					loadingFailedLayout.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					errorMessage.setText(brandResponse.getRetinfo());
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the slide-down exit animation, the same as the title
		// back button, and the event then also reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.push_down_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
