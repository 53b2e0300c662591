/*
 * Fetches the business plans of the shop whose id is read from SharePref_Shop and shows them in
 * two parts. Plans whose isTop is "0" go into the list rows, and every other plan goes into an
 * auto-scrolling banner that sits as the list's header. onCreate must run initData before
 * initHeadView, because both adapters are built on the topList and normal lists that divider later
 * fills; getNetData comes last, once both adapters are set. The handler loop started in
 * initHeadView moves the banner every SKIP_TIME milliseconds until onDestroy clears its messages.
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

public class BusinessPlanActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private LinearLayout title_back_ll, loading_failed;
	private ViewPager banner_Pager;
	private TextView loading_failed_txt ;
	private ListView4Outlets listView;
	private ArrayList<BusinessPlan> normal, topList;
	private View headView;
	private OutletsAdapter outletsAdapter;
	private HomeImagePagerAdapter circleImagePagerAdapter;
	private CirclePageIndicator banner_indicator;

	private LinearLayout loadLayout;
	/**
	 * Banner interval in milliseconds, used both for the first tick and for each later one.
	 */
	private final int SKIP_TIME = 8000;
	private String storeId;
	/**
	 * Advances the banner one page per tick. It always schedules the next tick, even while topList
	 * is empty, so the loop keeps running until the activity is destroyed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int postion = banner_Pager.getCurrentItem() + 1;
			if(topList!=null && topList.size()>0){
				// Wraps to the first page after the last; for example, with 3 pages and page 2
				// showing, (2 + 1) % 3 = 0.
				banner_Pager.setCurrentItem(postion % topList.size(), true);
			}
			handler.sendEmptyMessageDelayed(0, SKIP_TIME);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlets);

		listView = (ListView4Outlets) findViewById(R.id.home_outlets_list);
		loadLayout = (LinearLayout) findViewById(R.id.loading_layout);

		findTitleView();
		// Read before getNetData, which sends it as the request's id parameter.
		storeId = new SharePref_Shop(this).getShopID();
		
		initData();
		initHeadView();
		getNetData();
		
	}

	private void findTitleView() {
		back = (Button) findViewById(R.id.title_btn_back);
		title = (TextView) findViewById(R.id.title_name);
		
		title_back_ll = (LinearLayout)findViewById(R.id.title_back_layout);
		title_back_ll.setOnClickListener(this);
		
		title.setText(R.string.home_business_plan_title);
		
		loading_failed = (LinearLayout)findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView)findViewById(R.id.loading_failed_txt);
		loading_failed_txt.setText(R.string.loading_failed);
	}

	private void initData() {
		normal = new ArrayList<BusinessPlan>();
		topList = new ArrayList<BusinessPlan>();
	}

	private void initHeadView() {
		headView = LayoutInflater.from(this).inflate(R.layout.home_outlets_item_top, null);
		
		banner_Pager = (ViewPager) headView.findViewById(R.id.circlepager);
		banner_indicator = (CirclePageIndicator) headView.findViewById(R.id.circleindicator);
		circleImagePagerAdapter = new HomeImagePagerAdapter(this, topList);
		banner_Pager.setAdapter(circleImagePagerAdapter);
		banner_indicator.setViewPager(banner_Pager);
		banner_indicator.setSnap(false);
		// Starts the banner loop right away, before any pages exist. The handler just reschedules
		// itself until topList has entries.
		handler.sendEmptyMessageDelayed(0, SKIP_TIME);

		// Because the banner is a list header, item positions include it, and the click handler
		// offsets for it with getHeaderViewsCount.
		listView.addHeaderView(headView);
		outletsAdapter = new OutletsAdapter(BusinessPlanActivity.this, normal);
		listView.setAdapter(outletsAdapter);
		listView.setOnItemClickListener(listItemClick);
	}

	/**
	 * 商家活动的listview的item点击事件
	 */
	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (normal != null && normal.size() > 0) {
				// 进入商家活动详情界面
				Intent intent = new Intent();
				intent.setClass(BusinessPlanActivity.this, ShopEventActivity.class);
				// Positions include header rows. For example, with one header, position 1 maps to
				// normal.get(0), and a tap on the header itself does nothing.
				int headCounts = listView.getHeaderViewsCount();
				if (position < headCounts) {
					return;
				}
				intent.putExtra("shopEvent", (Serializable) normal.get(position - headCounts));
				startActivity(intent);
			} else {
				// With no normal plans, any tap, the header included, still opens
				// ShopEventActivity without a shopEvent extra and shows a no-events toast.
				Intent intent = new Intent();
				intent.setClass(BusinessPlanActivity.this, ShopEventActivity.class);
				startActivity(intent);
				ToastUtil.makeText(BusinessPlanActivity.this, getString(R.string.home_shop_event_none), false);
			}
		}
	};

	private void getNetData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", storeId + "");
		param.put("type", "2");
		ConnectService.instance().connectService(this, param, this, BusinessPlanResponse.class, "Bus300501","none");
	}

	@Override
	public void netBack(Object result) {	
		// The loading view is hidden on every callback, whatever the outcome.
		loadLayout.setVisibility(View.GONE);
		if (result != null) {
			if (result instanceof BusinessPlanResponse) {
				BusinessPlanResponse bpResponse = (BusinessPlanResponse) result;
				if ("000000".equals(bpResponse.getRetcode())) {
					ArrayList<BusinessPlan> businessPlans = bpResponse.getDoc();
					// Splits the plans into normal and topList in place. Both lists are only ever
					// appended to and never cleared.
					divider(businessPlans);
					if (topList != null && topList.size() > 0) {
						//pager根据手机屏幕大小进行缩放
						int width = getResources().getDisplayMetrics().widthPixels;
						// Keeps a 640:240 ratio at full screen width; for example, a screen 1080
						// pixels wide gives 1080 * 240 / 640 = 405 pixels high.
						int height = (width * 240 / 640);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						banner_Pager.setLayoutParams(params);
						circleImagePagerAdapter.notifyDataSetChanged();
						// The indicator is refreshed too, so its dots match the new page count.
						banner_indicator.notifyDataSetChanged();
						//show list 
						listView.setVisibility(View.VISIBLE);
						loading_failed.setVisibility(View.GONE);
					} else {
						// With no top plans, the empty banner header is taken out of the list.
						listView.removeHeaderView(headView);
					}
					if (normal != null && normal.size() > 0) {
						loading_failed.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						outletsAdapter.notifyDataSetChanged();
					}
					
					// Only when both parts are empty does the no-plans message replace the list.
					if((normal==null || normal.size()==0) && (topList==null || topList.size()==0)){
						loading_failed_txt.setText(R.string.home_no_bussiness_plan);
						loading_failed.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} else if ("000001".equals(bpResponse.getRetcode())) {
					// Retcode "000001" is handled like an empty result and shows the no-plans
					// message. Any other code besides "000000" shows the server's retinfo.
					loading_failed_txt.setText(R.string.home_no_bussiness_plan);
					loading_failed.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					loading_failed_txt.setText(bpResponse.getRetinfo());
					loading_failed.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		} else {
			// A null result gets the generic request-failed message.
			loading_failed_txt.setText(R.string.http_get_failed);
			loading_failed.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void divider(ArrayList<BusinessPlan> outletsList) {
		for (BusinessPlan outlets : outletsList) {
			// Any isTop value other than "0" goes to the banner, not only "1".
			if (outlets.getIsTop().equals("0")) {
				normal.add(outlets);
			} else {
				topList.add(outlets);
			}
		}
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending banner tick so that the self-rescheduling handler stops once the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
