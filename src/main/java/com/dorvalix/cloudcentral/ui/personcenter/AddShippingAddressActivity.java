/*
 * Collects a new shipping address and posts it to the server. The region is picked through three
 * chained single-choice dialogs for province, city and area. Each dialog is filled from a database
 * cursor queried by the id picked in the dialog before it. Both buttons go through checkValue,
 * which checks the required fields and the phone format. AddAddressManagerPost then sends the form
 * as service code Bus601001, flagged as default or not. netBack closes the loading dialog,
 * finishes on return code 000000 and otherwise shows the server message; onDestroy closes the
 * cursors.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShippingAddressBaseResponse;
import com.dorvalix.cloudcentral.database.DbController;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加收货地址
 * 
 */
public class AddShippingAddressActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView titleName;
	TextView tv_address;
	Button iv_save;
	LinearLayout delete_layout;
	EditText et_name, et_phone, et_code, et_address_info;
	private Button deleteBtn;
	Dialog dg_province;
	Dialog dg_city;
	Dialog dg_area;
	/**
	 * Names of the picked province, city and area, joined with spaces for display in tv_address.
	 */
	private String province;
	private String city;
	private String area;
	/**
	 * Ids sent with the request; provinceid and areaid are set only in the area listener, cityid
	 * in the city listener.
	 */
	String provinceid;
	String cityid;
	String areaid;
	private NetLoadingDailog loadingDailog;
	private ConnectService AddressService;

	/**
	 * List positions of the last picks, used as the preselected row the next time each dialog
	 * opens; 0 preselects the first row.
	 */
	int pid = 0;
	int cid = 0;
	int aid = 0;
	/**
	 * Cursors the dialogs are built on. The listeners read the picked row from them by position,
	 * so each cursor must stay open while its dialog is in use.
	 */
	Cursor csProvince;
	Cursor csCity;
	Cursor csArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address);
		initView();
		initData();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.ship_address_manager);
		ll_back = (LinearLayout) findViewById(R.id.title_back_layout);
		ll_back.setOnClickListener(this);
		iv_save = (Button) findViewById(R.id.title_btn_call);
		iv_save.setText(R.string.ship_address_save);
		iv_save.setOnClickListener(this);
		delete_layout = (LinearLayout) findViewById(R.id.delete_layout);
		delete_layout.setVisibility(View.GONE);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_address_info = (EditText) findViewById(R.id.et_address_info);
		tv_address = (TextView) findViewById(R.id.tv_area);
		tv_address.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.default_btn);
		deleteBtn.setOnClickListener(this);
	}

	private void initData() {
		// Only calls getDb here; the region queries run later, when the dialogs open.
		DbController.getInstance().getDb();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.tv_area:
			displayDialog();
			break;
		case R.id.default_btn:
			// default_btn saves with isDefault "1" and the title save button with "0".
			checkValue("1");
			break;
		case R.id.title_btn_call:
			checkValue("0");
			break;
		default:
			break;
		}
	}

	/**
	 * 判断用户是否输入了手机号等必填项
	 * 
	 * @param isDefault
	 */
	private void checkValue(String isDefault) {
		// Checks run in this order: name, phone, region, detail address, then phone format. The
		// first one that fails shows a toast and stops the save.
		if (et_name.getText().toString().trim().equals("")) {
			ToastUtil.makeText(this, "请输入收货人", false);
			return;
		} else if (et_phone.getText().toString().trim().equals("")) {
			ToastUtil.makeText(this, "请输入手机号码", false);
			return;
		} else if (tv_address.getText().toString().trim().equals("")) {
			ToastUtil.makeText(this, "请选择所在地区", false);
			return;
		} else if (et_address_info.getText().toString().trim().equals("")) {
			ToastUtil.makeText(this, "请输入详细地址", false);
			return;
		} else if (GeneralUtils.isTel(et_phone.getText().toString().trim())) {
			deleteBtn.setClickable(false);
			iv_save.setClickable(false);
			AddAddressManagerPost(isDefault);
		} else {
			ToastUtil.makeText(this, "请输入正确的手机号码", false);
			return;
		}
	}

	private void displayDialog() {
		// A new province cursor is queried each time the region field is tapped.
		csProvince = DbController.getInstance().selectProvince();
		dg_province = new AlertDialog.Builder(this)
				.setTitle("请选择省")
				.setSingleChoiceItems(csProvince, pid, "province",
						clickListenerProvince).create();
		dg_province.show();

	}

	/**
	 * 省点击事件监听
	 */
	DialogInterface.OnClickListener clickListenerProvince = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 当城市列表未显示时，才允许选择省份
			if (dg_city == null || !dg_city.isShowing()) {
				// which is the row index in csProvince, so moving the cursor there lets the
				// listener read the picked province's id and name.
				csProvince.moveToPosition(which);
				String pickedProvinceId = csProvince.getString(csProvince
						.getColumnIndex("provinceid"));
				csCity = DbController.getInstance().selectCity(pickedProvinceId);
				dg_city = new AlertDialog.Builder(AddShippingAddressActivity.this)
						.setTitle("请选择市")
						.setSingleChoiceItems(csCity, cid, "city",
								clickListenerCity).create();
				dg_city.show();
				province = csProvince.getString(csProvince
						.getColumnIndex("province"));
				// Saved after the city dialog opens, so this province is preselected on the next
				// opening.
				pid = which; // 记录所选省份的列表位置
			}
		}
	};

	/**
	 * 城市点击事件监听
	 */
	DialogInterface.OnClickListener clickListenerCity = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 当地区列表未显示时，才允许选择城市
			if (dg_area == null || !dg_area.isShowing()) {
				csCity.moveToPosition(which);
				cityid = csCity.getString(csCity.getColumnIndex("cityid"));
				// Areas are queried by the city id just picked.
				csArea = DbController.getInstance().selectArea(cityid);
				dg_area = new AlertDialog.Builder(AddShippingAddressActivity.this)
						.setTitle("请选择区")
						.setSingleChoiceItems(csArea, aid, "area",
								clickListenerArea).create();
				dg_area.show();
				city = csCity
						.getString(csCity.getColumnIndex("city"));
				cid = which; // 记录所选城市的列表位置
			}
		}
	};
	/**
	 * 区点击事件监听
	 */
	DialogInterface.OnClickListener clickListenerArea = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// provinceid is read here and not in the province listener. csProvince is moved back
			// to pid, the row saved when the province was picked.
			csArea.moveToPosition(which);
			areaid = csArea.getString(csArea.getColumnIndex("areaid"));
			csProvince.moveToPosition(pid);
			provinceid = csProvince.getString(csProvince
					.getColumnIndex("provinceid"));
			area = csArea.getString(csArea.getColumnIndex("area"));
			aid = which;
			// Picks A, B and C show as "A B C". checkValue treats an empty tv_address as no region
			// chosen.
			tv_address.setText(province + " " + city + " " + area);
			/* 全部选择完毕后，取消显示所有对话框 */
			if (dg_province != null)
				dg_province.dismiss();
			if (dg_city != null)
				dg_city.dismiss();
			if (dg_area != null)
				dg_area.dismiss();
		}
	};

	/**
	 * 添加地址管理接口
	 * 
	 * @param isdefault
	 */
	void AddAddressManagerPost(String isdefault) {
		// A new loading dialog is made on each submit and kept in loadingDailog so that netBack
		// can close it.
		loadingDailog = new NetLoadingDailog(this);
		loadingDailog.loading();
		AddressService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// Encoding failures are swallowed here, so the request goes out with whatever keys were
		// added before the failure.
		try {
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(this).getuserId()));
			param.put("name",
					SecurityUtils.encode2Str(et_name.getText().toString()));
			param.put("phone",
					SecurityUtils.encode2Str(et_phone.getText().toString()));
			param.put("address", SecurityUtils.encode2Str(et_address_info
					.getText().toString()));
			// The region ids are the ones saved by the dialog listeners.
			param.put("provId", SecurityUtils.encode2Str(provinceid));
			param.put("cityId", SecurityUtils.encode2Str(cityid));
			param.put("areaId", SecurityUtils.encode2Str(areaid));
			param.put("zip",
					SecurityUtils.encode2Str(et_code.getText().toString()));
			param.put("isDefault", SecurityUtils.encode2Str(isdefault));

		} catch (Exception e) {
		}
		// The buttons are turned back on before the request is sent, so they stay clickable while
		// it runs.
		deleteBtn.setClickable(true);
		iv_save.setClickable(true);
		AddressService.connectServiceReturnResponse(this, param,
				this, ShippingAddressBaseResponse.class,
				"Bus601001", "simple");
	}
	@Override
	public void netBack(Object ob) {	
		if (loadingDailog != null) {
			loadingDailog.dismissDialog();
		}
		// A null reply gets the generic failure toast; replies of any other type are ignored.
		if (ob != null) {			
				if (ob instanceof ShippingAddressBaseResponse) {
					deleteBtn.setClickable(true);
					iv_save.setClickable(true);
					ShippingAddressBaseResponse base = (ShippingAddressBaseResponse) ob;
					// On success the screen finishes with RESULT_CANCELED as its result code.
					if ("000000".equals(base.getRetcode())) {						
						setResult(RESULT_CANCELED);
						finish();
					} else {
						ToastUtil.makeText(AddShippingAddressActivity.this, base.getRetinfo(), false);
					}
				}	
		} else {
			ToastUtil.makeText(this, getString(R.string.http_get_failed), false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever cursors the fields hold at this point, skipping any that were never
		// opened.
		if (csProvince != null) {
			csProvince.close();
		}
		if (csCity != null) {
			csCity.close();
		}
		if (csArea != null) {
			csArea.close();
		}
	}

}
