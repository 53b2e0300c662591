/*
 * Lets a logged-in user post a star rating and a text review for the item whose id arrives in the
 * "sellerid" intent extra. onCreate wires the views and reads the id. The commit click validates
 * the input and calls publishEvaluation, which shows a loading dialog and sends the "Bus302401"
 * request with this activity as the callback. netBack closes the dialog and, on success, returns
 * result code 20 to the caller and finishes.
 */
package com.dorvalix.cloudcentral.ui.home.floor;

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

/**
 * 楼层-撰写评价
 */
public class FloorWriteSellerEvaluationActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mBack;
	private TextView mCommit;
	private RatingBar mStar;
	private TextView mContent;
	private TextView mNumber;
	private ConnectService netService;
	private NetLoadingDailog dailog;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floor_write_sellerevaluation_activity);
		initView();
		initData();
	}
	
	private void initView(){
		mBack = (ImageView) findViewById(R.id.floor_write_sellerevaluation_back);
		mBack.setOnClickListener(this);
		mCommit = (TextView) findViewById(R.id.floor_write_sellerevaluation_commit);
		mCommit.setOnClickListener(this);
		mStar = (RatingBar) findViewById(R.id.floor_write_sellerevaluation_rating);
		// Starts at five stars, so a user who never touches the bar still passes the rating check
		// on commit.
		mStar.setRating(5);
		mStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {		
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
			}
		});
		mContent = (EditText) findViewById(R.id.floor_write_sellerevaluation_content);
		// temp holds the latest text from onTextChanged so that afterTextChanged can show its
		// length; for example, 12 characters display as "12/100".
		mContent.addTextChangedListener(new TextWatcher() {
			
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
				mNumber.setText(temp.length()+"/100");
			}
		});
		// Assigned after the watcher is attached, but the watcher only reads it once the text
		// changes, and by then this line has run.
		mNumber = (TextView) findViewById(R.id.floor_write_sellerevaluation_number);
	}
	
	private void initData(){
		id = getIntent().getStringExtra("sellerid");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.floor_write_sellerevaluation_back:
				finish();
				break;
			case R.id.floor_write_sellerevaluation_commit:
				// Validation runs only when Global.isLoginIntoLogin returns true. The content is
				// checked before the rating, and whitespace-only text counts as empty.
				if(Global.isLoginIntoLogin(this)){
					if(mContent.getText().toString().trim().length() < 1){
						ToastUtil.makeText(this, "请填写商品评价", false);
					}else if(mStar.getRating() < 1){
						ToastUtil.makeText(this,"请选择星级评价", false);
					}else{
						publishEvaluation();
					}
				}
				break;

			default:
				break;
		}
	}
	
	public void publishEvaluation(){
		netService = ConnectService.instance();
		dailog = new  NetLoadingDailog(this);
		dailog.loading();
	    Map<String, String> param = new HashMap<String, String>();
		try {
			// Each value is passed through SecurityUtils.encode2Str before it goes into the
			// request map.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("id",SecurityUtils.encode2Str(id));
			// Keeps only the first character of the rating's string form, so 4.5 becomes "4" and
			// 5.0 becomes "5".
			param.put("star", SecurityUtils.encode2Str(String.valueOf(mStar.getRating()).substring(0, 1)));
			param.put("content",SecurityUtils.encode2Str(mContent.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}	
		netService.connectServiceReturnResponse(this, param, this, WriteEvaluationResponse.class,"Bus302401","simple");
	}

	@Override
	public void netBack(Object ob) {
		// Dismissed first, so the dialog closes whatever the response type or code.
		if(dailog != null)
			dailog.dismissDialog();
		if(ob instanceof WriteEvaluationResponse){
			WriteEvaluationResponse writeEvaluationResponse = (WriteEvaluationResponse) ob;
			// A null or empty retcode shows the generic error toast. "000000" means success, and
			// any other code shows the server's retinfo text.
			if(GeneralUtils.isNotNullOrZeroLenght(writeEvaluationResponse.getRetcode())){
				if("000000".equals(writeEvaluationResponse.getRetcode())){
					ToastUtil.makeText(this, "评价成功", true);
					// Result code 20, sent with the original intent, tells the caller that a
					// review was posted.
					setResult(20, getIntent());
					finish();
				}else if("000001".equals(writeEvaluationResponse.getRetcode())){
					ToastUtil.makeText(this, writeEvaluationResponse.getRetinfo(), false);
				}else{
					ToastUtil.makeText(this, writeEvaluationResponse.getRetinfo(), false);
				}
			}else{
				ToastUtil.showError(this);
			}
			
		}
	}
	
	
}
