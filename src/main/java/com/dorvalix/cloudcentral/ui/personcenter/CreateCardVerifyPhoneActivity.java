/*
 * Applies for a membership card after the user proves a phone number with an SMS code. The
 * get_code button checks the typed number and calls getCode; the confirm button checks the number
 * and a non-empty code before calling createVipCard. Both requests show a loading dialog held in
 * dailog and report back through netBack, which tells the two replies apart by response class. A
 * successful code reply starts a 60-second MyTime countdown that locks get_code until onFinish
 * unlocks it, and a successful card reply opens GetVipCardActivity.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CreateVipCardResponse;
import com.dorvalix.cloudcentral.bean.GetCodeResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CreateCardVerifyPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private TextView title;
	private EditText inputPhone;
	private Button confirm;
	private EditText code;
	private Button getCode;
	/** 手机号码 */
	private String phone;
	/** 网络请求加载动画 */
	private NetLoadingDailog dailog;
	/** 验证码发送计时器 */
	private MyTime myTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_card_verify_phone);
		init();
		initData();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		inputPhone = (EditText) findViewById(R.id.input_phone);
		confirm = (Button) findViewById(R.id.confirm);
		code = (EditText) findViewById(R.id.code);
		getCode = (Button) findViewById(R.id.get_code);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		getCode.setOnClickListener(this);
	}

	private void initData() {
		title.setText("申请会员卡");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.confirm:
			// Read again here instead of reusing the value from get_code, so the number sent is
			// whatever is in the field at confirm time, even if it was edited after the code was
			// requested.
			phone = inputPhone.getText().toString().trim();
			if (!GeneralUtils.isNotNullOrZeroLenght(phone)) {
				ToastUtil.makeText(this, "手机号不能为空，请重新输入!", false);
			} else if (!GeneralUtils.isTel(phone)) {
				ToastUtil.makeText(this, "请输入正确格式的手机号码!", false);
			}else {
				// The code is checked only for being non-empty; its format is left to the server.
				if (!GeneralUtils.isNotNullOrZeroLenght(code.getText().toString().trim())) {
					ToastUtil.makeText(this, "验证码不能为空，请输入验证码!", false);
				} else {
					createVipCard();
				}
			}
			break;
		case R.id.get_code:
			phone = inputPhone.getText().toString().trim();
			if (!GeneralUtils.isNotNullOrZeroLenght(phone)) {
				ToastUtil.makeText(this, "手机号不能为空，请重新输入!", false);
			} else if (!GeneralUtils.isTel(phone)) {
				ToastUtil.makeText(this, "请输入正确格式的手机号码!", false);
			} else {
				getCode(phone);
			}
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getCode(String phone) {
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		// Unlike createVipCard, these values are not passed through encode2Str, and the call
		// passes "none" instead of "simple" as its last argument.
		param.put("phone", phone);
		param.put("type", "3");
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, GetCodeResponse.class, "Bus601601", "none");
	}

	/**
	 * 开通会员卡
	 */
	private void createVipCard() {
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("phone", SecurityUtils.encode2Str(phone));
			// The code is read from the field at send time rather than stored in a field.
			param.put("msgCode", SecurityUtils.encode2Str(code.getText().toString().trim()));
			// Type "0" here differs from the "1" that the phone-login screen sends to the same
			// Bus602202 service.
			param.put("type", SecurityUtils.encode2Str("0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, CreateVipCardResponse.class, "Bus602202", "simple");
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		// 获取验证码
		if (ob instanceof GetCodeResponse) {
			GetCodeResponse codeResponse = (GetCodeResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(codeResponse.getRetcode())) {
				if ("000000".equals(codeResponse.getRetcode())) {
					// A total of 60 * 1000 ms with a 1000 ms tick, so onTick fires about once a
					// second while the label counts down toward zero.
					myTime = new MyTime(60 * 1000, 1000);
					// Each successful code reply makes a new timer and replaces the reference to
					// the previous one.
					myTime.start();
					// 点击后按钮不可点击
					getCode.setClickable(false);
					ToastUtil.makeText(this, codeResponse.getRetinfo(), true);
				} else {
					ToastUtil.makeText(this, codeResponse.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
		// 申请会员卡验证手机号码
		if (ob instanceof CreateVipCardResponse) {
			CreateVipCardResponse createVipCardResponse = (CreateVipCardResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(createVipCardResponse
					.getRetcode())) {
				if ("000000".equals(createVipCardResponse
						.getRetcode())) {
					Intent intent = new Intent(this, GetVipCardActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.makeText(this, createVipCardResponse.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}

	// 计时器
	class MyTime extends CountDownTimer {

		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCode.setText("获取验证码");
			getCode.setTextColor(getResources().getColor(R.color.get_code));
			// Makes the button clickable again after netBack disabled it when the code was sent.
			getCode.setClickable(true);
			getCode.setBackgroundResource(R.drawable.sign_yanzhengma);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The pressed background and colour are reapplied on every tick and stay until
			// onFinish switches them back.
			getCode.setBackgroundResource(R.drawable.sign_yanzhengma_press);
			getCode.setTextColor(getResources().getColor(
					R.color.item_click_color));
			// Integer division gives whole seconds, e.g. 42500 ms left shows 42.
			getCode.setText("重新获取" + millisUntilFinished / 1000);
		}
	}
}
