/*
 * Lists nearby shops so the user can pick one, and saves the choice. onCreate wires the adapter,
 * and checkNet either calls getGPS or shows a network dialog. getGPS shows the loading view and
 * starts LocationUtil with the handler, and each handler message leads to findShopList. The server
 * answer comes back through netBack, where divideGroup splits the shops into two expandable
 * groups. A child click saves that shop, sets the push tag and opens HomeFragmentActivity. Leaving
 * this screen depends on whether a shop ID is already stored.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.Shop;
import com.dorvalix.cloudcentral.bean.ShopResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.sharepref.SharePref_isAttention;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.ChoiceShopAdapter;
import com.dorvalix.cloudcentral.ui.personcenter.sms.SetTagUtils;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.HttpUtils_2;
import com.dorvalix.cloudcentral.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 商家选择列表
 */
public class ChoiceShopActivity extends BaseActivity implements View.OnClickListener {

	private ExpandableListView shopList;
	private LocationUtil locate;
	private ChoiceShopAdapter mAdapter;
	/**
	 * Outer list: index 0 holds shops whose flag is "1", index 1 holds all others. The same object
	 * is handed to the adapter in onCreate and only filled later by divideGroup.
	 */
	private ArrayList<ArrayList<Shop>> groups;
	private ConnectService shopListService;
	private ArrayList<Shop> shops;
	/**
	 * lat, lon and city stay null until a message 0 reaches the handler, so requests made before
	 * that carry no position.
	 */
	private String lat;
	private String lon;
	private String city;
	private Button back;
	private ImageView title_back_ll;
	private TextView title;
	private Shop shop;
	private LinearLayout loadingLayout;
	private LinearLayout loading_failed;
	private Button loading_failed_retry;
	private TextView loading_failed_txt;

	/**
	 * Runs only for child rows; group headers are left to the default expand/collapse behaviour.
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The row's Shop comes from the adapter by group and child position, so it matches
			// what divideGroup put at that place.
			shop = (Shop) mAdapter.getChild(groupPosition, childPosition);
			SharePref_Shop mSharePref = new SharePref_Shop(
					ChoiceShopActivity.this);
			mSharePref.saveShop(shop);
			/* 清除初始化标示 */
			SharePref sharepref = new SharePref(ChoiceShopActivity.this);
			sharepref.saveInitFlag(false);
			
