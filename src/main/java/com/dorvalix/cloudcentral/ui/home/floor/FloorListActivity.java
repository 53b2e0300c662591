/*
 * Shows one floor's shops, grouped by area, in an expandable list. onCreate publishes the instance
 * in floorContext, binds the views, then reqData sends the shop id, the floor number and an
 * optional search keyword through ConnectService, and netBack handles the reply. On a "000000"
 * reply with documents, netBack fills floorSellerList, builds a FloorSellerAdapter, expands every
 * group and enables child clicks; other outcomes add a failure panel to floor_guide_list_main. A
 * tapped shop opens FloorDetailActivity, and the search icon opens FloorSearchActivity, which can
 * finish this instance through floorContext and start a new one with a keyword.
 */
package com.dorvalix.cloudcentral.ui.home.floor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FloorSellerBean;
import com.dorvalix.cloudcentral.bean.FloorSellerBeanList;
import com.dorvalix.cloudcentral.bean.FloorSellerResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloorListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener , View.OnClickListener{
	private ExpandableListView floor_guide_list_listview;
	private LinearLayout floor_guide_list_main;// 请求数据失败时候的图片显示
	private ImageView floor_guide_list_back, floor_guide_search; // 返回按钮、搜索按钮
	private FloorSellerAdapter adapter;
	private ArrayList<FloorSellerBeanList> floorSellerList = new ArrayList<FloorSellerBeanList>();
	private View loading_layout;
	/**
	 * FloorSearchActivity reads this to finish the list screen before it starts a fresh one with
	 * the search keyword; it is reassigned on every onCreate and is not cleared in this file.
	 */
	public static Context floorContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floor_guide);
		floorContext = this;
		initView();
		reqData();
	}

	public void initView() {
		floor_guide_list_main = (LinearLayout) findViewById(R.id.floor_guide_list_main);
		floor_guide_list_back = (ImageView) findViewById(R.id.floor_guide_list_back);
		floor_guide_search = (ImageView) findViewById(R.id.floor_guide_search);
		floor_guide_list_back.setOnClickListener(this);
		floor_guide_search.setOnClickListener(this);
		floor_guide_list_listview = (ExpandableListView) findViewById(R.id.floor_guide_list_listview);
		loading_layout = findViewById(R.id.loading_layout);
	}

	/**
	 * Expands every group so all shops are visible without tapping. It does nothing until netBack
	 * has built the adapter.
	 */
	private void expandAll() {
		if (adapter != null) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				floor_guide_list_listview.expandGroup(i);
			}
		}
	}

	/**
	 * 接受Intent传过来的数据，并根据楼层id去请求楼层列表数据
	 */
	private String floor_num;

	/**
	 * floor_num is kept in a field because onClick forwards it to the search screen. Concatenating
	 * with "" sends a missing extra as the text "null".
	 */
	public void reqData() {
		String content = getIntent().getStringExtra("content");
		floor_num = getIntent().getStringExtra("floor_num");

		SharePref_Shop pref_Shop = new SharePref_Shop(this);
		ConnectService connectService = ConnectService.instance();
		Map<String,String> param = new HashMap<String, String>();
		// 封装请求数据
		param.put("id", pref_Shop.getShopID() + "");
		param.put("stepId", floor_num + "");
		// With no keyword the request has only id and stepId, so the whole floor is listed; a
		// keyword such as "cafe" adds key=cafe to narrow the result.
		if (null != content && !"".equals(content)) {
			param.put("key", content);
		}
		connectService.connectService(this, param, this, FloorSellerResponse.class, "Bus303002",
						"none");
	}

	/**
	 * 点击ExpandableListView子菜单项时响应方法
	 */
	@Override
	public boolean onChildClick(final ExpandableListView parent,
								final View v, final int groupPosition, final int childPosition,
								final long id) {
		Intent intent = new Intent(this,FloorDetailActivity.class);
		// The positions index floorSellerList, which is the list object the adapter was built on,
		// so they address the row that was tapped.
		intent.putExtra("shopId", floorSellerList.get(groupPosition).getShops().get(childPosition).getId());
		this.startActivityForResult(intent, 0);
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * 解析网络返回的楼层列表数据
	 */
	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// The loading view is hidden first, so it disappears on failures as well as on success.
		loading_layout.setVisibility(View.GONE);
		if (ob != null) {
			// A reply of another type only hides the loading view and shows no message.
			if (ob instanceof FloorSellerResponse) {
				FloorSellerResponse floorSellerResponse = (FloorSellerResponse) ob;
				if ("000000"
						.equals(floorSellerResponse.getRetcode())) {
					if (floorSellerResponse.getDoc().size() > 0) {
						// Clearing and refilling keeps the same list object, which onChildClick
						// indexes.
						floorSellerList.clear();
						floorSellerList.addAll(floorSellerResponse.getDoc());
						adapter = new FloorSellerAdapter(this,floorSellerList);
						floor_guide_list_listview.setAdapter(adapter);
						floor_guide_list_listview.setVisibility(View.VISIBLE);
						// Runs after setAdapter because expandAll reads the group count from the
						// new adapter.
						expandAll();
						// Child clicks are enabled only once there is data behind the positions.
						floor_guide_list_listview.setOnChildClickListener(this);
					} else {
						floor_guide_list_listview.setVisibility(View.GONE);
						RequestFailed("暂无商户列表信息");
					}
				} else if ("000001"
						.equals(floorSellerResponse.getRetcode())) {
					// This code shows the empty-list message but, unlike the empty-document case,
					// leaves the list's visibility as it was.
					RequestFailed("暂无商户列表信息");
				} else {
					RequestFailed("请求失败，请稍后再试");

				}
			}
		} else {
			RequestFailed("请求失败，请稍后再试");
		}
	}

	/**
	 * 点击监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.floor_guide_list_back://对应的是顶部栏的后退按钮
				finish();
				break;
			case R.id.floor_guide_search:
				// 对应搜索按钮 弹到搜索页面
				Intent intentSearch = new Intent(this,FloorSearchActivity.class);
				// Passing the floor on lets the search screen restart this list for the same
				// floor.
				intentSearch.putExtra("floor_num", floor_num);
				Bundle bundle = new Bundle();
				startActivity(intentSearch);
				break;
		}
	}

	/**
	 * 请求数据出错时显示的数据
	 */
	private void RequestFailed(String string) {
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);
			// The 100-pixel bottom padding lifts the centred content above the middle of the
			// screen.
			ll.setPadding(0, 0, 0, 100);
			ImageView iv = new ImageView(this);

			LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setImageResource(R.drawable.failed);
			iv.setPadding(0, 0, 0, 0);
			// 数据请求错误返回文字提示
			TextView tv = new TextView(this);
			tv.setText(string);
			tv.setTextSize(15);
			tv.setTextColor(Color.parseColor("#666D75"));
			tv.setPadding(0, 5, 0, 0);
			ll.addView(iv, ivlp);
			// The text reuses the image's wrap-content parameters, so both sit at their natural
			// size.
			ll.addView(tv, ivlp);
			floor_guide_list_main.addView(ll, lllp);
	}

	/**
	 * Nothing is done with the result of FloorDetailActivity beyond the base class handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
