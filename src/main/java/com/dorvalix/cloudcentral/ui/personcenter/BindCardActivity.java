/*
 * Binds a membership card to the signed-in user once the user enters a verification code. The card
 * details arrive as a BindCardInfoBean under the "cardInfoBean" extra, read in initData, so init
 * and initData run before any click. Tapping bind checks that the trimmed code is not empty; bind
 * then sends the user id, the card's fields and the code as service code Bus602501. netBack closes
 * the loading dialog. On return code 000000 it shows a success toast and opens GetVipCardActivity;
 * other codes show the server message, and a null reply shows a generic error.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BindCardInfoBean;
import com.dorvalix.cloudcentral.bean.BindCardResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定会员卡
 * 
 */
public class BindCardActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView title;
	private Button bind;
	private NetLoadingDailog dailog;
	private String codeNum;
	private EditText code;
	/**
	 * bind() calls its getters, so the launching intent must carry this extra.
	 */
	private BindCardInfoBean cardInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_vip_card);
		init();
		initData();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		bind = (Button) findViewById(R.id.bind);
		code = (EditText) findViewById(R.id.code);
		back.setOnClickListener(this);
		bind.setOnClickListener(this);
	}

	private void initData() {
		title.setText("会员卡绑定");
		cardInfoBean = (BindCardInfoBean) getIntent().getSerializableExtra(
				"cardInfoBean");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.bind:
			// The trimmed code is stored in codeNum so that bind() can send it.
			codeNum = code.getText().toString().trim();
			if (GeneralUtils.isNotNullOrZeroLenght(codeNum)) {
				bind();
			} else {
				ToastUtil.makeText(BindCardActivity.this, "验证码不能为空，请输入验证码!",
						false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定
	 */
	private void bind() {
		// A new loading dialog is made on each tap and kept so that netBack can dismiss it.
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(BindCardActivity.this)));
			// Every field except userId and msgCode comes from cardInfoBean.
			param.put("cardNo",
					SecurityUtils.encode2Str(cardInfoBean.getCardNum()));
			param.put(
					"idCardNo",
					SecurityUtils.encode2Str(cardInfoBean
							.getCertificateCard()));
			param.put("phone", SecurityUtils.encode2Str(cardInfoBean.getTel()));
			param.put("msgCode", SecurityUtils.encode2Str(codeNum));
			param.put("crmUserId",
					SecurityUtils.encode2Str(cardInfoBean.getCrmUserId()));
			param.put("crmUserName",
					SecurityUtils.encode2Str(cardInfoBean.getCrmUserName()));
			param.put("level",
					SecurityUtils.encode2Str(cardInfoBean.getLevel()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent through connectService; netBack matches the reply by its BindCardResponse type.
		ConnectService.instance().connectService(BindCardActivity.this, param,
				this, BindCardResponse.class, "Bus602501",
				"simple");
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob != null) {
			if (ob instanceof BindCardResponse) {
				BindCardResponse bindCardResponse = (BindCardResponse) ob;
				if ("000000".equals(bindCardResponse.getRetcode())) {
					ToastUtil.makeText(BindCardActivity.this, "绑定成功", true);
					// This screen stays open under GetVipCardActivity, because it is not finished
					// here.
					Intent intent = new Intent(BindCardActivity.this,
							GetVipCardActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.makeText(BindCardActivity.this,
							bindCardResponse.getRetinfo(), false);
				}
			}
		} else {
			ToastUtil.showError(BindCardActivity.this);
		}
	}
}
