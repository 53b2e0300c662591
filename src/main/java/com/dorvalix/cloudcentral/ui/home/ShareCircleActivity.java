/*
 * Lets the user write up to 200 characters and publish them to one chosen circle. The Group list,
 * a symbol and an activity or SKU id arrive as intent extras. The list is paged through a
 * ShareCircleAdapter, and the chosen page index is read from the static isClickCirMap under the
 * key "circleId". Tapping the title's right area turns that index into a circle id and posts the
 * request. netBack closes the screen when the retcode is "000000".
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.ShareCircleAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 分享到圈子 */
public class ShareCircleActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager circle_viewpager;
	private CirclePageIndicator circle_circleindicator;
	public static ShareCircleAdapter shareCircleAdapter;
	/**
	 * Static, so it is shared by all instances and reachable from other classes. The value under
	 * "circleId" is used as an index into mList, so it must stay within the list's bounds.
	 */
	public static Map<String, Integer> isClickCirMap = new HashMap<String, Integer>();
	private EditText content_editText;
	private Context context;
	/**
	 * Decides which extra channel fields publishCircle adds; it is 0 when the intent lacks it.
	 */
	private int symbol;
	private String skuId;
	private String actId;
	private ArrayList<Group> mList = new ArrayList<Group>();
	private LinearLayout title_back_layout;
	private LinearLayout llRight;
	private Button title_btn_call;
	private TextView title_name;
	private TextView textChangeLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_circle_activity);
		context = ShareCircleActivity.this;
		// Emptied on every creation so a circle picked on an earlier visit is not taken as the
		// current choice.
		isClickCirMap.clear();
		initUI();
	}

	@SuppressWarnings("unchecked")
	private void initUI() {
		Intent intent = getIntent();
		if (intent != null) {
			// The cast is unchecked, so the extra must hold an ArrayList of Group. The same list
			// backs the adapter and the index lookup in onClick.
			mList = (ArrayList<Group>) intent.getSerializableExtra("mList");
			symbol = intent.getIntExtra("symbol", 0);
			skuId = intent.getStringExtra("skuId");
			actId = intent.getStringExtra("actId");
		}

		circle_viewpager = (ViewPager) findViewById(R.id.circle_viewpager);
		circle_circleindicator = (CirclePageIndicator) findViewById(R.id.circle_circleindicator);
		shareCircleAdapter = new ShareCircleAdapter(context, mList);
		circle_viewpager.setAdapter(shareCircleAdapter);
		circle_circleindicator.setViewPager(circle_viewpager);
		circle_circleindicator.setSnap(false);
		// 获取title 的btn 按钮
		title_back_layout = (LinearLayout) findViewById(R.id.title_back_layout);
		llRight = (LinearLayout) findViewById(R.id.title_integral_help_layout);
		title_btn_call = (Button) findViewById(R.id.integral_help_btn);//确定
		title_btn_call.setBackgroundResource(R.drawable.register);
		// The button itself takes no clicks, so taps fall through to llRight, whose listener
		// handles the confirm action.
		title_btn_call.setClickable(false);
		title_btn_call.setTextSize(16);
		title_btn_call.setText("确定");
		title_btn_call.setTextColor(getResources().getColor(R.color.white));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("新话题");
		// 显示按钮
		llRight.setVisibility(View.VISIBLE);
		llRight.setOnClickListener(this);
		title_back_layout.setOnClickListener(this);

		textChangeLength = (TextView) findViewById(R.id.textChangeLength);
		content_editText = (EditText) findViewById(R.id.content_editText);
		content_editText.addTextChangedListener(new TextWatcher() {
			int textLength = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Records the whole field length after each edit. afterTextChanged then shows it,
				// e.g. 12 characters give "12/200", and it warns once the count reaches 200.
				textLength = content_editText.getText().length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				textChangeLength.setText(String.valueOf(textLength)+"/200");
				if(textLength >= 200){
					ToastUtil.makeText(context, "最多分享200个字", true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_integral_help_layout:
			if(isClickCirMap != null && isClickCirMap.get("circleId") != null){
				// Turns the stored page index into that Group's id. publishCircle reads this
				// field, so it must be set before that call.
				circleId = mList.get(isClickCirMap.get("circleId")).getId();  //获取圈子id
				publishCircle();
			}else{
				ToastUtil.makeText(context, "请选择圈子", true);
			}
			break;

		default:
			break;
		}
	}
	private String circleId;
	/** 发布到圈子 */
	public void publishCircle() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uId", Global.getUserId(this));
		param.put("circleId", circleId);
		param.put("content", content_editText.getText().toString());
		param.put("type", "0");
		// Symbols 1 and 2 send channel "1" with the activity id, and 3 sends channel "2" with the
		// SKU id. Any other value sends neither.
		if (symbol == 1 || symbol == 2) {
			param.put("channel", "1");
			param.put("actId", actId);
		}
		if(symbol == 3){
			param.put("channel", "2");
			param.put("skuId", skuId);
		}
		param.put("model", Build.MODEL);
		
		// Sends the map as request "Bus101501"; the parsed BaseResponse comes back through
		// netBack.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, BaseResponse.class, "Bus101501", "none");
	}

	@Override
	public void netBack(Object ob) {
		if (ob instanceof BaseResponse) {
			BaseResponse baseResponse = (BaseResponse)ob;
			// A null or empty retcode produces no message at all. Only "000000" counts as success
			// and closes the screen; any other code shows the failure toast.
			if (GeneralUtils.isNotNullOrZeroLenght(baseResponse.getRetcode())) {
				if ("000000".equals(baseResponse.getRetcode())) {
					ToastUtil.makeText(context, "分享成功", true);
					finish();
				}else{
					ToastUtil.makeText(context, "分享失败", false);
				}
			}
		}
	}
}
