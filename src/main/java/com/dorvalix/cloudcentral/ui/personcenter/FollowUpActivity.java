/*
 * Lists a member's follow-up records passed in through the "trackingRecord" extra and lets the
 * user add new ones through AddDescriptionActivity. Each record returned with RESULT_OK is
 * inserted at the top of the list and the adapter refreshed. Leaving by the title back area or the
 * back key returns the whole list under "list" with RESULT_OK.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FollowUpBean;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.adapter.FollowAdapter;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;

import java.util.ArrayList;

public class FollowUpActivity extends BaseActivity {

	private ListView lv_followup;
	/**
	 * Card number from the "CardNo" extra, forwarded unchanged to AddDescriptionActivity.
	 */
	private String CardNo;// 会员卡号
	private NetLoadingDailog dailog;// 网络加载对话框
	private FollowAdapter adapter;
	private TextView tv_title;
	private ArrayList<FollowUpBean> list;
	/**
	 * Matched in onActivityResult to recognise replies from AddDescriptionActivity.
	 */
	private static final int REQUESTCODE = 10001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up);
		initView();
		initData();
	}

	private void initData() {
		findViewById(R.id.title_back_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
		tv_title.setText("跟进情况");
		dailog = new NetLoadingDailog(this);
		adapter = new FollowAdapter(this);
		lv_followup.setAdapter(adapter);
		CardNo = getIntent().getStringExtra("CardNo");
		list = (ArrayList<FollowUpBean>) getIntent().getSerializableExtra(
				"trackingRecord");
		// A missing extra becomes an empty list, so later inserts and the returned result never
		// see null.
		if (list == null) {
			list = new ArrayList<FollowUpBean>();
		}
		adapter.upDate(list);

	}

	private void initView() {
		lv_followup = (ListView) findViewById(R.id.lv_followup);
		tv_title = (TextView) findViewById(R.id.title_name);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Intent it = new Intent(this, AddDescriptionActivity.class);
			it.putExtra("CardNo", CardNo);
			startActivityForResult(it, REQUESTCODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			String time = data.getStringExtra("time");
			String text = data.getStringExtra("text");
			FollowUpBean followUpBean = new FollowUpBean();
			followUpBean.setRecordTime(time);
			followUpBean.setText(text);
			// Index 0 puts the newest record first; only its time and text are set.
			list.add(0, followUpBean);
			adapter.upDate(list);
		}
	}
	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK with the list even when nothing was added.
		Intent it=new Intent();
		it.putExtra("list", list);
		setResult(RESULT_OK,it);
		finish();
	}
}
