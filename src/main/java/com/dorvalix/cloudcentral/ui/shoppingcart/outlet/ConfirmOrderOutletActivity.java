/*
 * Shows the confirmation screen for an outlet-pickup order paid in 云豆 points. onCreate binds the
 * views, then initData posts request Bus502001 with the user id, type "0", and the address id and
 * sku ids when present. netBack fills the list, item count, address and total from the
 * ConfirmOrderStoreResponse. Picking an address returns through onActivityResult, which sets
 * addressId and requests the summary again. Submitting needs a loaded total and an address, then a
 * confirmation dialog, before getPayNo posts Bus502101; a "000000" reply opens the order list.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.outlet;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStorePayId;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreProduct;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreResponse;
import com.dorvalix.cloudcentral.bean.DefAddress;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ShippingAddressSelectActivity;
import com.dorvalix.cloudcentral.ui.personcenter.order.MyOrderListActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网点取货 确认订单页面
 */
public class ConfirmOrderOutletActivity extends BaseActivity implements UICallBack {

	private MyListView listView;
	private ConfirmOrderOutletAdapter adapter;
	private NetLoadingDailog dailog;
	//初始化标题
	private LinearLayout llLeft, llRight;
	private TextView tvTitle, tvName, tvTel, tvDetailAdress, tvTotalPrice, tvMoney, tvShopNumber;
	private LinearLayout  llName, llGetAddress;
	private Button btToPay;
	private SharePref pref;
	private SharePref_Shop pref_shop;
	/**
	 * Holds the address id from the last summary response or from a picked address, and is empty
	 * when none is chosen. An empty value blocks submission and leaves addressId out of the
	 * summary request.
	 */
	private String addressId = "";
	private DefAddress defAddress = null;
	/**
	 * Set only from integralTotal on a successful summary. An empty value means no summary has
	 * loaded, so the submit button does nothing.
	 */
	private String totalMoney = "";
	/**
	 * Holds the same integralTotal value, which getPayNo sends as "total".
	 */
	private String total = "";
	/**
	 * Stays null until the first successful summary response.
	 */
	private ArrayList<ConfirmOrderStoreProduct> prodList;
	private EditText EtMoreInfo;
	/**
	 * Read from the "store_skuIds" intent extra. It is a semicolon-separated list, as
	 * getShopNumber shows.
	 */
	private String skuIds = "";

