/*
 * Sends a number typed into one input field, together with the user id and device id, to a remote
 * service and reports the result with a toast. onCreate inflates the layout and wires the views.
 * The commit button runs checkContent and then commit, which shows the loading dialog and starts
 * the request. netBack dismisses that dialog and acts on the return code. Both commit and netBack
 * use the dialog field, so initClickListener must run before either is reached.
 */
package com.dorvalix.cloudcentral.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AppSpreadResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.umeng.socialize.bean.CallbackConfig;

import java.util.HashMap;

public class AppSpreadActivity extends BaseActivity implements View.OnClickListener,CallbackConfig.ICallbackListener {
	private LinearLayout btnBack;
	private Button btnCommit;
	private EditText editInput;
	private NetLoadingDailog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置软键盘默认隐藏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_app_spread);
		initView();
		initClickListener();
	}

	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.title_back_layout);
		editInput = (EditText) findViewById(R.id.edit_input_num);
		btnCommit = (Button) findViewById(R.id.btn_commit);
	}

	private void initClickListener() {
		btnBack.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		// The dialog is created here, after the click listeners are set. Clicks can only be
		// handled once onCreate returns, so the dialog already exists when commit or netBack use
		// it.
		dialog = new NetLoadingDailog(AppSpreadActivity.this);
	}
	
	private boolean checkContent(){
		boolean check = true;
		// Trimming means input made only of spaces counts as empty, which shows a toast and blocks
		// the request.
		if(editInput.getText().toString().trim().equals("")){
			ToastUtil.makeText(AppSpreadActivity.this, getResources().getString(R.string.please_input_num), false);
			check = false;
		}
		return check;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is toggled before finishing so that one left open for the input field
			// is closed along with the screen.
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;

		case R.id.btn_commit:
			if(checkContent()){
				commit();
			}
			break;
		default:
			break;
		}
	}
	
	private void commit(){
		dialog.loading();
		HashMap<String, String> param = new HashMap<String, String>();
		try {
			// Each value, including the trimmed input, goes through SecurityUtils.encode2Str
			// before it is put in the map. An exception from any step here skips the request and
			// shows an error toast instead.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(AppSpreadActivity.this)));
			param.put("imei", SecurityUtils.encode2Str(GeneralUtils.getDeviceId(AppSpreadActivity.this)));
			param.put("JNum", SecurityUtils.encode2Str(editInput.getText().toString().trim()));
			ConnectService connectService = new ConnectService();
			// AppSpreadResponse is the class the reply is mapped to, and this activity is passed
			// as the listener; the reply is handled in netBack.
			connectService.connectService(AppSpreadActivity.this, param, this, AppSpreadResponse.class,"Bus700202","simple"); 	
		} catch (Exception e) {
			ToastUtil.makeText(AppSpreadActivity.this, "很抱歉,发送异常", false);
		}
	}
	
	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// The dialog is dismissed first so that it closes on every outcome, including a null
		// result.
		dialog.dismissDialog();
		if(ob != null){
			if(ob instanceof AppSpreadResponse){
				AppSpreadResponse response = (AppSpreadResponse)ob;
				// Only "000000" counts as success: it shows the success string and closes the
				// screen. "000013" and every other code keep the screen open and show the server's
				// retinfo text; they differ only in the flag passed to ToastUtil.
				if(response.getRetcode().equals("000000")){
					ToastUtil.makeText(AppSpreadActivity.this, getResources().getString(R.string.app_spreed_success), true);
					finish();
				}else if(response.getRetcode().equals("000013")){
					ToastUtil.makeText(AppSpreadActivity.this, response.getRetinfo(), true);
				}else{
					ToastUtil.makeText(AppSpreadActivity.this, response.getRetinfo(), false);
				}
			}
		}else{
			// A null result is reported with the generic error toast.
			ToastUtil.showError(AppSpreadActivity.this);
		}
	}
	
}
