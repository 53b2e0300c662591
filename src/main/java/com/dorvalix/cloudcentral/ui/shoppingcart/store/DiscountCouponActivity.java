/*
 * Two-tab picker for an order discount: one tab lists coupons passed in the intent, the other
 * checks a typed discount code against the "Bus501201" service. Both paths return through result
 * code 1001, with coupons under the Discount_Coupon_* keys and codes under Discount_Code_* keys.
 * Picking a coupon while a code is in use, or confirming a code while a coupon is in use, first
 * asks for confirmation. onCreate's order matters: initTitle finds the tab buttons that init
 * styles, and init creates the adapter that initData fills.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreCoupon;
import com.dorvalix.cloudcentral.bean.DiscountCode;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscountCouponActivity extends BaseActivity {
	
	//for title and button
	private LinearLayout llRight;//顶部右边Layout
	private LinearLayout llLeft;//顶部左边Layout
	private Button btStore;//优惠券标签
	private Button btOutlet;//优惠码标签
	
	private LinearLayout llKuLian;//无优惠券时的提示布局
	private ListView lvCoupon;//优惠券ListView
	private LinearLayout llCouponList;//优惠券list布局
	private LinearLayout llCodeList;//优惠码list布局
	private EditText etCode;//优惠码EditText
	private Button btSure;
	
	private DiscountCouponAdapter adapter;//优惠券适配器
	
	private NetLoadingDailog dailog;
	
	private ArrayList<ConfirmOrderStoreCoupon> coupons;
	private String id = "";//选择的优惠券的Id
	private String couponCode = "";//已使用的优惠码
	
	private static final int DISCOUNT_CODE_CANCEL = 0;
	private static final int DISCOUNT_CODE_SURE = 1;

	private String dCode = "";
	private String dUseMoney = "";
	private String skuIds = "";
	private String couponId = "";//是否被其他优惠使用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_coupon);
		initTitle();
		init();
		initData();
		addListener();
	}

	private void initTitle(){
		llRight = (LinearLayout)findViewById(R.id.shopping_cart_title_call_layout);
		// INVISIBLE hides the right title area but keeps its space, so the centred tab buttons do
		// not shift.
		llRight.setVisibility(View.INVISIBLE);
		btStore = (Button)findViewById(R.id.shopping_cart_change_store_bt);
		btOutlet = (Button)findViewById(R.id.shopping_cart_change_outlet_bt);
		btStore.setText("优惠券");
		btOutlet.setText("优惠码");
		llLeft = (LinearLayout)findViewById(R.id.shopping_cart_title_back_layout);
		llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void init(){
		llKuLian = (LinearLayout)findViewById(R.id.discount_coupon_get_message);
		lvCoupon = (ListView)findViewById(R.id.discount_coupon_lv);
		// coupons is still null and id is "" here, so the adapter starts with an empty list until
		// initData passes the real one.
		adapter = new DiscountCouponAdapter(coupons, this, id);
		lvCoupon.setAdapter(adapter);
		llCouponList = (LinearLayout)findViewById(R.id.discount_coupon_list_ll);
		llCodeList = (LinearLayout)findViewById(R.id.discount_coupon_code_ll);
		//优惠码
		dCode = getIntent().getStringExtra("my_coupons_code");
		skuIds = getIntent().getStringExtra("my_coupons_code_skuIds");
		couponId = getIntent().getStringExtra("my_coupons_id_if_use");
		etCode = (EditText) findViewById(R.id.discount_code_et);
		btSure = (Button) findViewById(R.id.discount_code_sure);
		if(GeneralUtils.isNullOrZeroLenght(dCode))
			dCode = "";
		etCode.setText(dCode);
		dailog = new NetLoadingDailog(this);
		//以下默认显示优惠券列表
		btStore.setTextColor(getResources().getColor(R.color.white_color));
		btStore.setBackgroundResource(R.drawable.complain_top_left_title_select);
		btOutlet.setTextColor(getResources().getColor(R.color.black_color));
		btOutlet.setBackgroundResource(R.drawable.complain_top_right_title_noselect);
		btStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btStore.setTextColor(getResources().getColor(R.color.white_color));
				btStore.setBackgroundResource(R.drawable.complain_top_left_title_select);
				btOutlet.setTextColor(getResources().getColor(R.color.black_color));
				btOutlet.setBackgroundResource(R.drawable.complain_top_right_title_noselect);
				llCouponList.setVisibility(View.VISIBLE);
				llCodeList.setVisibility(View.GONE);
			}
		});
		btOutlet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btStore.setTextColor(getResources().getColor(R.color.black_color));
				btStore.setBackgroundResource(R.drawable.complain_top_left_title_noselect);
				btOutlet.setTextColor(getResources().getColor(R.color.white_color));
				btOutlet.setBackgroundResource(R.drawable.complain_top_right_title_select);
				llCouponList.setVisibility(View.GONE);
				llCodeList.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void initData(){
		// The extra must hold an ArrayList of ConfirmOrderStoreCoupon or the cast fails; a missing
		// selected id becomes "" because id.equals is called in updateUse and in the adapter.
		coupons = (ArrayList<ConfirmOrderStoreCoupon>)getIntent().getSerializableExtra("my_coupons");
		id = getIntent().getStringExtra("my_coupons_id");
		if(id == null){
			id = "";
		}
		// couponCode is the code already applied to the order, not the text in the code tab; it is
		// what triggers the warning when a coupon row is tapped.
		couponCode = getIntent().getStringExtra("my_coupons_code_if_use");
		// With no coupons, the empty hint replaces the list, and the adapter keeps its empty list,
		// so no row can be tapped.
		if(GeneralUtils.isNullOrZeroSize(coupons)){
			llKuLian.setVisibility(View.VISIBLE);
			lvCoupon.setVisibility(View.GONE);
		}else{
			updata(coupons, id);
		}
	}
	
	/**
	 * Passes the list and the selected id to the adapter, which labels the row whose id matches as
	 * used.
	 */
	private void updata(ArrayList<ConfirmOrderStoreCoupon> coupons, String id){
		adapter.updateData(coupons, id);
	}
	
	private void addListener() {
		btSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local couponCode shadows the field: here it is the typed text, captured at
				// click time so the dialog callback uses it.
				final String couponCode = etCode.getText().toString().trim();
				//首先检查优惠券和优惠码使用情况
				if (GeneralUtils.isNotNullOrZeroLenght(couponId)) {
					DialogUtil.showTwoButtonDialog(DiscountCouponActivity.this, "温馨提示",
							"优惠码和优惠券不可同时使用,您确定使用优惠码吗?",new DialogCallBack() {
								@Override
								public void dialogBack() {
									if (GeneralUtils.isNotNullOrZeroLenght(couponCode)) {
										initDataCode();
									} else {
										handler.sendEmptyMessage(DISCOUNT_CODE_CANCEL);
									}
								}
							});
				
				} else {
					if(GeneralUtils.isNotNullOrZeroLenght(couponCode)){
						initDataCode();
					}else{
						handler.sendEmptyMessage(DISCOUNT_CODE_CANCEL);
					}
					
				}
			}
		});
		
		
		lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
				// Tapping a row checks the field couponCode (the code already applied), and asks
				// before replacing it with a coupon.
				final int pos = position;
				//首先检查优惠券和优惠码使用情况
				if(GeneralUtils.isNotNullOrZeroLenght(couponCode)){
					DialogUtil.showTwoButtonDialog(DiscountCouponActivity.this, "温馨提示",
							"优惠券和优惠码不可同时使用,您确定使用优惠券吗?",new DialogCallBack() {
						@Override
						public void dialogBack() {
							updateUse(pos);
						}
					});
					
				}else{
					updateUse(pos);
				}
				
			}
		});
	}
	
	/**
	 * Same request as the code-only screen: each value is encoded, skuIds is added only when
	 * non-empty, and an encoding failure is printed while the request still goes out.
	 */
	private void initDataCode() {
		dailog.loading();
		String couponCode = etCode.getText().toString().trim();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("couponCode", SecurityUtils.encode2Str(couponCode));
			if(GeneralUtils.isNotNullOrZeroLenght(skuIds))
			param.put("skuIds", SecurityUtils.encode2Str(skuIds));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this, DiscountCode.class, "Bus501201", "simple");
	}
	
	/**
	 * CANCEL returns empty code and amount, SURE returns the typed code with the amount stored by
	 * netBack; both set result 1001 and close.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISCOUNT_CODE_CANCEL:
				dCode = "";
				dUseMoney = "";
				break;
			case DISCOUNT_CODE_SURE:
				dCode = etCode.getText().toString().trim();
				break;
			default:
				break;
			}
			Intent mData = new Intent();
			mData.putExtra("Discount_Code_id", dCode);
			mData.putExtra("Discount_Code_money", dUseMoney);
			setResult(1001, mData);
			finish();
		}
	};
	
	/**
	 * Tapping the coupon that is already selected deselects it: id becomes "", the list is
	 * redrawn, and an empty coupon result is set while the screen stays open, so leaving later
	 * returns that cleared choice. Any other row returns its id and amount and closes. For
	 * example, with id "12" selected, tapping row "12" clears it, and tapping row "15" returns
	 * "15".
	 */
	private void updateUse(int position){
		String pId = coupons.get(position).getId();
		String pUseMoney = coupons.get(position).getUseMoney();
		if(id.equals(pId)){
			id = "";
			updata(coupons, id);
			Intent mData = new Intent();
			mData.putExtra("Discount_Coupon_id", "");
			mData.putExtra("Discount_Coupon_money", "");
			setResult(1001, mData);
		}else{
			Intent mData = new Intent();
			mData.putExtra("Discount_Coupon_id", pId);
			mData.putExtra("Discount_Coupon_money", pUseMoney);
			setResult(1001, mData);
			finish();
		}
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null)
			dailog.dismissDialog();
		if(ob instanceof DiscountCode){
			DiscountCode code = (DiscountCode)ob;
			if(GeneralUtils.isNotNullOrZeroLenght(code.getRetcode())){
				// "000000" means the code was accepted and its total is kept; other codes show the
				// server's message and leave the screen open, and a reply that is not a
				// DiscountCode shows a generic failure.
				if("000000".equals(code.getRetcode())){
					dUseMoney = code.getTotalCoupon();
					handler.sendEmptyMessage(DISCOUNT_CODE_SURE);
				}else{
					DialogUtil.showOneButtonDialog(this, code.getRetinfo());
				}
			}
			
		}else{
			DialogUtil.showOneButtonDialog(this, "请求失败，请稍后再试");
		}
	}
	
}
