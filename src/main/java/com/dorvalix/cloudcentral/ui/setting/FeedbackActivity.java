/*
 * Collects a feedback message and contact text, shows a live count of the characters remaining,
 * and posts them with the app version, device model and device id to a remote service. A
 * TextWatcher on the content view updates the counter view after each edit, using the content
 * view's max ems as the limit. The commit button requires Global.isLogin and non-blank content
 * before commit runs. commit shows the loading dialog and sends the request. netBack closes the
 * dialog and finishes the screen on success.
 */
package com.dorvalix.cloudcentral.ui.setting;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FeadbackResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.ShowMaxtextView;
import com.umeng.socialize.bean.CallbackConfig;

import java.util.HashMap;

/**
 * 问题反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,CallbackConfig.ICallbackListener{

	private LinearLayout btnBack;
	private TextView tv_title;
	private Button btnCommit;
	private EditText number;
	private ShowMaxtextView contentEditText;
	private NetLoadingDailog dialog;
	/**
	 * Number of characters left before the limit. It becomes negative once the text is longer than
	 * getMaxEms, although the display then shows 0.
	 */
	private int currentCount;
	private ShowMaxtextView tvshow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		btnBack = (LinearLayout) layout.findViewById(R.id.title_back_layout);
		tv_title = (TextView) layout.findViewById(R.id.title_name);
		btnCommit = (Button) findViewById(R.id.btn_commit_apply);
		number = (EditText) findViewById(R.id.edit_title);
		contentEditText = (ShowMaxtextView) findViewById(R.id.edit_content);
		tvshow = (ShowMaxtextView) findViewById(R.id.tv_show_num);
		
		btnBack.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		tv_title.setText(getResources().getString(R.string.feadback));
		// The dialog must exist before commit or netBack run, since both call it.
		dialog = new NetLoadingDailog(FeedbackActivity.this);
		
		contentEditText.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This text shows the raw limit and is replaced by afterTextChanged once the edit
				// completes.
				tvshow.setText(tvshow.getMaxEms()+"");
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count is the content view's max ems minus the current length. For
				// example, a limit of 200 with 50 characters typed gives 150.
				currentCount =  contentEditText.getMaxEms() - s.length();
				// When the text is longer than the limit, 0 is shown instead of the negative
				// remainder. For example, 205 characters against a limit of 200 shows 0 rather
				// than -5.
				if(contentEditText.getMaxEms() >= s.length()){
					tvshow.setText(getResources().getString(R.string.feadback_tvshow) + currentCount + getResources().getString(R.string.feadback_num));
				}else{
					tvshow.setText(getResources().getString(R.string.feadback_tvshow) + 0 + getResources().getString(R.string.feadback_num));
				}
			}
		});
	}
	
	private void commit(){
		dialog.loading();
		HashMap<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(FeedbackActivity.this)));
			param.put("version", SecurityUtils.encode2Str(GeneralUtils.getVersionName(FeedbackActivity.this)));
			// The feedback type is always the fixed string "0", encoded like the other values.
			param.put("type", SecurityUtils.encode2Str("0"));
			param.put("model", SecurityUtils.encode2Str(Build.MODEL));
			param.put("imei", SecurityUtils.encode2Str(GeneralUtils.getDeviceId(FeedbackActivity.this)));
			// The contact text is sent untrimmed and may be empty, since only the content is
			// checked before commit.
			param.put("contact", SecurityUtils.encode2Str(number.getText().toString()));
			param.put("remark", SecurityUtils.encode2Str(contentEditText.getText().toString().trim()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService connectService = new ConnectService();
		// FeadbackResponse is the class the reply is mapped to, and this activity, passed as the
		// listener, handles it in netBack.
		connectService.connectService(FeedbackActivity.this, param, this, FeadbackResponse.class,"Bus700301","simple"); 	
	}
	
	private boolean ishasContent(){
		boolean has = true;
		// Because of trim, text made only of whitespace counts as empty, and a toast asks for a
		// message.
		if(contentEditText.getText().toString().trim().equals("")){
			ToastUtil.makeText(FeedbackActivity.this, getResources().getString(R.string.please_input_msg), false);
			has = false;
		}
		return has;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;

		case R.id.btn_commit_apply:
			// When Global.isLogin returns false, no request is sent and this method shows no
			// message.
			if(Global.isLogin(FeedbackActivity.this)){
				if(ishasContent()){
					commit();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// The dialog is dismissed before the result is checked, so it closes on both success and
		// failure.
		dialog.dismissDialog();
		if(ob != null){
			if(ob instanceof FeadbackResponse){
				FeadbackResponse response = (FeadbackResponse)ob;
				// Only "000000" shows the success toast and finishes the screen. Any other code
				// shows the server's retinfo and leaves the typed text in place for another try.
				if(response.getRetcode().equals("000000")){
					ToastUtil.makeText(FeedbackActivity.this, getResources().getString(R.string.feadback_commit_success), true);
					finish();
				}else{
					ToastUtil.makeText(FeedbackActivity.this, response.getRetinfo(), false);
				}
			}
		}else{
			// A null result is reported with the generic error toast.
			ToastUtil.showError(FeedbackActivity.this);
		}
	}

	
}
