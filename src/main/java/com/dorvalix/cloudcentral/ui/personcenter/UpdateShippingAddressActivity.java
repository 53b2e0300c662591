/*
 * Shows a shipping address passed in through the intent, read-only at first, and lets the user
 * edit it, set it as default or delete it. The title button's label tracks the mode: the first tap
 * unlocks the fields, and the next tap validates them and posts the update. The region is picked
 * through three chained single-choice dialogs, province then city then area. They are backed by
 * database cursors, and the chosen ids, names and positions are written into shared fields. Update
 * and delete requests both answer in netBack, which tells them apart by response class, and
 * onDestroy closes the cursors.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShippingAddress;
import com.dorvalix.cloudcentral.bean.ShippingAddressBaseResponse;
import com.dorvalix.cloudcentral.bean.ShippingAddressResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.database.DbController;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改收货地址
 *
 */
public class UpdateShippingAddressActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Fetched again from ConnectService.instance() right before each request.
	 */
	private ConnectService AddressService;
	private TextView titleName;
	private LinearLayout ll_back;
	/**
	 * Created after initView and initData; each request shows it and netBack dismisses it.
	 */
	private NetLoadingDailog loadingDailog;
	LinearLayout delete_layout;
	EditText et_name;
	EditText et_phone;
	TextView tv_address;
	EditText et_code;
	EditText et_address_info;
	Button iv_save;
	ShippingAddress shippingAddress;
	private RelativeLayout defaultLayout;
	private Button defaultBtn;

	/**
	 * Region ids sent with an update; they start from the intent's address and are replaced as the
	 * picker dialogs are used.
	 */
	String provinceid;
	String cityid;
	String areaid;
	String addressId;
	Dialog dg_province, dg_city, dg_area;
	/**
	 * Preselected row positions for the province, city and area dialogs; each listener stores the
	 * last chosen position, so reopening the picker starts on the previous choice.
	 */
	int pid = 0, cid = 0, aid = 0;
	/**
	 * Region names set by the listeners; they are joined into tv_address only once an area is
	 * chosen.
	 */
	private String province;

	private String city;
	private String area;
	/**
	 * Cursors behind the three dialogs; the area listener reads csProvince again at pid to get the
	 * province id.
	 */
	Cursor csProvince, csCity, csArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address);
		initView();
		initData();
		// Starts read-only; only the title button's mode toggle enables the fields again.
		setEditEnable(false);
		loadingDailog = new NetLoadingDailog(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.ship_address_manager);
		ll_back = (LinearLayout) findViewById(R.id.title_back_layout);
		ll_back.setOnClickListener(this);
		iv_save = (Button) findViewById(R.id.title_btn_call);
		iv_save.setText("修改");
		iv_save.setOnClickListener(this);
		delete_layout = (LinearLayout) findViewById(R.id.delete_layout);
		delete_layout.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_address = (TextView) findViewById(R.id.tv_area);
		et_code = (EditText) findViewById(R.id.et_code);
		et_address_info = (EditText) findViewById(R.id.et_address_info);
		tv_address.setOnClickListener(this);
		defaultLayout = (RelativeLayout) findViewById(R.id.default_layout);
		defaultBtn = (Button) findViewById(R.id.default_btn);
		defaultBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		DbController.getInstance().getDb();
		// Requires the "shippingAddress" extra; without it shippingAddress is null and the next
		// line throws.
		shippingAddress = (ShippingAddress) getIntent().getSerializableExtra(
				"shippingAddress");
		provinceid = shippingAddress.getProvId();
		areaid = shippingAddress.getAreaId();
		cityid = shippingAddress.getCityId();
		et_name.setText(shippingAddress.getName());
		et_name.setSelection(et_name.getText().toString().length());
		et_phone.setText(shippingAddress.getPhone());
		// Only the zip is null-checked; when it is null the code field keeps its layout text.
		if (shippingAddress.getZip() != null) {
			et_code.setText(shippingAddress.getZip());
		}

		// Joins the names with no separator, whereas a region picked in the dialogs is shown with
		// spaces between names.
		String address = shippingAddress.getProv()
				+ shippingAddress.getCity() + shippingAddress.getArea();

		tv_address.setText(address);
		et_address_info.setText(shippingAddress.getAddress());

		// The province position is getId's result minus one, while the city and area positions use
		// getId's result unchanged; these seed the dialogs' preselected rows.
		pid = (DbController.getInstance().getId(shippingAddress.getProvId(),
				null, null, "hat_province", 0)) - 1;
		cid = DbController.getInstance().getId(shippingAddress.getProvId(),
				shippingAddress.getCityId(), null, "hat_city", 1);
		aid = DbController.getInstance().getId(null,
				shippingAddress.getCityId(), shippingAddress.getAreaId(),
				"hat_area", 2);

	}

	/**
	 * Disabling tv_address also blocks the region picker, because a disabled view does not deliver
	 * clicks.
	 */
	private void setEditEnable(boolean isTrue) {
		et_name.setEnabled(isTrue);
		et_phone.setEnabled(isTrue);
		tv_address.setEnabled(isTrue);
		et_code.setEnabled(isTrue);
		et_address_info.setEnabled(isTrue);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == tv_address) {
			displayDialog();
		} else if (v == iv_save) {

			// The button's label holds the mode: "修改" means read-only, so the first tap switches
			// to "完成", enables the fields and toggles the keyboard, and a tap in "完成" mode
			// validates and saves with isDefault "0".
			if (iv_save.getText().toString().equals("修改")) {
				iv_save.setText("完成");
				setEditEnable(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

			} else if (iv_save.getText().toString().equals("完成")) {
				checkValue("0");
			}

		} else if (v == delete_layout) {
			// del runs only from the confirmation dialog's callback.
			DialogUtil.showTwoButtonDialogKnow(UpdateShippingAddressActivity.this,
					getString(R.string.tip), "确定删除该收货地址吗？", new DialogCallBack() {

						@Override
						public void dialogBack() {
							del();
						}
					}, "取消", "删除");
		}else if(v==defaultBtn){//设为默认
			// Submits the current field values with isDefault "1"; it does not depend on edit
			// mode, since the fields still hold the loaded values.
			checkValue("1");
		}
	}

	/**
	 * Sends the encoded user id and address id; the ShippingAddressBaseResponse reply is handled
	 * in netBack. An encoding exception is printed and the request still goes out with whatever
	 * entries were added before it.
	 */
	private void del() {
		loadingDailog.loading();
		AddressService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(this).getuserId()));
			param.put("id", SecurityUtils.encode2Str(shippingAddress.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AddressService.connectService(UpdateShippingAddressActivity.this, param, this,
				ShippingAddressBaseResponse.class, "Bus601201", "simple");
	}

	/**
	 * 检查输入数据
	 */
	private void checkValue(String isDefault) {
		// Checks run in order and the first empty field shows its toast and stops. For example, a
		// name of "  " trims to "" and gives "请输入用户名". Phone format is checked with isTel only
		// after all four fields are non-empty.
		if (et_name.getText().toString().trim().equals("")) {
			ToastUtil.makeText(UpdateShippingAddressActivity.this, "请输入用户名", false);
		} else if (et_phone.getText().toString().trim().equals("")) {
			ToastUtil.makeText(UpdateShippingAddressActivity.this, "请输入电话", false);
		} else if (tv_address.getText().toString().trim().equals("")) {
			ToastUtil.makeText(UpdateShippingAddressActivity.this, "请选择所在地区",
					false);
		} else if (et_address_info.getText().toString().trim().equals("")) {
			ToastUtil.makeText(UpdateShippingAddressActivity.this, "请输入详细地址",
					false);
		} else {
			if (GeneralUtils
					.isTel(et_phone.getText().toString().trim())) {
				UpdateAddressManagerPost(isDefault);
			} else {
				ToastUtil.makeText(UpdateShippingAddressActivity.this, "请输入正确的手机号码",
						false);
			}
		}
	}

	/**
	 * 选择省市区listeners
	 */
	DialogInterface.OnClickListener clickListenerProvince = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ignores taps while a city dialog is showing, so a second city dialog cannot stack on
			// top; the province dialog stays open behind it.
			if (dg_city == null || !dg_city.isShowing()) {
				csProvince.moveToPosition(which);
				String pickedProvinceId = csProvince.getString(csProvince
						.getColumnIndex("provinceid"));
				csCity = DbController.getInstance().selectCity(pickedProvinceId);

				dg_city = new AlertDialog.Builder(UpdateShippingAddressActivity.this)
						.setTitle("请选择市")
						.setSingleChoiceItems(csCity, cid, "city",
								clickListenerCity).create();
				dg_city.show();

				// The province name and pid are stored here, but nothing is shown in tv_address
				// until an area is picked.
				province = csProvince
						.getString(csProvince.getColumnIndex("province"));
				pid = which;
			}
		}
	};

	DialogInterface.OnClickListener clickListenerCity = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ignores taps while an area dialog is showing; cityid is overwritten at once, before
			// an area is chosen, unlike provinceid.
			if (dg_area == null || !dg_area.isShowing()) {
				csCity.moveToPosition(which);
				cityid = csCity.getString(csCity.getColumnIndex("cityid"));
				csArea = DbController.getInstance().selectArea(cityid);
				dg_area = new AlertDialog.Builder(UpdateShippingAddressActivity.this)
						.setTitle("请选择区")
						.setSingleChoiceItems(csArea, aid, "area",
								clickListenerArea).create();
				dg_area.show();

				city = csCity.getString(csCity.getColumnIndex("city"));
				cid = which;
			}
		}
	};
	DialogInterface.OnClickListener clickListenerArea = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			csArea.moveToPosition(which);
			areaid = csArea.getString(csArea.getColumnIndex("areaid"));
			// Re-reads provinceid from csProvince at pid, so it matches the province chosen in
			// this pass through the dialogs.
			csProvince.moveToPosition(pid);
			provinceid = csProvince.getString(csProvince
					.getColumnIndex("provinceid"));
			area = csArea.getString(csArea.getColumnIndex("area"));
			aid = which;
			tv_address.setText(province + " " + city + " " + area);

			// Closes the whole dialog chain once an area is chosen.
			if (dg_province != null) {
				dg_province.dismiss();
			}
			if (dg_city != null) {
				dg_city.dismiss();
			}
			if (dg_area != null) {
				dg_area.dismiss();
			}

		}
	};

	private void displayDialog() {

		// Queries the provinces again on each open and preselects row pid.
		csProvince = DbController.getInstance().selectProvince();
		dg_province = new AlertDialog.Builder(this).setTitle("请选择省")
				.setSingleChoiceItems(csProvince, pid, "province",
						clickListenerProvince).create();
		dg_province.show();
	}

	/**
	 * Every value goes through SecurityUtils.encode2Str. The ids come from the picker or the
	 * intent, and the zip may be empty. If encoding throws, the exception is swallowed, the
	 * remaining entries are left out and the request is still sent.
	 */
	void UpdateAddressManagerPost(String isdefault) {
		loadingDailog.loading();
		AddressService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("id", SecurityUtils.encode2Str(shippingAddress.getId()));
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(this).getuserId()));
			param.put("name",
					SecurityUtils.encode2Str(et_name.getText().toString()));
			param.put("phone",
					SecurityUtils.encode2Str(et_phone.getText().toString()));
			param.put("address", SecurityUtils.encode2Str(et_address_info
					.getText().toString()));
			param.put("zip",
					SecurityUtils.encode2Str(et_code.getText().toString()));
			param.put("provId", SecurityUtils.encode2Str(provinceid));
			param.put("cityId", SecurityUtils.encode2Str(cityid));
			param.put("areaId", SecurityUtils.encode2Str(areaid));
			param.put("isDefault", SecurityUtils.encode2Str(isdefault));

		} catch (Exception e) {
		}
		AddressService.connectService(UpdateShippingAddressActivity.this, param, this,
				ShippingAddressResponse.class, "Bus601101", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// The loading dialog is dismissed first, whatever the outcome.
		if (loadingDailog != null) {
			loadingDailog.dismissDialog();
		}

		if (ob != null) {

			if (ob instanceof ShippingAddressResponse) {
				ShippingAddressResponse shippingAddressResponse = (ShippingAddressResponse) ob;
				// "000000" means success: result code 0 is set before finishing, and any other
				// code shows the server's retinfo text.
				if ("000000".equals(shippingAddressResponse.getRetcode())) {
					ToastUtil.makeText(UpdateShippingAddressActivity.this, "修改收货地址成功",
							true);
					setResult(0);
					finish();
				} else {
					ToastUtil.makeText(UpdateShippingAddressActivity.this,
							shippingAddressResponse.getRetinfo(), false);

				}

			} else if (ob instanceof ShippingAddressBaseResponse) {
				ShippingAddressBaseResponse del = (ShippingAddressBaseResponse) ob;
				// A delete reply with a blank retcode shows no toast at all. Any other non-success
				// code shows the generic failure string, and a successful delete finishes without
				// setting a result.
				if (GeneralUtils.isNotNullOrZeroLenght(del.getRetcode())) {
					if ("000000".equals(del.getRetcode())) {
						ToastUtil.makeText(UpdateShippingAddressActivity.this,
								"地址删除成功", true);
						finish();
					} else {
						ToastUtil.makeText(UpdateShippingAddressActivity.this,
								getString(R.string.http_get_failed), false);
					}
				}
			}

		} else {
			// A null reply shows the generic failure message.
			ToastUtil.makeText(UpdateShippingAddressActivity.this,
					getString(R.string.http_get_failed), false);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cursor is null here if the picker step that opens it never ran.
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
