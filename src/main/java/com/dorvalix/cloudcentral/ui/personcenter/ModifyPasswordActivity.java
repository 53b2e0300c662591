/*
 * Changes the signed-in user's password: onClick checks the three fields, modifyPassword sends
 * request Bus601401, and the reply arrives in netBack. Both passwords are hashed with get32MD5Str
 * and then passed through encode2Str, as is the user id. On success the user is logged out,
 * LoginActivity is opened, and this screen ends with result 4.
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
import com.dorvalix.cloudcentral.bean.ModifyPasswordResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout back;
	private TextView title;

	private EditText forgetOldPassword,forgetNewPassword,forgetConfirmPassword;
	private Button savePassword;
	private NetLoadingDailog dailog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);

		init();
		initData();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);

		forgetOldPassword = (EditText) findViewById(R.id.forget_old_password);
		forgetNewPassword = (EditText) findViewById(R.id.forget_new_password);
		forgetConfirmPassword = (EditText) findViewById(R.id.forget_confirm_password);
		savePassword = (Button) findViewById(R.id.save_password);
		
		back.setOnClickListener(this);
		savePassword.setOnClickListener(this);

	}

	/**
	 *  设置标题
	 * */
	private void initData() {
		title.setText("修改密码");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			this.finish();
			break;
		case R.id.save_password:

		String oldPassword = forgetOldPassword.getText().toString().trim();
		String newPassword = forgetNewPassword.getText().toString().trim();
		String confirmPassword = forgetConfirmPassword.getText().toString().trim();

		// Checks stop at the first failure with a toast. The old password only needs
		// IsPasswordDigit, while the new one must pass IsPassword and equal the trimmed
		// confirmation field exactly.
		if (!GeneralUtils.isNotNullOrZeroLenght(oldPassword)) {
			ToastUtil.makeText(this, "原密码不能为空，请重新输入!", false);
			break;
		} else if (!GeneralUtils.IsPasswordDigit(oldPassword)) {
			ToastUtil.makeText(this, "原密码范围6~20,非空格组成!", false);
			break;
		} else if (!GeneralUtils.isNotNullOrZeroLenght(newPassword)) {
			ToastUtil.makeText(this, "新密码不能为空，请重新输入!", false);
			break;
		} else if (!GeneralUtils.IsPassword(newPassword)) {
			ToastUtil.makeText(this, "新密码为6至20位数字、字母、下划线组成!",
					false);
			break;
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtil.makeText(this, "密码不一致!", false);
			break;
		} else {
			modifyPassword(oldPassword,newPassword);
		}
		}
	}

	/**
	 * 修改密码
	 */
	private  void modifyPassword(String oldPassword, String newPassword) {
		// The dialog is kept in a field so netBack can dismiss it when the reply arrives.
		dailog = new NetLoadingDailog(this);
		dailog.loading();

		Map<String, String> param = new HashMap<String, String>();

		try {
			param.put("userId", SecurityUtils.encode2Str((Global.getUserId(this))));
			param.put("oldPwd", SecurityUtils.encode2Str(SecurityUtils.get32MD5Str(oldPassword)));
			param.put("pwd", SecurityUtils.encode2Str(SecurityUtils.get32MD5Str(newPassword)));
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		ConnectService.instance()
				.connectServiceReturnResponse(this, param, this,ModifyPasswordResponse.class,
								"Bus601401", "simple");
	}

	@Override
	public void netBack(Object ob) {

		// The base class sees the reply first; only ModifyPasswordResponse is handled here.
		super.netBack(ob);
		if (ob instanceof ModifyPasswordResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			ModifyPasswordResponse response = (ModifyPasswordResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					// Global.logout runs before LoginActivity opens, and result 4 is returned to
					// the caller as this screen finishes.
					Global.logout(this);
					ToastUtil.makeText(this, "密码修改成功", true);

					Intent intent = new Intent(ModifyPasswordActivity.this,LoginActivity.class);
					startActivity(intent);
					ModifyPasswordActivity.this.setResult(4);
					finish();
				}  else {
					// A non-empty code other than 000000 shows the server's retinfo; a missing
					// code shows the generic error.
					ToastUtil.makeText(this, response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}
}