	/**
	 * The call order matters: init creates pref and dailog, which the back listener from initTitle
	 * and the loading call in initData both use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.confirm_order_store_score);
		initTitle();
		init();
		initData();
		addListener();
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// 标题栏
		llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
		llRight = (LinearLayout) findViewById(R.id.title_call_layout);
		tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("确认订单");

		llRight.setVisibility(View.GONE);
		llLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConfirmOrderOutletActivity.this.finish();
				pref.saveGoBackStoreCart(false);
			}
		});

	}
	
	private void init() {
		skuIds = getIntent().getStringExtra("store_skuIds");
		tvDetailAdress = (TextView) findViewById(R.id.confirm_store_address);
		tvName = (TextView) findViewById(R.id.confirm_store_name);
		llName = (LinearLayout) findViewById(R.id.confirm_store_name_ll);
		llName.setVisibility(View.GONE);
		tvTel = (TextView) findViewById(R.id.confirm_store_tel);
		listView = (MyListView) findViewById(R.id.shopping_cart_confirm_store_lv);
		EtMoreInfo = (EditText) findViewById(R.id.confirm_store_product_more_info);
		tvMoney = (TextView) findViewById(R.id.confirm_store_product_money);
		tvShopNumber = (TextView) findViewById(R.id.confirm_store_product_money_number);
		// Sets a provisional count from the number of ids, for example "a;b;c" gives 3. netBack
		// later replaces it with the summed quantities.
		tvShopNumber.setText("共" + getShopNumber(skuIds) + "件商品  合计:  ");
		tvTotalPrice = (TextView) findViewById(R.id.store_bottom_total_price);
		btToPay = (Button) findViewById(R.id.store_bottom_total_to_pay);
		btToPay.setText("提交订单");
		llGetAddress = (LinearLayout) findViewById(R.id.confirm_store_get_address_ll);
		
		
		// prodList is still null here, so the adapter starts with an empty list until updateData
		// fills it.
		adapter = new ConfirmOrderOutletAdapter(prodList, this);
		listView.setAdapter(adapter);
		GeneralUtils.setListViewHeightBasedOnChildrenExtend(listView);
		dailog = new NetLoadingDailog(this);
		pref_shop = new SharePref_Shop(this);
		// Clears any stored selection id. Afterwards only a summary response from this screen sets
		// it, and onActivityResult case 2 checks it.
		pref_shop.saveSelectAddressId("");
		pref = new SharePref(this);
	}

	/**
	 * 更新数据
	 */
	private void updateData(ArrayList<ConfirmOrderStoreProduct> prodList) {
		adapter.update(prodList);

	}
	/**
	 * Runs on creation and again after an address is picked. If encoding throws, the stack trace
	 * is printed and the partly filled map is still sent.
	 */
	private void initData() {
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			if (GeneralUtils.isNotNullOrZeroLenght(addressId))
				param.put("addressId", SecurityUtils.encode2Str(addressId));
			param.put("type", SecurityUtils.encode2Str("0"));
			if (GeneralUtils.isNotNullOrZeroLenght(skuIds))
				param.put("skuIds", SecurityUtils.encode2Str(skuIds));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply comes back to netBack as a ConfirmOrderStoreResponse.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, ConfirmOrderStoreResponse.class,
				"Bus502001", "simple");
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener() {
		// 收货地址栏点击事件
		llGetAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ConfirmOrderOutletActivity.this, ShippingAddressSelectActivity.class);
				intent.putExtra("flag", 0);
				startActivityForResult(intent, 0);
			}
		});
		// 去支付按钮点击事件
		btToPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A missing total means the summary has not loaded or failed, so the tap is
				// ignored.
				if(!GeneralUtils.isNullOrZeroLenght(totalMoney)){
					if(GeneralUtils.isNullOrZeroLenght(addressId)){
						ToastUtil.makeText(ConfirmOrderOutletActivity.this,
								"您尚未选择收货地址，请点击选择", false);
					}else{
						//弹出对话框
						DialogUtil.showTwoButtonDialog(ConfirmOrderOutletActivity.this, "温馨提示", "您确定兑换商品吗?", new DialogCallBack() {
							
							@Override
							public void dialogBack() {
								// The order is placed only after the user confirms the dialog.
								getPayNo();
							}
						});
						
					}
				}
			}
		});
	
	}
	/**
	 * 获取支付编号
	 */
	private void getPayNo() {
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("addressId", SecurityUtils.encode2Str(addressId));
			// The remark is trimmed and left out entirely when it is blank.
			String moreInfo = EtMoreInfo.getText().toString().trim();
			if(!GeneralUtils.isNullOrZeroLenght(moreInfo)){
				param.put("remark", SecurityUtils.encode2Str(moreInfo));
			}
			param.put("total", SecurityUtils.encode2Str(total));
			param.put("type", SecurityUtils.encode2Str("0"));
			if (GeneralUtils.isNotNullOrZeroLenght(skuIds))
				param.put("skuIds", SecurityUtils.encode2Str(skuIds));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this, ConfirmOrderStorePayId.class,
				"Bus502101", "simple");
		
	}
	/**
	 * Dismisses the loading dialog so it does not outlive the visible screen.
	 */
	protected void onPause() {
		super.onPause();
		if (dailog != null) {
			dailog.dismissDialog();
		}
	}

	/**
	 * Handles both replies. It dismisses the loader first, then checks the object's type to decide
	 * whether it is the order-placement reply or the summary reply.
	 */
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof ConfirmOrderStorePayId) {
			ConfirmOrderStorePayId storePayId = (ConfirmOrderStorePayId) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(storePayId.getRetcode())) {
				// "000000" is the success code for both requests here.
				if ("000000".equals(storePayId.getRetcode())) {
					ToastUtil.makeText(this, storePayId.getRetinfo(),
							true);
					// Stores a true reflash-score flag in preferences before moving to the order
					// list.
					pref.saveReflashScore(true);
					Intent i = new Intent(this, MyOrderListActivity.class);
					startActivity(i);
					finish();
				} else {
					ToastUtil.makeText(this,
							storePayId.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
		if (ob instanceof ConfirmOrderStoreResponse) {
			ConfirmOrderStoreResponse storeRes = (ConfirmOrderStoreResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(storeRes.getRetcode())) {
				if ("000000".equals(storeRes.getRetcode())) {
					prodList = (ArrayList<ConfirmOrderStoreProduct>) storeRes.getProdList();
					updateData(prodList);
					if(GeneralUtils.isNotNullOrZeroSize(prodList)){
						String zeroNum = "0";
						// Adds the quantities as strings through GeneralUtils.addInt. For example,
						// nums "2" and "3" turn "0" into "5".
						for(int i = 0 ; i < prodList.size(); i++){
							String mNum = prodList.get(i).getNum();
							zeroNum = GeneralUtils.addInt(zeroNum, mNum);
						}
						tvShopNumber.setText("共" + zeroNum + "件商品  合计:  ");
					}else{
						tvShopNumber.setText("共0件商品  合计:  ");
					}
					//设置地址,总价
					if(GeneralUtils.isNotNullOrZeroLenght(storeRes.getReceiver())){
						llName.setVisibility(View.VISIBLE);
						pref_shop.saveSelectAddressId(storeRes.getAddressId());
						tvDetailAdress.setText(storeRes.getProv() + " " + storeRes.getCity() + " " + storeRes.getArea() + " " + storeRes.getAddress());
						tvName.setText(storeRes.getReceiver());
						tvTel.setText(storeRes.getPhone());
					}else{
						tvDetailAdress.setText("您尚未选择收货地址，请点击选择");
						llName.setVisibility(View.GONE);
						tvName.setText("");
						tvTel.setText("");
					}
					tvMoney.setText(storeRes.getIntegralTotal() + "云豆");
					tvTotalPrice.setText(storeRes.getIntegralTotal() + "云豆");
					
					// This is assigned even when receiver is empty. It can then be empty, which
					// makes the submit button show the no-address toast.
					addressId = storeRes.getAddressId();
					totalMoney = storeRes.getIntegralTotal();
					total = storeRes.getIntegralTotal();
				} else {
					DialogUtil.showBtnFinishActivityDialog(this, storeRes.getRetinfo());
				}
			} else {
				DialogUtil.showBtnFinishActivityDialog(this, "请求失败，请稍后再试");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses resultCode, not requestCode. A result of 1 carries the chosen address in
		// the "defAddress" extra; a result of 2 clears the display only when pref_shop holds no
		// id.
		switch (resultCode) {
		case 1:
			defAddress = (DefAddress) data.getSerializableExtra("defAddress");
			llName.setVisibility(View.VISIBLE);
			tvDetailAdress.setText(defAddress.getProv() + " " + defAddress.getCity() + " " + defAddress.getArea() + " " + defAddress.getAddress());
			tvName.setText(defAddress.getName());
			tvTel.setText(defAddress.getPhone());
			addressId = defAddress.getId();
			// Requests the summary again with the new addressId, so the list, count and total
			// reload for the chosen address.
			initData();
			break;
		case 2:
			if(!GeneralUtils.isNotNullOrZeroLenght(pref_shop.getSelectAddressId())){
				tvDetailAdress.setText("您尚未选择收货地址，请点击选择");
				tvName.setText("");
				tvTel.setText("");
				llName.setVisibility(View.GONE);
				addressId = "";
				defAddress = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The hardware back key clears the same go-back flag as the title back button, then falls
	 * through to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pref.saveGoBackStoreCart(false);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 获取商品数量
	 */
	private int getShopNumber(String number) {
		// Returns 1 when there is no ";", so a single id or an empty string counts as one. "a;b"
		// gives 2, and "a;b;" also gives 2 because split drops trailing empty parts.
		int length = 1;
		if(number.contains(";")){
			String[] arr = number.split(";");
			length = arr.length;
		}
		return length;
	}
}
