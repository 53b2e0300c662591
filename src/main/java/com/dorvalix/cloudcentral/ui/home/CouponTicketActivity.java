/*
 * Shows one coupon, read from the "ticket" intent extra: its image, name, validity period, face
 * value or parking hours, claimed and remaining counts, claim conditions and store details. It
 * also lets a logged-in user whose username is a phone number claim the coupon. initView and
 * initData both read the ticket, so onCreate must load it first. A claim goes out through
 * ConnectService and comes back in netBack, which raises the local claimed count, offers to open
 * the claimed-coupons screen and sets immediatelyBtn. With that flag set, onBackPressed hands the
 * updated ticket back to the caller.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponGet;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponGotActivity;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券详情界面：显示券信息、领取条件，并可立即领取。
 */
public class CouponTicketActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Taken from the intent in onCreate and read by every display and request method; after a
	 * successful claim its used amount is updated and it is returned to the caller on back.
	 */
	private CouponTicket ticket;
	final static public String KEY_TICKETID="ticketId";
	private static final String TAG = CouponTicketActivity.class.getSimpleName();
	/**
	 * amount and userdAmount are filled only for type "0" tickets that have both counts; netBack
	 * updates the count text only when both are non-null.
	 */
	private  String amount ;
	private  String  userdAmount;
	
	LinearLayout get_condition_linear;
	private LinearLayout condition_layout;
	private LinearLayout couponDetailLayout;
	private View back,moneyLine;
	private TextView title, coupon_ticket_title,totalMoney,parking_ticket,condition,storeName,description,exchange_ticket;
	private LinearLayout moneyLayout;
	private NetLoadingDailog loadingDialog;
	private ImageView ticketImage;
	private ImageView img_smallcard_blue,img_smallcard_blue2,img_smallcard_diamond,img_smallcard_diamond2,img_smallcard_gold,img_smallcard_gold2;
	private Button get_coupon_now_btn;
	private boolean immediatelyBtn=false;
	private TextView money_right,timeLimitOne,timeLimitTwo,timeLimitThree;
	
	
	/**
	 * Shows default_load9 while loading, on failure and for an empty URL, caches on disk but not
	 * in memory, and fades the image in over 1000 ms.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(false)//内存缓存启用标志
	.showImageOnFail(R.drawable.default_load9)
	.showImageOnLoading(R.drawable.default_load9)//加载图片时的默认图片
	.showImageForEmptyUri(R.drawable.default_load9)//图片地址为空时的默认图片
	.cacheOnDisc(true)//磁盘缓存启用标志
	.considerExifParams(true)
	.displayer(new FadeInBitmapDisplayer(1000))//图片渐显
	.build();
	/**
	 * getCondition uses each number in the ticket's card item list directly as an index here, so a
	 * value outside 0–5 throws ArrayIndexOutOfBoundsException.
	 */
	private String[] cardItemStr = {"电子普卡","实体普卡","电子金卡","实体金卡","电子钻石卡","实体钻石卡"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before initView and initData because both dereference ticket; a missing extra
		// leaves it null and they fail.
		ticket = (CouponTicket) getIntent().getSerializableExtra("ticket");
		setContentView(R.layout.coupon_ticket_spec_get_details);
		initView();
		initData();
		// The loading dialog is shown by the claim button and dismissed in netBack.
		if(loadingDialog == null){
			loadingDialog = new NetLoadingDailog(this);
		}
	}

	/**
	 * 测试信息
	 */
	private void demo(){
		ticket = new CouponTicket();
		ticket.setId("123");
		ticket.setName("我的出示券");
		ticket.setPrice("123");
		ticket.setType("2");
		ticket.setCrmType("1");//1:停车券  2：现金券
		ticket.setsTime("20150123121212");
		ticket.seteTime("20150125121212");
		ticket.setRemark("xxxxxx");
		ticket.setAmount("80");
		ticket.setUsedAmount("77");
		ticket.setTimeLimit("");
		ticket.setCardLimit("");
		ticket.setCardItem("1;3;5");
		ticket.setStore("中央");
		ticket.setSingleLimit("");
		
	}
	
	private void initView() {
		//title
		back = findViewById(R.id.title_back_layout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_name);
		title.setText(R.string.home_coupon_title);
		//image
		String tmp = ticket.getImageUrlL();
		ticketImage = (ImageView) findViewById(R.id.coupon_ticket_img);
		// The image spans the screen width at a 3:7 height ratio with integer division; for
		// example, 1080 px wide gives 1080*3/7 = 462 px high.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = width*3/7;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
		ticketImage.setLayoutParams(param);
		ImageLoader.getInstance().displayImage(tmp, ticketImage,options);
		ticketImage.setOnClickListener(this);
		//title
		coupon_ticket_title = (TextView)findViewById(R.id.get_condition_linear);
		if(GeneralUtils.isNotNullOrZeroLenght(ticket.getName())){
			
		}
		coupon_ticket_title.setText(ticket.getName());
		
		TextView availableTime = (TextView)findViewById(R.id.available_time);
		// Builds "有效期:<start>至<end>"; a missing start prints "0", and a missing end leaves nothing
		// after "至".
		StringBuilder str_time = new StringBuilder();
		str_time.append("有效期:");
		if(GeneralUtils.isNotNullOrZeroLenght(ticket.getsTime())){
			str_time.append(GeneralUtils.splitToLocalDate(ticket.getsTime()));
		}else{
			str_time.append("0");
		}
		str_time.append("至");
		if(GeneralUtils.isNotNullOrZeroLenght(ticket.geteTime())){
			str_time.append(GeneralUtils.splitToLocalDate(ticket.geteTime()));
		}
		availableTime.setText(str_time.toString());
		
		moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
		totalMoney = (TextView) findViewById(R.id.total_money);
		exchange_ticket = (TextView) findViewById(R.id.exchange_ticket);//已领和剩余张数
		parking_ticket = (TextView) findViewById(R.id.parking_ticket);
		moneyLine = findViewById(R.id.money_line);
		money_right = (TextView) findViewById(R.id.money_right);
		//限制条件
		condition_layout = (LinearLayout) findViewById(R.id.condition_layout);
		condition = (TextView) findViewById(R.id.condition);
		//商家信息
		storeName = (TextView) findViewById(R.id.store_name);//商家名称
		description = (TextView) findViewById(R.id.description);//商家声明
		//底部按钮
		get_coupon_now_btn = (Button) findViewById(R.id.instantly_receiver_btn);
		get_coupon_now_btn.setOnClickListener(this);
		
	}

	private void initData() {
		//商家信息
		if(ticket.getStore()!=null){
			storeName.setText(ticket.getStore());
		}
		if(ticket.getRemark()!=null){
			description.setText(ticket.getRemark());
		}
	
		//先获取限制条件
		if(GeneralUtils.isNotNullOrZeroLenght(ticket.getType())){
			
			getCondition();
			//类型：代金券 0  折扣券 1  出示券 2  兑换券 3
			if(ticket.getType().equals("0")){
				getMoney();
				//显示已领张数和剩余张数
				if(GeneralUtils.isNotNullOrZeroLenght(ticket.getAmount()) && GeneralUtils.isNotNullOrZeroLenght(ticket.getUsedAmount())){
					
					amount = ticket.getAmount();
					userdAmount = ticket.getUsedAmount();
					exchange_ticket.setVisibility(View.VISIBLE);
					 // Remaining is total minus claimed; for example, amount "80" and used "77"
					 // show "已领77,还有3". Non-numeric counts make Integer.valueOf throw
					 // NumberFormatException.
					 int remain = Integer.valueOf(ticket.getAmount()) - Integer.valueOf(ticket.getUsedAmount());
					
					exchange_ticket.setText("已领"+ticket.getUsedAmount()+",还有"+remain);
				}
			
			}else if(ticket.getType().equals("2")){
				// For type "2", crmType "1" enlarges the formatted coupon_packing_ticket text from
				// index 2 to two characters before its end and shows the trimmed price as parking
				// hours; any other non-empty crmType shows the plain face value.
				if(GeneralUtils.isNotNullOrZeroLenght( ticket.getCrmType())){
					if(ticket.getCrmType().equals("1")){
						String value = String.format(getResources().getString(R.string.coupon_packing_ticket), ticket.getPrice());
						SpannableString s = setSpanText(value, 2, value.length()-2);
						totalMoney.setText(s);
						parking_ticket.setVisibility(View.VISIBLE);
						parking_ticket.setText("停车" + getMoney(ticket.getPrice())+"小时");
					}else{
						getMoney();
					}
				}
			}else if(ticket.getType().equals("1")){
				// Type "1" reveals money_right beside the face value.
				money_right.setVisibility(View.VISIBLE);
				getMoney();
			}
		}
	
	}
	
	private void getCondition(){
		// Because && binds tighter than ||, the section shows when the card limit is exactly "1",
		// or a registration-time limit is set, or a per-person limit is set; each present
		// condition adds one line starting with "-".
		if(GeneralUtils.isNotNullOrZeroLenght(ticket.getCardLimit())&& ticket.getCardLimit().equals("1") || 
				GeneralUtils.isNotNullOrZeroLenght(ticket.getTimeLimit()) || 	 //开户时间
						GeneralUtils.isNotNullOrZeroLenght(ticket.getSingleLimit())){	//单人最多领取张数
			
			condition_layout.setVisibility(View.VISIBLE);
			StringBuilder con = new StringBuilder();
			if(GeneralUtils.isNotNullOrZeroLenght(ticket.getCardLimit()) && ticket.getCardLimit().equals("1")){
				if(GeneralUtils.isNotNullOrZeroLenght(ticket.getCardItem())){	//卡类型
					//用户类型0:电子普卡 1:实体普卡 2:电子金卡 3:实体金卡  4电子钻石卡  5实体钻石卡
					con.append("-拥有");
					// For example, "1;3;5" appends 实体普卡、实体金卡、实体钻石卡、, with a trailing 、 before the
					// closing sentence.
					String[] cardItem = ticket.getCardItem().split(";");	//3;2;5
					for (int i = 0; i < cardItem.length; i++) {
						int j = Integer.parseInt(cardItem[i]);
						con.append(cardItemStr[j]).append("、");
					}
					con.append("的用户都可享受此次活动。\n");
				}
			}
			if(GeneralUtils.isNotNullOrZeroLenght(ticket.getTimeLimit())){
				con.append("-账号在"+GeneralUtils.splitToLocalDate(ticket.getTimeLimit())+"之后注册。\n");
			}
			if(GeneralUtils.isNotNullOrZeroLenght(ticket.getSingleLimit())){
				con.append("-单人最多领取"+ticket.getSingleLimit()+"张。");
			}
			condition.setText(con.toString());
		}else{
			condition_layout.setVisibility(View.GONE);
		}
	}
	
	private void getMoney(){
		// "面值￥" is three characters, so the span from 3 to the end enlarges only the number; for
		// example, price "50.00" gives "面值￥50", with "50" at 19 sp.
		String t = "面值￥" + getMoney(ticket.getPrice());
		totalMoney.setText(setSpanText(t, 3, t.length()));
	}
	
	private SpannableString setSpanText(String num,int start,int end){
		SpannableString span = new SpannableString(num);
		// Converted from sp so the enlarged text follows the user's font scale.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 19));
		span.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	//去掉小数部分末尾的0和小数点
	private String getMoney(String money) {
		StringBuilder build = new StringBuilder(money);
		String temp = money;
		if(temp.contains(".")){
			for(int i = temp.length()-1 ; i<temp.length() ; i--){
				CharSequence c = temp.subSequence(i, i+1);
				if(c.equals(".")){
					build.deleteCharAt(i);
					break;
				}
				if(c.equals("0")){
					build.deleteCharAt(i);
					continue;
				}
				break;
			}
		}
		return build.toString();
	}
	
	//领券
	private void getNetData() {
		// Every value is encoded with SecurityUtils.encode2Str, and the request type is fixed at
		// "0". If encoding throws, a toast is shown and the call below still runs with whatever
		// entries were added before the failure.
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("id", SecurityUtils.encode2Str(ticket.getId()));
			param.put("activityId", SecurityUtils.encode2Str(ticket.getActivityId()));
			param.put("type", SecurityUtils.encode2Str("0"));
		} catch (Exception e) {
			CMLog.e(TAG, "getNetData:"+e.getMessage());
			ToastUtil.makeText(this, "请求失败，请稍后再试", false);
		}
		// The response is expected back in netBack as a CouponGet.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, CouponGet.class, "Bus300204", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// Dismissed first so the loading dialog closes on every outcome.
		loadingDialog.dismissDialog();
		if (ob != null && ob instanceof CouponGet) {
			CouponGet s = (CouponGet) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(s.getRetcode())) {
				// Only "000000" counts as success. Any other non-empty retcode shows its retinfo,
				// an empty retcode shows nothing, and a null or non-CouponGet result shows the
				// generic failure toast.
				if ("000000".equals(s.getRetcode())) {
					if(exchange_ticket.getVisibility() == View.VISIBLE){
						
						// Runs only when the count line was shown. For example, 80 total with 77
						// used becomes 78 used with 2 left, and immediatelyBtn is set so that back
						// returns the updated ticket.
						if(userdAmount != null && amount!= null){
							immediatelyBtn = true;
							userdAmount = String.valueOf(Integer.valueOf(userdAmount)+1);
							int remain = Integer.valueOf(amount) - Integer.valueOf(userdAmount);
							ticket.setUsedAmount(userdAmount);
							exchange_ticket.setText("已领"+userdAmount+",还有"+remain);
						}
					}
					
					// Pressing 查看 opens CouponGotActivity; 取消 just closes the dialog.
					DialogUtil.showTwoButtonDialogKnow(CouponTicketActivity.this,  "温馨提示",
							"领取成功，现在去查看？",new DialogCallBack() {
							@Override
							public void dialogBack() {
								Intent intent = new Intent(CouponTicketActivity.this,CouponGotActivity.class);
								CouponTicketActivity.this.startActivity(intent);
							}
						}, "取消","查看");
				} else {
					String  description = s.getRetinfo() ;
					ToastUtil.makeText(this, description, false);
				}
			}
		} else {
			ToastUtil.makeText(this, "请求失败，请稍后再试", false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:// 返回
			onBackPressed();
			break;
		case R.id.coupon_ticket_img://单独浏览图片
			// Opens the large image alone, as a one-item URL list starting at position 0.
			Intent intent = new Intent(this,ViewPagerActivity.class);
			intent.putExtra("currentItem", 0);
			ArrayList<String> photoUrl = new ArrayList<String>();
			photoUrl.add(ticket.getImageUrlL());
			intent.putStringArrayListExtra("photoUrls", photoUrl);
			startActivity(intent);
			break;
		case R.id.instantly_receiver_btn:
			// Global.isLoginIntoLogin gates the claim. The saved username must also pass isTel,
			// and the loading dialog is shown before the request so that netBack can dismiss it.
			if(Global.isLoginIntoLogin(this)){
				 if(GeneralUtils.isTel(new SharePref(this).getUsername())){
					 loadingDialog.loading();
					 getNetData();
				}else{
				 	ToastUtil.makeText(this, getString(R.string.home_coupon_get_fail_nottel), false);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Result code 15 with the ticket under "new" is set only after a successful claim updated
		// the counts; otherwise no result is set.
		if(immediatelyBtn){
			Intent i = new Intent();
			i.putExtra("new", ticket);
			this.setResult(15,i);
		}
		super.onBackPressed();
	}

}
