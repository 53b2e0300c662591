/*
 * Lets the user type a description for a card, submits it to the server and hands the saved text
 * back to the caller. onCreate sets up the views, then initData wires the back button, sets the
 * title, creates the loading dialog and reads the card number from the "CardNo" extra. onClick
 * checks the trimmed text. If it is not empty, doRequest sends it with the user id and card number
 * as service code Bus604501. netBack closes the dialog and, on return code 000000, returns
 * RESULT_OK with the current time and the text.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增描述
 * 
 */
public class AddDescriptionActivity extends BaseActivity {
	private EditText et_content;
	private TextView tv_title;
	private NetLoadingDailog dailog;
	/**
	 * Card number from the launching intent; it is null if the extra was absent and is sent as it
	 * is.
	 */
	private String CardNo;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_description);
		initView();
		initData();
	}

	private void initView(){
		et_content = (EditText) findViewById(R.id.et_content);
		tv_title = (TextView) findViewById(R.id.title_name);
	}
	private void initData(){
        findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDescriptionActivity.this.finish();
            }
        });
        tv_title.setText("新增描述");
        dailog = new NetLoadingDailog(this);
        CardNo = getIntent().getStringExtra("CardNo");
	}
	
	/**
	 * Input made only of whitespace counts as empty and is refused with a toast.
	 */
	public void onClick(View v) {
		String text = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastUtil.makeText(AddDescriptionActivity.this, "描述内容不能为空!", false);
		} else {
			doRequest(text);
		}
	}

	//添加描述
	private void doRequest(String text) {
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		// Each value goes through SecurityUtils.encode2Str. If one throws, the trace is printed
		// and the request still goes out with the keys added so far.
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(AddDescriptionActivity.this)));
			param.put("cardNo", SecurityUtils.encode2Str(CardNo));
			param.put("text", SecurityUtils.encode2Str(text));
		} catch (Exception e) {	e.printStackTrace(); }
		// The reply is parsed into AddDescriptionRseponse so that netBack can recognise it by its
		// type.
		ConnectService.instance().connectServiceReturnResponse(AddDescriptionActivity.this, param,
				this, AddDescriptionRseponse.class,
				"Bus604501", "simple");
		
	}
	

	public void netBack(Object ob) {
		super.netBack(ob);
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof AddDescriptionRseponse) {
			AddDescriptionRseponse rse = (AddDescriptionRseponse) ob;
			// An empty or missing return code leaves the screen as it is, with only the loading
			// dialog closed.
			if (GeneralUtils.isNotNullOrZeroLenght(rse.getRetcode())) {
				if ("000000".equals(rse.getRetcode())) {
					ToastUtil.makeText(this, "添加成功", true);
					Intent it = new Intent();
					String nowTime = GeneralUtils.getRightNowDateString();
					it.putExtra("time", nowTime);
					// The text is read again from the field when the reply arrives, trimmed the
					// same way as the value that was sent.
					it.putExtra("text", et_content.getText().toString().trim());
					setResult(RESULT_OK, it);
					finish();
				} else {
					DialogUtil.showBtnFinishActivityDialog(this,
							 rse.getRetinfo());
				}
			}
		}
	}
	/**
	 * Has no fields of its own; it serves only as a distinct type for this request's reply.
	 */
	private class AddDescriptionRseponse extends BaseResponse{
		
	}
}
