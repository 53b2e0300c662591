/*
 * Sets a new password for the account named in the "username" extra, which ForgetPasswordActivity
 * fills with the verified phone number. The input passes three checks in order: not empty, the
 * IsPassword format, and both fields equal. savePassword then sends the value through
 * SecurityUtils.get32MD5Str to service "Bus601801". If the reply has retcode "000000", netBack
 * logs out and finishes with result 1, which the calling screen turns into its own result 3.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ForgetPasswordSaveResponse;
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
 * 忘记密码界面保存密码
 */
public class ForgetPasswordSaveActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private TextView title;
	private EditText newPassword, confrimPassword;
	private Button savePassword;
	private String username;
	private NetLoadingDailog dailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_save);
		init();
		initData();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		newPassword = (EditText) findViewById(R.id.forget_new_password);
		confrimPassword = (EditText) findViewById(R.id.forget_confirm_password);
		savePassword = (Button) findViewById(R.id.save_password);
		back.setOnClickListener(this);
		savePassword.setOnClickListener(this);
	}

	private void initData() {
		title.setText("忘记密码");
		// The username can be null if the activity is started without the extra. It is sent as it
		// is.
		username = getIntent().getStringExtra("username");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.save_password:
			String passwordNew = newPassword.getText().toString().trim();
			String passwordConfirm = confrimPassword.getText().toString()
					.trim();
			if (!GeneralUtils.isNotNullOrZeroLenght(passwordNew)) {
				ToastUtil.makeText(ForgetPasswordSaveActivity.this,
						"新密码不能为空，请重新输入!", false);
			} else if (!GeneralUtils.IsPassword(passwordNew)) {
				ToastUtil.makeText(this, "新密码为6至20位数字、字母、下划线组成!", false);
			} else if (!passwordNew.equals(passwordConfirm)) {
				ToastUtil.makeText(this, "密码不一致!", false);
			} else {
				// 设置密码
				savePassword(passwordNew);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 保存密码
	 */
	private void savePassword(String passwordNew) {
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("username", username);
			// The password is sent only after passing through get32MD5Str, never as typed. If that
			// call throws, the map may hold only the username when the request goes out.
			param.put("pwd", SecurityUtils.get32MD5Str(passwordNew));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
						ForgetPasswordSaveResponse.class, "Bus601801", "none");
	}

	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// The dialog is closed before the reply type is checked, so it also closes for replies
		// this screen ignores.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof ForgetPasswordSaveResponse) {
			ForgetPasswordSaveResponse response = (ForgetPasswordSaveResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					// Logs the current session out after the password changes, then finishes with
					// result 1 so ForgetPasswordActivity closes too.
					Global.logout(this);
					ToastUtil.makeText(this, "密码修改成功", true);
					setResult(1);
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
