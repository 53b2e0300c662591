/*
 * Shows one coupon's details: name, validity, description, stores, face value or balance, and, for
 * vouchers, a QR code plus a field for redeeming it with a code word. onCreate reads the launch
 * "type". For "2" and "3" it asks the server for the coupon and renders it once netBack receives a
 * CouponTicketGot. Otherwise it takes the coupon from the intent and renders it at once through
 * initData. The exchange button sends the entered code word; a successful SignalResponse hides the
 * input and sets isImmediateExchange, which onBackPressed turns into result code 10 for callers
 * that passed is_exchange_coupon. The generated QR bitmap is kept in a field and recycled in
 * onDestroy.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicketGot;
import com.dorvalix.cloudcentral.bean.SignalResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

/**
 * 店铺优惠券详情页面
 */
public class CouponOfStoreExchangeDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private TextView couponName; //优惠券名称
	private TextView availableTime; //优惠券有效期
	private TextView description; //描述
	private TextView availableStore; //可用店铺
	private LinearLayout moneyLayout, ewm_layout;
	private TextView totalMoney; //总金额
	private TextView lastMoney; //余额
	private TextView money_right;
	private ImageView ewm; //二维码
	private View moneyLine; //贴着金额下面的线条
	private TextView parking_ticket;
	private LinearLayout tipsLayout;
	private TextView tipsContent;
	private LinearLayout instantlyChangeLayout;
	private EditText instantlyChangeEdit;
	private Button instantlyChangeBtn;
	/**
	 * Holds the generated QR image so onDestroy can recycle it; stays null when no QR code was
	 * made.
	 */
	private Bitmap bitmap;
	
	private LinearLayout couponDetailLayout;
	private LinearLayout castDetailLayout;
	private LinearLayout comeDetailLayout;
	/**
	 * Read from the launch intent; together with isImmediateExchange it decides whether leaving
	 * returns result 10.
	 */
	private boolean isExchangeCoupon = false;
	/**
	 * Becomes true only after a successful exchange response on this screen, and false after a
	 * failed one.
	 */
	private boolean isImmediateExchange = false;
	/**
	 * The coupon being shown, taken from the intent or from the server response; initData and the
	 * click handlers read it, so it must be set before they run.
	 */
	private CouponTicketGot entity;
	private NetLoadingDailog loadingDialog;
	private DisplayImageOptions		options;
	
	//来源于myreceivercoupon界面
	private String mType = "";
	/**
	 * Coupon number passed as "quanNum" for types "2" and "3"; netBack derives the displayed ids
	 * from it.
	 */
	private String mNum = "";  //优惠券唯一编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_ticket_store_details);
		isExchangeCoupon = getIntent().getBooleanExtra("is_exchange_coupon", false);
		initView();
		setDisplayImageOptions();
		if (loadingDialog == null) {
			loadingDialog = new NetLoadingDailog(this);
		}
		
		//myreceivercoupon界面传来的标志
		mType = getIntent().getStringExtra("type");
		Log.e("CouponOfStoreExchangeDetailActivity", "mType=" + mType);
		// A missing or empty type falls back to "0", which sends it down the intent path below.
		if (!GeneralUtils.isNotNullOrZeroLenght(mType)) {
			mType = "0";
		}
		//圈子活动
		if (mType.equals("3")) {
			Log.e("CouponOfStoreExchangeDetailActivity", "3333");
			mNum = getIntent().getStringExtra("quanNum");
			// Every parameter value is encoded with SecurityUtils before sending; the reply
			// arrives later in netBack, which then calls initData.
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
				param.put("type", SecurityUtils.encode2Str("3"));
				param.put("id", SecurityUtils.encode2Str(mNum));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ConnectService.instance().connectServiceReturnResponse(this, param, this, CouponTicketGot.class, "Bus301902", "simple");
		}
		else if (mType.equals("2")) {
			Log.e("CouponOfStoreExchangeDetailActivity", "2222");
			//摇一摇
			mNum = getIntent().getStringExtra("quanNum");
			// Same request as the type "3" branch; only the type parameter differs.
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
				param.put("type", SecurityUtils.encode2Str("2"));
				param.put("id", SecurityUtils.encode2Str(mNum));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ConnectService.instance().connectServiceReturnResponse(this, param, this, CouponTicketGot.class, "Bus301902", "simple");
		}
		else {
			Log.e("CouponOfStoreExchangeDetailActivity", "000");
			// Any other type carries the coupon serialized under "ticket_list", so it is rendered
			// immediately with no request.
			entity = (CouponTicketGot) getIntent().getSerializableExtra("ticket_list");
			initData();
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		View back = findViewById(R.id.title_back_layout);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("优惠券");
		couponName = (TextView) findViewById(R.id.coupon_name);
		availableTime = (TextView) findViewById(R.id.available_time);
		description = (TextView) findViewById(R.id.description);
		availableStore = (TextView) findViewById(R.id.available_store);
		moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
		ewm_layout = (LinearLayout) findViewById(R.id.ewm_layout);
		totalMoney = (TextView) findViewById(R.id.total_money);
		lastMoney = (TextView) findViewById(R.id.last_monety);
		money_right = (TextView) findViewById(R.id.money_right);
		ewm = (ImageView) findViewById(R.id.ewm);
		moneyLine = findViewById(R.id.money_line);
		
		parking_ticket = (TextView) findViewById(R.id.parking_ticket);
		
		tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
		tipsContent = (TextView) findViewById(R.id.tips_content);
		instantlyChangeLayout = (LinearLayout) findViewById(R.id.instantly_change);
		instantlyChangeEdit = (EditText) findViewById(R.id.instantly_change_edit);
		instantlyChangeBtn = (Button) findViewById(R.id.instantly_change_btn);
		instantlyChangeBtn.setOnClickListener(this);
		couponDetailLayout = (LinearLayout) findViewById(R.id.coupon_detail_layout);
		castDetailLayout = (LinearLayout) findViewById(R.id.cast_detail);
		comeDetailLayout = (LinearLayout) findViewById(R.id.come_detail);
		castDetailLayout.setOnClickListener(this);
		comeDetailLayout.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		//券号每位后插入一个随机数字作为二维码内容
		StringBuffer buffer = new StringBuffer();
		// Each character of the ids is followed by a fresh random digit 0–9, e.g. "AB" may become
		// "A3B7". The QR content therefore changes on every render, while the characters at even
		// positions still spell the number.
		for(int i = 0; i < entity.getIds().length(); i++) {
			char str = entity.getIds().charAt(i);
			int  r = new Random().nextInt(10);
			buffer.append(String.valueOf(str) + String.valueOf(r));
		}
		//0代金券  1停车券  2储值券
		if("0".equals(entity.getType())) {
			createQRImage(buffer.toString());
		}else{
			// Types other than "0" hide the QR area entirely.
			ewm_layout.setVisibility(View.GONE);
		}
		
		
		if (GeneralUtils.isNotNullOrZeroLenght(entity.getType()) && entity.getType().equals("0")) {
			//代金券
			getMoney();
			
			money_right.setVisibility(View.VISIBLE);
			
			tipsLayout.setVisibility(View.VISIBLE);
			money_right.setText("券号:"+ entity.getIds());
			// Status "0" reveals the exchange input; status "1" only swaps the tip text; other
			// statuses leave both as laid out.
			if ("0".equals(entity.getStatus())) {
				//未兑换
				instantlyChangeLayout.setVisibility(View.VISIBLE);
			}
			else if ("1".equals(entity.getStatus())) {
				//已兑换
				tipsContent.setText(R.string.person_coupon_tips);
			}
		}
		else if (GeneralUtils.isNotNullOrZeroLenght(entity.getType()) && entity.getType().equals("1")) {
			// Parking coupons: crmType "0" shows money amounts and, if present, the remaining
			// balance; crmType "1" shows face value and balance in hours. Other crmType values
			// leave these texts untouched.
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getCrmType())) {
				if (entity.getCrmType().equals("0")) {
					if (GeneralUtils.isNotNullOrZeroLenght(entity.getBalance())) {
						getMoney();
						
						lastMoney.setVisibility(View.VISIBLE);
						// The balance goes through getMoney(String), so trailing zeros are
						// dropped, e.g. "5.50" is shown as 5.5.
						lastMoney.setText("余额￥" + getMoney(entity.getBalance()));
					}
				}
				else if (entity.getCrmType().equals("1")) {
					totalMoney.setText("面值" + entity.getPrice() +"小时");
					if (GeneralUtils.isNotNullOrZeroLenght(entity.getBalance())) {
						parking_ticket.setVisibility(View.VISIBLE);
						parking_ticket.setText("余额"+getMoney(entity.getBalance())+"小时");
					}
				}
			}
			couponDetailLayout.setVisibility(View.VISIBLE);
		}
		else if (GeneralUtils.isNotNullOrZeroLenght(entity.getType()) && entity.getType().equals("2")) {
			//储值券
			getMoney();
			money_right.setVisibility(View.VISIBLE);
			money_right.setText(R.string.person_coupon_detail_chushi);
		}
		//优惠券图片宽为屏幕宽，高为宽的3/7
		ImageView couponImg = (ImageView) findViewById(R.id.coupon_ticket_img);
		int width =  getResources().getDisplayMetrics().widthPixels;
		// Integer arithmetic, e.g. a 1080 px wide screen gives 1080*3/7 = 462 px, with the
		// remainder dropped.
		int height = width*3/7;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
		couponImg.setLayoutParams(param);
		ImageLoader.getInstance().displayImage(entity.getImageUrlL(), couponImg, options);
		couponImg.setOnClickListener(this);
		
		// The overlay gets the same size as the image so it covers it exactly; statuses "1", "2"
		// and "3" show it and also hide the tips.
		RelativeLayout couponInvaliate = (RelativeLayout) findViewById(R.id.invaliate);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width,height);
		couponInvaliate.setLayoutParams(param2);
		if(GeneralUtils.isNotNullOrZeroLenght(entity.getStatus())){
			//"0"可使用、"1"已使用、"2"不可使用、"3"已过期
			if (entity.getStatus().equals("1") || entity.getStatus().equals("2") || entity.getStatus().equals("3")) {
				couponInvaliate.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);
			}else{
				couponInvaliate.setVisibility(View.GONE);
			}
		}

		if (GeneralUtils.isNotNullOrZeroLenght(entity.getName()))
			couponName.setText(entity.getName());
		// A missing start or end time is shown as "0" on that side of the range.
		StringBuilder timeString = new StringBuilder();
		timeString.append("有效期:");
		if (GeneralUtils.isNotNullOrZeroLenght(entity.getsTime())) {
			timeString.append(GeneralUtils.splitToLocalDate(entity.getsTime()));
		}
		else {
			timeString.append("0");
		}
		timeString.append("至");
		if (GeneralUtils.isNotNullOrZeroLenght(entity.geteTime())) {
			timeString.append(GeneralUtils.splitToLocalDate(entity.geteTime()));
		}
		else {
			timeString.append("0");
		}
		availableTime.setText(timeString.toString());
		if (GeneralUtils.isNotNullOrZeroLenght(entity.getRemark()))
			description.setText(entity.getRemark());
		if (GeneralUtils.isNotNullOrZeroLenght(entity.getStore()))
			availableStore.setText(entity.getStore());
	}
	
	/**
	 * Encodes the string as a 320x320 QR code with a UTF-8 hint. Each set module becomes opaque
	 * black and every other pixel opaque white, in a row-major array indexed y*320+x, which is
	 * copied into an ARGB_8888 bitmap and shown in ewm. Null or empty input returns without
	 * touching the image; an encoding failure is printed and leaves the image unchanged.
	 */
	public void createQRImage(String url){
		try {
		      //内容为空时不生成
		      if (url == null || "".equals(url) || url.length() < 1) {
		         return;
		      }
		      Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		      //图像数据转换，使用了矩阵转换
		      QRCodeWriter writer = new QRCodeWriter();
		      BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, 320, 320, hints);
		      int[] pixels = new int[320 * 320];
               //逐点填色
               for (int y = 0; y < 320; y++) {
                   for (int x = 0; x < 320; x++) {
                       // 码图使用的是2值码图：有色点为黑，其余为白
                       if (bitMatrix.get(x, y)) {
                           pixels[y * 320 + x] = 0xff000000;
                       } else {
                           pixels[y * 320 + x] = 0xffffffff;
                       }
                   }
               }
               bitmap = Bitmap.createBitmap(320,320, Bitmap.Config.ARGB_8888);
               bitmap.setPixels(pixels, 0, 320, 0, 0, 320, 320);
               ewm.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void getMoney() {
		// Formats the price through the coupon_total_money resource, then enlarges the text from
		// the fourth character to the end.
		String t = String.format(getResources().getString(R.string.coupon_total_money), getMoney(entity.getPrice()));
		totalMoney.setText(setSpanText(t, 3, t.length()));
	}
	
	private SpannableString setSpanText(String num, int start, int end) {
		SpannableString span = new SpannableString(num);
		// 19 sp is converted to pixels for the current display, because AbsoluteSizeSpan takes
		// pixels here.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 19));
		span.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	//去掉小数末尾多余的0和小数点
	private String getMoney(String money) {
		StringBuilder build = new StringBuilder(money);
		String temp = money;
		// Walks back from the last character, deleting each '0' until a non-zero digit stops it or
		// the '.' is reached and also removed. For example, "12.50" becomes "12.5" and "12.00"
		// becomes "12". Only trailing characters are deleted, so index i stays valid in build.
		if (temp.contains(".")) {
			for(int i = temp.length() -1; i < temp.length(); i--) {
				CharSequence c = temp.subSequence(i, i+1);
				if(c.equals(".")) {
					build.deleteCharAt(i);
					break;
				}
				if(!c.equals("0")) {
					break;
				}
				build.deleteCharAt(i);
			}
		}
		return build.toString();
	}
	
	private void reqSignalData() {
		// Sends the trimmed code word with the user id and coupon ids to Bus301801, expecting a
		// SignalResponse; blank input only shows a toast and sends nothing.
		String signalContent = instantlyChangeEdit.getText().toString().trim();
		if (signalContent != null && !"".equals(signalContent)) {
			if (loadingDialog != null) {
				loadingDialog.loading();
			}
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
				param.put("id", SecurityUtils.encode2Str(entity.getIds()));
				param.put("key", SecurityUtils.encode2Str(signalContent));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ConnectService.instance().connectServiceReturnResponse(this, param, this, SignalResponse.class, "Bus301801", "simple");
		} else {
			ToastUtil.makeText(this, "请输入兑换暗号", false);
		}
	}
	
	@Override
	public void netBack(Object ob) {
		// Dismissed first because any reply ends the wait, whatever its type or code.
		loadingDialog.dismissDialog();
		if (ob instanceof SignalResponse) {
			SignalResponse baseResponse = (SignalResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(baseResponse.getRetcode())) {
				// "000000" means success; any other non-empty code shows the server's retinfo, and
				// an empty code changes nothing.
				if ("000000".equals(baseResponse.getRetcode())) {
					//兑换成功  更新界面
					ToastUtil.makeText(this, "兑换成功", true);
					tipsContent.setText(R.string.person_coupon_tips);
					instantlyChangeLayout.setVisibility(View.GONE);
					isImmediateExchange = true;
				} else {
					//兑换失败
					ToastUtil.makeText(this, baseResponse.getRetinfo(), false);
					isImmediateExchange = false;
				}
			}
		} else if (ob instanceof CouponTicketGot) {
			//myrecievercoupon界面传值后查询到的券详情
			entity = (CouponTicketGot) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getRetcode())) {
				if ("000000".equals(entity.getRetcode())) {
					
					// Forced to "0" so that initData renders the fetched coupon as a voucher with
					// QR code and exchange input, whatever type the server sent.
					entity.setType("0");
					
					//摇一摇券号取偶数位上的字符，圈子活动直接用传入的编号
					if (mType.equals("2")) {
						StringBuffer sb = new StringBuffer();
						// Shake coupons keep the characters at indexes 0, 2, 4 and so on, e.g.
						// "A3B7" becomes "AB"; circle coupons use the number as passed.
						for (int i = 0; i < mNum.length(); i=i+2) {
							char str1 = mNum.charAt(i);
							sb.append(str1);
						}
						entity.setIds(sb.toString());
					}
					else if (mType.equals("3")) {
						entity.setIds(mNum);
					}
					initData();
				} else 
					ToastUtil.makeText(this, entity.getRetinfo(), false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The image opens ViewPagerActivity with a one-URL list starting at index 0, and the two
		// detail rows pass the coupon ids to their screens; these cases read entity, so it must
		// already be loaded.
		switch (v.getId()) {
		case R.id.title_back_layout:
			onBackPressed();
			break;
		case R.id.coupon_ticket_img:
			Intent viewpageIntent = new Intent(this, ViewPagerActivity.class);
			viewpageIntent.putExtra("currentItem", 0);
			ArrayList<String> photoUrl = new ArrayList<String>();
			photoUrl.add(entity.getImageUrlL());
			viewpageIntent.putStringArrayListExtra("photoUrls", photoUrl);
			startActivity(viewpageIntent);
			break;
		case R.id.cast_detail:
			Intent intent = new Intent(this, CouponCastDetailActivity.class);
			intent.putExtra("ids", entity.getIds());
			startActivity(intent);
			break;
		case R.id.come_detail:
			Intent comeIntent = new Intent(this, CouponSourceDetailActivity.class);
			comeIntent.putExtra("ids", entity.getIds());
			startActivity(comeIntent);
			break;
		case R.id.instantly_change_btn:
			reqSignalData();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Result 10 is set only when the screen was opened for exchange and an exchange succeeded
		// here; otherwise no result is set before going back.
		if (isExchangeCoupon && isImmediateExchange) {
			setResult(10);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideSoftInput();
		// Returns false so the touch is not consumed and the view still handles it after the
		// keyboard is hidden.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	// 隐藏软键盘
	private void hideSoftInput() {
		// Hides the keyboard only when a focused view with a window token exists.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	void setDisplayImageOptions(){
		// Caches in memory and on disk, uses one placeholder for loading, failure and empty URL,
		// and fades in with zero duration.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageOnFail(R.drawable.defaultload_120x80)
			.showImageOnLoading(R.drawable.defaultload_120x80)
			.showImageForEmptyUri(R.drawable.defaultload_120x80)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(0))
			.build();
	}
}
