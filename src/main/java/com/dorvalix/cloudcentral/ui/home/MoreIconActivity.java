/*
 * Shows a "more services" grid of nine icon slots, fills each slot from a list of icon values
 * passed in the launching intent, and opens a different screen for each value. Lifecycle order
 * matters: onCreate binds views in findview, then initData maps icon values to images, labels,
 * click listeners and badge views, and only then registers the receiver. complaintTipsView is the
 * single place that shows or hides the nine count badges. It runs on every onResume and on each
 * matching broadcast, and it shares tipIndex and tipText with initData.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.ComplaintTips;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.group.GroupHomeActivity;
import com.dorvalix.cloudcentral.ui.home.foodcourt.FoodCourtListActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.outlet.ShoppingCartOutletDetailActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;

public class MoreIconActivity extends  BaseActivity {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; while registered it reruns
	 * complaintTipsView when its action arrives.
	 */
	private LoginBroadcast mLoginBroadcast;	
	private Context context;
	/**
	 * Holds icon values as decimal strings; initData replaces this initial empty list with the
	 * intent extra.
	 */
	ArrayList<String> mIconList = new ArrayList<String>(); 
	private LinearLayout mLayoutBack; 
	private LinearLayout home_shop_point;
	private LinearLayout home_shop_yaoyiyao;
	private LinearLayout home_shop_scan;
	private LinearLayout home_circles;
	private LinearLayout home_shop_coupon;
	private LinearLayout home_shop_outlets;
	private LinearLayout home_shop_business_plan;
	private LinearLayout home_shop_complaints;
	private LinearLayout food_court;
	private TextView mTextView;  
	private ImageView one_image;
	private ImageView two_image;
	private ImageView three_image;
	private ImageView four_image;
	private ImageView five_image;
	private ImageView six_image;
	private ImageView seven_image;
	private ImageView eight_image;
	private ImageView nine_image;
	private TextView one_textview;
	private TextView two_textview;
	private TextView three_textview;
	private TextView four_textview;
	private TextView five_textview;
	private TextView six_textview;
	private TextView seven_textview;
	private TextView eight_textview;
	private TextView nine_textview;
	/**
	 * Zero-based slot position whose badge may appear, not an icon value; -1 (the extra's default)
	 * means no badge, and complaintTipsView resets it to -1 once the count drops to zero.
	 */
	private int tipIndex;
	/**
	 * Badge views indexed by slot position; they are filled at the end of initData, which runs in
	 * onCreate before the first onResume reads them.
	 */
	private TextView[] tipText = new TextView[9]; 
	/**
	 * Indexed by icon value minus one, so value 1 uses element 0; the order must stay aligned with
	 * iconTextList and with the case numbers in IconOnclickListener.
	 */
	private int[] iconImgList = {
			R.drawable.home_icon_jifen,R.drawable.home_icon_yaoyiyao,
			R.drawable.home_icon_saoyisao,R.drawable.home_icon_quanzi,
			R.drawable.home_icon_youhuiquan,R.drawable.home_icon_zhekou,
			R.drawable.home_icon_qihua,R.drawable.home_icon_tousu,
			R.drawable.home_icon_meishi };
	
	/**
	 * Same value-minus-one indexing and order as iconImgList, so an image and its label always
	 * come from the same icon value.
	 */
	private int[] iconTextList = {
			R.string.home_shop_point,R.string.shake,
			R.string.home_shop_scan,R.string.home_circles_text,
			R.string.home_coupon_title,R.string.home_shop_outlets,
			R.string.home_shop_business_plan,R.string.home_shop_complaints,
			R.string.food_court};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_icon_layout);
		context = this;
		// findview must run before initData, because initData calls methods on the views it binds.
		findview();
		initData();
		
        // Registering after initData means tipText is already populated when the first broadcast
        // can call complaintTipsView.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.60028.action.COMPLAINT_TIPS");
        mLoginBroadcast = new LoginBroadcast();
        MoreIconActivity.this.registerReceiver(mLoginBroadcast, myIntentFilter);
	}

	private void initData(){
		// Precondition: the extra holds at least nine entries, each a string from "1" to "9"; a
		// missing extra, fewer entries, a non-numeric string or a value outside that range throws
		// in the lines below.
		mIconList = getIntent().getStringArrayListExtra("iconList");
		tipIndex = getIntent().getIntExtra("tipIndex", -1);
		
		// Example: if entry 0 is "2", the first slot shows iconImgList[1] here and iconTextList[1]
		// below, and its click listener gets value 2.
		one_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(0))-1]);
		two_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(1))-1]);
		three_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(2))-1]);
		four_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(3))-1]);
		five_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(4))-1]);
		six_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(5))-1]);
		seven_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(6))-1]);
		eight_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(7))-1]);
		nine_image.setImageResource(iconImgList[Integer.parseInt(mIconList.get(8))-1]);
		for(int i = 0;i < mIconList.size(); i++){
		}
		one_textview.setText(iconTextList[Integer.parseInt(mIconList.get(0))-1]);
		two_textview.setText(iconTextList[Integer.parseInt(mIconList.get(1))-1]);
		three_textview.setText(iconTextList[Integer.parseInt(mIconList.get(2))-1]);
		four_textview.setText(iconTextList[Integer.parseInt(mIconList.get(3))-1]);
		five_textview.setText(iconTextList[Integer.parseInt(mIconList.get(4))-1]);
		six_textview.setText(iconTextList[Integer.parseInt(mIconList.get(5))-1]);
		seven_textview.setText(iconTextList[Integer.parseInt(mIconList.get(6))-1]);
		eight_textview.setText(iconTextList[Integer.parseInt(mIconList.get(7))-1]);
		nine_textview.setText(iconTextList[Integer.parseInt(mIconList.get(8))-1]);
		for(int i = 0;i < mIconList.size(); i++){
		}
		
		// Each listener receives the icon value, not the slot position, so a click follows the
		// icon shown in that slot wherever the list places it.
		home_shop_point.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(0))));
		home_shop_yaoyiyao.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(1))));
		home_shop_scan.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(2))));
		home_circles.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(3))));
		home_shop_coupon.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(4))));
		home_shop_outlets.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(5))));
		home_shop_business_plan.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(6))));
		home_shop_complaints.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(7))));
		food_court.setOnClickListener(new IconOnclickListener(Integer.parseInt(mIconList.get(8))));
		for(int i = 0;i < mIconList.size(); i++){
		}
		
		// Badge array positions match slot order (first slot at 0), which is the same numbering
		// tipIndex uses.
		tipText[0] = (TextView) findViewById(R.id.one_tip);
		tipText[1] = (TextView) findViewById(R.id.two_tip);
		tipText[2] = (TextView) findViewById(R.id.three_tip);
		tipText[3] = (TextView) findViewById(R.id.four_tip);
		tipText[4] = (TextView) findViewById(R.id.five_tip);
		tipText[5] = (TextView) findViewById(R.id.six_tip);
		tipText[6] = (TextView) findViewById(R.id.seven_tip);
		tipText[7] = (TextView) findViewById(R.id.eight_tip);
		tipText[8] = (TextView) findViewById(R.id.nine_tip);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume so the badge reflects counts changed on other screens, for
		// example after returning from the complaint screen.
		complaintTipsView();
	}
	
	private void findview(){
		one_image = (ImageView) findViewById(R.id.one_image);
		two_image = (ImageView) findViewById(R.id.two_image);
		three_image = (ImageView) findViewById(R.id.three_image);
		four_image = (ImageView) findViewById(R.id.four_image);
		five_image = (ImageView) findViewById(R.id.five_image);
		six_image = (ImageView) findViewById(R.id.six_image);
		seven_image = (ImageView) findViewById(R.id.seven_image);
		eight_image = (ImageView) findViewById(R.id.eight_image);
		nine_image = (ImageView) findViewById(R.id.nine_image);
		
		one_textview = (TextView) findViewById(R.id.one_textview);
		two_textview = (TextView) findViewById(R.id.two_textview);
		three_textview = (TextView) findViewById(R.id.three_textview);
		four_textview = (TextView) findViewById(R.id.four_textview);
		five_textview = (TextView) findViewById(R.id.five_textview);
		six_textview = (TextView) findViewById(R.id.six_textview);
		seven_textview = (TextView) findViewById(R.id.seven_textview);
		eight_textview = (TextView) findViewById(R.id.eight_textview);
		nine_textview = (TextView) findViewById(R.id.nine_textview);
		
		home_shop_point= (LinearLayout)findViewById(R.id.home_shop_point);
		home_shop_yaoyiyao= (LinearLayout)findViewById(R.id.home_shop_yaoyiyao);
		home_shop_scan= (LinearLayout)findViewById(R.id.home_shop_scan);
		home_circles= (LinearLayout)findViewById(R.id.home_circles);
		home_shop_coupon= (LinearLayout)findViewById(R.id.home_shop_coupon);
		home_shop_outlets= (LinearLayout)findViewById(R.id.home_shop_outlets);
		home_shop_business_plan= (LinearLayout)findViewById(R.id.home_shop_business_plan);
		home_shop_complaints= (LinearLayout)findViewById(R.id.home_shop_complaints);
		food_court = (LinearLayout)findViewById(R.id.food_court);
		mTextView = (TextView) findViewById(R.id.title_name);
		mTextView.setText("更多服务");
		// Back only finishes this activity; onDestroy then unregisters the receiver.
		mLayoutBack = (LinearLayout) findViewById(R.id.title_back_layout);
		mLayoutBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoreIconActivity.this.finish();
			}
		});
	}
	
	/**
	 * Maps an icon value to its destination screen; value 1 and any value not listed fall to
	 * default, so that click does nothing.
	 */
	class IconOnclickListener implements View.OnClickListener{
		private int iconvalue = 0;
		public IconOnclickListener(int iconvalue){
			this.iconvalue = iconvalue;
		} 
		@Override
		public void onClick(View v) {
			switch (iconvalue) {
			case 2://摇一摇
				// Shake needs a logged-in user whose stored username passes isTel; a logged-in
				// user without one only gets a toast, and a logged-out user is sent to login.
				if(Global.isLogin(context)){
					if (GeneralUtils.isTel(new SharePref(context).getUsername())) {
						Intent shark = new Intent();
						shark.setClass(context, ShakeActivity.class);
						startActivity(shark);
					} else {
						ToastUtil.makeText(context, getString(R.string.sec_kill_mobile), false);
					}
				}else{
					Intent loginIntent = new Intent();
					loginIntent.setClass(context, LoginActivity.class);
					startActivity(loginIntent);
				}
				break;
			case 3://扫一扫
	            // The two string extras are presumably read by the outlet detail screen; context
	            // is this activity, so context.startActivity behaves like the startActivity calls
	            // in the other branches.
	            Intent in = new Intent(context, ShoppingCartOutletDetailActivity.class);
	            in.putExtra("scan_and_scan", "scan_and_scan");
	            in.putExtra("scan_and_scan_close", "scan_and_scan_close");
	            context.startActivity(in);
			break;
			case 4://兴趣圈子
				Intent IntentGuide = new Intent(context, GroupHomeActivity.class);
			    startActivity(IntentGuide);
			break;
			case 5: //优惠券
			    Intent couponIntent = new Intent();
		        couponIntent.setClass(context, CouponActivity.class);
		        // The "home" type extra is passed on to CouponActivity with the request.
		        couponIntent.putExtra("type", "home");
		        startActivity(couponIntent);
			break;
			case 6: //营业网点
		    	Intent outletsIntent = new Intent(context, OutletsActivity.class);
		    	startActivity(outletsIntent);
			break;
			case 7://招商计划
   	        	Intent planIntent = new Intent(context, BusinessPlanActivity.class);
	    		startActivity(planIntent);
			break;
			case 8: //投诉建议
		        if (Global.isLogin(context)) {
		            // The complaint screen opens only when external storage reports MEDIA_MOUNTED;
		            // otherwise a short toast is shown and nothing is started.
		            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		                Intent intent = new Intent(context, ComplaintActivity.class);
		                startActivity(intent);
		            } else {
		                Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
		            }
		        } else {
		            Intent intent = new Intent(context, LoginActivity.class);
		            startActivity(intent);
		        }
			break;
			case 9: //饭堂
				Intent foodIntent = new Intent(context, FoodCourtListActivity.class);
				startActivity(foodIntent);				
			break;
			default:
				break;
			}
		}
	}
	
	private void complaintTipsView() {
        // The count is queried only for a logged-in user with a badge slot; in every other case
        // control falls through to the loop that hides all nine badges.
        if (Global.isLogin(this) && tipIndex > -1) {
            ComplaintTips tips = ComplaintTips.getInstance(this);
            // The count is looked up per user id and the stored shop id, so switching shops can
            // change the result.
            int tipCount = tips.query(Global.getUserId(this), new SharePref_Shop(this).getShopID());
            if (tipCount > 0) {
                // Example: with tipIndex 3 and tipCount 2, the fourth badge shows "2" and the
                // other eight are hidden; a tipIndex above 8 never matches, so all nine are
                // hidden.
                for (int i = 0; i < 9; i++) {
                    if(i == tipIndex){
                    	tipText[tipIndex].setVisibility(View.VISIBLE);
                    	tipText[tipIndex].setText(tipCount + "");
                    }else{
                    	tipText[i].setVisibility(View.GONE);
                    }
                }
                // Returning here skips the loop below, which would otherwise hide the badge that
                // was just shown.
                return;
            }
            // Once the count reaches zero the slot is cleared, so later resumes and broadcasts
            // skip the database query and only hide badges.
            tipIndex = -1;
        }
        for (int i = 0; i < 9; i++) {
        	tipText[i].setVisibility(View.GONE);
        }
    }
	
	class LoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again inside onReceive, so any other action that reaches this
            // receiver leaves the badges unchanged.
            if ("com.60028.action.COMPLAINT_TIPS".equals(intent.getAction())) {
                complaintTipsView();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver cannot call complaintTipsView
        // after the activity is destroyed.
        MoreIconActivity.this.unregisterReceiver(mLoginBroadcast);
    }
}
