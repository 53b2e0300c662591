/*
 * Applies for a membership card with one button, using the phone number already stored in
 * SharePref and no verification code. A click on apply calls createVipCard, which shows a loading
 * dialog and posts the encoded user id, the stored username as phone, and type "1" to Bus602202.
 * netBack closes the dialog and, on retcode "000000", opens GetVipCardActivity; otherwise it
 * toasts the server's retinfo, or a generic error when no retcode came back.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CreateVipCardResponse;
import com.dorvalix.cloudcentral.constant.Global;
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
 * 
 * @moduleName： 会员卡申请
 * 
 */
public class CreateCardPhoneLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private TextView title;
	private Button apply;
	/** 网络请求加载动画 */
	private NetLoadingDailog dailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_card_phone_login);
		init();
		initData();
	}

	private void init() {

		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		apply = (Button) findViewById(R.id.apply);
		back.setOnClickListener(this);
		apply.setOnClickListener(this);
	}

	private void initData() {
		title.setText("会员卡申请");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.apply:
			createVipCard();
			break;
		}
	}

	/**
	 * 开通会员卡
	 */
	private void createVipCard() {

		// A new dialog is made on each click and kept in dailog so that netBack can dismiss the
		// one currently showing.
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		SharePref preference = new SharePref(this);
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(this)));
			// The saved username is sent as the phone number; the verify-phone screen instead
			// sends a typed number plus an SMS code with type "0".
			param.put("phone", SecurityUtils.encode2Str(preference.getUsername()));
			param.put("type", SecurityUtils.encode2Str("1"));
		} catch (Exception e) {
			// An encoding failure is only logged, and the request is still sent with the entries
			// added so far.
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, CreateVipCardResponse.class, "Bus602202", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// dailog is set only by createVipCard, so the null check covers a callback that arrives
		// with no dialog created.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		// 开通会员卡
		if (ob instanceof CreateVipCardResponse) {
			CreateVipCardResponse createVipCardResponse = (CreateVipCardResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(createVipCardResponse
					.getRetcode())) {
				if ("000000".equals(createVipCardResponse
						.getRetcode())) {
					// This screen is not finished on success, so going back from the card screen
					// returns here.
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
}
