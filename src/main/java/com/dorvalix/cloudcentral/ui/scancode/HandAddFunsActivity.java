/*
 * Looks up a membership card and binds it to the current user as a fan. The card number comes
 * either from a scan result in the launching Intent, which starts the lookup at once and hides
 * manual entry, or from the text field through the confirm button. Both requests go through
 * ConnectService with this activity as the callback, and netBack routes each reply by its response
 * class. The status field ties the steps together: a successful lookup moves it to 2 (card free,
 * remark box shown) or 3 (already bound), and a successful add moves it to 3, so the same confirm
 * button looks up, then adds, then closes.
 */
package com.dorvalix.cloudcentral.ui.scancode;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AddFunResponse;
import com.dorvalix.cloudcentral.bean.FunInfoResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class HandAddFunsActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText numEdit; // 输入会员卡号
 	private TextView name; 	// 姓名
 	private TextView cardNum; // 会员卡号
 	private TextView level; // 等级
 	private TextView phone; // 绑定手机号
 	private RelativeLayout funMsgLayout; // 会员卡信息总布局
 	private LinearLayout isFunLayout; // 已绑定
 	private TextView isFunTime; // 已绑定时间
 	private LinearLayout noFunLayout; // 未绑定布局
 	private EditText noFunEdit; // 备注信息
 	private LinearLayout failedLayout; // 响应失败
 	private TextView failedText; 
 	private Button confirm; // 下一步
 	private NetLoadingDailog dialog;
 	
 	private String[] cardItemStr = { "电子普卡", "实体普卡", "电子金卡", "实体金卡", "电子钻石卡", "实体钻石卡" };   // 会员卡类型名称
 	/**
 	 * Only netBack changes this, so confirm keeps running lookups until one succeeds with an
 	 * isBind of "0" or "1".
 	 */
 	private int status = 1; // 1-输入会员卡卡号 2-会员卡卡号正常，未被绑定 3-会员卡已被绑定或已添加成功
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_by_hand);
		initView();
		dialog = new NetLoadingDailog(HandAddFunsActivity.this);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			String strCode = bundle.getString("strcode");
			String resCode = bundle.getString("result");
			// The lookup starts by itself only when the format is QR_CODE or CODE_128 and the
			// result text is non-empty; any other extras leave manual entry visible.
			if ((strCode.equals("QR_CODE") || strCode
					.equals("CODE_128")) && GeneralUtils.isNotNullOrZeroLenght(resCode)){
				// Type 1 sends the number under the "cardNum" key. The input field and confirm are
				// hidden, and netBack shows confirm again after a successful lookup.
				reqFunInfo(resCode,1);
				numEdit.setVisibility(View.GONE);
				confirm.setVisibility(View.GONE);
			}
		}
	}
	
	private void initView() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
 		((TextView)findViewById(R.id.title_name)).setText("添加粉丝");
 		numEdit = (EditText) findViewById(R.id.fun_num);
 		name = (TextView) findViewById(R.id.name);
 		cardNum = (TextView) findViewById(R.id.card_num);
 		level = (TextView) findViewById(R.id.level);
 		phone = (TextView) findViewById(R.id.phone);
 		funMsgLayout = (RelativeLayout) findViewById(R.id.fun_msg_layout);
 		isFunLayout = (LinearLayout) findViewById(R.id.add_success_layout);
 		isFunTime = (TextView) findViewById(R.id.fun_success);
 		noFunLayout = (LinearLayout) findViewById(R.id.remark_layout);
 		noFunEdit = (EditText) findViewById(R.id.no_fun_edit);
 		confirm = (Button) findViewById(R.id.confirm);
 		confirm.setOnClickListener(this);
 		failedLayout = (LinearLayout) findViewById(R.id.failed_layout);
 		failedText = (TextView) failedLayout.findViewById(R.id.loading_failed_txt);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout: // 返回
			finish();
			break;
			
		case R.id.confirm: // 确定
			if (status == 1) { // 第一种状态，输入会员卡号
				if (GeneralUtils.isNullOrZeroLenght(numEdit.getText()
						.toString().trim())) {
					Toast.makeText(HandAddFunsActivity.this, "请输入会员卡号",
							Toast.LENGTH_SHORT).show();
				} else if (numEdit.getText().toString().trim().length() > 100) {
					Toast.makeText(HandAddFunsActivity.this, "最多100字",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog.loading();
					// This blocks repeated lookups while one is pending. netBack turns it back on
					// when any response arrives.
					confirm.setClickable(false);
					reqFunInfo(numEdit.getText().toString().trim(),0);
				}
			} else if (status == 2) { // 第二种状态，可绑定的会员卡
				dialog.loading();
				reqAddFun();
			} else if (status == 3) { // 第三种状态，不可绑定的会员卡
				finish();
			}
			break;
		}
	}
	
	/**
	 * 获取会员信息
	 * @param cardNo
	 */
	private void reqFunInfo(String cardNo, int type) {
		// Type 1 marks a scanned code and sends it as "cardNum"; any other type sends it as
		// "cardNo". If encoding throws, the stack trace is printed and the request still goes out
		// with whatever entries were added before the failure.
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			if (type == 1) {
				param.put("cardNum", SecurityUtils.encode2Str(cardNo));
			} else {
				param.put("cardNo", SecurityUtils.encode2Str(cardNo));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this, FunInfoResponse.class, "Bus603601", "simple");
	}
	
	/**
	 * 添加粉丝
	 */
	private void reqAddFun() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			// The number comes from the card details shown after the lookup, not from the typed
			// field, so a successful lookup must run first.
			param.put("cardNo", SecurityUtils.encode2Str(cardNum.getText().toString().trim()));
			// The remark is sent only when it is non-empty after trimming.
			if (GeneralUtils.isNotNullOrZeroLenght(noFunEdit.getText().toString().trim())) {
				param.put("remark", SecurityUtils.encode2Str(noFunEdit.getText().toString().trim()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this, AddFunResponse.class, "Bus603701", "simple");
	}
	
	private void hideSoftInput() {
		// The keyboard is hidden only when some view has focus and is attached to a window.
		if (null != getCurrentFocus()
				&& null != getCurrentFocus().getWindowToken()) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(HandAddFunsActivity.this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void netBack(Object ob) {
		// The dialog is closed and confirm is enabled again on every response, success or not.
		dialog.dismissDialog();
		confirm.setClickable(true);
		if (ob instanceof FunInfoResponse) {
			FunInfoResponse funInfo = (FunInfoResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(funInfo.getRetcode())) {
				if ("000000".equals(funInfo.getRetcode())) {
					numEdit.setVisibility(View.GONE);
					funMsgLayout.setVisibility(View.VISIBLE);
					name.setText(funInfo.getCrmUserName());
					cardNum.setText(funInfo.getCardNo());
					phone.setText(funInfo.getPhone());
					level.setText(funInfo.getLevel());
					confirm.setVisibility(View.VISIBLE);
					// "0" means the card is free: the remark box is shown. "1" means it is bound:
					// the scan_time string is filled with the binding user's name and the date
					// from splitToDate, and confirm becomes a close button.
					if (funInfo.getIsBind().equals("0")) {
						status = 2;
						isFunLayout.setVisibility(View.GONE);
						noFunLayout.setVisibility(View.VISIBLE);
					} else if (funInfo.getIsBind().equals("1")) {
						status = 3;
						isFunLayout.setVisibility(View.VISIBLE);
						noFunLayout.setVisibility(View.GONE);
						String time = getResources().getString(
								R.string.scan_time);
						String str = String.format(time,
								funInfo.getBindUserName(),
								GeneralUtils.splitToDate(funInfo.getBindTime()));
						isFunTime.setText(str);
						confirm.setText("知道了");
					} 
				} else {
					// A non-success code shows the server's retinfo in the failure layout. An
					// empty code shows a generic message and an error toast.
					failedLayout.setVisibility(View.VISIBLE);
					failedText.setText(funInfo.getRetinfo());
				}
			} else { 
				failedLayout.setVisibility(View.VISIBLE);
				failedText.setText("请求失败，请稍后再试");
				ToastUtil.showError(HandAddFunsActivity.this);
			}
		} else if (ob instanceof AddFunResponse) {
			AddFunResponse addFun = (AddFunResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(addFun.getRetcode())) {
				// The card details stay on screen, and status 3 makes the next confirm tap close
				// the activity.
				if ("000000".equals(addFun.getRetcode())) {
					status = 3;
					isFunLayout.setVisibility(View.VISIBLE);
					noFunLayout.setVisibility(View.GONE);
					isFunTime.setText("你已添加粉丝成功");
					confirm.setVisibility(View.VISIBLE);
					confirm.setText("知道了");
				} else {
					// Status stays 2 here, so pressing confirm again resends the add request.
					ToastUtil.makeText(HandAddFunsActivity.this, addFun.getRetinfo(), false);
				}
			} else {
				ToastUtil.makeText(HandAddFunsActivity.this, "添加粉丝失败", false);
			}
		}
	}
}