			// The push tag is keyed by the chosen shop's ID; its result is recorded asynchronously
			// in setOnlyTag.
			setOnlyTag(shop.getId());
			Intent intent = new Intent(ChoiceShopActivity.this,
					HomeFragmentActivity.class);
			startActivity(intent);
			// finish() removes this list from the back stack, so Back on the home screen does not
			// return here.
			finish();
			// Returning true marks the click as handled.
			return true;
		}
	};

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Message 0 must carry a HashMap with "lat", "lon" and "city" keys; the cast fails on
			// any other object.
			case 0:
				HashMap<String, String> address = (HashMap<String, String>) msg.obj;
				lat = address.get("lat");
				lon = address.get("lon");
				city = address.get("city");
				findShopList();
				break;
			// Message 1 carries no position, so the request goes out with an empty parameter map.
			case 1:
				findShopList();
				break;
			}
		}
	};

	/**
	 * 商家列表请求
	 */
	private void findShopList() {
		shopListService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// Only lat is checked, and a non-empty lat brings in all three keys; the server key is
		// "lng", not "lon".
		if (lat != null && !"".equals(lat)) {
			param.put("lat", lat);
			param.put("lng", lon);
			param.put("city", city);
		}
		// The answer arrives asynchronously in netBack, because this activity is passed as the
		// callback.
		shopListService.connectServiceReturnResponse(this, param, this,
				ShopResponse.class, "Bus300401", "none");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_shop);
		initGroups();
		findView();
		mAdapter = new ChoiceShopAdapter(this, groups);
		shopList.setAdapter(mAdapter);
		shopList.setOnChildClickListener(onChildClickListener);

		checkNet();
	}

	private void expandAll() {
		if (mAdapter != null)
			for (int i = 0; i < mAdapter.getGroupCount(); ++i) {
				// ExpandableListView starts with every group collapsed, so each one is opened here
				// to show every shop at once.
				shopList.expandGroup(i);// 展开组
			}
	}

	private void initGroups() {
		shops = new ArrayList<Shop>();
		groups = new ArrayList<ArrayList<Shop>>();
	}

	/**
	 * 分组
	 */
	private void divideGroup() {
		// With a null or empty list nothing is added and the adapter keeps its current groups.
		// Example: flags "1", "0", "1" for shops A, B, C give groups [[A, C], [B]].
		if (shops != null && shops.size() > 0) {
			ArrayList<Shop> group1 = new ArrayList<Shop>();
			ArrayList<Shop> group0 = new ArrayList<Shop>();
			for (Shop shop : shops) {
				if (shop.getFlag().equals("1")) {
					group1.add(shop);
				} else {
					group0.add(shop);
				}
			}
			// Both groups are always added, even if one of them is empty, so the adapter sees two
			// groups.
			groups.add(group1);
			groups.add(group0);
		}
	}

	/**
	 * 数据刷新
	 */
	private void notifyDataSetChanged() {
		if (mAdapter != null) {
			// The groups are built before notifying, so the adapter's refresh already sees the new
			// data; expanding comes last because it needs the final group count.
			divideGroup();
			mAdapter.notifyDataSetChanged();
			expandAll();
		}
	}

	private void findView() {
		shopList = (ExpandableListView) findViewById(R.id.list_shop);
		back = (Button) findViewById(R.id.title_btn_back);
		title_back_ll = (ImageView) findViewById(R.id.new_back_img);
		title = (TextView) findViewById(R.id.new_title);
		title.setText(R.string.home_choice_shop_title);
		title_back_ll.setOnClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loading_failed = (LinearLayout) findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView) findViewById(R.id.loading_failed_txt);
		loading_failed_retry = (Button) findViewById(R.id.loading_failed_retry);
		loading_failed_retry.setOnClickListener(this);
	}

	private void setOnlyTag(String id) {
		SetTagUtils.setOnlyTag(this, id, new TagAliasCallback() {

			// JPush callback: code 0 stores attention status "0", while 6002 and every other code
			// store "1". Only the log text differs between the failure cases.
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				switch (code) {
				case 0:
					logs = "Set tag and alias success";
					new SharePref_isAttention(ChoiceShopActivity.this)
							.saveStatus("0");
					CMLog.i("info", logs);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					new SharePref_isAttention(ChoiceShopActivity.this)
							.saveStatus("1");
					CMLog.i("info", logs);
					break;
				default:
					logs = "Failed with errorCode = " + code;
					new SharePref_isAttention(ChoiceShopActivity.this)
							.saveStatus("1");
					CMLog.i("info", logs);
				}
			}
		});
	}

	/**
	 * 定位后获取商家列表
	 */
	private void getGPS() {
		// Shows only the loading view until netBack swaps in the list or the failure view.
		loadingLayout.setVisibility(View.VISIBLE);
		loading_failed.setVisibility(View.GONE);
		shopList.setVisibility(View.GONE);
		// Any earlier locator is stopped first, so a retry never leaves two location requests
		// feeding the handler.
		if (locate != null) {
			locate.stopLocation();
			locate = null;
		}
		locate = new LocationUtil(handler, ChoiceShopActivity.this);
		locate.locate(false);

	}

	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// Loading is hidden for any response type, but the views are only switched for a
		// ShopResponse.
		loadingLayout.setVisibility(View.GONE);

		if (ob instanceof ShopResponse) {
			ShopResponse shopResponse = (ShopResponse) ob;
			// A null or empty retcode is treated as a network failure and shows
			// http_get_net_failed.
			if (GeneralUtils.isNotNullOrZeroLenght(shopResponse.getRetcode())) {
				if ("000000".equals(shopResponse.getRetcode())) {
					// shops is replaced by the server list, which may be null; divideGroup skips a
					// null list.
					shops = shopResponse.getDoc();
					notifyDataSetChanged();
					if (shops != null && shops.size() > 0) {
						hasLoadingData = true;
						loading_failed.setVisibility(View.GONE);
						shopList.setVisibility(View.VISIBLE);
					} else {
						hasLoadingData = false;
						loading_failed.setVisibility(View.VISIBLE);
						loading_failed_txt.setText(R.string.home_no_shop);
						loading_failed_retry.setVisibility(View.VISIBLE);
						shopList.setVisibility(View.GONE);
					}
				} else if ("000001".equals(shopResponse.getRetcode())) {
					hasLoadingData = false;
					loading_failed.setVisibility(View.VISIBLE);
					loading_failed_txt.setText(R.string.home_no_shop);
					loading_failed_retry.setVisibility(View.VISIBLE);
					shopList.setVisibility(View.GONE);
				} else {
					hasLoadingData = false;
					loading_failed.setVisibility(View.VISIBLE);
					loading_failed_txt.setText(shopResponse.getRetinfo());
					loading_failed_retry.setVisibility(View.VISIBLE);
					shopList.setVisibility(View.GONE);
				}
			} else {
				hasLoadingData = false;
				loading_failed.setVisibility(View.VISIBLE);
				loading_failed_txt.setText(R.string.http_get_net_failed);
				loading_failed_retry.setVisibility(View.VISIBLE);
				shopList.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Set true only when a non-empty shop list arrived. back() uses it to choose between a confirm
	 * dialog and closing at once.
	 */
	boolean hasLoadingData = false;

	public void back() {
		SharePref_Shop sharePref_Shop = new SharePref_Shop(this);
		// If the stored shop ID is empty, leaving means closing the application: with a
		// confirmation when shops are listed, directly otherwise. If an ID is stored, only this
		// screen closes.
		if (sharePref_Shop.getShopID().equals("")) {
			if (hasLoadingData) {
				DialogUtil.showTwoButtonDialog(this,
						getString(R.string.tip),
						getString(R.string.choice_shop), new DialogCallBack() {

							@Override
							public void dialogBack() {
								CCApplication.ccApplication.onTerminate();

							}
						});
			} else {
				CCApplication.ccApplication.onTerminate();
			}
		} else {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed after back(), so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back_img:
			back();
			break;
		case R.id.loading_failed_retry:
			// A retry runs the whole sequence again, location first and then the request, not just
			// the request.
			getGPS();
			break;

		default:

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the screen is hidden. locate is not cleared here; getGPS
		// stops it again before replacing it.
		if (locate != null) {
			locate.stopLocation();
		}
	}

	/**
	 * 网络检查
	 */
	private void checkNet() {
		if (HttpUtils_2.isNetworkConnected(this)) {
			getGPS();
		} else {
			// The three callbacks are, in order: retry via getGPS, open the wireless settings, and
			// close only when a shop ID is already stored.
			DialogUtil.showNetDialog(this, new DialogCallBack() {

				@Override
				public void dialogBack() {
					getGPS();

				}
			}, new DialogCallBack() {
				@Override
				public void dialogBack() {
					Intent intent;
					// API levels above 10 use the settings action; older builds open the settings
					// component by explicit class name with a VIEW action.
					if (Build.VERSION.SDK_INT > 10) {
						intent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName component = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					startActivity(intent);
				}
			}, new DialogCallBack() {

				@Override
				public void dialogBack() {
					SharePref_Shop sharePref_Shop = new SharePref_Shop(
							ChoiceShopActivity.this);
					// With no shop saved the screen stays open, because nothing would be left to
					// return to.
					if (!sharePref_Shop.getShopID().equals("")) {
						finish();
					}
				}
			});
		}
	}
}
