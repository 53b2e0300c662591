/*
 * Lists the signed-in user's shipping addresses so one can be picked and handed back to the
 * caller. onCreate builds the views, then initData wires an adapter around list_shAddresses and
 * sends the address request. netBack refills that same list, moves the default entry to the top
 * and switches between the list, empty and failure panels. Tapping a row stores its id in
 * SharePref_Shop and returns it as a DefAddress with result code 1, while the back key returns
 * code 2. The add and manage screens are opened for a result, and the list is requested again when
 * they come back with result code 0.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.DefAddress;
import com.dorvalix.cloudcentral.bean.ShippingAddress;
import com.dorvalix.cloudcentral.bean.ShippingAddressResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShippingAddressSelectActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView titleName;
	private LinearLayout ll_back;
	List<ShippingAddress> list_shAddresses;
	ShippingAddressSelectAdapter shippingAddressSelectAdapter;
	LinearLayout title_call_layout;
	ImageView iv_add_address;
	ListView lv_shipping_address;
	private LinearLayout ll_no_address;
	private Button add_address;
	private LinearLayout loading_failed;
	private Button address_manager;
	private LinearLayout manager_ll;
	private TextView loading_failed_txt;
	
	private ConnectService AddressService;
	ShippingAddress shippingAddress;
	private NetLoadingDailog loadingDailog;
	
	int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address_select);
		flag = getIntent().getIntExtra("flag", 1);
		initView();
		initData();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.ship_address_manager);
		ll_back = (LinearLayout) findViewById(R.id.title_back_layout);
		ll_back.setOnClickListener(this);
		title_call_layout=(LinearLayout)findViewById(R.id.title_call_layout);
		findViewById(R.id.title_btn_call).setVisibility(View.GONE);
		iv_add_address=(ImageView)findViewById(R.id.title_img_call);
		iv_add_address.setImageResource(R.drawable.persion_add_address_selector);
		// The title add icon starts hidden; netBack shows it only after at least one address has
		// loaded.
		iv_add_address.setVisibility(View.GONE);
		title_call_layout.setVisibility(View.GONE);
		title_call_layout.setOnClickListener(this);
		lv_shipping_address=(ListView)findViewById(R.id.lv_shipping_address);
		ll_no_address=(LinearLayout)findViewById(R.id.no_address);
		add_address=(Button)findViewById(R.id.add_address);
		add_address.setOnClickListener(this);
		loading_failed= (LinearLayout) findViewById(R.id.loading_failed);
		loading_failed_txt=(TextView)findViewById(R.id.loading_failed_txt);
		loading_failed_txt.setText(R.string.loading_failed);
		address_manager=(Button)findViewById(R.id.address_manager);
		address_manager.setOnClickListener(this);
		manager_ll=(LinearLayout)findViewById(R.id.manager_ll);
	}

	private void initData() {
		list_shAddresses=new ArrayList<ShippingAddress>();
		// The adapter holds this same list instance, so later updates change the list in place and
		// call notifyDataSetChanged instead of building a new adapter.
		shippingAddressSelectAdapter=new ShippingAddressSelectAdapter(this,list_shAddresses,new SharePref_Shop(this).getSelectAddressId());
		lv_shipping_address.setAdapter(shippingAddressSelectAdapter);
		lv_shipping_address.setOnItemClickListener(this);
		AddressManagerPost();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.add_address:
			Intent add = new Intent(this, AddShippingAddressActivity.class);
			startActivityForResult(add, 0);
			break;
			
		case R.id.address_manager:
			Intent manager = new Intent(this, ShippingAddressManagerActivity.class);
			manager.putExtra("flag", 1);
			startActivityForResult(manager, 4);
			break;
			
		case R.id.title_call_layout:
			Intent i = new Intent(this, AddShippingAddressActivity.class);
			startActivityForResult(i, 0);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows a loading dialog and posts request Bus601301 with the encoded user id and type "0";
	 * the reply arrives in netBack, which dismisses the dialog. If encoding throws, the trace is
	 * printed and the request still goes out with whatever parameters were added before the
	 * failure.
	 */
	void AddressManagerPost(){
		loadingDailog = new NetLoadingDailog(this);
		loadingDailog.loading();
		AddressService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(new SharePref(this).getuserId()));
			param.put("type", SecurityUtils.encode2Str("0"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		AddressService.connectService(this, param, this,ShippingAddressResponse.class, "Bus601301","simple");
	}
	@Override
	public void netBack(Object ob) {
		if (loadingDailog != null) {
			loadingDailog.dismissDialog();
		}
		if (ob != null) {
			if (ob instanceof ShippingAddressResponse) {
				ShippingAddressResponse shippingAddressResponse=(ShippingAddressResponse)ob;
				// "000000" is the only return code treated as success; any other code shows the
				// failure panel.
				if("000000".equals(shippingAddressResponse.getRetcode())){
					
					list_shAddresses.clear();
					list_shAddresses.addAll(shippingAddressResponse.getList_address());
					if(list_shAddresses==null||list_shAddresses.size()<=0){
						iv_add_address.setVisibility(View.GONE);
						loading_failed.setVisibility(View.GONE);
						lv_shipping_address.setVisibility(View.GONE);
						ll_no_address.setVisibility(View.VISIBLE);
						manager_ll.setVisibility(View.GONE);
						
					}else{
						iv_add_address.setVisibility(View.VISIBLE);
						loading_failed.setVisibility(View.GONE);
						lv_shipping_address.setVisibility(View.VISIBLE);
						ll_no_address.setVisibility(View.GONE);
						manager_ll.setVisibility(View.VISIBLE);
						
					}
					// Runs after the list is filled and before the adapter is notified, so the
					// default address is already first when the rows are drawn.
					listTop();
					shippingAddressSelectAdapter.notifyDataSetChanged();
				}else{
					lv_shipping_address.setVisibility(View.GONE);
					ll_no_address.setVisibility(View.GONE);
					loading_failed.setVisibility(View.VISIBLE);
					iv_add_address.setVisibility(View.GONE);
					
					manager_ll.setVisibility(View.GONE);
				}
			}
		}else{
			// A null result shows the failure panel; a non-null result of another type changes
			// nothing on screen.
			lv_shipping_address.setVisibility(View.GONE);
			ll_no_address.setVisibility(View.GONE);
			loading_failed.setVisibility(View.VISIBLE);
			iv_add_address.setVisibility(View.GONE);
			manager_ll.setVisibility(View.GONE);
		}
	}

	// moves the default address to the top of the list
	private void listTop(){
		// Each entry whose isDefault is "1" is swapped with index 0, so the other entries can
		// change order: [A, B, C*] becomes [C*, B, A]. With several defaults the last one found
		// ends up first, because each later swap pushes the earlier one out of slot 0.
		for(int i=0;i<list_shAddresses.size();i++){
			ShippingAddress sp=list_shAddresses.get(i);
			if(sp.getIsDefault().equals("1")){
				
				list_shAddresses.set(i, list_shAddresses.get(0));
				list_shAddresses.set(0, sp);
				
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long arg3) {
		// Saved before returning, so initData passes this id to the adapter the next time this
		// screen opens.
		new SharePref_Shop(this).saveSelectAddressId(list_shAddresses.get(postion).getId());
		DefAddress defAddress = toDefAddress(list_shAddresses.get(postion));
		Intent mData = new Intent();
		mData.putExtra("defAddress" , defAddress);
		// Result code 1 with the "defAddress" extra marks a completed pick; the back key uses code
		// 2 with no data.
		setResult(1, mData);
		finish();
	}
	
	private DefAddress toDefAddress(ShippingAddress sa){
		DefAddress defAddress = new DefAddress();
		defAddress.setAddress(sa.getAddress());
		defAddress.setArea(sa.getArea());
		defAddress.setAreaId(sa.getAreaId());
		defAddress.setCity(sa.getCity());
		defAddress.setCityId(sa.getCityId());
		defAddress.setId(sa.getId());
		defAddress.setIsDefault(sa.getIsDefault());
		defAddress.setName(sa.getName());
		defAddress.setPhone(sa.getPhone());
		defAddress.setProv(sa.getProv());
		defAddress.setProvId(sa.getProvId());
		defAddress.setZip(sa.getZip());
		return defAddress;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 equals Activity.RESULT_CANCELED, so the reload also runs when the add or manage screen
		// closes without setting a result; request codes 0 and 4 are handled alike.
		if (resultCode == 0) {
			AddressManagerPost();
		}
	}
	
	/**
	 * Shows only the empty-address panel; unlike the empty branch of netBack, it leaves manager_ll
	 * as it is.
	 */
	public void initUI() {
		iv_add_address.setVisibility(View.GONE);
		loading_failed.setVisibility(View.GONE);
		lv_shipping_address.setVisibility(View.GONE);
		ll_no_address.setVisibility(View.VISIBLE);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			// Result 2 is set before finishing so the caller can tell a back-out from a pick; the
			// key event is still passed on to the superclass afterwards.
			setResult(2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
