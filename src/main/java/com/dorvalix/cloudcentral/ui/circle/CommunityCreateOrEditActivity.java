/*
 * Checks the trimmed name and description, encrypts every parameter with SecurityUtils.encode2Str
 * and posts it through ConnectService in simple mode. netBack closes the screen only on retcode
 * "000000"; any other reply keeps it open with a toast.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建或编辑社区圈子：名称和简介。
 * <p>
 * extra "type"："1" 创建，其它值为编辑；编辑时还读 "circleId"、"name"、"desc"。
 * 创建：Bus102501(COMMUNITY_CREATE，simple：uId、storeId、name、desc)；
 * 编辑：Bus102701(COMMUNITY_EDIT，simple：uId、circleId、name、desc)；应答 BaseResponse。
 * 成功后 setResult(1)(带回 "name"、"desc") 并关闭。
 */
public class CommunityCreateOrEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both limits count String.length after trimming: a 10-character name passes and an
	 * 11-character one is rejected.
	 */
	private static final int NAME_MAX = 10;
	private static final int DESC_MAX = 50;

	private EditText name;
	private EditText desc;
	/**
	 * Fixed once in onCreate; it picks the title, button text, id parameter and busCode.
	 */
	private boolean isCreate;
	/**
	 * Read even when creating, but sent only when editing.
	 */
	private String circleId;
	/**
	 * This activity's own loading dialog. In simple mode ConnectService may show a separate one
	 * and dismisses it itself.
	 */
	private NetLoadingDailog dailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_create_or_edit);
		Intent intent = getIntent();
		// Any value other than exactly "1", including a missing extra, means edit.
		isCreate = "1".equals(intent.getStringExtra("type"));
		circleId = intent.getStringExtra("circleId");

		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText(isCreate ? "创建圈子" : "编辑圈子");
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		LinearLayout saveLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		TextView saveButton = (TextView) findViewById(R.id.title_btn_call);
		saveButton.setText(isCreate ? "创建" : "保存");
		saveLayout.setVisibility(View.VISIBLE);
		saveLayout.setOnClickListener(this);

		name = (EditText) findViewById(R.id.community_create_name);
		desc = (EditText) findViewById(R.id.community_create_desc);
		// Only edit mode prefills; dealNull is applied to the extras, which may be absent.
		if (!isCreate) {
			name.setText(GeneralUtils.dealNull(intent.getStringExtra("name")));
			desc.setText(GeneralUtils.dealNull(intent.getStringExtra("desc")));
		}
		dailog = new NetLoadingDailog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_call_layout:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String nameText = name.getText().toString().trim();
		String descText = desc.getText().toString().trim();
		// Checked in order: empty name, name too long, description too long. An empty description
		// is allowed.
		if (nameText.length() == 0) {
			name.requestFocus();
			ToastUtil.makeText(this, "圈子名称不能为空", false);
			return;
		}
		if (nameText.length() > NAME_MAX) {
			name.requestFocus();
			ToastUtil.makeText(this, "圈子名称" + NAME_MAX + "个字以内", false);
			return;
		}
		if (descText.length() > DESC_MAX) {
			desc.requestFocus();
			ToastUtil.makeText(this, "圈子简介" + DESC_MAX + "个字以内", false);
			return;
		}
		// If encoding throws, the trace is printed and the request is still sent with whatever
		// parameters were put before the failure.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(this)));
			if (isCreate) {
				param.put("storeId", SecurityUtils.encode2Str(new SharePref_Shop(this).getShopID()));
			} else {
				param.put("circleId", SecurityUtils.encode2Str(circleId));
			}
			param.put("name", SecurityUtils.encode2Str(nameText));
			param.put("desc", SecurityUtils.encode2Str(descText));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Simple mode makes ConnectService add the X-User-Id header.
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				BaseResponse.class, isCreate ? "Bus102501" : "Bus102701", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// Dismissed for every reply, including null.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		// A null result (network or parse failure) only closes the dialog, with no toast.
		if (ob instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) ob;
			// An empty retcode counts as a malformed reply and shows the generic error.
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					ToastUtil.makeText(this, isCreate ? "圈子创建成功" : "圈子修改成功", true);
					Intent data = new Intent();
					// The values returned to the caller are read again from the fields when the
					// reply arrives.
					data.putExtra("name", name.getText().toString().trim());
					data.putExtra("desc", desc.getText().toString().trim());
					// Result code 1 is the value CommunityGroupDetailActivity.onActivityResult
					// checks for.
					setResult(1, data);
					finish();
				} else {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}
}
