/*
 * Lets a user rate a seller and write a review, then sends it to the server. initView wires the
 * back and submit buttons, a star bar preset to 5 and a live character counter, and initData reads
 * the seller id and shop name from the intent. A submit click checks login, non-blank text and a
 * rating of at least 1. publishEvaluation then shows a loading dialog and sends the request, and
 * netBack closes the dialog and handles the reply.
 */
package com.dorvalix.cloudcentral.ui.home.foodcourt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.WriteEvaluationResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class WriteSellerEvaluationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBack;// 返回
	private TextView mCommit;// 提交评价
	private RatingBar mStar;// 评分
	private EditText mContent;// 评价内容
	private TextView mNumber;// 字符计数器
	private ConnectService netService;
	private NetLoadingDailog dailog;
	private String id;
	private TextView food_shop_name ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_sellerevaluation_activity);
		initView();
		initData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.write_sellerevaluation_back);
		mBack.setOnClickListener(this);
		mCommit = (TextView) findViewById(R.id.write_sellerevaluation_commit);
		mCommit.setOnClickListener(this);
		food_shop_name = (TextView) findViewById(R.id.food_shop_name) ;
		mStar = (RatingBar) findViewById(R.id.write_sellerevaluation_rating);
		// Starting at 5 means the rating check on submit passes unless the user lowers the bar
		// below 1.
		mStar.setRating(5);
		// The listener does nothing; the rating is read straight from the bar when the review is
		// sent.
		mStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
			}
		});
		mContent = (EditText) findViewById(R.id.write_sellerevaluation_content);// 内容
		mContent.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged, which runs before afterTextChanged, so it
			// is set by the time the counter is updated.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the untrimmed length over 100, for example "12/100". The 100 appears only
				// in the label. mNumber is assigned below, which is in time because the watcher
				// fires only on later text changes.
				mNumber.setText(temp.length() + "/100");
			}
		});
		mNumber = (TextView) findViewById(R.id.write_sellerevaluation_number);// 计数器
	}

	private void initData() {
		id = getIntent().getStringExtra("sellerid");
		String shop_name = getIntent().getStringExtra("shop_name") ;
		food_shop_name.setText(shop_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_sellerevaluation_back:
			finish();
			break;
		case R.id.write_sellerevaluation_commit:
			// Nothing happens unless Global.isLoginIntoLogin returns true. Content is checked
			// before the rating, so a blank review reports the missing text even at 0 stars.
			if (Global.isLoginIntoLogin(this)) {
				if (mContent.getText().toString().trim().length() < 1) {
					ToastUtil.makeText(this, "请填写商品评价", false);
				} else {
					if (mStar.getRating() < 1) {
						ToastUtil.makeText(this, "请选择星级评价", false);
					} else {
						publishEvaluation();
					}
				}
			}
			break;
		}
	}

	public void publishEvaluation() {
		netService = ConnectService.instance();
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			// Each value passes through SecurityUtils.encode2Str before it goes into the map.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("id", SecurityUtils.encode2Str(id));
			// Only the first character of the rating's text is sent: 4.5 becomes "4.5" and then
			// "4", so half stars are dropped.
			param.put("star", SecurityUtils.encode2Str(String.valueOf(mStar
				.getRating()).substring(0, 1)));
			param.put("content", SecurityUtils.encode2Str(mContent.getText()
				.toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The request names Bus302401 with "simple" and expects a WriteEvaluationResponse, which
		// netBack handles.
		netService.connectServiceReturnResponse(this, param, this,
				WriteEvaluationResponse.class, "Bus302401", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// The dialog is dismissed for any reply, even one that is not a WriteEvaluationResponse.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof WriteEvaluationResponse) {
			WriteEvaluationResponse writeEvaluationResponse = (WriteEvaluationResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(writeEvaluationResponse
					.getRetcode())) {
				// Retcode 000000 means success: result code 20 goes back with the launching intent
				// and the screen closes. Any other non-empty code shows the server's retinfo, and
				// a null or empty code shows a generic error.
				if ("000000".equals(writeEvaluationResponse.getRetcode())) {
					ToastUtil.makeText(this, "评价成功", true);
					setResult(20, getIntent()) ;
					finish();
				} else if ("000001".equals(writeEvaluationResponse.getRetcode())) {
					ToastUtil.makeText(this, 
							writeEvaluationResponse.getRetinfo(), false);
				} else {
					ToastUtil.makeText(this, 
							writeEvaluationResponse.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}
}
