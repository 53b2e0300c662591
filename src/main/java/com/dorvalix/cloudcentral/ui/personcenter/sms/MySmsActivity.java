/*
 * Shows the current user's stored messages in a list with unread ones first. Leaving the screen
 * calls the DAO's flag update, then either finishes or opens the home screen. onCreate binds the
 * title bar, then builds the list, adapter and DAO, then loads and orders the data. initData
 * depends on the DAO and the empty-state view created in init, so that order must hold. The
 * title-bar back button and the hardware back key run the same exit path, and the DAO opened in
 * init is closed in onDestroy.
 */
package com.dorvalix.cloudcentral.ui.personcenter.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.MySmsBean;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.MySmsDao;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MySmsActivity extends Activity {
	private ListView listView;
	private MySmsAdapter adapter;
	private LinearLayout llLeft, llRight, llKuLian;
	private TextView tvTitle;
	private ArrayList<MySmsBean> mySms;
    private MySmsDao smsDao;
    /**
     * A non-empty "sms_back_flog" extra means a plain finish on exit; a null or empty value means
     * HomeFragmentActivity is started first.
     */
    private String smsBack = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_sms);
		initTitle();
		init();
		initData();
	}
	
	private void initTitle(){
		llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
		llRight = (LinearLayout) findViewById(R.id.title_call_layout);
		tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("我的消息");
		llRight.setVisibility(View.GONE);
		llLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mySmsSetFlag();
				if (GeneralUtils.isNotNullOrZeroLenght(smsBack)) {
					finish();
				} else {
					Intent i = new Intent(MySmsActivity.this, HomeFragmentActivity.class);
					startActivity(i);
					MySmsActivity.this.finish();
				}
			}
		});
	}
	
	private void init(){
	    smsBack = getIntent().getStringExtra("sms_back_flog");
		listView = (ListView) findViewById(R.id.my_sms_lv);
		llKuLian = (LinearLayout) findViewById(R.id.my_sms_get_message);
		llKuLian.setVisibility(View.GONE);
		// mySms is still null here; the adapter turns null into an empty list, so the list stays
		// empty until initData fills it.
		adapter = new MySmsAdapter(mySms, this);
		listView.setAdapter(adapter);
		smsDao = new MySmsDao(this);
	}
	
	private void initData(){
    	mySms = smsDao.getAllMySmsByUserId(Global.getUserId(this));
    	ArrayList<MySmsBean> mySmsRead = new ArrayList<MySmsBean>();
    	ArrayList<MySmsBean> mySmsNoRead = new ArrayList<MySmsBean>();
    	for (MySmsBean bean : mySms) {
    		// Flag "1" marks a read message; any other flag, null included, counts as unread.
    		if ("1".equals(bean.getFlag())) {//已读
    			mySmsRead.add(bean);
			} else {//未读
				mySmsNoRead.add(bean);
			}
		}
    	SmsComparable smsSort = new SmsComparable();
    	Collections.sort(mySmsRead, smsSort);
    	Collections.sort(mySmsNoRead, smsSort);
    	// Unread messages stay first, and each group is in descending id order; e.g. unread ids
    	// 3,7 and read ids 5,9 show as 7,3,9,5.
    	mySmsNoRead.addAll(mySmsRead);
    	if (GeneralUtils.isNotNullOrZeroSize(mySmsNoRead)) {
			llKuLian.setVisibility(View.GONE);
		} else {
			llKuLian.setVisibility(View.VISIBLE);
		}
        updataData(mySmsNoRead);
    }
	
	private void updataData(ArrayList<MySmsBean> mySms){
    	adapter.updata(mySms);  //刷新适配器中的数据并刷新ListView的显示
    }
    
    private void mySmsSetFlag(){
    	smsDao.updateMySmsFlag();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		smsDao.closeDB();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is consumed by returning true, so the default back handling does not run again;
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mySmsSetFlag();
			if (GeneralUtils.isNotNullOrZeroLenght(smsBack)) {
				finish();
			} else {
				Intent i = new Intent(this, HomeFragmentActivity.class);
				startActivity(i);
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
