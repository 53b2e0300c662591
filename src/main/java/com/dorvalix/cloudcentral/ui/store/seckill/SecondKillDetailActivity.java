/*
 * Shows the detail page of one flash-sale coupon, identified by the "id" intent extra, and runs
 * its countdown and purchase button. onResume requests the detail. netBack then fills the price,
 * stock, condition and image views, starts a per-second server clock with serverTimer, and lets
 * showTime choose a not-started, running or ended state and schedule a countdown task on the same
 * Timer. Timer tasks run off the main thread and post messages to handler, which redraws the
 * digits and buttons. The button either grabs a zero-price coupon directly through getNetData,
 * whose CouponGet reply also arrives in netBack, or opens SecondKillOrderActivity for paid ones.
 */
package com.dorvalix.cloudcentral.ui.store.seckill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponDetailResponse;
import com.dorvalix.cloudcentral.bean.CouponGet;
import com.dorvalix.cloudcentral.bean.SecondKillDocResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.widget.MyScrollView;
import com.dorvalix.cloudcentral.ui.personcenter.CouponGotActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.SecondKillImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SecondKillDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private SecondKillDetailPagerAdapter bannerPagerAdapter;
	private Button secKillBtn;
	/**
	 * Shared loader used by netBack for the main coupon image. It is configured by options, which
	 * setDisplayImageOptions builds in onCreate.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance(); 
	DisplayImageOptions options;
	private LinearLayout card_layout;
	/**
	 * Latest detail response. onClick, showTime, secConditionView and the CouponGet branch all
	 * read it, so they rely on a detail reply having arrived first.
	 */
	private CouponDetailResponse resp;
	private TextView timeTip,sec_price,sec_nprice,sec_dou,name,hourText,minuteText,secondText,
		condition,member_condition,condition_num,detail;
	private NetLoadingDailog loadingDialog;
	private String id;
	private SecondKillImageView default_img;
	//券ID（抢购用）
	private String voucherid;
	//服务器结束时间
	private String serverEndTime;
	private String serverStartTime;
	//距开始时间
	private long startTime = 0;
	//距结束时间
	private long endTime = 0;
	//抢券类型
	private String type;
	/**
	 * Sold and total stock kept as strings from the detail reply. isSoldOut parses them on every
	 * tick, and a successful grab increments usedAmount locally.
	 */
	private String usedAmount;
	private String amount;
	private Button sec_kill_btn_not;
	private RelativeLayout over;
	private LinearLayout btnLayout,mAll;
	private MyScrollView scrollView;
	/**
	 * Names indexed by the integer codes in the cardItem field. For example, cardItem "0;3" gives
	 * indexes 0 and 3, so valid codes run from 0 to 5.
	 */
	private String[] cardItemStr = {"电子普卡","实体普卡","电子金卡","实体金卡","电子钻石卡","实体钻石卡"};
	private LinearLayout sec_condition_layout,sec_nprice_linar_id;
	private TextView haveSecKill,sec_nprice_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this page is shown, so the per-second countdown stays
		// visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.second_kill_detail);
		// May be null or empty. In that case connectServer returns early and no detail request is
		// made.
		id = getIntent().getStringExtra("id");
		initView();
		setDisplayImageOptions();
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from the order page, so stock and times are
		// refetched. netBack then calls serverTimer, which cancels the previous Timer before
		// building a new one.
		connectServer();
	}
	
	private void connectServer(){
		// A missing id skips the request. The loading dialog shown in initView then has nothing to
		// dismiss it through netBack.
		if(id==null||id.equals("")){return;}
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		// The reply is delivered to netBack as a CouponDetailResponse.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, CouponDetailResponse.class, "Bus301602", "none");
	
	}
	private void getNetData(){
		// Reuses the dialog created in initView. It creates one only if that reference is null.
		if (loadingDialog == null) {
			loadingDialog = new NetLoadingDailog(this);
		
		}
		loadingDialog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			// Every parameter is passed through SecurityUtils.encode2Str before sending. The type
			// "0" and flag "1" values are fixed for this direct-grab path.
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("id", SecurityUtils.encode2Str(voucherid));
			param.put("type", SecurityUtils.encode2Str("0"));
			param.put("flag", SecurityUtils.encode2Str("1"));
		} catch (Exception e) {
			ToastUtil.makeText(this, "请求失败，请稍后再试", false);	//加密失败 提示原因
		}

		// The reply is delivered to netBack as a CouponGet and handled in its second branch.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, CouponGet.class, "Bus300204", "simple");
	
	}
	
	private void initView(){
		loadingDialog = new NetLoadingDailog(this);
		// Shows the loading dialog from creation until the first netBack call dismisses it.
		loadingDialog.loading();
		ImageView back=(ImageView) findViewById(R.id.new_back_img);
		TextView tv_title = (TextView) findViewById(R.id.new_title);
		tv_title.setText(getResources().getString(R.string.store_second_kill));
		back.setOnClickListener(this);
		scrollView = (MyScrollView) findViewById(R.id.storehome_scrollview);
		btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		mAll =(LinearLayout) findViewById(R.id.second_kill_detail_main);
		
		
		default_img = (SecondKillImageView) findViewById(R.id.second_detail_img);
		timeTip = (TextView) findViewById(R.id.sec_kill_start);
		sec_price = (TextView) findViewById(R.id.sec_price);
		sec_nprice = (TextView) findViewById(R.id.sec_nprice);
		sec_nprice_text = (TextView) findViewById(R.id.sec_nprice_text);
		sec_nprice_linar_id = (LinearLayout) findViewById(R.id.sec_nprice_linar_id);
		sec_dou = (TextView) findViewById(R.id.sec_dou);
		hourText = (TextView) findViewById(R.id.hour);
		minuteText = (TextView) findViewById(R.id.minute);
		secondText = (TextView) findViewById(R.id.second);
		name = (TextView) findViewById(R.id.name);
		haveSecKill = (TextView) findViewById(R.id.hava_sec_kill);
		condition = (TextView) findViewById(R.id.condition);
		member_condition = (TextView) findViewById(R.id.member_condition);
		condition_num = (TextView) findViewById(R.id.condition_num);
		secKillBtn = (Button) findViewById(R.id.sec_kill_btn);
		sec_kill_btn_not = (Button) findViewById(R.id.sec_kill_btn_not);
		detail = (TextView) findViewById(R.id.detail);
		sec_condition_layout = (LinearLayout) findViewById(R.id.sec_condition_layout);
		over = (RelativeLayout) findViewById(R.id.over);
	}
	

	

	/**
	 * Single Timer shared by serverTimer (the server clock) and startTimer (the countdown).
	 * Cancelling it stops both tasks.
	 */
	private Timer timer;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread so no more ticks post to handler after the activity is gone.
		if(timer!=null){
			timer.cancel();
		}
	}
	
	
	

		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back_img:
			this.finish();
			break;
		case R.id.sec_kill_btn:	
			// Continues only when Global.isLoginIntoLogin returns true. The saved username must
			// also pass GeneralUtils.isTel.
			if(Global.isLoginIntoLogin(this)){
				if(GeneralUtils.isTel(new SharePref(this).getUsername())){
					// A seckillType of "0" means the zero-price qualification coupon. It is
					// grabbed in place with getNetData; any other type goes through the order
					// screen.
					if("0".equals(resp.getSeckillType())){
						getNetData();
						return;
					}
					// Copies the fields the order screen needs into a SecondKillDocResponse,
					// passed as the "ticket" extra together with the original id.
					SecondKillDocResponse obj = new SecondKillDocResponse();
					obj.setName(resp.getName());
					obj.setPayYundou(resp.getPayYundou());
					obj.setPayAmount(resp.getPayAmount());
					obj.setType(resp.getType());
					obj.setCouponId(resp.getId());
					obj.setRefundFlag(resp.getRefundFlag());
					Intent intent = new Intent(this,SecondKillOrderActivity.class);
					intent.putExtra("ticket", obj);
					intent.putExtra("id", id);
					startActivity(intent);
				}else{
					ToastUtil.makeText(this,getString(R.string.home_coupon_get_fail_nottel),false);	
				}
				
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void netBack(Object ob) {
		// Dismisses the loading dialog for both reply types before anything else, so it also
		// closes on null or failed replies.
		if(loadingDialog!=null){loadingDialog.dismissDialog();}
		if(ob==null){return;}
		if(ob instanceof CouponDetailResponse){
			resp = (CouponDetailResponse) ob;
			// An empty retcode leaves the page unchanged. "000000" shows the content, and any
			// other code shows the failure panel with retinfo.
			if(GeneralUtils.isNotNullOrZeroLenght(resp.getRetcode())){
				if("000000".equals(resp.getRetcode())){
					scrollView.setVisibility(View.VISIBLE);//设置所有的都显示
					btnLayout.setVisibility(View.VISIBLE);
					//记住好各种ID,时间
					voucherid = resp.getId();
					serverStartTime = resp.getsTime();
					serverEndTime = resp.geteTime();
					if(GeneralUtils.isNotNullOrZeroLenght(resp.getUsedAmount())&& GeneralUtils.isNotNullOrZeroLenght(resp.getAmount())){
						usedAmount = resp.getUsedAmount();
						amount = resp.getAmount();
						// Remaining stock is total minus sold. For example, amount "100" and
						// usedAmount "37" give "63".
						String amountCount = String.valueOf(Integer.parseInt(amount)-Integer.parseInt(usedAmount));
						haveSecKill.setText(String.format(this.getResources().getString(R.string.have_sec_kill), usedAmount,amountCount));
						// Equal or higher sold count swaps in the disabled button with the
						// sold-out label and shows the over overlay.
						if(Integer.valueOf(usedAmount)>=Integer.valueOf(amount)){
							secKillBtn.setVisibility(View.GONE);
							sec_kill_btn_not.setVisibility(View.VISIBLE);
							sec_kill_btn_not.setText(R.string.sec_kill_goods_over);
							over.setVisibility(View.VISIBLE);
						}
						
					}
					//显示使用条件
					secConditionView();
					if(GeneralUtils.isNotNullOrZeroLenght(resp.getPrice())){
						sec_nprice.setText("¥"+resp.getPrice());
						// Strikes through both the original price and its label.
						sec_nprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						sec_nprice_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					//优惠价格 包含云豆
					if(GeneralUtils.isNotNullOrZeroLenght(resp.getSeckillType())&&"0".equals(resp.getSeckillType())){
						sec_price.setText("0元秒杀资格券");	
						sec_nprice_linar_id.setVisibility(View.GONE);
					}else{
						sec_nprice_linar_id.setVisibility(View.VISIBLE);
						// The cash price is shown only when StringUtil.substringPrice does not
						// reduce it to "0".
						if(GeneralUtils.isNotNullOrZeroLenght(resp.getPayAmount())&&!"0".equals(StringUtil.substringPrice(resp.getPayAmount()))){
							sec_price.setText("¥"+resp.getPayAmount());
						}
						if(GeneralUtils.isNotNullOrZeroLenght(resp.getPayYundou())&&!"0".equals(StringUtil.substringPrice(resp.getPayYundou()))){
							// The yundou part gets a "+" prefix only when a nonzero cash price is
							// also shown. For example, payAmount "9.9" and payYundou "50" give
							// "¥9.9" and "+50云豆"; with a zero cash price it shows just "50云豆".
							if(GeneralUtils.isNotNullOrZeroLenght(resp.getPayAmount())){
								if(!"0".equals(StringUtil.substringPrice(resp.getPayAmount()))){
									sec_dou.setText("+"+resp.getPayYundou()+"云豆");	
								}else{
									sec_dou.setText(new StringBuilder(String.valueOf(resp.getPayYundou())).append("云豆").toString());	
								}
							}else{
								sec_dou.setText(new StringBuilder(String.valueOf(resp.getPayYundou())).append("云豆").toString());	
							}
						}
					}
					///使用说明
					if(GeneralUtils.isNotNullOrZeroLenght(resp.getRemark())){
						detail.setText(resp.getRemark());		
					}
					//抢购分类(指定分类、任意分类)
					if(GeneralUtils.isNotNullOrZeroLenght(resp.getType())){
						type = resp.getType();
					}
					//设置图片
					if(GeneralUtils.isNotNullOrZeroLenght(resp.getImageUrlL())){
						imageLoader.displayImage(resp.getImageUrlL(), default_img, options);
					}
					//名称
					if(GeneralUtils.isNotNullOrZeroLenght(resp.getName())){
						name.setText(resp.getName());	
					}
					// 获得服务器时间 每秒轮询,都和服务器时间对比
					serverTimer(resp.getServerTime());
					//时间分别显示
					showTime(
							autoIncremenTime*1000);
				}else{
					// Non-success replies add the failure panel and hide the scroll content and
					// the button bar.
					String s = resp.getRetinfo();
					RequstFailed(s);
					scrollView.setVisibility(View.GONE);//设置所有的都关闭
					btnLayout.setVisibility(View.GONE);
				}
			}
		}else if(ob instanceof CouponGet){
			CouponGet coupResp = (CouponGet) ob;
			if(GeneralUtils.isNotNullOrZeroLenght(coupResp.getRetcode())){
				if("000000".equals(coupResp.getRetcode())){
					// Counts the successful grab locally rather than refetching. For example, used
					// 37 of 100 becomes 38, with 62 remaining, and reaching the total switches to
					// the sold-out state.
					if(GeneralUtils.isNotNullOrZeroLenght(resp.getUsedAmount())&&GeneralUtils.isNotNullOrZeroLenght(resp.getAmount())){
						int used = Integer.valueOf(usedAmount);
						used++;
						usedAmount = String.valueOf(used);
						//剩余数量
						String amountCount = String.valueOf(Integer.parseInt(resp.getAmount())-used);
						haveSecKill.setText(String.format(this.getResources().getString(R.string.have_sec_kill), used,amountCount));
						if(used>=Integer.valueOf(resp.getAmount())){
							secKillBtn.setVisibility(View.GONE);
							sec_kill_btn_not.setVisibility(View.VISIBLE);
							sec_kill_btn_not.setText(R.string.sec_kill_goods_over);
							over.setVisibility(View.VISIBLE);
						}else{
							secKillBtn.setVisibility(View.VISIBLE);
							sec_kill_btn_not.setVisibility(View.GONE);
						}
					}
					// The dialog callback opens CouponGotActivity.
					DialogUtil.showTwoButtonDialog(this,"温馨提示","秒杀成功，现在去查看？", new DialogCallBack(){
						@Override
						public void dialogBack() {
							// 跳到劵包界面
							Intent intent = new Intent(SecondKillDetailActivity.this,CouponGotActivity.class);
							startActivity(intent);
						}
					});
					
				}else{//失败
					String s = coupResp.getRetinfo();
					ToastUtil.makeText(this, s, false);
				}
			
			}
		}
	
	}
	
	
	/**
	 * False while either stock string is null, which is the case before a detail reply has both
	 * values. Otherwise it compares them as integers.
	 */
	private boolean isSoldOut(){
		return usedAmount!=null&&amount!=null&&Integer.valueOf(usedAmount)>=Integer.valueOf(amount);
	}
	
	/**
	 * Server clock in seconds, set by serverTimer and incremented once per second on the Timer
	 * thread. It stays -1 until the first detail reply.
	 */
	private long autoIncremenTime = -1;
	/**
	 * Takes the server time in milliseconds; netBack passes autoIncremenTime*1000 right after
	 * serverTimer. With start S and end E: S ≤ now < E counts down to E in mode 0, now < S counts
	 * down to S in mode 1, and now ≥ E shows the ended state with zeros. If either time is empty,
	 * nothing is started.
	 */
	private void showTime(long serverTime){
		if(GeneralUtils.isNotNullOrZeroLenght(resp.getsTime())&&GeneralUtils.isNotNullOrZeroLenght(resp.geteTime())){
			//大于开始时间
			if(serverTime-GeneralUtils.getMillisSec(resp.getsTime())>=0&&(GeneralUtils.getMillisSec(resp.geteTime())-serverTime)>0){
				// Remaining seconds to the end. For example, an end 90,500 ms away gives 90.
				endTime = (GeneralUtils.getMillisSec(resp.geteTime())-serverTime)/1000;
				startTimer(0);
				//判断秒杀是否结束
				seckillOver(resp);
				timeTip.setText(R.string.time_end_surplus);
				setTimeUI(GeneralUtils.getMillisSec(resp.geteTime())-serverTime);
				secKillBtn.setOnClickListener(this);
				secKillBtn.setVisibility(View.VISIBLE);
				sec_kill_btn_not.setVisibility(View.GONE);
			//小于开始时间显示开始倒计时
			}else if(GeneralUtils.getMillisSec(resp.getsTime())-serverTime>0){
				// Mode 1 stores both the wait until start and the full sale length. The handler
				// counts startTime down first and then endTime.
				startTime = (GeneralUtils.getMillisSec(resp.getsTime())-serverTime)/1000;
				endTime = (GeneralUtils.getMillisSec(resp.geteTime())-GeneralUtils.getMillisSec(resp.getsTime()))/1000;
				startTimer(1);
				timeTip.setText(R.string.time_start);
				setTimeUI(startTime*1000);
				sec_kill_btn_not.setText(R.string.not_start);
				secKillBtn.setVisibility(View.GONE);
				sec_kill_btn_not.setVisibility(View.VISIBLE);
				//大于结束时间
			}else if(serverTime-GeneralUtils.getMillisSec(resp.geteTime())>=0){
				timeTip.setText(R.string.time_over);
				sec_kill_btn_not.setText(R.string.sec_kill_over);
				secKillBtn.setVisibility(View.GONE);
				sec_kill_btn_not.setVisibility(View.VISIBLE);
				hourText.setText("0");
				minuteText.setText("0");
				secondText.setText("0");
			}
		}
	}
	

	

	
	//获得服务器时间
	public void serverTimer(String serverTime){
		// Converts the server time to seconds and restarts the shared Timer. This must run before
		// showTime so that startTimer adds its countdown task to the fresh, uncancelled Timer.
		autoIncremenTime = GeneralUtils.getMillisSec(serverTime)/1000;
		if(timer!=null){timer.cancel();}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				autoIncremenTime++;
			}
		}, 0, 1000);
	}
	
		
	//使用条件显示
	private void secConditionView(){
		//有会员类型、时间段或上限时才显示
		if((GeneralUtils.isNotNullOrZeroLenght(resp.getCardLimit())&&resp.getCardLimit().equals("1"))||GeneralUtils.isNotNullOrZeroLenght(resp.getTimeLimit())
				||(GeneralUtils.isNotNullOrZeroLenght(resp.getSingleLimit())&&Integer.parseInt(resp.getSingleLimit())>0)
				){
			// The panel is shown when the coupon is limited to members with cardLimit "1", has a
			// time limit, or has a per-person limit above 0. Otherwise it is hidden and the rows
			// are left untouched.
			sec_condition_layout.setVisibility(View.VISIBLE);
		}else{
			sec_condition_layout.setVisibility(View.GONE);
			return;
		}
		//是否限制会员
		if(GeneralUtils.isNotNullOrZeroLenght(resp.getCardLimit())){
			// Joins the card names for each ";"-separated code with "、" and then deletes the
			// trailing separator.
			if(resp.getCardLimit().equals("1")){//限会员
				//带有类型的卡
				if(GeneralUtils.isNotNullOrZeroLenght(resp.getCardItem())){
					condition.setVisibility(View.VISIBLE);
					StringBuilder tempStr = new StringBuilder();
					String[] cardItem = resp.getCardItem().split(";");
					for(int i = 0;i<cardItem.length;i++){
						int value = Integer.parseInt(cardItem[i]);
						tempStr.append(cardItemStr[value]).append("、");
					}
					condition.setText(String.format(this.getResources().getString(R.string.sec_kill_conditions),tempStr.deleteCharAt(tempStr.length()-1)));
				}else{
					condition.setVisibility(View.GONE);
				}
			}else{
				condition.setVisibility(View.GONE);
			}
		}else{
			condition.setVisibility(View.GONE);
		}
		//时间段
		timeLimitView();
		// The per-person limit row is shown only for a positive integer. A non-numeric value would
		// throw from parseInt.
		if(GeneralUtils.isNotNullOrZeroLenght(resp.getSingleLimit())){
			if(Integer.parseInt(resp.getSingleLimit())>0){
				condition_num.setVisibility(View.VISIBLE);
				String num = String.format(this.getResources().getString(R.string.sec_kill_condition_num),resp.getSingleLimit());
				condition_num.setText(num);
			}else{
				condition_num.setVisibility(View.GONE);
			}
		}else{
			condition_num.setVisibility(View.GONE);
		}
	}
	
	//设置时间的条件标签view
	private void timeLimitView(){
		// The time-limit text comes from GeneralUtils.splitToLocalDate applied to timeLimit.
		if(GeneralUtils.isNotNullOrZeroLenght(resp.getTimeLimit())){
			member_condition.setVisibility(View.VISIBLE);
			String timeLimit = String.format(this.getResources().getString(R.string.sec_kill_member_conditions),GeneralUtils.splitToLocalDate(resp.getTimeLimit()));
			member_condition.setText(timeLimit);
		}else{
			member_condition.setVisibility(View.GONE);
		}
	}
	
	

	
	
	
	//计算时间并且设置到时间话框中
	private void setTimeUI(long timeDis){
		// Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives 1
		// h, 2 min and 5 s, shown as "01", "02", "05". Values above 99 hours show "--" in all
		// three fields.
		String hourst,minst,secst;
		long hour = (timeDis / (1000 * 60 * 60));
		long min = ((timeDis / (60 * 1000)) - hour * 60);
		long sec = (timeDis / 1000 - hour * 60 * 60 - min * 60);
		if (hour>99){
			hourst="--";
			minst="--";
			secst="--";
		}else{
			if(hour/10>=1)
				hourst=""+hour/10+(hour-hour/10*10);
			else
				hourst="0"+hour;
			if(min/10>=1)
				minst=""+min/10+(min-min/10*10);
			else
				minst="0"+min;
			if(sec/10>=1)
				secst=""+sec/10+(sec-sec/10*10);
			else
				secst="0"+sec;
		}
		hourText.setText(hourst);
		minuteText.setText(minst);
		secondText.setText(secst);
	
	}
	
	
	
	
		//开启定时器（开始时间、结束时间） 并获得
		private Handler handler = new Handler(){
			// Runs on the main thread because the Handler is created with the activity. This lets
			// the Timer thread's messages update views safely. msg.what carries the mode passed to
			// startTimer.
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// Each tick removes one second and redraws. Checking isSoldOut every tick lets
					// a local stock change take effect without a refetch.
					if(endTime>0){
						endTime--;
						setTimeUI(endTime*1000);
						//已抢光
						if(isSoldOut()){
							secKillBtn.setVisibility(View.GONE);
							sec_kill_btn_not.setVisibility(View.VISIBLE);
							sec_kill_btn_not.setText(R.string.sec_kill_goods_over);
							over.setVisibility(View.VISIBLE);
						}
					
					}else if(endTime<=0){
						// Cancelling the shared Timer here also stops the server-clock task
						// started by serverTimer.
						timer.cancel();
						timeTip.setText(R.string.time_over);
						secKillBtn.setVisibility(View.GONE);
						sec_kill_btn_not.setVisibility(View.VISIBLE);
						sec_kill_btn_not.setText(R.string.sec_kill_over);
					}
					break;
				case 1:
					// Counts down to the start first. Once startTime reaches 0, the same task
					// counts the sale length in endTime and enables the button, unless stock is
					// already gone.
					if(startTime>0){
						startTime--;
						setTimeUI(startTime*1000);
					}else if(endTime>0){
						endTime--;
						setTimeUI(endTime*1000);
						timeTip.setText(R.string.time_end_surplus);
						//已抢光
						if(isSoldOut()){
							sec_kill_btn_not.setVisibility(View.VISIBLE);
							sec_kill_btn_not.setText(R.string.sec_kill_goods_over);
							over.setVisibility(View.VISIBLE);
						}else{
							secKillBtn.setOnClickListener(SecondKillDetailActivity.this);
							secKillBtn.setVisibility(View.VISIBLE);
							sec_kill_btn_not.setVisibility(View.GONE);
						}
					}else if(endTime<=0){
						timer.cancel();
						timeTip.setText(R.string.time_over);
						sec_kill_btn_not.setText(R.string.sec_kill_over);
						secKillBtn.setVisibility(View.GONE);
						sec_kill_btn_not.setVisibility(View.VISIBLE);
					}
				default:
					break;
				}
			};
		};

		
		private void startTimer(final int type){
			// Creates a Timer only if none exists. After serverTimer runs, the countdown task
			// shares that Timer and fires every 1000 ms starting immediately.
			if(timer==null){timer = new Timer();}
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					//0-秒杀开始
					msg.what = type;
					handler.sendMessage(msg);
				}
			}, 0, 1000);
		}
		
		
	      /**
	       * 设置加载图片参数
	       */
	      void setDisplayImageOptions(){
	   			// Caches in memory and on disk, honours EXIF orientation, and uses the same
	   			// placeholder for loading, failure and empty URIs. The zero-length fade means no
	   			// visible fade.
	   			options  = new DisplayImageOptions.Builder()
	   	    	.cacheInMemory(true)
	   	    	.showImageOnFail(R.drawable.default_load9)
	   	    	.showImageOnLoading(R.drawable.default_load9)
	   	    	.showImageForEmptyUri(R.drawable.default_load9)
	   	    	.cacheOnDisc(true)
	   	    	.considerExifParams(true)
	   	    	.displayer(new FadeInBitmapDisplayer(0))
	   	    	.build();
	      }
	      
	      
	      private void seckillOver(CouponDetailResponse resp){
	    	//秒杀结束
			if(GeneralUtils.isNotNullOrZeroLenght(resp.getAmount())&&GeneralUtils.isNotNullOrZeroLenght(resp.getUsedAmount())){
				// Compares the two stock strings for exact equality. For example, "100" and "100"
				// match and trigger the sold-out label and overlay.
				if(resp.getAmount().equals(resp.getUsedAmount())){
					sec_kill_btn_not.setVisibility(View.VISIBLE);
					sec_kill_btn_not.setText(R.string.sec_kill_goods_over);
					over.setVisibility(View.VISIBLE);
				}
			}
	      }
	      
		/**
		 * 请求失败
		 * 
		 * @param string
		 */
		private void RequstFailed(String string) {
			// Builds a centred column containing the failure image and the message and appends it
			// to mAll. Each failed reply adds another such column.
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);
			// Leaves 100 px at the bottom so the centred content sits higher.
			ll.setPadding(0, 0, 0, 100);

			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setImageResource(R.drawable.failed);
			iv.setPadding(0, 0, 0, 0);

			TextView tv = new TextView(this);
			tv.setText(string);
			tv.setTextSize(15);
			tv.setTextColor(Color.parseColor("#666D75"));
			tv.setPadding(0, 5, 0, 0);

			ll.addView(iv, ivlp);
			ll.addView(tv, ivlp);

			mAll.addView(ll, lllp);
		}

	      
	      /**
	       * Pages through image URLs, one inflated banner item per position. Each page is sized to
	       * the screen width.
	       */
	      class SecondKillDetailPagerAdapter extends PagerAdapter implements IconPagerAdapter {
	    		DisplayImageOptions options;
	    		ImageLoader imageLoader = ImageLoader.getInstance();
	    		private List<String> mList;
	    		public SecondKillDetailPagerAdapter(List<String> mList) {
	    			this.mList = mList;
	    		}

	    		@Override
	    		public int getCount() {
	    			// A null list counts as zero pages.
	    			return mList == null ? 0 : mList.size();
	    		}

	    		@Override
	    		public Object instantiateItem(ViewGroup container, int position) {
	    				
	    			View pageView = LayoutInflater.from(SecondKillDetailActivity.this).inflate(R.layout.home_banner_item,null);
	    			ImageView adImageView = (ImageView) pageView.findViewById(R.id.iv_banner);
	    			// Loads the page image with this adapter's own options field, not the
	    			// activity's.
	    			imageLoader.displayImage(mList.get(position), adImageView, options);
	    			
	    			pageView.setOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    				}
	    			});
	    			container.addView(pageView, 0);
	    			
	    			int width = getResources().getDisplayMetrics().widthPixels;
	    			// Height keeps a 162:108 ratio to the screen width. For example, a 1080 px
	    			// width gives 720 px.
	    			int height = width * 108 / 162;
	    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height); //宽,高 
	    			container.setLayoutParams(params);
	    			
	    			return pageView;
	    		}

	    		@Override
	    		public boolean isViewFromObject(View view, Object object) {
	    			// Pages are keyed by the view itself, which matches instantiateItem returning
	    			// pageView.
	    			return view == (View) object;
	    		}

	    		@Override
	    		public void destroyItem(ViewGroup container, int position, Object object) {
	    			((ViewPager) container).removeView((View) object);
	    		}

	    		@Override
	    		public int getIconResId(int index) {
	    			// Returns the index unchanged.
	    			return index;
	    		}
	    		
	    }
}
