/*
 * Collects complaint text for one order and sends it through ConnectService as service
 * "Bus603401". onCreate reads the order id from the "id" extra and wires the back button, the
 * submit button and a live character counter. submit validates the length, shows the loading
 * dialog and posts the userId, orderId and content, each encoded with SecurityUtils.encode2Str.
 * netBack closes the dialog, then either finishes on retcode "000000" or shows the server's
 * message or a generic error.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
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
 * 订单投诉申请。extra "id" 为订单号；填写投诉内容后以 Bus603401(COMPLAINT_APPLY，simple：userId、orderId、content)
 * 提交，成功后关闭。不设置结果(RESULT_CANCELED)，调用方据此刷新订单列表。
 */
public class ComplaintApplyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both in the counter text and in the check at submit; the field itself is not capped
	 * here, so longer input can be typed and is rejected only on submit.
	 */
	private static final int MAX_LENGTH = 200;

	/**
	 * Null when the extra is missing; the order label still renders because it goes through
	 * dealNull.
	 */
	private String orderId;
	private EditText content;
	private TextView count;
	private NetLoadingDailog dailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_apply_activity);
		orderId = getIntent().getStringExtra("id");

		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("投诉申请");
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		TextView orderNumber = (TextView) findViewById(R.id.complaint_apply_order);
		orderNumber.setText("订单编号: " + GeneralUtils.dealNull(orderId));
		content = (EditText) findViewById(R.id.complaint_apply_content);
		count = (TextView) findViewById(R.id.complaint_apply_count);
		count.setText("0/" + MAX_LENGTH);
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int c) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int c, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the raw text, whitespace included, while submit checks the trimmed text;
				// "  ab  " shows 6/200 but submits as 2 characters.
				count.setText(s.length() + "/" + MAX_LENGTH);
			}
		});
		findViewById(R.id.complaint_apply_submit).setOnClickListener(this);
		dailog = new NetLoadingDailog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.complaint_apply_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Trimmed first so whitespace-only input is treated as empty.
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			ToastUtil.makeText(this, "请填写投诉内容", false);
			return;
		}
		// For example, 201 characters left after trimming are refused here, before any request is
		// made.
		if (text.length() > MAX_LENGTH) {
			ToastUtil.makeText(this, "投诉内容不能超过" + MAX_LENGTH + "字", false);
			return;
		}
		// Shown before the request; netBack dismisses it when any response arrives.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("orderId", SecurityUtils.encode2Str(orderId));
			param.put("content", SecurityUtils.encode2Str(text));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The activity is both the context and the callback, so the reply comes back through
		// netBack as a BaseResponse.
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				BaseResponse.class, "Bus603401", "simple");
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		// Only a BaseResponse is acted on; any other object just dismisses the dialog.
		if (ob instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) ob;
			// A missing or empty retcode gets the generic error; a non-success retcode shows the
			// server's retinfo and leaves the page open.
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					ToastUtil.makeText(this, "投诉提交成功", true);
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
