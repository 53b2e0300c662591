/*
 * Shows the detail of one flash-sale order and counts down the time left to pay it. onCreate binds
 * the views and shows a loading dialog. Each onResume posts a detail request, and netBack hands a
 * successful response to setData. setData fills the price, status, order number, time and refund
 * views, then starts a one-second Handler loop that advances a local copy of the server clock and
 * redraws the countdown. Tapping the product row opens either the flash-sale detail or a coupon
 * detail screen, built from the same loaded response.
 */
package com.dorvalix.cloudcentral.ui.personcenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicketGot;
import com.dorvalix.cloudcentral.bean.MyOrderListDetailResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponOfStoreExchangeDetailActivity;
import com.dorvalix.cloudcentral.ui.store.seckill.SecondKillDetailActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 抢购订单详情
 */
public class SecondKillOrderListDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBack;
	private LinearLayout mlayout;
	private TextView mTimer, mName, mTotal, mStatus, mNumber, mTime,returnTextView;
	private RelativeLayout mTicket;
	private ImageView mArrow, returnImg;
	private String mOrderId, mOrderType, mServerdate;
	private MyOrderListDetailResponse detailRes;
	private NetLoadingDailog dailog;
	/**
	 * Server clock in milliseconds. setData seeds it from the response, and each tick adds 1000 to
	 * it, so the countdown never reads the device clock.
	 */
	private Long mServerTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.secondkillorderdetail_activity);
		initView();
		// The dialog is shown only once, here, but onResume fetches again each time, so later
		// reloads run without a visible dialog.
		dailog.loading();
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so coming back from a screen opened by onClick reloads the
		// order and restarts the countdown.
		initData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the self-rescheduling loop stops touching views once the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		dailog = new NetLoadingDailog(this);
		mOrderId = this.getIntent().getStringExtra("my_order_list_orderid");
		mOrderType = this.getIntent().getStringExtra("my_order_list_type");
		// 返回
		mBack = (ImageView) this.findViewById(R.id.secondkillorderdetail_back);
		mBack.setOnClickListener(this);
		// 支付时间
		mlayout = (LinearLayout) this.findViewById(R.id.secondkillorderdetail_tips);
		mTimer = (TextView) this.findViewById(R.id.secondkillorderdetail_timer);
		// 商品信息
		mTicket = (RelativeLayout) this.findViewById(R.id.secondkillorderdetail_layout);
		mTicket.setOnClickListener(this);
		mArrow = (ImageView) this.findViewById(R.id.secondkillorderdetail_arrow);
		mName = (TextView) this.findViewById(R.id.secondkillorderdetail_name);
		// 订单总价
		mTotal = (TextView) this.findViewById(R.id.secondkillorderdetail_total);
		// 订单状态
		mStatus = (TextView) this.findViewById(R.id.secondkillorderdetail_status);
		// 订单编号
		mNumber = (TextView) this.findViewById(R.id.secondkillorderdetail_ordernumber);
		// 订单时间
		mTime = (TextView) this.findViewById(R.id.secondkillorderdetail_time);
		//是否允许退
		returnImg = (ImageView) this.findViewById(R.id.returnImg);
		returnTextView = (TextView) this.findViewById(R.id.returnTextView);
	}
	
	/**
	 * Created during construction on the main thread, so ticks run on the UI thread and can update
	 * views directly. Only messages with what == 1 are acted on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				// 每次加一秒
				mServerTime += 1000;
				setTime();
				// Reschedules itself every second, whether or not the payment window has run out;
				// only removeCallbacksAndMessages in setData or onDestroy stops the chain.
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
		
	};
	
	/**
	 * 设置时间
	 */
	private void setTime() {
		// 剩余支付时间：下单时间加15分钟，减去当前服务器时间
		Long holdtime = GeneralUtils.getMillisSec(detailRes.getTime()) + 15 * 60 * 1000 - mServerTime;
		if(holdtime > 0) {
			String finalTime = getFinalTime(holdtime);
			mArrow.setVisibility(View.VISIBLE);
			mTimer.setText(finalTime);
			
		}else{
			// Once the window has passed, the tips row is hidden. Later ticks keep landing here
			// and change nothing.
			mlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取拼装后的时间
	 * */
	private String getFinalTime(long l) {
		String timest = "";
		// For l = 754000: hour = 0, min = 754000/60000 - 0 = 12, sec = 754 - 0 - 720 = 34, giving
		// "12:34".
		long hour = l / (1000 * 60 * 60);
		long min = (l / (1000 * 60) - 60 * hour);
		long sec = (l / (1000) - 60 * 60 * hour - 60 * min);
		if (hour > 99) {
			timest = "--:--";
		} else {
			String hourst;
			if (hour / 10 >= 1) {
				// Joins the tens digit and the ones digit, which is two-digit zero padding. For
				// example, 12 becomes "1" + "2".
				hourst = "" + (hour / 10) + (hour - (hour / 10) * (10));
			} else {
				hourst = "0" + hour;
			}
			String minst;
			if (min / 10 >= 1) {
				minst = "" + (min / 10) + (min - (min / 10) * (10));
			} else {
				minst = "0" + min;
			}
			String secst;
			if (sec / 10 >= 1) {
				secst = "" + (sec / 10) + (sec - (sec / 10) * (10));
			} else {
				secst = "0" + sec;
			}
			// 只显示分:秒
			timest = minst + ":" + secst;
		}
		return timest;
	}

	private void initData() {
		// 网络联接
		Map<String, String> param = new HashMap<String, String>();
		try {
			// If any encoding throws, the error is only logged, and the request is still sent with
			// whatever entries were put before the failure.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(SecondKillOrderListDetailActivity.this)));
			param.put("orderId", SecurityUtils.encode2Str(mOrderId));
			param.put("channel", SecurityUtils.encode2Str("0"));
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Sends the request under service code "Bus500601". The reply, parsed as
		// MyOrderListDetailResponse, is handled in netBack.
		ConnectService.instance().connectServiceReturnResponse(SecondKillOrderListDetailActivity.this, param, SecondKillOrderListDetailActivity.this, MyOrderListDetailResponse.class, "Bus500601", "simple");
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			// The dialog is dismissed before the type check, so a reply of any other type still
			// clears it but is otherwise ignored.
			dailog.dismissDialog();
		}
		if (ob instanceof MyOrderListDetailResponse) {
			detailRes = (MyOrderListDetailResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(detailRes.getRetcode())) {
				// "000000" means success. Any other non-empty code shows the server's message and
				// closes the screen.
				if ("000000".equals(detailRes.getRetcode())) {
					setData();
				} else {
					ToastUtil.makeText(this, detailRes.getRetinfo(), false);
					finish();
				}
			} else {
				// A reply with no retcode at all gets a generic error and the screen closes.
				ToastUtil.showError(this);
				finish();
			}
		}

	}

	/**
	 * 设置数据
	 */
	private void setData() {
		mServerdate = detailRes.getServerTime();
		mServerTime = GeneralUtils.getMillisSec(mServerdate);
		// Clears any tick chain left by an earlier load. Without this, each resume would add
		// another chain, and the clock would advance several seconds per real second.
		handler.removeCallbacksAndMessages(null);
		// 发送开始handler
		handler.sendEmptyMessageDelayed(1, 1000);
		// Draws the first value at once instead of waiting a second for the first tick.
		setTime();

		// 商品名称
		mName.setText(detailRes.getTicketName());
		// 订单总价
		if (detailRes.getPayTotal() != null
				&& !detailRes.getPayTotal().equals("")
				&& !StringUtil
						.substringPrice(detailRes.getPayTotal()).equals("0")) {
			// Status "7" is shown below as cancelled. For a cancelled paid order, the payment tips
			// and arrow are hidden.
			if (detailRes.getStatus().equals("7")) {
				mlayout.setVisibility(View.GONE);
				mArrow.setVisibility(View.GONE);
			} else {
				mlayout.setVisibility(View.VISIBLE);
			}
			if (detailRes.getScore() != null && !detailRes.getScore().equals("")
					&& !StringUtil
							.substringPrice(detailRes.getScore()).equals("0")) {
				// When there is both a cash amount and a non-zero score, both are shown, for
				// example "¥9.9+100云豆".
				mTotal.setText("¥"
						+ StringUtil
								.substringPrice(detailRes.getPayTotal()) + "+"
						+ StringUtil.substringPrice(detailRes.getScore())
						+ "云豆");
			} else {
				mTotal.setText("¥"
						+ StringUtil
								.substringPrice(detailRes.getPayTotal()));
			}
		} else {
			// With no non-zero cash amount, there is nothing to pay, so the tips row is hidden and
			// only the score, if any, is shown.
			mlayout.setVisibility(View.GONE);
			if (detailRes.getScore() != null && !detailRes.getScore().equals("")
					&& !StringUtil
							.substringPrice(detailRes.getScore()).equals("0")) {
				mTotal.setText(StringUtil
						.substringPrice(detailRes.getScore())
						+ "云豆");
			} else {
				mTotal.setText("");
			}
		}
		// 转化订单状态
		if (detailRes.getStatus().equals("0")) {
			mStatus.setText("待付款");
		} else if (detailRes.getStatus().equals("1")) {
			mStatus.setText("待审核");
		} else if (detailRes.getStatus().equals("2")) {
			mStatus.setText("已审核");
		} else if (detailRes.getStatus().equals("3")) {
			mStatus.setText("待配货");
		} else if (detailRes.getStatus().equals("4")) {
			mStatus.setText("已配送");
		} else if (detailRes.getStatus().equals("5")) {
			mStatus.setText("已完成");
		} else if (detailRes.getStatus().equals("6")) {
			mStatus.setText("已锁定");
		} else if (detailRes.getStatus().equals("7")) {
			mStatus.setText("已取消");
		} else if (detailRes.getStatus().equals("8")) {
			mStatus.setText("已支付");
		} else if (detailRes.getStatus().equals("9")) {
			mStatus.setText("已支付但同步失败 ");
		}
		// 订单编号
		mNumber.setText(detailRes.getOrderId());
		// 下单时间
		mTime.setText(GeneralUtils.splitToSecond(detailRes.getTime()));
		
		if (detailRes.getRefundFlag() != null
				&& !detailRes.getRefundFlag().equals("")) {
			// Refund flags 0 to 3 choose the icon, label and colour. 0 is the only case with the
			// red forbid style, and other values leave the views unchanged.
			switch (Integer.parseInt(detailRes.getRefundFlag())) {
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

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secondkillorderdetail_back:
			finish();
			break;
		// 跳转抢购详情或优惠券详情
		case R.id.secondkillorderdetail_layout:
			// Taps do nothing until the detail has loaded, and they also do nothing for cancelled
			// orders.
			if(detailRes != null && !detailRes.getStatus().equals("7")){
				// A non-empty activity id means the order came from a flash-sale activity, so that
				// activity's page is opened.
				if (detailRes.getActivityId() != null && !"".equals(detailRes.getActivityId())) {
					Intent secIntent = new Intent(this, SecondKillDetailActivity.class);
					secIntent.putExtra("id", detailRes.getActivityId());
					startActivity(secIntent);
				} else {
					// Otherwise a CouponTicketGot is built from the order's ticket fields, so the
					// coupon detail screen can render without loading anything more.
					CouponTicketGot couponTicketGot = new CouponTicketGot();
					couponTicketGot.setType(detailRes.getTicketType());
					couponTicketGot.setIds(detailRes.getIds());
					couponTicketGot.setStatus(detailRes.getTicketStatus());
					couponTicketGot.setCrmType(detailRes.getCrmType());
					couponTicketGot.setImageUrlL(detailRes.getImageUrlL());
					couponTicketGot.setName(detailRes.getTicketName());
					couponTicketGot.setsTime(detailRes.getsTime());
					couponTicketGot.seteTime(detailRes.geteTime());
					couponTicketGot.setStore(detailRes.getStore());
					couponTicketGot.setPrice(detailRes.getPrice());
					couponTicketGot.setBalance(detailRes.getBalance());
					couponTicketGot.setRemark(detailRes.getTicketRemark());
					Intent intent = new Intent();
					intent.putExtra("ticket_list", couponTicketGot);
					if (GeneralUtils
							.isNotNullOrZeroLenght(couponTicketGot.getType())) {
						// Ticket type "0" marks an exchange coupon, and the detail screen receives
						// an extra flag for it.
						if (couponTicketGot.getType().equals("0")) {// 兑换券
							intent.putExtra("is_exchange_coupon", true);
						} 
					}
					intent.setClass(SecondKillOrderListDetailActivity.this, CouponOfStoreExchangeDetailActivity.class);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}

	}
}
