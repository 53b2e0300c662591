/*
 * Takes a hand-typed coupon number and opens CouponOfStoreExchangeDetailActivity with it, passing
 * type "3" and the number as "quanNum". Only blank input is rejected, with a toast. netBack reacts
 * only to WriteEvaluationResponse: "000000" closes the screen, other codes toast the retinfo, and
 * an empty code shows a generic error.
 */
package com.dorvalix.cloudcentral.ui.scancode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.WriteEvaluationResponse;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponOfStoreExchangeDetailActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

public class HandRemoveTicket extends BaseActivity implements View.OnClickListener{

	private ImageView mBack;
	private EditText mNum;
	private Button mSure;
	private String num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.handremoveticket_activity);
		initView();
	}
	
	private void initView() {
		mBack = (ImageView) findViewById(R.id.handremoveticket_back);
		mBack.setOnClickListener(this);
		mNum = (EditText) findViewById(R.id.handremoveticket_num);
		mSure = (Button) findViewById(R.id.handremoveticket_confirm);
		mSure.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handremoveticket_back:
			finish();
			break;
		case R.id.handremoveticket_confirm:
			// The text is trimmed first, so input made only of spaces counts as empty. The
			// duration 0 equals Toast.LENGTH_SHORT.
			if (mNum.getText().toString().trim().equals("") || mNum.getText().toString().trim() == null) {
				Toast.makeText(this, "券号不能为空", 0).show();
			} else {
				num = mNum.getText().toString().trim();
				Intent i = new Intent(this, CouponOfStoreExchangeDetailActivity.class);
				i.putExtra("type", "3");
				i.putExtra("quanNum", num);
				startActivity(i);
			}
			break;
		default:
			break;
		}
		
	}
	
    @Override
	public void netBack(Object ob) {
		// Any other response type, including null, is ignored.
		if ((ob != null) && (ob instanceof WriteEvaluationResponse)) {
			WriteEvaluationResponse Response = (WriteEvaluationResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(Response.getRetcode())) {
				if ("000000".equals(Response.getRetcode())) {
					finish();
				} else {
					ToastUtil.makeText(this, Response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}
}
