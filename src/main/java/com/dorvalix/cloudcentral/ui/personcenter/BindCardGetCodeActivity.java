/*
 * Shows the phone number carried in the BindCardInfoBean extra and, on request, asks the server to
 * send a binding verification code to it. init wires the back and get-code clicks, and initData
 * reads the bean and decides whether the number is shown. getCode opens a loading dialog and sends
 * the trimmed phone to Bus601601. netBack closes the dialog and, on retcode 000000, forwards the
 * same bean to BindCardActivity. The bean must be in the intent before initData runs, because
 * initData and onClick use it without a null check.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BindCardGetCodeResponse;
import com.dorvalix.cloudcentral.bean.BindCardInfoBean;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/** 
 * <ul>
 *	  <li>类描述：获取手机验证码</li>
 *	  <li>
 *		[Bus601601、发送绑定会员卡校验码]<br/>
 *		接口传入参数（以JSONObject格式）：<br/>
 *		phone:""//手机号（CRM中的手机号），必填项<br/>
 *		接口返回参数(JSONObject格式)：<br/>
 *		retcode:""//返回码，非000000表示失败<br/>
 *		<br/><br/>
 *	  </li>
 *
 * </ul>
 *
 */

public class BindCardGetCodeActivity  extends BaseActivity implements View.OnClickListener{
	private LinearLayout back;
	private TextView title;
	private Button getCode;
	private TextView phone;
	/**
	 * Put under the key cardInfoBean by BindCardVerifyCardNumActivity, and passed unchanged to
	 * BindCardActivity after a successful send.
	 */
	private BindCardInfoBean cardInfoBean;
	/**
	 * Created anew for each request and dismissed in netBack; it stays null until the first
	 * request.
	 */
	private NetLoadingDailog dailog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_card_verify_code);
		init();
		initData();
	}


	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		getCode = (Button) findViewById(R.id.get_code);
		phone = (TextView) findViewById(R.id.phone);
		back.setOnClickListener(this);
		getCode.setOnClickListener(this);
	}

	private void initData() {
		title.setText("会员卡绑定");
		cardInfoBean = (BindCardInfoBean) getIntent().getSerializableExtra("cardInfoBean");
		// This check does not trim, so a phone of only spaces shows the field with blank text,
		// while the trimmed check in onClick still refuses to send it.
		if(GeneralUtils.isNotNullOrZeroLenght(cardInfoBean.getTel())){
			phone.setVisibility(View.VISIBLE);
			phone.setText(cardInfoBean.getTel().trim());
		}else{
			phone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.get_code:
			// Refuses a missing or whitespace-only phone with a toast, so getCode is only reached
			// with a non-blank trimmed number.
			if(cardInfoBean.getTel() != null && GeneralUtils.isNotNullOrZeroLenght(cardInfoBean.getTel().trim())){
				getCode();
			}
			else {
				ToastUtil.makeText(BindCardGetCodeActivity.this , "手机号码为空，无法获取验证码!", false);
			}
			break;

		default:
			break;
		}
	}	
	
	private void getCode(){
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", cardInfoBean.getTel().trim());
		// Passes this activity as both context and receiver; netBack handles the parsed
		// BindCardGetCodeResponse.
		ConnectService.instance().connectService(this, param,
				this, BindCardGetCodeResponse.class, "Bus601601", "none");
	}
	
	@Override
	public void netBack(Object ob) {
		// The dialog is dismissed before the result is inspected, so it closes on success, server
		// error and null alike. A null result shows the generic error, and an object of any other
		// type is ignored.
		if (dailog != null)
			dailog.dismissDialog();
		if (ob != null) {
			if (ob instanceof BindCardGetCodeResponse) {
				BindCardGetCodeResponse bindCardGetCodeResponse = (BindCardGetCodeResponse) ob;
				if ("000000".equals(bindCardGetCodeResponse.getRetcode())) {
					Intent intent = new Intent(this, BindCardActivity.class);
					intent.putExtra("cardInfoBean", cardInfoBean);
					startActivity(intent);
				} else {
					ToastUtil.makeText(BindCardGetCodeActivity.this , bindCardGetCodeResponse.getRetinfo(), false);
				}
			}
		} else {
			ToastUtil.showError(BindCardGetCodeActivity.this);
		}
	}

}
