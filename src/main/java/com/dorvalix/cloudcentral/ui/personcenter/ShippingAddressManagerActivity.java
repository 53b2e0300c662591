/*
 * Lists the user's shipping addresses: it fetches them from service Bus601301, moves the default
 * to the top and shows them through ShippingAddressAdapter, which shares the same list object. The
 * activity passes itself as the network callback, so netBack receives the response and switches
 * between the list, a no-address panel and a load-failure panel. Returning from the add or edit
 * screens with result 0 calls AddressManagerPost again, which reloads the whole list. The adapter
 * calls initUI when its deletes empty the list.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShippingAddress;
import com.dorvalix.cloudcentral.bean.ShippingAddressResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址管理
 *
 */
public class ShippingAddressManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	LinearLayout title_call_layout;
	ListView lv_shipping_address;
	ShippingAddressAdapter shippingAddressAdapter;
	/**
	 * This same list instance is given to the adapter; netBack refills it in place rather than
	 * replacing it, so the adapter keeps seeing the current data.
	 */
	List<ShippingAddress> list_shAddresses;
	ShippingAddress shippingAddress;

	private LinearLayout loadingLayout, ll_back;
	private TextView titleName;
	private NetLoadingDailog loadingDailog;
	private ConnectService AddressService;
	private LinearLayout ll_no_address, loading_failed;
	private Button add_address, addBtn;
	private TextView loading_failed_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address_manager);

		// initView has to run first, because initData attaches the adapter to the ListView that
		// initView looks up.
		initView();

		initData();
	}

	private void initView(){
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.ship_address_manager);
		ll_back = (LinearLayout) findViewById(R.id.title_back_layout);
		ll_back.setOnClickListener(this);
		title_call_layout = (LinearLayout) findViewById(R.id.title_call_layout);
		title_call_layout.setVisibility(View.VISIBLE);
		addBtn = (Button) findViewById(R.id.title_btn_call);
		addBtn.setBackgroundResource(R.drawable.persion_add_address_selector);
		addBtn.setOnClickListener(this);
		lv_shipping_address = (ListView) findViewById(R.id.lv_shipping_address);
		ll_no_address = (LinearLayout) findViewById(R.id.no_address);
		add_address = (Button) findViewById(R.id.add_address);
		add_address.setOnClickListener(this);
		loading_failed = (LinearLayout) findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView) findViewById(R.id.loading_failed_txt);
		loading_failed_txt.setText(R.string.loading_failed);
	}

	private void initData(){
		list_shAddresses = new ArrayList<ShippingAddress>();
		shippingAddressAdapter = new ShippingAddressAdapter(this,
				list_shAddresses);
		lv_shipping_address.setAdapter(shippingAddressAdapter);
		lv_shipping_address.setOnItemClickListener(this);
		AddressManagerPost();
	}

	@Override
	public void onClick(View v) {
		// The title add button and the add_address button on the empty panel both open the add
		// screen with request code 0.
		if (v == title_call_layout || v == addBtn) {
			Intent i = new Intent(ShippingAddressManagerActivity.this,
					AddShippingAddressActivity.class);
			startActivityForResult(i, 0);
		}
		if (v == ll_back) {
			ShippingAddressManagerActivity.this.setResult(0);
			finish();
		}
		if (v == add_address) {
			Intent i = new Intent(ShippingAddressManagerActivity.this,
					AddShippingAddressActivity.class);
			startActivityForResult(i, 0);
		}
	}

	/**
	 * Requests the address list with the encoded user id and type "0"; the response arrives in
	 * netBack. An encoding exception is only printed, and the request is sent anyway.
	 */
	void AddressManagerPost() {
		AddressService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(this).getuserId()));
			param.put("type", SecurityUtils.encode2Str("0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AddressService.connectServiceReturnResponse(
				ShippingAddressManagerActivity.this, param, this,
				ShippingAddressResponse.class, "Bus601301", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// The loading panel is hidden for every response; a null response then changes nothing
		// else.
		loadingLayout.setVisibility(View.GONE);
		if(ob != null){
			if (ob instanceof ShippingAddressResponse) {
				ShippingAddressResponse shippingAddressResponse = (ShippingAddressResponse) ob;
				if(GeneralUtils.isNotNullOrZeroLenght(shippingAddressResponse.getRetcode())){
					if ("000000".equals(shippingAddressResponse.getRetcode())) {
						// Clearing and refilling keeps the adapter's reference valid; listTop runs
						// before notifyDataSetChanged so the rows bind in their final order.
						list_shAddresses.clear();
						list_shAddresses.addAll(shippingAddressResponse
								.getList_address());

						listTop();// 将默认地址放置在listview的第一条
						shippingAddressAdapter.notifyDataSetChanged();
						// A successful but empty result shows the no-address panel rather than the
						// failure panel.
						if (list_shAddresses != null && list_shAddresses.size() > 0) {
							loading_failed.setVisibility(View.GONE);
							lv_shipping_address.setVisibility(View.VISIBLE);
							ll_no_address.setVisibility(View.GONE);
						} else {
							loading_failed.setVisibility(View.GONE);
							lv_shipping_address.setVisibility(View.GONE);
							ll_no_address.setVisibility(View.VISIBLE);
						}
					} else {
						noMessage(shippingAddressResponse.getRetinfo());
					}
				}else
					noMessage("请求失败，请稍后再试");
			}
		}

	}

	/**
	 * Shows the failure panel with the server's message or a fixed request-failed text, and hides
	 * the title add button and both other panels.
	 */
	private void noMessage(String message){
		title_call_layout.setVisibility(View.GONE);
		lv_shipping_address.setVisibility(View.GONE);
		ll_no_address.setVisibility(View.GONE);
		loading_failed.setVisibility(View.VISIBLE);
		loading_failed_txt.setText(message);
	}

	/**
	 * 将默认地址放置在listview的第一条
	 */
	private void listTop() {
		// Each item flagged "1" is swapped with index 0, so [A, B(default), C] becomes [B, A, C]
		// at i = 1; if several items are flagged, the last one found ends up first.
		for (int i = 0; i < list_shAddresses.size(); i++) {
			ShippingAddress sp = list_shAddresses.get(i);
			if (sp.getIsDefault().equals("1")) {
				list_shAddresses.set(i, list_shAddresses.get(0));
				list_shAddresses.set(0, sp);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// Opens the same edit screen the adapter opens on a tap with no scroll, with request code
		// 0.
		Intent intent = new Intent(ShippingAddressManagerActivity.this,
				UpdateShippingAddressActivity.class);
		intent.putExtra("shippingAddress", list_shAddresses.get(postion));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 0 equals Activity.RESULT_CANCELED, the default when the child screen sets no
		// result, so finishing the add or edit screen reloads the list unless it set some other
		// code.
		if (resultCode == 0) {
			AddressManagerPost();
		}
	}
	
	//adapter中删除地址中清空listview时使用
	public void initUI() {
		// Called by the adapter after it deletes the last address; it shows the empty panel
		// without sending a new request.
		loading_failed.setVisibility(View.GONE);
		lv_shipping_address.setVisibility(View.GONE);
		ll_no_address.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back sets result 0 and finishes, as the title back button does; the key event is still
		// passed on to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(0);
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
