/*
 * Shows coupon tickets in one of two modes chosen by the "type" intent extra: "home" loads tickets
 * from the server for the shop ID stored in SharePref_Shop, while "foodcourt" hides the banner and
 * tab controls and lists tickets passed in the intent. Tapping a row opens CouponTicketActivity;
 * its result either replaces the edited ticket in place (foodcourt) or reloads the list (home).
 * Every server request ends in netBack, which refills ticketList from the response and switches
 * between the list and the failure layout.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.Coupon;
import com.dorvalix.cloudcentral.bean.CouponResponse;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.CouponTicketListAdapter;
import com.dorvalix.cloudcentral.ui.home.foodcourt.FoodCourtListActivity;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View back;
	private View loading; // 加载
	private NetLoadingDailog dailog; // 加载框
	private View loading_failed; // 加载失败的信息布局
	private TextView loading_failed_txt; // 加载失败的信息

	private ListView listView; // 优惠劵列表
	private CouponTicketListAdapter couponListAdapter;
	private ImageView mCourtIn;
	private RelativeLayout mMiddle;
	private LinearLayout mShow; // 显示优惠劵
	private LinearLayout mExchange; // 兑换优惠劵
	private LinearLayout mCard; // 优惠券卡包
	private LinearLayout mView; // 查看卡包
	/**
	 * initData calls equals on it, so the activity expects a "type" extra to be present.
	 */
	private String mType = "";
	/**
	 * The adapter holds this instance, so netBack clears and refills it in place rather than
	 * replacing it; foodcourt mode swaps in the intent's list before the adapter is built.
	 */
	private ArrayList<CouponTicket> ticketList = new ArrayList<CouponTicket>();
	/**
	 * Index of the last tapped row, -1 until a tap; onActivityResult writes the returned ticket
	 * back at this index.
	 */
	private int position = -1;
	private String storeId; // 商家ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon);
		initView();
		initData();
	}

	private void initView() {
		dailog = new NetLoadingDailog(this);
		back = findViewById(R.id.title_back_layout);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("优惠券");
		loading = findViewById(R.id.loading_layout);
		loading_failed = findViewById(R.id.coupon_loading_failed);
		loading_failed_txt = (TextView) findViewById(R.id.coupon_failed_txt);
		mCourtIn = (ImageView) findViewById(R.id.coupon_top_img);
		LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) mCourtIn.getLayoutParams();
		Params.width = getResources().getDisplayMetrics().widthPixels;
		// Keeps a 3.55:1 banner ratio, e.g. a 1080 px wide screen gives a 304 px tall image.
		Params.height = (int) (Params.width / 3.55);
		mCourtIn.setLayoutParams(Params);
		mCourtIn.setOnClickListener(this);

		mMiddle = (RelativeLayout) findViewById(R.id.coupon_middle_layout);
		mShow = (LinearLayout) findViewById(R.id.coupon_show_layout);
		mShow.setOnClickListener(this);
		mExchange = (LinearLayout) findViewById(R.id.coupon_exchange_layout);
		mExchange.setOnClickListener(this);
		mCard = (LinearLayout) findViewById(R.id.coupon_card_layout);
		mCard.setOnClickListener(this);
		mView = (LinearLayout) findViewById(R.id.coupon_card_view);

		mType = getIntent().getStringExtra("type");
		listView = (ListView) findViewById(R.id.coupon_ticket_listview);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		// storeId is read only in this mode, so the tab requests in onClick send whatever it
		// holds, which is null in foodcourt mode.
		if (mType.equals("home")) {
			SharePref_Shop Shop = new SharePref_Shop(this);
			storeId = Shop.getShopID();
			getTicket();
		} else if (mType.equals("foodcourt")) {
			mCourtIn.setVisibility(View.GONE);
			mMiddle.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
			// The adapter is built directly on the intent's list, with no server call in this
			// mode.
			ticketList = (ArrayList<CouponTicket>) getIntent().getSerializableExtra("tickets");
			couponListAdapter = new CouponTicketListAdapter(this, ticketList);
			listView.setAdapter(couponListAdapter);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the loading dialog so it does not outlive the visible screen.
		if (dailog != null) {
			dailog.dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.coupon_top_img:
			Intent intent = new Intent(this, FoodCourtListActivity.class);
			startActivity(intent);
			break;
		case R.id.coupon_show_layout:
			// The three tabs send the same request with type values "1", "0" and "2"; all replies
			// go through netBack.
			getTicket("1");
			break;
		case R.id.coupon_exchange_layout:
			getTicket("0");
			break;
		case R.id.coupon_card_layout:
			getTicket("2");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.position = position;
		// The ticket is read from a tag stored under the row view's own id; without it, the detail
		// screen opens with no extra.
		CouponTicket ticket = (CouponTicket) view.getTag(view.getId());
		Intent intent = new Intent();
		intent.setClass(this, CouponTicketActivity.class);
		if (ticket != null) {
			intent.putExtra("ticket", ticket);
		}
		// onActivityResult tests the result code, not this request code, against 15.
		startActivityForResult(intent, 15);
	}

	/* 获取优惠券显示、兑换 */
	private void getTicket(String type) {
		// Uses the modal dialog, while the no-argument getTicket uses the inline loading layout;
		// netBack hides both.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", storeId);
		param.put("type", type);
		ConnectService.instance().connectService(this, param, this, CouponResponse.class, "Bus300102", "none");
	}

	/* 获取优惠券信息 */
	private void getTicket() {
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", storeId);
		ConnectService.instance().connectService(this, param, this, CouponResponse.class, "Bus300102", "none");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 15 && data != null) {
			// In foodcourt mode the returned "new" ticket replaces the tapped row; home mode
			// fetches the whole list again instead.
			if (mType.equals("foodcourt") && position > -1) {
				CouponTicket oldTicket = (CouponTicket) data.getSerializableExtra("new");
				ticketList.set(position, oldTicket);
				couponListAdapter.notifyDataSetChanged();
			} else if (mType.equals("home")) {
				getTicket();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netBack(Object obj) {

		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		if (dailog != null) {
			dailog.dismissDialog();
		}

		if (obj != null && obj instanceof CouponResponse) {
			CouponResponse response = (CouponResponse) obj;
			if ("000000".equals(response.getRetcode())) {
				ArrayList<Coupon> coupons = response.getDoc();
				// Returns early, so an empty reply shows the no-data text but leaves the list and
				// ticketList unchanged.
				if (coupons == null || coupons.size() == 0) {
					loading_failed_txt.setText(R.string.home_coupon_nodata);
					loading_failed.setVisibility(View.VISIBLE);
					return;
				}
				ticketList.clear();
				// Each coupon of type 0 clears and replaces ticketList, so with several type-0
				// coupons only the last one's tickets remain; other types are ignored.
				for (Coupon item : coupons) {
					if (item.getType() == 0) {
						ticketList.clear();
						ticketList.addAll(item.getTicket());
					}
				}
				if (ticketList.size() > 0) {
					// In home mode the adapter is created on the first non-empty result and
					// afterwards only notified, since it shares ticketList.
					if (couponListAdapter == null) {
						couponListAdapter = new CouponTicketListAdapter(this, ticketList);
						listView.setAdapter(couponListAdapter);
					} else {
						couponListAdapter.notifyDataSetChanged();
					}
					loading_failed.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					if (couponListAdapter != null) {
						couponListAdapter.notifyDataSetChanged();
					}
					listView.setVisibility(View.GONE);
					loading_failed_txt.setText(R.string.home_coupon_nodata);
					loading_failed.setVisibility(View.VISIBLE);
				}
			} else {
				if ("000001".equals(response.getRetcode())) {
					loading_failed_txt.setText(R.string.home_coupon_nodata);
				} else {
					String s = response.getRetinfo();
					if (s != null) {
						loading_failed_txt.setText(s);
					}
				}
				listView.setVisibility(View.GONE);
				loading_failed.setVisibility(View.VISIBLE);
				ticketList.clear();
			}
		} else {
			listView.setVisibility(View.GONE);
			loading_failed_txt.setText("请求失败，请稍后再试");
			loading_failed.setVisibility(View.VISIBLE);
			ticketList.clear();
		}
	}
}
