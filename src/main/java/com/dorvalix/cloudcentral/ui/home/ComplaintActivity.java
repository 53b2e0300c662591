/*
 * Shows the complaint menu: a title bar with a back arrow and two entries opening
 * ComplaintRightActivity and ComplaintListFragmentActivity. A badge shows the count that
 * ComplaintTips returns for the current user and the stored shop. The count is read in onResume,
 * so it refreshes whenever the user comes back from either complaint screen.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.ComplaintTips;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;

public class ComplaintActivity  extends BaseActivity implements View.OnClickListener{

	private TextView tipsTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.complaint_main);
		
		initView();
		 
		initListener();
	}

	private void initListener() {
		
	}

	private void initView() {
		RelativeLayout titleBar	=	(RelativeLayout)findViewById(R.id.title);
		ImageView new_back_img	=	(ImageView)titleBar.findViewById(R.id.new_back_img);
		TextView new_title		=	(TextView)titleBar.findViewById(R.id.new_title);
		new_title.setText(R.string.home_shop_complaints);
		
		new_back_img.setOnClickListener(this);
		
		LinearLayout storeComplaint		=	(LinearLayout)findViewById(R.id.store_cmplaint);
		LinearLayout marketComplaint	=	(LinearLayout)findViewById(R.id.market_complaint);
		
		storeComplaint.setOnClickListener(this);
		marketComplaint.setOnClickListener(this);
		
		tipsTextView	=	(TextView)findViewById(R.id.tips_count);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The count depends on both the user ID and the currently stored shop ID, so switching
		// shops changes the badge.
		ComplaintTips tips	=	ComplaintTips.getInstance(this);
		String userid		=	Global.getUserId(this);
		SharePref_Shop sp	=	new SharePref_Shop(this);
		int count			=	tips.query(userid, sp.getShopID());
		// Zero or a negative count hides the badge entirely instead of showing "0".
		if(count	>	0){
			tipsTextView.setVisibility(View.VISIBLE);
			// The int is turned into text first, because setText(int) would treat the number as a
			// string resource ID; for example, 3 becomes "3".
			tipsTextView.setText(""+count);
		}else{
			tipsTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.new_back_img:
			finish();
			break;
		case R.id.market_complaint:
			Intent intent	=	new Intent(this,ComplaintListFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.store_cmplaint:
			Intent i	=	new Intent(this,ComplaintRightActivity.class);
			startActivity(i);
			break;
		}
		
	}
}
