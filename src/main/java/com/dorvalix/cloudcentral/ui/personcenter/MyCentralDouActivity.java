/*
 * Shows the user's score screen: a current score total plus a gallery of per-store score entries,
 * each with a button to exchange that score. onCreate binds the views and calls reqScore, whose
 * parsed reply comes back to netBack, the single callback for both request types. netBack fills
 * offScoreList, which GalleryAdapter renders; each item's button carries its position as a tag, so
 * onClick can look up the entry and open createDialog. Confirming goes through exchangeDou's
 * checks to integrationExchange, and a successful exchange closes the dialog and calls reqScore
 * again to refresh the totals.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.IntegrationExchangeResponse;
import com.dorvalix.cloudcentral.bean.PersonScoreResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分界面
 */
public class MyCentralDouActivity extends BaseActivity implements
		View.OnClickListener {

	private Gallery gallery;
	private int selectNum = 0;
	/**
	 * Backing list for GalleryAdapter, created empty in initView and refilled by netBack; list
	 * positions double as the button tags set in getView.
	 */
	private List<PersonScoreResponse.OffScore> offScoreList;
	private GalleryAdapter adapter;
	private TextView onScore;
	private Button get_dou_btn;
	private Button exchange_goods_btn;

	private LinearLayout off_score_layout;
	/**
	 * Created only in integrationExchange, so it stays null until the first exchange; this is why
	 * netBack checks it before dismissing.
	 */
	private NetLoadingDailog dailog;
	private LinearLayout loading;
	private LinearLayout loading_failed;
	private TextView failed_text;
	private ScrollView scroll_view;
	private LinearLayout helpLayout;
	private Map<String, String> integralRuleMap = new HashMap<String, String>();

	/**
	 * Fills integralRuleMap with fixed string pairs; onCreate calls it once, after initView.
	 */
	private void integralRule() {
		integralRuleMap.put("1", "3");
		integralRuleMap.put("3", "2");
		integralRuleMap.put("5", "1.5");
		integralRuleMap.put("6", "1");
		integralRuleMap.put("7", "3");
		integralRuleMap.put("13", "1");
		integralRuleMap.put("8", "1.5");
		integralRuleMap.put("9", "3");
		integralRuleMap.put("2", "3");
		integralRuleMap.put("4", "1");
		integralRuleMap.put("14", "2");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_central_dou);
		initView();
		integralRule();
		// Must run after initView, because netBack writes to loading, scroll_view, onScore and the
		// adapter.
		reqScore();
	}

	private void initView() {

		RelativeLayout title = (RelativeLayout) findViewById(R.id.title_bar);
		LinearLayout back = (LinearLayout) findViewById(R.id.title_back_layout);
		back.setOnClickListener(this);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的积分");

		// The help entry is looked up inside the title bar and made visible here; noMessage hides
		// it again when loading fails.
		helpLayout = (LinearLayout) title
				.findViewById(R.id.title_integral_help_layout);
		Button helpBtn = (Button) findViewById(R.id.integral_help_btn);
		helpLayout.setVisibility(View.VISIBLE);
		helpLayout.setOnClickListener(this);
		helpBtn.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.loading);
		loading_failed = (LinearLayout) findViewById(R.id.loading_failed);
		failed_text = (TextView) findViewById(R.id.loading_failed_txt);
		scroll_view = (ScrollView) findViewById(R.id.scroll);
		onScore = (TextView) findViewById(R.id.on_score);
		get_dou_btn = (Button) findViewById(R.id.get_dou_btn);
		exchange_goods_btn = (Button) findViewById(R.id.exchange_goods_btn);
		get_dou_btn.setOnClickListener(this);
		exchange_goods_btn.setOnClickListener(this);

		off_score_layout = (LinearLayout) findViewById(R.id.off_score_layout);
		offScoreList = new ArrayList<PersonScoreResponse.OffScore>();

		gallery = (Gallery) findViewById(R.id.gallery);
		adapter = new GalleryAdapter();

		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Resizes each child currently laid out in the parent: the given view becomes 460 by 276 and
	 * every other child 380 by 246.
	 */
	private void ShowSelect(AdapterView<?> parent, View view, int position) {

		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		LinearLayout imageview = (LinearLayout) view;

		for (int i = 0; i < parent.getChildCount(); i++) {
			LinearLayout local_imageview = (LinearLayout) parent.getChildAt(i);

			if (local_imageview != imageview) {

				local_imageview.setLayoutParams(new Gallery.LayoutParams(380,
						246));
			} else {
				local_imageview.setLayoutParams(new Gallery.LayoutParams(460,
						276));
			}
		}

	}

	/**
	 * 请求积分信息
	 */
	private void reqScore() {
		Map<String, String> params = new HashMap<String, String>();
		// If encoding throws, the exception is only logged and the request goes out without a
		// userId entry.
		try {
			params.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The activity is passed both as context and as callback, so the parsed
		// PersonScoreResponse arrives in netBack.
		ConnectService.instance().connectServiceReturnResponse(this, params,
				this, PersonScoreResponse.class, "Bus602902", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// The spinner is hidden for every reply; a null reply changes nothing else.
		loading.setVisibility(View.GONE);
		if (null != ob) {
			if (ob instanceof PersonScoreResponse) {
				// The exchange success branch leaves this dialog open and calls reqScore, so it is
				// closed here, once the refreshed score arrives.
				if (null != dailog) {
					dailog.dismissDialog();
				}
				PersonScoreResponse score = (PersonScoreResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(score.getRetcode())) {
					if ("000000".equals(score.getRetcode())) {
						scroll_view.setVisibility(View.VISIBLE);
						if (GeneralUtils.isNotNullOrZeroLenght(score
								.getOnScore())) {
							// Truncates rather than rounds, e.g. "125.50" shows as "125".
							if (score.getOnScore().contains(".")) {
								onScore.setText(score.getOnScore().substring(0,
										score.getOnScore().indexOf(".")));
							} else {
								onScore.setText(score.getOnScore());
							}
						}
						List<PersonScoreResponse.OffScore> list = score.getOffScore();
						if (null != list && list.size() > 0) {
							offScoreList.clear();
							// Each entry's integral is truncated by getMoney before it is stored,
							// so exchangeDou later checks against the whole-number value.
							for (PersonScoreResponse.OffScore entity : list) {
								entity.setIntegral(getMoney(entity
										.getIntegral()));
								offScoreList.add(entity);
							}
							adapter.notifyDataSetChanged();
						} else {
							// An empty list hides the section but leaves offScoreList as it was.
							off_score_layout.setVisibility(View.GONE);
						}

					} else {
						noMessage();
					}
				} else {
					noMessage();
				}
			} else if (ob instanceof IntegrationExchangeResponse) {
				IntegrationExchangeResponse exchangeResponse = (IntegrationExchangeResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(exchangeResponse
						.getRetcode())) {
					// On success the exchange dialog closes and the score is requested again; on
					// any other outcome the dialog stays open, so the user can change the amount.
					if ("000000".equals(exchangeResponse.getRetcode())) {
						if (null != exchangeDialog) {
							exchangeDialog.dismiss();
						}
						ToastUtil.makeText(MyCentralDouActivity.this,"兑换成功", true);
						reqScore();
					} else {
						if (null != dailog) {
							dailog.dismissDialog();
						}
						ToastUtil.makeText(MyCentralDouActivity.this,exchangeResponse.getRetinfo(), false);
					}
				} else {
					if (null != dailog) {
						dailog.dismissDialog();
					}
					ToastUtil.showError(MyCentralDouActivity.this);
				}
			}
		}
	}

	/**
	 * Replaces the content with a failure message and hides the help entry.
	 */
	private void noMessage() {
		helpLayout.setVisibility(View.GONE);
		loading_failed.setVisibility(View.VISIBLE);
		failed_text.setText("请求失败，请稍后再试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_integral_help_layout:
		case R.id.integral_help_btn:
			Intent intent = new Intent(MyCentralDouActivity.this,
					IntegrationHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.get_dou_btn:
		case R.id.exchange_goods_btn:
			Intent intentTourist = new Intent(MyCentralDouActivity.this,
					HomeFragmentActivity.class);
			intentTourist.putExtra("my_central_dou", true);
			startActivity(intentTourist);
			break;
		// The tag is the adapter position stored in getView.
		case R.id.store_exchange_dou:
			int position = (Integer) v.getTag();
			PersonScoreResponse.OffScore off = offScoreList.get(position);
			// ruleHint only changes when the entry has a scale, so an entry without one shows the
			// hint of the last entry that had one.
			if (GeneralUtils.isNotNullOrZeroLenght(off.getScale())) {
				String dou = off.getScale();
				// For example, a scale of "10" yields the hint "1积分等于10云豆".
				ruleHint = "1积分等于" + dou + "云豆";
			}
			createDialog(off);
			break;
		default:
			break;
		}
	}

	class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 before the list exists, so the gallery draws nothing.
			return offScoreList == null ? 0 : offScoreList.size();
		}

		@Override
		public Object getItem(int position) {
			return offScoreList == null ? null : offScoreList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PersonScoreResponse.OffScore entity = offScoreList.get(position);
			ViewHolder mHolder;
			// Inflates a new item only when no recycled view is offered, and keeps its child views
			// in a ViewHolder tag so later binds skip findViewById.
			if (null == convertView) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyCentralDouActivity.this)
						.inflate(R.layout.my_central_dou_item, null);
				mHolder.storeName = (TextView) convertView
						.findViewById(R.id.store_name);
				mHolder.historyScore = (TextView) convertView
						.findViewById(R.id.history_store);
				mHolder.score = (TextView) convertView.findViewById(R.id.score);
				mHolder.store_exchange_dou = (Button) convertView
						.findViewById(R.id.store_exchange_dou);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getName())) {
				mHolder.storeName.setText(entity.getName());
			} else {
				mHolder.storeName.setText("");
			}
			// Type "2" shows the history label and "1" hides it; any other value leaves whatever
			// visibility the recycled view had.
			if (entity.getType().equals("2")) {
				mHolder.historyScore.setVisibility(View.VISIBLE);
			} else if (entity.getType().equals("1")) {
				mHolder.historyScore.setVisibility(View.GONE);
			}
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getIntegral())) {
				mHolder.score.setText(entity.getIntegral());
			} else {
				mHolder.score.setText("");
			}
			// The tag is rewritten on every bind, so a recycled button always points at the
			// position it now shows.
			mHolder.store_exchange_dou.setTag(position);
			mHolder.store_exchange_dou.setOnClickListener(MyCentralDouActivity.this);
			return convertView;
		}

	}

	class ViewHolder {
		TextView storeName;
		TextView historyScore;
		TextView score;
		Button store_exchange_dou;
	}

	private Dialog exchangeDialog;

	/**
	 * Builds the amount-entry dialog for one entry and keeps it in exchangeDialog so that netBack
	 * can close it after a successful exchange.
	 */
	private void createDialog(final PersonScoreResponse.OffScore score) {
		View layout = LayoutInflater.from(MyCentralDouActivity.this).inflate(
				R.layout.my_central_dou_exchange, null);
		final EditText douNum = (EditText) layout.findViewById(R.id.dou_nums);
		douNum.setHint(ruleHint);
		Button confirm = (Button) layout.findViewById(R.id.ok);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		exchangeDialog = new Dialog(MyCentralDouActivity.this,
				R.style.main_dialog);
		exchangeDialog.setContentView(layout);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the trimmed text and the same entry whose button opened the dialog.
				exchangeDou(douNum.getText().toString().trim(), score);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exchangeDialog.dismiss();
			}
		});
		exchangeDialog.show();
		exchangeDialog.setCanceledOnTouchOutside(false);
		exchangeDialog.show();
	}

	/**
	 * 兑换云豆
	 */
	private void exchangeDou(String douNum, PersonScoreResponse.OffScore score) {
		// Rejects an empty amount, zero or less, or more than the entry's integral; with an
		// integral of "120", "150" is refused while "0.5" is accepted.
		if (GeneralUtils.isNullOrZeroLenght(douNum)
				|| Double.valueOf(douNum) <= 0.0
				|| Double.valueOf(douNum) > Double.valueOf(score
						.getIntegral())) {
			Toast.makeText(this, "您要兑换的数量有误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The amount is sent as typed, without rounding.
		integrationExchange(score.getId(), douNum, score.getType());
	}

	private String ruleHint = "";

	/**
	 * 积分兑换接口
	 */
	private void integrationExchange(String id, String integral, String type) {

		// A new loading dialog replaces the field on each exchange; netBack dismisses it on
		// failure or after the refresh.
		dailog = new NetLoadingDailog(MyCentralDouActivity.this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("id", SecurityUtils.encode2Str(id));
			param.put("score", SecurityUtils.encode2Str(integral));
			param.put("type", SecurityUtils.encode2Str(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply is parsed as IntegrationExchangeResponse and handled in that branch of
		// netBack.
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, IntegrationExchangeResponse.class, "Bus603002", "simple");
	}

	/**
	 * Keeps only the text before the first '.', e.g. "88.9" becomes "88"; text without a dot is
	 * returned unchanged, and the input must not be null.
	 */
	private String getMoney(String money) {
		StringBuilder build = new StringBuilder();
		String temp = money;
		if (temp.contains(".")) {
			build.append(temp.substring(0, temp.indexOf(".")));
		} else {
			build.append(temp);
		}
		return build.toString();
	}

}
