/*
 * Checks a discount code the user types against the "Bus501201" service and hands the outcome back
 * to the calling screen with result code 1003 before closing. Extras from the intent prefill the
 * code, the sku ids sent with the request, and couponId, which marks a coupon already applied.
 * Pressing confirm with a coupon applied first shows a confirm dialog. An empty code sends CANCEL,
 * which returns empty values; a non-empty code sends the request, and netBack stores the returned
 * total and sends SURE. The handler builds the result for both messages and finishes.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.DiscountCode;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

public class DiscountCodeActivity extends BaseActivity{
	
	/**
	 * Message codes for the handler: CANCEL returns empty code and amount, SURE returns the typed
	 * code with the amount set in netBack.
	 */
	private static final int DISCOUNT_CODE_CANCEL = 0;
	private static final int DISCOUNT_CODE_SURE = 1;
	private EditText etCode;
	private Button btSure;
	private String dCode = "";
	private String dUseMoney = "";
	private String skuIds = "";
	private NetLoadingDailog dailog;
	private String couponId = "";//是否被其他优惠使用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_code);
		init();
		addListener();
	}

	private void init() {
		// A missing code extra is normalised to "" so the text field is never given null; skuIds
		// and couponId may stay null.
		dCode = getIntent().getStringExtra("my_coupons_code");
		skuIds = getIntent().getStringExtra("my_coupons_code_skuIds");
		couponId = getIntent().getStringExtra("my_coupons_id_if_use");
		etCode = (EditText) findViewById(R.id.discount_code_et);
		btSure = (Button) findViewById(R.id.discount_code_sure);
		if(GeneralUtils.isNullOrZeroLenght(dCode))
			dCode = "";
		etCode.setText(dCode);
		dailog = new NetLoadingDailog(this);
	}
	
	private void addListener() {
		btSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is read and captured when the button is pressed, so the dialog callback
				// acts on that value even if the field changes while the dialog is open.
				final String couponCode = etCode.getText().toString().trim();
				//首先检查优惠券和优惠码使用情况
				if (GeneralUtils.isNotNullOrZeroLenght(couponId)) {
					DialogUtil.showTwoButtonDialog(DiscountCodeActivity.this, "温馨提示",
							"优惠码和优惠券不可同时使用,您确定使用优惠码吗?",new DialogCallBack() {
								@Override
								public void dialogBack() {
									// After the user accepts using a code instead of the coupon,
									// an empty field still cancels rather than sending a blank
									// code to the server.
									if (GeneralUtils.isNotNullOrZeroLenght(couponCode)) {
										initData();
									} else {
										handler.sendEmptyMessage(DISCOUNT_CODE_CANCEL);
									}
								}
							});
				
				} else {
					if(GeneralUtils.isNotNullOrZeroLenght(couponCode)){
						initData();
					}else{
						handler.sendEmptyMessage(DISCOUNT_CODE_CANCEL);
					}
					
				}
			}
		});
	}
	
	private void initData() {
		// The loading dialog shown here is dismissed at the top of netBack, whatever the response.
		dailog.loading();
		String couponCode = etCode.getText().toString().trim();
		Map<String, String> param = new HashMap<String, String>();
		// Every value goes through SecurityUtils.encode2Str; if one encoding throws, the exception
		// is only printed and the request is still sent with whatever entries were added before
		// it.
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("couponCode", SecurityUtils.encode2Str(couponCode));
			// skuIds is sent only when non-empty, so a missing extra simply leaves the key out.
			if(GeneralUtils.isNotNullOrZeroLenght(skuIds))
			param.put("skuIds", SecurityUtils.encode2Str(skuIds));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The response, parsed as DiscountCode, comes back through netBack.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, DiscountCode.class, "Bus501201", "simple");
	}
	
	/**
	 * Both message types end the same way: the current code and amount go back under result code
	 * 1003 and the screen closes. For SURE, dUseMoney must already be set, which netBack does
	 * before sending the message.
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
			setResult(1003, mData);
			finish();
		}
	};

	@Override
	public void netBack(Object ob) {
		if (dailog != null)
			dailog.dismissDialog();
		if(ob instanceof DiscountCode){
			DiscountCode code = (DiscountCode)ob;
			// An empty retcode does nothing beyond closing the loading dialog. "000000" means the
			// code was accepted. Any other retcode shows the server's retinfo and keeps the screen
			// open for another try. A reply that is not a DiscountCode shows a generic failure
			// message.
			if(GeneralUtils.isNotNullOrZeroLenght(code.getRetcode())){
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
