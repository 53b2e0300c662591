/*
 * Shows the user's online points balance and the points held at each shop, lets the user move
 * points from one shop into the online balance, and animates the change. Each resume sends the
 * inquiry request through ConnectService. netBack receives the parsed reply and passes a
 * successful one to showOnlieIntegration, which builds one row per shop and saves the shop list
 * through CardDAO. A shop row's button opens a confirmation dialog whose confirm step sends the
 * exchange request. A successful exchange reply triggers a second inquiry with isNotExchange
 * false; that pass keeps the old figures on screen, records the new ones as targets and starts two
 * Handlers that step the shown numbers every 50 ms.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.IntegrationExchangeResponse;
import com.dorvalix.cloudcentral.bean.IntegrationInquireResponse;
import com.dorvalix.cloudcentral.bean.ShopIntegral;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.CardDAO;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.widget.DashedLineView;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyIntegrationActivity extends BaseActivity implements OnClickListener {
	private TextView title;
	private LinearLayout back;
	private ScrollView scrollView;
	private RelativeLayout noInformation;
	private LinearLayout integrationOfflineLayout;
	private TextView onlineIntegration;
	private Button set;
	private LinearLayout setLayout;
	private Button exchange_gift;
	private TextView errorMessage;
	private LinearLayout offlineIntegration;
	private NetLoadingDailog dailog;
	/**
	 * True for a plain refresh that shows server values directly. False for the inquiry that
	 * follows a successful exchange, where showOnlieIntegration keeps the old values on screen and
	 * animates to the new ones.
	 */
	private boolean isNotExchange=true;
	// 在线积分兑换前前后后
	private String onlineIntegrationAfter;
	/**
	 * Value currently shown for the online balance. onlineHandler steps it and sets it equal to
	 * onlineIntegrationAfter when the animation ends, so the next exchange starts from the final
	 * figure.
	 */
	private String onlineIntegrationBefore;
	/**
	 * Amount added per tick: one fortieth of the online difference, computed in showAnimation.
	 */
	private double onlineScale;
	/**
	 * Each message adds onlineScale. While the sum, rounded to two decimals, is still below the
	 * target, it shows that sum and posts itself again after 50 ms. Example: before "100" and
	 * after "140" give a scale of 1.0, so 101.00 through 139.00 are shown; the tick that reaches
	 * 140 fails the less-than test and the exact target string is shown. A zero or negative step
	 * ends on the first tick with the target shown.
	 */
	private Handler onlineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onlineIntegrationBefore = ""
						+ (Double.parseDouble(onlineIntegrationBefore) + onlineScale);
				if (twoDecimalReturnDouble(onlineIntegrationBefore) < Double
						.parseDouble(onlineIntegrationAfter)) {
					onlineIntegration
							.setText(twoDecimalReturnString(onlineIntegrationBefore));
					onlineHandler.sendEmptyMessageDelayed(0, 50);
				} else {
					onlineIntegration.setText(onlineIntegrationAfter);
					onlineIntegrationBefore = onlineIntegrationAfter;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	// 线下积分变化前后
	private String exchangeIntegrationAfter;
	private String exchangeIntegrationBefore;
	/**
	 * Amount subtracted per tick for the shop row being animated: one fortieth of the drop, set in
	 * showAnimation.
	 */
	private double offlineScale;
	/**
	 * Points view of the shop row whose exchange is being animated. It is reset to null whenever
	 * the rows are rebuilt, so a pending offlineHandler message stops without writing to a removed
	 * view.
	 */
	private TextView offlineIntegrationText;
	/**
	 * Each message subtracts offlineScale. While the floor of the result is still above the
	 * target, it shows the integer part and repeats after 50 ms. Example: before "200" and after
	 * "160" give a scale of 1.0, so 199 down to 161 are shown; at 160 the floor is no longer
	 * greater, and the target string is shown.
	 */
	private Handler offlineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (offlineIntegrationText == null) {
					break;
				}
				exchangeIntegrationBefore = ""
						+ (Double.parseDouble(exchangeIntegrationBefore) - offlineScale);
				if (Math.floor(Double
						.parseDouble(exchangeIntegrationBefore)) > Double
						.parseDouble(exchangeIntegrationAfter)) {
					offlineIntegrationText
							.setText(ZeroDecimalReturnString(exchangeIntegrationBefore));
					offlineHandler.sendEmptyMessageDelayed(0, 50);
				} else {
					offlineIntegrationText
							.setText(exchangeIntegrationAfter);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Index of the shop row whose exchange button was last pressed. On the refresh after an
	 * exchange, the row at this index in the new reply is the one animated.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integration);
		// init must run first, because initData uses the views that init looks up.
		init();
		initData();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Queries again on every resume, with a loading dialog, so returning to the screen shows
		// fresh values.
		inquireIntegration(true);
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		set = (Button) findViewById(R.id.title_btn_call);
		setLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		scrollView = (ScrollView) findViewById(R.id.has_integration);
		noInformation = (RelativeLayout) findViewById(R.id.no_information);
		integrationOfflineLayout = (LinearLayout) findViewById(R.id.integration_offline_layout);
		onlineIntegration = (TextView) findViewById(R.id.online_integration);
		exchange_gift = (Button) findViewById(R.id.exchange_gift);
		offlineIntegration = (LinearLayout) findViewById(R.id.offline_integration);
		errorMessage = (TextView) findViewById(R.id.error_message);
		back.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		exchange_gift.setOnClickListener(this);
	}

	private void initData() {
		title.setText("我的积分");
		// The rules entry stays hidden until a reply with shop points makes it visible.
		setLayout.setVisibility(View.GONE);
		set.setBackgroundResource(R.drawable.selector_register_btn);
		set.setText("规则");
	}

	@Override
	public void onClick(View v) {
		// Only back and the rules layout have actions here; any other id, the gift button
		// included, falls through to default.
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_call_layout:
			DialogUtil.showHelpInfoDialog(this);
			break;
		default:
			break;
		}
	}

	/**
	 * @param isFirst
	 *            是否是第一次请求积分
	 */
	private void inquireIntegration(boolean isFirst) {
		// Records the mode for showOnlieIntegration. When isFirst is false, the loading dialog
		// from the exchange request is still showing, so no new one is created; netBack dismisses
		// it when this reply arrives.
		isNotExchange=isFirst;
		if (isFirst) {
			dailog = new NetLoadingDailog(this);
			dailog.loading();
		}
		Map<String, String> param = new HashMap<String, String>();
		try {
			// If encoding fails, the error is only logged: the map has no userId and the request
			// is still sent.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The reply arrives asynchronously in netBack as an IntegrationInquireResponse.
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				IntegrationInquireResponse.class, "Bus602901", "simple");
	}

	/**
	 * @param id
	 *            要兑换的门店积分ID
	 * @param score
	 *            要兑换的积分数
	 */
	private void integrationExchange(String id, String score) {
		// This dialog stays open through a successful reply and the follow-up inquiry. netBack
		// dismisses it on an error reply or when that inquiry returns.
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("id", SecurityUtils.encode2Str(id));
			param.put("score", SecurityUtils.encode2Str(score));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A different service code and response class route this reply to the exchange branch of
		// netBack.
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				IntegrationExchangeResponse.class, "Bus603002", "simple");
	}

	private void showOnlieIntegration(final IntegrationInquireResponse inquireResponse) {
		scrollView.setVisibility(View.VISIBLE);
		noInformation.setVisibility(View.GONE);		
		// Clearing the rows and the animated view reference makes each call start from an empty
		// list; the row to animate is chosen again below.
		integrationOfflineLayout.removeAllViews();
		offlineIntegrationText=null;
		// In exchange mode the old value stays on screen and the new one becomes the animation
		// target.
		if (isNotExchange) {
			onlineIntegration.setText(inquireResponse.getOnScore());
			onlineIntegrationBefore = inquireResponse.getOnScore();
		} else {
			onlineIntegration.setText(onlineIntegrationBefore);
			onlineIntegrationAfter = inquireResponse.getOnScore();
		}
		// A zero balance disables the gift button and greys it out. A value longer than eight
		// characters gets a smaller text size.
		if (Double.parseDouble(inquireResponse.getOnScore()) != 0) {
			exchange_gift.setClickable(true);
			if (inquireResponse.getOnScore().length()>8) {
				onlineIntegration.setTextSize(20);
			} else {
				onlineIntegration.setTextSize(27);
			}
			exchange_gift.setBackgroundResource(R.drawable.selector_my_integration_online);
			exchange_gift.setTextColor(getResources().getColor(
					R.color.white_color));
		} else {
			exchange_gift.setClickable(false);
			exchange_gift.setBackgroundResource(R.drawable.my_integration_grey_btn);
			exchange_gift.setTextColor(getResources().getColor(
					R.color.zero_integration));
		}

		// Flag "1" hides the whole shop section and the rules button, whatever the list holds.
		if ("1".equals(inquireResponse.getFlag())) {
			// 不展示
			offlineIntegration.setVisibility(View.GONE);
			setLayout.setVisibility(View.GONE);
		} else if (inquireResponse.getOffScore() != null
				&& inquireResponse.getOffScore().size() > 0) {
			// Cuts each shop's points to the integer part in place, before display and before
			// saving, so both the rows and the database hold whole numbers, for example "35.8"
			// becomes "35".
			spiltScoreToInteger(inquireResponse.getOffScore());
			offlineIntegration.setVisibility(View.VISIBLE);
			setLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < inquireResponse.getOffScore().size(); i++) {
				// Each row is preceded by a dashed separator one pixel high.
				DashedLineView line=new DashedLineView(this);
				line.setOrientation(0);
				line.setType(0);
				integrationOfflineLayout.addView(line, new LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
				View layout = LayoutInflater.from(this).inflate(
						R.layout.my_integration_offline, null);
				integrationOfflineLayout.addView(layout);
				TextView offlineIntegration = (TextView) layout.findViewById(R.id.offline_integration);
				Button exchangeIntegration=(Button)layout.findViewById(R.id.exchange_integration);
				TextView shopName=(TextView)layout.findViewById(R.id.shop_name);
				if (isNotExchange) {
					offlineIntegration.setText(inquireResponse.getOffScore().get(i).getIntegral());		
				} else {
					// Only the row at position is animated: its stored old value stays on screen
					// and its new value becomes the target.
					if (i==position) {
						offlineIntegration.setText(exchangeIntegrationBefore);
						exchangeIntegrationAfter=inquireResponse.getOffScore().get(i).getIntegral();
						offlineIntegrationText=offlineIntegration;
					} else {
						offlineIntegration.setText(inquireResponse.getOffScore().get(i).getIntegral());
					}
				}
				// A shop with zero points gets a grey button with no click listener.
				if (Double.parseDouble(inquireResponse.getOffScore().get(i).getIntegral())!=0) {
					final int selectWhich=i;
					if (inquireResponse.getOffScore().get(i).getIntegral().length()>8) {
						offlineIntegration.setTextSize(20);
					} else {
						offlineIntegration.setTextSize(27);
					}
					shopName.setText(inquireResponse.getOffScore().get(i).getName());
					exchangeIntegration.setTextColor(getResources().getColor(
							R.color.white_color));
					exchangeIntegration.setBackgroundResource(R.drawable.selector_my_integration_offline);
					exchangeIntegration.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Keeps this row and its current points as the starting values for the
							// animation after a successful exchange.
							position=selectWhich;
							exchangeIntegrationBefore=inquireResponse.getOffScore().get(selectWhich).getIntegral();
							showIntegrationExchangeDialog(inquireResponse.getOffScore().get(selectWhich).getName(), 
									inquireResponse.getOffScore().get(selectWhich).getIntegral(),
									inquireResponse.getOffScore().get(selectWhich).getId(),
									inquireResponse.getOffScore().get(selectWhich).getEquScore());
						}
					});
				} else {
					shopName.setText(inquireResponse.getOffScore().get(i).getName());
					exchangeIntegration.setTextColor(getResources().getColor(
							R.color.zero_integration));
					exchangeIntegration.setBackgroundResource(R.drawable.my_integration_grey_btn);
				}
			}
			//把获取的数据写入数据库
			CardDAO cardDao = new CardDAO(this);
			// Replaces the previously saved shop points with the current list; this runs on every
			// non-empty result.
			cardDao.deleteCardIntegral();
			cardDao.save_card_integral(inquireResponse.getOffScore());
		} else {
			offlineIntegration.setVisibility(View.GONE);
			setLayout.setVisibility(View.GONE);
		}
		// The animation starts only after an exchange, once all targets are set.
		if (!isNotExchange) {
			showAnimation();
		}
	}

	/**
	 * Changes the list in place. The split uses a literal dot, because "." alone would match any
	 * character. For example "120.00" becomes "120", and a value with no dot is unchanged.
	 */
	private void spiltScoreToInteger(List<ShopIntegral> list) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIntegral(
					list.get(i).getIntegral().split("[.]")[0]);
		}
	}

	private void showAnimation() {
		// Each difference is split into 40 equal steps 50 ms apart, about two seconds. The shop
		// animation runs only if a row matched position.
		onlineScale = (Double.parseDouble(onlineIntegrationAfter) - Double
				.parseDouble(onlineIntegrationBefore)) / 40;

		onlineHandler.sendEmptyMessageDelayed(0, 50);
		if (offlineIntegrationText != null) {
			offlineScale = (Double.parseDouble(exchangeIntegrationBefore) - Double
					.parseDouble(exchangeIntegrationAfter)) / 40;
			offlineHandler.sendEmptyMessageDelayed(0, 50);
		}
	}

	private String twoDecimalReturnString(String number) {
		// Rounds half up to two places, for example "12.345" becomes "12.35"; the string form
		// always shows two decimals.
		BigDecimal bd = new BigDecimal(number);
		BigDecimal bd1 = bd.setScale(2, RoundingMode.HALF_UP);
		return bd1.toString();
	}

	private double twoDecimalReturnDouble(String number) {
		BigDecimal bd = new BigDecimal(number);
		BigDecimal bd1 = bd.setScale(2, RoundingMode.HALF_UP);
		return bd1.doubleValue();
	}

	private String ZeroDecimalReturnString(String number) {
		// intValue drops the fraction toward zero, so "160.9" shows as "160".
		BigDecimal bd = new BigDecimal(number);
		return bd.intValue() + "";
	}

	private void showIntegrationExchangeDialog(String title, String number,
			final String id, String equScore) {
		// Fills the dialog with the shop name, its points, and equScore in the online field.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.integration_exchange_dialog, null);
		TextView titleTV = (TextView) layout.findViewById(R.id.title);
		TextView integrationNum = (TextView) layout
				.findViewById(R.id.integration_num);
		final EditText exchangeNumber = (EditText) layout
				.findViewById(R.id.integration_num_exchange);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		TextView onlineIntegration = (TextView) layout
				.findViewById(R.id.online_integration);
		LinearLayout integrationWarnningLinear = (LinearLayout) layout
				.findViewById(R.id.integration_warn_linear);
		TextView tv = new TextView(this);
		tv.setTextSize(13);
		tv.setTextColor(getResources().getColor(
				R.color.integration_warnning_text_color));
		SpannableString spanStr = new SpannableString(
				"我 门店积分转移至云中央积分后,就无法转回去啦,请您慎重操作哦!");
		ImageSpan imageSpan = new ImageSpan(this, R.drawable.integration_icon_warning,ImageSpan.ALIGN_BASELINE);
		// The image span covers only the first character, so that character is replaced by the
		// warning icon in front of the message.
		spanStr.setSpan(imageSpan, 0, 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv.setText(spanStr);
		integrationWarnningLinear.addView(tv);
		integrationNum.setText(number);
		titleTV.setText(title);
		onlineIntegration.setText(equScore);
		final Dialog dialog = new Dialog(this, R.style.main_dialog);
		dialog.setContentView(layout);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty, zero, then more than the shop's points. Only input
				// that passes all three closes the dialog and sends the request.
				if (!GeneralUtils.isNotNullOrZeroLenght(exchangeNumber.getText().toString().trim())) {
					ToastUtil.makeText(MyIntegrationActivity.this, "兑换积分不能为空，请输入兑换积分!", false);
				} else if (Integer.parseInt(exchangeNumber.getText().toString().trim())==0) {
					ToastUtil.makeText(MyIntegrationActivity.this, "请输入大于0的兑换积分!", false);
				} else if (Double.parseDouble(exchangeNumber.getText().toString().trim())>Double.parseDouble(number)) {
					ToastUtil.makeText(MyIntegrationActivity.this, "输入的兑换积分不能大于此店积分，请重新输入!", false);
				} else {
					dialog.dismiss();
					integrationExchange(id,
							exchangeNumber.getText().toString().trim());
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Touches outside the dialog don't close it; only cancel or a valid confirm do.
		dialog.setCanceledOnTouchOutside(false);// 不可点击外部取消对话框
	}

	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		if (ob instanceof IntegrationInquireResponse) {
			// Dismisses the loading dialog of whichever request created it; after an exchange,
			// that is the exchange's dialog.
			if (dailog!=null) {	
				dailog.dismissDialog();
			}
			IntegrationInquireResponse inquireResponse=(IntegrationInquireResponse)ob;
			// A missing return code counts as a failed request. A code other than "000000" shows
			// the server's message in the empty-state view.
			if (GeneralUtils.isNotNullOrZeroLenght(inquireResponse.getRetcode())) {
				if ("000000".equals(inquireResponse.getRetcode())) {
					showOnlieIntegration(inquireResponse);
				} else {
					scrollView.setVisibility(View.GONE);
					noInformation.setVisibility(View.VISIBLE);
					errorMessage.setText(GeneralUtils.dealNull(inquireResponse.getRetinfo()));
				}
			} else {
				scrollView.setVisibility(View.GONE);
				noInformation.setVisibility(View.VISIBLE);
				errorMessage.setText("请求失败，请稍后再试");
			}
		} else if(ob instanceof IntegrationExchangeResponse) {
			IntegrationExchangeResponse exchangeResponse=(IntegrationExchangeResponse)ob;
			if (GeneralUtils.isNotNullOrZeroLenght(exchangeResponse.getRetcode())) {
				if ("000000".equals(exchangeResponse.getRetcode())) {
					ToastUtil.makeText(MyIntegrationActivity.this, "兑换成功", true);
					// On success the loading dialog stays up, and this non-first inquiry fetches
					// the new balances to animate.
					inquireIntegration(false);	
				} else {
					if (dailog!=null) {	
						dailog.dismissDialog();
					}
					ToastUtil.makeText(MyIntegrationActivity.this, exchangeResponse.getRetinfo(), false); 
				}
			} else {
				if (dailog!=null) {	
					dailog.dismissDialog();
				}
				// A missing return code on an exchange reply shows a generic error, and the screen
				// is left unchanged.
				ToastUtil.showError(MyIntegrationActivity.this);
			}
		}
	}
}
