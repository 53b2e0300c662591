/*
 * Shows one shop's coupons from a Coupon object passed under KEY_SHOPID: its name as the title,
 * its image through Universal Image Loader, its description and its ticket list. onCreate binds
 * the title bar and failure views, reads the extra, then runs initData before initView, since
 * initView reads the couponShop and couponList that initData sets. Tapping a ticket opens
 * CouponTicketActivity with that ticket. netBack only dismisses the dialog and hides the failure
 * layout.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.Coupon;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.CouponTicketListAdapter;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 店铺优惠劵
 */
public class CouponInShopActivity extends BaseActivity implements View.OnClickListener {

	private View back;
	private TextView shopTitle; // 标题
	private ImageView shopImage; // 店铺图片
	private TextView shopDescTxt; // 店铺描述
	private ListView listView; // 优惠劵列表

	private NetLoadingDailog loadingDialog;
	private LinearLayout loading_failed; // 加载失败的信息布局
	private TextView loading_failed_txt; // 加载失败的信息
	private CouponTicketListAdapter couponListAdapter;

	/**
	 * Replaced by an empty Coupon when the extra is missing, so initView can still call its
	 * getters.
	 */
	private Coupon couponShop; // 商家的优惠券的详细
	private
	ArrayList<CouponTicket> couponList; // 优惠卷列表

	/**
	 * No memory cache, disk cache on, default_load for loading, failure and empty URLs, and a 300
	 * ms fade-in.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).showImageOnFail(R.drawable.default_load)
			.showImageOnLoading(R.drawable.default_load).showImageForEmptyUri(R.drawable.default_load).cacheOnDisc(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();
	/**
	 * The extra under this key carries a whole serialized Coupon, not just an ID.
	 */
	public static final String KEY_SHOPID = "shopId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_inshop);
		setRawView();
		couponShop = (Coupon) getIntent().getSerializableExtra(KEY_SHOPID);
		initData();
		initView();
	}

	private void setRawView() {
		back = findViewById(R.id.title_back_layout);
		back.setOnClickListener(this);
		shopTitle = (TextView) findViewById(R.id.title_name);
		// Only a placeholder; initView overwrites the title with the shop's name.
		shopTitle.setText(R.string.home_coupon_title);
		loading_failed = (LinearLayout) findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView) findViewById(R.id.loading_failed_txt);
		loading_failed_txt.setText(R.string.loading_failed);
	}

	private void initData() {

		if (couponShop == null) {
			couponShop = new Coupon();
		} else {
			couponList = couponShop.getTicket();
		}
	}

	private void initView() {
		shopTitle.setText(couponShop.getName());
		shopImage = (ImageView) findViewById(R.id.coupon_shop_img);
		ImageLoader.getInstance().displayImage(couponShop.getImageUrl(), shopImage, options);
		shopDescTxt = (TextView) findViewById(R.id.coupon_shop_desc);
		shopDescTxt.setText(couponShop.getDescr());

		listView = (ListView) findViewById(R.id.coupon_shop_ticket_list);
		couponListAdapter = new CouponTicketListAdapter(this, couponList);
		listView.setAdapter(couponListAdapter);
		listView.setOnItemClickListener(listItemClick);
	}

	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// If the row has no tag stored under its own id, a toast is shown but the detail
			// screen still opens without an extra.
			CouponTicket ticket = (CouponTicket) v.getTag(v.getId());
			if (ticket == null)
				ToastUtil.makeText(CouponInShopActivity.this, "no tag data!", false);
			Intent intent = new Intent();
			intent.setClass(CouponInShopActivity.this, CouponTicketActivity.class);
			if (ticket != null)
				intent.putExtra("ticket", ticket);
			// Started without a result, so changes made on the detail screen do not reach this
			// list.
			CouponInShopActivity.this.startActivity(intent);
		}
	};

	// 网络返回的响应
	@Override
	public void netBack(Object obj) {

		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
		loading_failed.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
