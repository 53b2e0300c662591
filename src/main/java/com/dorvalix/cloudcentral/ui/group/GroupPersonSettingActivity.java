/*
 * Edits the user's nickname and signature. The fields are prefilled from the "nick" and "sign"
 * extras. Saving checks both values, sends them encoded to the server, and on success stores them
 * through GroupInfoDao and closes. When the "action" extra is "personSetting", the screen also
 * returns result 30 with the new values. Callers that pass no extras leave action null, so no
 * result is set for them.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.GroupInfoDao;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class GroupPersonSettingActivity extends BaseActivity implements
		View.OnClickListener, UICallBack {
	private TextView tv_title;
	/**
	 * These defaults are replaced by whatever getStringExtra returns when an intent is present.
	 */
	private String nickOld = "";
	private String signOld = "";
	private EditText nickName;
	private EditText personSign;
	private Button saveBut;

	private String userId;
	// 表示启动者的值 personSetting；个人中心 null；null表示是初次设置昵称
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_person_setting);
		if (getIntent() != null) {
			userId = getIntent().getStringExtra("userId");
			nickOld = getIntent().getStringExtra("nick");
			signOld = getIntent().getStringExtra("sign");
			action = getIntent().getStringExtra("action");
		}
		initView();
	}

	private void initView() {
		LinearLayout backlayout = (LinearLayout) this
				.findViewById(R.id.title_back_layout);
		tv_title = (TextView) this.findViewById(R.id.title_name);
		tv_title.setText(this.getResources().getString(R.string.setting));
		// 标题栏右侧按钮用作保存
		saveBut = (Button) this.findViewById(R.id.title_btn_call);
		LinearLayout saveLayout = (LinearLayout) this
				.findViewById(R.id.title_call_layout);
		saveBut.setBackgroundResource(R.drawable.selector_register_btn);
		saveBut.setText(R.string.ship_address_save);
		nickName = (EditText) this.findViewById(R.id.nick_name);
		personSign = (EditText) this.findViewById(R.id.person_sign);

		nickName.setText(nickOld);
		personSign.setText(signOld);

		backlayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			GroupPersonSettingActivity.this.finish();
			break;
		case R.id.title_call_layout:
			String name = nickName.getText().toString();
			String sign = personSign.getText().toString();
			check(name, sign);
			break;
		default:
			break;
		}
	}

	/**
	 * 信息的有效性校验
	 */
	private void check(String name, String sign) {
		// The checks run in order, and the first one that fails focuses its field and shows a
		// toast; nothing is sent. Lengths are counted in Java chars and the text is not trimmed.
		// For example, an 8-char nickname is rejected, and a 31-char signature is rejected.
		if ("".equals(name)) {
			nickName.requestFocus();
			Toast.makeText(GroupPersonSettingActivity.this, "昵称不能为空",
					2).show();
		} else if (name.length() > 7) {
			nickName.requestFocus();
			Toast.makeText(GroupPersonSettingActivity.this, "7个中文字以内",
					2).show();
		} else if (sign.length() > 30) {
			personSign.requestFocus();
			Toast.makeText(GroupPersonSettingActivity.this, "30个字以内",
					2).show();
		} else {
			saveSetting(name, sign);
		}
	}

	/**
	 * 提交用户昵称和个性签名
	 */
	private void saveSetting(String nickName, String userDes) {
		// The user id comes from Global, not from the "userId" extra. Each value is encoded with
		// SecurityUtils.encode2Str before it is sent.
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("uId",
					SecurityUtils
							.encode2Str(Global
									.getUserId(GroupPersonSettingActivity.this)));
			param.put("nickName", SecurityUtils.encode2Str(nickName));
			param.put("userDes", SecurityUtils.encode2Str(userDes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(
				GroupPersonSettingActivity.this, param, this,
				BaseResponse.class, "Bus101401",
				"simple");
	}

	@Override
	public void netBack(Object ob) {
		if (ob instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if (response.getRetcode().equals("000000")) {
					GroupInfoDao dao = new GroupInfoDao(
							GroupPersonSettingActivity.this);
					// The values saved locally are read again from the fields when the reply
					// arrives.
					dao.saveInfo(Global.getUserId(GroupPersonSettingActivity.this), nickName
							.getText().toString(), personSign.getText()
							.toString());
					// Only a "personSetting" launch gets result 30. The new nick and sign are
					// written back into the same launch intent.
					if (this.getIntent() != null && action != null) {
						if (action.equals("personSetting")) {
							Intent i = this.getIntent();
							i.putExtra("nick", nickName.getText().toString());
							i.putExtra("sign", personSign.getText().toString());
							 setResult(30, i);
						}
					}
					GroupPersonSettingActivity.this.finish();
				} else if (response.getRetcode().equals("000001")) {
					ToastUtil.makeText(GroupPersonSettingActivity.this,
							response.getRetinfo(), false);
				}
			} else {
				// An empty retcode shows the generic error toast.
				ToastUtil.showError(GroupPersonSettingActivity.this);
			}
		}
	}

}
