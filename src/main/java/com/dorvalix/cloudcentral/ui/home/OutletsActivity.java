/*
 * Loads the business plans for the shop id stored in SharePref_Shop. Items marked top go to an
 * auto-advancing banner in the list header; the others become list rows. onCreate binds the title
 * and loading views, creates both lists, builds the header and adapters on them, then sends the
 * request. netBack fills the lists and chooses between banner, rows, empty message and error text.
 * A self-reposting Handler turns the banner every 8 seconds until onDestroy removes its messages,
 * and tapping a row opens ShopEventActivity with that item.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.BusinessPlanResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.HomeImagePagerAdapter;
import com.dorvalix.cloudcentral.ui.home.adapter.OutletsAdapter;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.ListView4Outlets;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OutletsActivity extends BaseActivity implements View.OnClickListener {

	/** 标题 */
	private TextView title;
	/** 返回 */
	private Button back;
	/** 返回 */
	private LinearLayout title_back_ll;

	private ListView4Outlets listView;

	private String storeId;

	private ArrayList<BusinessPlan> normal;
	private ArrayList<BusinessPlan> topList;

	private View headView;

	private ViewPager banner_Pager;
	private HomeImagePagerAdapter circleImagePagerAdapter;
	private CirclePageIndicator banner_indicator;
	private OutletsAdapter outletsAdapter;
	private final int SKIP_TIME = 8000;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Advances one page and wraps with a modulo. With 3 banner items on page 2, (2 + 1) %
			// 3 returns to page 0.
			int postion = banner_Pager.getCurrentItem() + 1;
			if (topList != null && topList.size() > 0) {
				banner_Pager.setCurrentItem(postion % topList.size(), true);// getCurrentItem取到当前item的位置
			}
			// Reposts even when topList is empty, so the loop keeps running until onDestroy clears
			// the queue.
			handler.sendEmptyMessageDelayed(0, SKIP_TIME);
		}
	};
	private LinearLayout loadLayout;
	private LinearLayout loading_failed;
	private TextView loading_failed_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlets);
		listView = (ListView4Outlets) findViewById(R.id.home_outlets_list);
		loadLayout = (LinearLayout) findViewById(R.id.loading_layout);
		findTitleView();

		storeId = new SharePref_Shop(this).getShopID();

		// Must run before initHeadView, because both adapters are built on these list objects.
		initData();

		initHeadView();

		getNetData();
	}

	// 标题绑定控件
	private void findTitleView() {
		back = (Button) findViewById(R.id.title_btn_back);
		title_back_ll = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		title_back_ll.setOnClickListener(this);
		title.setText(R.string.home_outlets_title);

		loading_failed = (LinearLayout) findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView) findViewById(R.id.loading_failed_txt);
		loading_failed_txt.setText(R.string.loading_failed);
	}

	private void initData() {
		normal = new ArrayList<BusinessPlan>();
		topList = new ArrayList<BusinessPlan>();
	}

	private void initHeadView() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.home_outlets_item_top, null);
		banner_Pager = (ViewPager) headView.findViewById(R.id.circlepager);
		banner_indicator = (CirclePageIndicator) headView
				.findViewById(R.id.circleindicator);
		circleImagePagerAdapter = new HomeImagePagerAdapter(this, topList);
		banner_Pager.setAdapter(circleImagePagerAdapter);
		banner_indicator.setViewPager(banner_Pager);
		// Starts the banner loop before any data arrives; until then each tick only reschedules
		// itself.
		handler.sendEmptyMessageDelayed(0, SKIP_TIME);
		// The header is added before setAdapter, an order older ListView versions require.
		listView.addHeaderView(headView);

		outletsAdapter = new OutletsAdapter(this, normal);
		listView.setAdapter(outletsAdapter);
		listView.setOnItemClickListener(listItemClick);
	}

	private void getNetData() {
		Map<String, String> param = new HashMap<String, String>();
		// Concatenation turns a null shop id into the string "null" rather than failing.
		param.put("id", storeId + "");
		param.put("type", "1");
		// "Bus300501" with type "1" names the request. Its reply comes back to netBack as a
		// BusinessPlanResponse.
		ConnectService.instance().connectService(OutletsActivity.this, param,
				this, BusinessPlanResponse.class, "Bus300501", "none");
	}

	@Override
	public void netBack(Object ob) {
		loadLayout.setVisibility(View.GONE);
		// A null reply is treated as a network failure.
		if (ob != null) {
			if (ob instanceof BusinessPlanResponse) {
				BusinessPlanResponse bpResponse = (BusinessPlanResponse) ob;
				if ("000000".equals(bpResponse.getRetcode())) {
					ArrayList<BusinessPlan> businessPlans = bpResponse.getDoc();
					// divider appends to the existing lists without clearing them, so each reply
					// adds to what is already there.
					divider(businessPlans);
					if (topList != null && topList.size() > 0) {
						int width = getResources().getDisplayMetrics().widthPixels;
						// The banner keeps a 640:240 ratio to the screen width; 1080px wide gives
						// 405px high.
						int height = width * 240 / 640;
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						banner_Pager.setLayoutParams(params);
						circleImagePagerAdapter.notifyDataSetChanged();
						banner_indicator.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						loading_failed.setVisibility(View.GONE);
					} else {
						// With no top items the header is removed, so the list starts directly
						// with normal rows.
						listView.removeHeaderView(headView);
					}
					if (normal != null && normal.size() > 0) {
						loading_failed.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						outletsAdapter.notifyDataSetChanged();
					}
					// Only when both lists are empty is the no-outlets message shown and the list
					// hidden.
					if ((normal == null || normal.size() == 0)
							&& (topList == null || topList.size() == 0)) {
						loading_failed_txt.setText(R.string.home_no_outlets);
						loading_failed.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} else if ("000001".equals(bpResponse.getRetcode())) {
					loading_failed_txt.setText(R.string.home_no_outlets);
					loading_failed.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					loading_failed_txt.setText(bpResponse.getRetinfo());
					loading_failed.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		} else {
			loading_failed_txt.setText(R.string.http_get_failed);
			loading_failed.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void divider(ArrayList<BusinessPlan> outletsList) {
		for (BusinessPlan outlets : outletsList) {
			// Only isTop "0" counts as a normal row; any other value goes to the banner.
			if (outlets.getIsTop().equals("0")) {
				normal.add(outlets);
			} else {
				topList.add(outlets);
			}
		}
	}

	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (normal != null && normal.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(OutletsActivity.this, ShopEventActivity.class);
				// List positions include header rows, so the header count is subtracted. With the
				// banner present, position 1 maps to normal.get(0), and a tap on the header
				// returns early.
				int headCounts = listView.getHeaderViewsCount();
				if (position < headCounts) {
					return;
				}
				intent.putExtra("shopEvent", (Serializable) normal.get(position - headCounts));
				startActivity(intent);
			} else {
				// With no normal items, the event screen opens without a shopEvent extra and a
				// no-events toast is shown.
				Intent intent = new Intent();
				intent.setClass(OutletsActivity.this, ShopEventActivity.class);
				startActivity(intent);
				ToastUtil.makeText(OutletsActivity.this,
						getString(R.string.home_shop_event_none), false);

			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dropping pending messages stops the banner handler from reposting after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
