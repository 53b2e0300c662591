/*
 * Shows a confirmation screen for a flash-sale coupon and submits the claim. On opening, it reads
 * the coupon description ("ticket") and activity id from the intent and sends a first request. A
 * success reply to that request fills mItem and lets setData render the price, yundou, member card
 * and refund rule. Pressing commit sends a second request built from the same intent data and
 * mItem. netBack tells the two replies apart by type, then either launches payment when cash is
 * due or offers to show the user's coupons.
 */
package com.dorvalix.cloudcentral.ui.store.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CommitSecondKillResponse;
import com.dorvalix.cloudcentral.bean.CouponGet;
import com.dorvalix.cloudcentral.bean.SecondKillDocResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponGotActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PayActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SecondKillOrderActivity extends BaseActivity implements View.OnClickListener {
	
	private NetLoadingDailog dailog;
	private SecondKillDocResponse resp;
	private ImageView mBack;
	private TextView mName;
	private LinearLayout mTips;
	private RelativeLayout mYunDouLayout;
	private TextView mYunDou;
	private RelativeLayout mPriceLayout;
	private TextView mPrice;
	private TextView mNumber;
	private TextView mTotal;
	private LinearLayout mLayout;
	private TextView mMemberName;
	private TextView mMemberCard;
	private Button mSure;
	private ImageView returnImg;
	private TextView returnTextView;
	
	private String id;
	/**
	 * Set by the first reply. setData and getNetData read the card name and number from it when
	 * the coupon type is "2", so it must be assigned before either runs in that case.
	 */
	CommitSecondKillResponse mItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondkillorder_activity);
		initView();
		initData();
	}

	private void initView(){
		dailog = new NetLoadingDailog(this);
		// Holds the coupon's name, amounts, type, coupon id and refund flag; it is read once here
		// and used by every later step.
		resp =(SecondKillDocResponse) getIntent().getSerializableExtra("ticket");
		id = getIntent().getStringExtra("id");
		mBack = (ImageView) findViewById(R.id.secondkillorder_back);
		mBack.setOnClickListener(this);
		mName = (TextView) findViewById(R.id.secondkillorder_name);
		mTips = (LinearLayout) findViewById(R.id.secondkillorder_tips);
		mYunDouLayout = (RelativeLayout) findViewById(R.id.secondkillorder_yundou_layout);
		mYunDou = (TextView) findViewById(R.id.secondkillorder_integral);
		mPriceLayout = (RelativeLayout) findViewById(R.id.secondkillorder_price_layout);
		mPrice = (TextView) findViewById(R.id.secondkillorder_price);
		mNumber = (TextView) findViewById(R.id.secondkillorder_amount);
		mTotal = (TextView) findViewById(R.id.secondkillorder_total);
		mLayout = (LinearLayout) findViewById(R.id.secondkillorder_member_layout);
		mMemberName = (TextView) findViewById(R.id.secondkillorder_member_name);
		mMemberCard = (TextView) findViewById(R.id.secondkillorder_member_cardnember);
		mSure =(Button) findViewById(R.id.secondkillorder_commit);
		mSure.setOnClickListener(this);
		returnImg=(ImageView) findViewById(R.id.returnImg);
		returnTextView=(TextView) findViewById(R.id.returnTextView);
	}
	
	private void initData(){
		// Shown before each request and dismissed at the start of netBack.
		dailog.loading();
		Map<String,String> param = new HashMap<String,String>();
		try {
			// Every parameter value passes through SecurityUtils.encode2Str before it is sent.
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(SecondKillOrderActivity.this)));
			param.put("activityId", SecurityUtils.encode2Str(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Request "Bus303101" answers asynchronously through netBack with a
		// CommitSecondKillResponse; this activity serves as both context and callback.
		ConnectService.instance().connectServiceReturnResponse(
				SecondKillOrderActivity.this, param,
				SecondKillOrderActivity.this,CommitSecondKillResponse.class , "Bus303101", "simple");
	}
	
	/**
	 * Runs only after a "000000" reply to the first request, so mItem is already set.
	 */
	private void setData(){
		mName.setText(resp.getName());
		mYunDou.setText(resp.getPayYundou()+"云豆");
		mPrice.setText("¥"+resp.getPayAmount());
		mNumber.setText("1");
		// Cash is due when payAmount is non-empty and its substringPrice form is not "0". Together
		// with the same test on payYundou, this gives four layouts: cash plus yundou, cash only,
		// yundou only, or neither.
		if(resp.getPayAmount()!=null&&!resp.getPayAmount().equals("")&&!StringUtil.substringPrice(resp.getPayAmount()).equals("0")){
			mTips.setVisibility(View.VISIBLE);
			mPriceLayout.setVisibility(View.VISIBLE);
			if(resp.getPayYundou()!=null&&!resp.getPayYundou().equals("")&&!StringUtil.substringPrice(resp.getPayYundou()).equals("0")){
				//有云豆，有付款
				mYunDouLayout.setVisibility(View.VISIBLE);
				mTotal.setText("¥"+resp.getPayAmount()+"+"+StringUtil.substringPrice(resp.getPayYundou())+"云豆");
			}else{
				//无云豆，有付款
				mYunDouLayout.setVisibility(View.GONE);
				mTotal.setText("¥"+resp.getPayAmount());
			}
		}else{
			// With no cash due, the tips and the price row are hidden, and the total shows at most
			// the yundou amount.
			mTips.setVisibility(View.GONE);
			mPriceLayout.setVisibility(View.GONE);
			if(resp.getPayYundou()!=null&&!resp.getPayYundou().equals("")&&!StringUtil.substringPrice(resp.getPayYundou()).equals("0")){
				//有云豆，无付款
				mYunDouLayout.setVisibility(View.VISIBLE);
				mTotal.setText(StringUtil.substringPrice(resp.getPayYundou())+"云豆");
			}else{
				//无云豆，无付款
				mYunDouLayout.setVisibility(View.GONE);
				// With neither cash nor yundou due, the total is left blank.
				mTotal.setText("");
			}
		}
		// For type "2", the member card details shown come from the first reply (mItem), not from
		// the intent data.
		if(resp.getType().equals("2")){
			mLayout.setVisibility(View.VISIBLE);
			mMemberName.setText(mItem.getCardName());
			mMemberCard.setText(mItem.getCardNum());
		}else{
			mLayout.setVisibility(View.GONE);
		}
		
		// The flag is parsed as an integer, and values 0 to 3 pick a label, icon and colour. 0 is
		// red and forbidding, while 1 to 3 are green; any other number leaves the layout's
		// defaults in place.
		if(resp.getRefundFlag()!=null&&!resp.getRefundFlag().equals("")){
			switch (Integer.parseInt(resp.getRefundFlag())) {
			case 0:
				returnImg.setImageResource(R.drawable.icon_forbid);
				returnTextView.setText("不可退");
				returnTextView.setTextColor(getResources().getColor(R.color.zidongtui_red));
				break;
			case 1:
				returnTextView.setText("过期退");
				returnImg.setImageResource(R.drawable.zidongtui_icon_green);
				returnTextView.setTextColor(getResources().getColor(R.color.zidongtui_green));
				break;
			case 2:
				returnTextView.setText("随时退");
				returnImg.setImageResource(R.drawable.zidongtui_icon_green);
				returnTextView.setTextColor(getResources().getColor(R.color.zidongtui_green));
				break;
			case 3:
				returnTextView.setText("过期退+随时退");
				returnImg.setImageResource(R.drawable.zidongtui_icon_green);
				returnTextView.setTextColor(getResources().getColor(R.color.zidongtui_green));
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secondkillorder_back:
			finish();
			break;
		case R.id.secondkillorder_commit:
			getNetData();
			break;
		}
	}

	/**
	 * Builds the claim request from the coupon id in resp with fixed flag "1" and type "0".
	 */
	private void getNetData() {
		dailog.loading();
		Map<String,String> param = new HashMap<String,String>();
		try {
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(SecondKillOrderActivity.this)));
			param.put("id", SecurityUtils.encode2Str(resp.getCouponId()));
			param.put("flag", SecurityUtils.encode2Str("1"));
			param.put("type", SecurityUtils.encode2Str("0"));
			// Each amount is sent only when it is non-empty and not exactly the string "0".
			if(resp.getPayAmount()!=null&&!resp.getPayAmount().equals("")&&!resp.getPayAmount().equals("0")){
				param.put("payAmount", SecurityUtils.encode2Str(resp.getPayAmount()));
			}
			if(resp.getPayYundou()!=null&&!resp.getPayYundou().equals("")&&!resp.getPayYundou().equals("0")){
				param.put("payYundou", SecurityUtils.encode2Str(resp.getPayYundou()));
			}
			// Type "2" adds the member card fields taken from the first reply.
			if(resp.getType().equals("2")){
				param.put("cardName", SecurityUtils.encode2Str(mItem.getCardName()));
				param.put("cardNum", SecurityUtils.encode2Str(mItem.getCardNum()));
			}
		} catch (Exception e) {
			ToastUtil.makeText(this, "请求失败，请稍后再试", false);
		}
		
		// Request "Bus300204" answers through netBack with a CouponGet.
		ConnectService.instance().connectServiceReturnResponse(
				SecondKillOrderActivity.this, param,
				SecondKillOrderActivity.this, CouponGet.class, "Bus300204", "simple");
	}
	
	@Override
	public void netBack(Object ob) {
		// Dismissed first so the loading dialog closes whatever the reply holds.
		if (null != dailog) {
			dailog.dismissDialog();
		}
		if (null != ob) {
			if(ob instanceof CommitSecondKillResponse){
				mItem = (CommitSecondKillResponse) ob;
				// "000000" renders the screen, and "000001" shows a fixed message that the claim
				// conditions are not met. Any other code shows the server's retinfo, and an empty
				// code shows a generic failure message.
				if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
					if ("000000".equals(mItem.getRetcode())) {
						//成功加载数据
						setData();
					} else if("000001".equals(mItem.getRetcode())){
						DialogUtil.showBtnFinishActivityDialog(SecondKillOrderActivity.this, "不满足领券条件");
					}else {
						DialogUtil.showBtnFinishActivityDialog(SecondKillOrderActivity.this, mItem.getRetinfo());
					}
				} else {
					DialogUtil.showBtnFinishActivityDialog(SecondKillOrderActivity.this, "请求失败，请稍后再试");
				}
			}else if (ob instanceof CouponGet) {
				CouponGet coupResp = (CouponGet) ob;
				// A claim reply with an empty retcode produces no message at all.
				if (GeneralUtils.isNotNullOrZeroLenght(coupResp.getRetcode())) {
					if ("000000".equals(coupResp.getRetcode())) {
						// Uses the same cash test as setData to choose between going to payment
						// and simply confirming.
						if (resp.getPayAmount()!=null&&!resp.getPayAmount().equals("")&&!StringUtil.substringPrice(resp.getPayAmount()).equals("0")) {
							//领取成功，去调用支付
							Intent intent = new Intent(this, PayActivity.class);
							// Both total extras carry payAmount, and payNo from the claim reply
							// links the payment to this claim.
							intent.putExtra("pay_method_total", resp.getPayAmount());
							intent.putExtra("pay_method_road", "0");
							intent.putExtra("pay_method_total_money", resp.getPayAmount());
							intent.putExtra("pay_method_type", 0);
							intent.putExtra("pay_method_ordertype", 0);
							intent.putExtra("pay_method_payno", coupResp.getPayNo());
							startActivity(intent);
							// Finishing removes this screen, so going back from the payment screen
							// does not return here.
							finish();
						}else{
							// When no cash is due, the claim is complete. Confirming the dialog
							// opens the user's coupon list, and this screen stays open beneath it.
							DialogUtil.showTwoButtonDialog(this, "温馨提示", "秒杀成功，现在去查看？", new DialogCallBack() {
								@Override
								public void dialogBack() {
									Intent intent = new Intent(SecondKillOrderActivity.this, CouponGotActivity.class);
									startActivity(intent);
								}
							});
						}
					}else{
						// A non-success claim reply shows the server's retinfo as a toast.
						ToastUtil.makeText(this, coupResp.getRetinfo(), false);
					}
				}
			}
		}
	}
}
