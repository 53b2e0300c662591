/*
 * Collects a return or exchange request for products of one order and posts it to the server. The
 * products arrive in the launching Intent, and setOrderListUp copies each SKU id and quantity into
 * listUp and keeps the original quantity in nums as that row's upper limit. The two top buttons
 * pick return or exchange: changeHeader stores 0 or 1 in currentPosition, which is later sent as
 * "type". The user ticks rows in the adapter, may lower quantities through setAddCutNumber, and
 * fills in reason, name and phone. Submitting validates the input, collects the ticked rows,
 * encodes every parameter and sends them, and netBack hides the loading dialog and handles the
 * reply.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ApplyOrderListUp;
import com.dorvalix.cloudcentral.bean.ApplyProductList;
import com.dorvalix.cloudcentral.bean.ExchangedOrderResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.GsonHelper;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.webview.WebviewActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 同一主题
 * 分别是退货 ，换货
 *
 */
public class ExchangedShoppingOrderActivity extends BaseActivity implements View.OnClickListener {

	private Button btReturn, btChange, btSumbit;
	private TextView textChangeLength;
	private LinearLayout llLeft ,llRight;
	/**
	 * Request type sent as "type": 0 after changeHeader(0) and 1 after changeHeader(1);
	 * changeHeader is the only place that sets it.
	 */
	private int currentPosition = 0 ;
	private Button  btRight;

	private EditText etReason, etName, etPhone;
	private TextView tvReason;
	
	private ArrayList<ApplyProductList> productList;
	private MyListView myListView;
	private ExchangedOrderAdapter adapter;
	/**
	 * listUp holds one entry per product at the same index as productList; listUpLast is rebuilt
	 * on each submit and holds only the ticked rows.
	 */
	private ArrayList<ApplyOrderListUp> listUp, listUpLast;
	/**
	 * Original quantities as strings, index-aligned with productList; the quantity dialog uses
	 * them as a ceiling, so a quantity can be lowered but never raised above what was ordered.
	 */
	private ArrayList<String> nums;
	private String orderId;
	private NetLoadingDailog dailog;
	/**
	 * Quantity being edited in the open quantity dialog; its plus, minus and confirm handlers all
	 * read and write it.
	 */
	private int mNum = 1;
	/**
	 * Last tab button handled by onClick; it starts at -1, so the first tap on either tab always
	 * calls changeHeader, and repeated taps on the same tab do nothing.
	 */
	private int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchanged_shopping_order);
		initTitle();
		init();
		addListener();
	}

	private void initTitle() {
		llRight = (LinearLayout) findViewById(R.id.shopping_cart_title_call_layout);
		llLeft = (LinearLayout) findViewById(R.id.shopping_cart_title_back_layout);
		btRight = (Button) findViewById(R.id.title_btn_call);
		btRight.setBackgroundResource(R.drawable.help_btn);
		// A non-clickable child does not consume the tap, so touching the button reaches llRight,
		// whose listener opens the help page.
		btRight.setClickable(false);
		btRight.setTextSize(16);
		btRight.setText("");
		btRight.setTextColor(getResources().getColor(R.color.white));
		llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangedShoppingOrderActivity.this, WebviewActivity.class);
				intent.putExtra("wev_view_url", "http://helpdesk.example/appHelp.html");
				intent.putExtra("wev_view_url_title", "售后服务规则");
				startActivity(intent);
			}
		});

	}

	private void init() {
		orderId = getIntent().getStringExtra("apply_orderId");
		productList = (ArrayList<ApplyProductList>) getIntent().getSerializableExtra("apply_product_list");
		// A missing extra becomes an empty list so that setOrderListUp and the adapter can iterate
		// it without null checks.
		if (productList == null) {
			productList = new ArrayList<ApplyProductList>();
		}
		// Must run before any quantity edit or submit, because it builds listUp and nums, which
		// both are read by index.
		setOrderListUp(productList);

		btReturn = (Button) findViewById(R.id.shopping_cart_change_store_bt);
		btChange = (Button) findViewById(R.id.shopping_cart_change_outlet_bt);
		btReturn.setText("申请退货");
		btChange.setText("申请换货");

		tvReason = (TextView) findViewById(R.id.exchanged_shopping_order_reason_tv);
		etReason = (EditText) findViewById(R.id.exchanged_shopping_order_reason_et);
		etName = (EditText) findViewById(R.id.exchanged_shopping_order_name_et);
		etPhone = (EditText) findViewById(R.id.exchanged_shopping_order_nber_et);
		btSumbit = (Button) findViewById(R.id.exchanged_shopping_order_sumbit_bt);
		myListView = (MyListView) findViewById(R.id.exchanged_shopping_order_my_listview);

		textChangeLength = (TextView) findViewById(R.id.textChangeLength);
		adapter = new ExchangedOrderAdapter(this, productList);
		myListView.setAdapter(adapter);
		
		dailog = new NetLoadingDailog(this);
		btReturn.setOnClickListener(this);
		btChange.setOnClickListener(this);
		
		etReason.addTextChangedListener(new TextWatcher() {
			int textLength = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length is read from the field after every change; afterTextChanged then
				// shows it as "n/200" and warns once it reaches 200.
				textLength = etReason.getText().length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				textChangeLength.setText(textLength + "/200");
				if(textLength >= 200){
					ToastUtil.makeText(ExchangedShoppingOrderActivity.this, "退换货理由最多200个字", true);
				}
			}
		});
		// Starts on the return tab while flag stays -1, so a later tap on the return tab still
		// re-applies it.
		changeHeader(0);
	}

	private void addListener() {
		btSumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
	}
	
	private void initData() {

		// Checks run in order: at least one ticked row, then reason, contact name and phone; the
		// first failure shows a message and returns before any request or loading dialog.
		if (!adapter.mChecked.containsValue(true)) {
			DialogUtil.showOneButtonDialog(this,
					getResources().getString(R.string.shopping_cart_outlet_toast));
			return;
		}
		String des = etReason.getText().toString().trim();
		if (GeneralUtils.isNullOrZeroLenght(des)) {
			ToastUtil.makeText(this, "请输入退货原因", false);
			return;
		}
		
		String contactName = etName.getText().toString().trim();
		if (GeneralUtils.isNullOrZeroLenght(contactName)) {
			ToastUtil.makeText(this, "请输入联系人", false);
			return;
		}
		String contactPhone = etPhone.getText().toString().trim();
		if (GeneralUtils.isNullOrZeroLenght(contactPhone)) {
			ToastUtil.makeText(this, "请输入联系方式", false);
			return;
		}
		// Fills listUpLast from the ticked rows, which are then serialised as the "orderList"
		// JSON.
		getLastProductsUp();
		String json = GsonHelper.toJson(listUpLast);
		
		// Shown before the request; netBack dismisses it when the reply arrives.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		// Each value goes through SecurityUtils.encode2Str; if one call throws, the map keeps the
		// entries added before it and the request is still sent.
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("orderId", SecurityUtils.encode2Str(orderId));
			param.put("type", SecurityUtils.encode2Str(currentPosition + ""));
			param.put("des", SecurityUtils.encode2Str(des));
			param.put("contactName", SecurityUtils.encode2Str(contactName));
			param.put("contactPhone", SecurityUtils.encode2Str(contactPhone));
			param.put("orderList", SecurityUtils.encode2Str(json));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This activity is passed as the callback, so the reply, parsed as ExchangedOrderResponse,
		// comes back through netBack.
		ConnectService
				.instance()
				.connectServiceReturnResponse(this, param, this,
						ExchangedOrderResponse.class,
						"Bus501301", "simple");
	}


	/**
	 * 
	 * @description<b>生成对象ApplyOrderListUp</b>
	 * @param productList
	 */
	private void setOrderListUp(ArrayList<ApplyProductList> productList) {
		// Rebuilt from scratch on each call; index i of listUp and nums matches index i of
		// productList, which getLastProductsUp and the quantity dialog rely on.
		listUp = new ArrayList<ApplyOrderListUp>();
		nums = new ArrayList<String>();
		for (int i = 0; i < productList.size(); i++) {
			ApplyOrderListUp up = new ApplyOrderListUp();
			up.setSkuid(productList.get(i).getSkuId());
			up.setNum(productList.get(i).getNum());
			listUp.add(up);
			nums.add(productList.get(i).getNum());
		}
	}
	
	/**
	 * ListView加减
	 * 
	 * @description Void setAddCutNumber
	 * @param position
	 */
	public void setAddCutNumber(final int position) {
		// Opens a dialog to change the quantity of the row at position; the new value is stored
		// only when confirm is pressed.
		final ApplyProductList prodouct = productList.get(position);

		final int pos = position;

		// 自定义dialog,用于加减
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.two_button_dialog_change_num,
				null);
		final EditText contentTV = (EditText) layout
				.findViewById(R.id.content);
		// 添加
		final ImageView ivAdd = (ImageView) layout
				.findViewById(R.id.content_add);
		// 减少
		final ImageView ivCut = (ImageView) layout
				.findViewById(R.id.content_cut);
		ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
		
		TextView titleTV = (TextView) layout.findViewById(R.id.title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		titleTV.setText("修改商品数量");

		// The dialog starts at the current quantity clamped to the original one: with current "3"
		// and original "2", it shows 2. Both strings are parsed with Integer.parseInt.
		mNum = Integer.parseInt(prodouct.getNum());
		final int maxNum = Integer.parseInt(nums.get(pos));
		if (mNum > maxNum) {
			mNum = maxNum;
		}

		if (mNum == 1) {
			ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
		} else {
			ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
		}
		ivAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);

		contentTV.setText(mNum + "");

		final Dialog dialog = new Dialog(ExchangedShoppingOrderActivity.this,
				R.style.main_dialog);
		dialog.setContentView(layout);

		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GeneralUtils.isNotNullOrZeroLenght(contentTV.getText()
						.toString().trim())) {
					mNum = Integer.parseInt(contentTV.getText().toString()
							.trim());
					// At or above the ceiling the value is held at maxNum; otherwise it rises by
					// one. For example, with maxNum 3 and text "2", it becomes 3 and the plus icon
					// switches to its inactive image.
					if (mNum >= maxNum) {
						ivAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
						mNum = maxNum;
					} else {
						mNum += 1;
						if (mNum < maxNum) {
							ivAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
						} else {
							ivAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
						}
						if (mNum > 1) {
							ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
						}
					}
					contentTV.setText(mNum + "");
				}
			}
		});

		ivCut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GeneralUtils.isNotNullOrZeroLenght(contentTV.getText()
						.toString().trim())) {
					mNum = Integer.parseInt(contentTV.getText().toString()
							.trim());
					// The value never drops below 1: with text "1", a tap keeps it at 1 and leaves
					// the minus icon inactive.
					if (mNum > 1) {
						mNum -= 1;
						if (mNum == 1) {
							ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
						} else {
							ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
						}
						if (mNum < maxNum) {
							ivAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
						}
					} else {
						mNum = 1;
						ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
					}
					contentTV.setText(mNum + "");
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Typed input is normalised: empty or "0" becomes 1, and anything above maxNum
				// becomes maxNum, so "5" with maxNum 3 is stored as 3.
				String m_mNum = contentTV.getText().toString().trim();
				if (GeneralUtils.isNotNullOrZeroLenght(m_mNum)) {
					mNum = Integer.parseInt(m_mNum);
				} else {
					mNum = 1;
				}
				if (mNum == 0) {
					mNum = 1;
				}
				if (mNum > maxNum) {
					mNum = maxNum;
				}
				// The value is written to both lists at the same index: listUp is what gets
				// submitted and productList is what the adapter displays.
				listUp.get(pos).setNum(mNum + "");
				productList.get(pos).setNum(mNum + "");

				adapter.updata(productList);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	private void getLastProductsUp() {
		// Keys are row positions used directly as listUp indexes; only keys mapped to true are
		// taken, in HashMap iteration order rather than row order.
		HashMap<Integer, Boolean> mp = adapter.mChecked;
		listUpLast = new ArrayList<ApplyOrderListUp>();
		for (int key : mp.keySet()) {
			if (mp.get(key)==true) {
				ApplyOrderListUp uP = listUp.get(key);
				listUpLast.add(uP);
			}
		}
	}
	
	/***
	 * 根据不同状态改变标题栏颜色
	 * 
	 * @description Void changeHeader
	 * @param position
	 */
	private void changeHeader(int position) {
		// Position 1 shows the exchange labels and 0 the return labels; any other value only
		// updates currentPosition and leaves the UI unchanged.
		currentPosition = position;
		if (position == 1) {
			btReturn.setTextColor(getResources().getColor(R.color.black_color));
			btReturn.setBackgroundResource
										(R.drawable.complain_top_left_title_noselect);
			btChange.setTextColor(getResources().getColor(R.color.white_color));
			btChange.setBackgroundResource
										(R.drawable.complain_top_right_title_select);
			
			tvReason.setText("换货原因");
			btSumbit.setText("提交换货单");
		} else if (position == 0) {
			btReturn.setTextColor(getResources().getColor(R.color.white_color));
			btReturn.setBackgroundResource
										(R.drawable.complain_top_left_title_select);
			btChange.setTextColor(getResources().getColor(R.color.black_color));
			btChange.setBackgroundResource
										(R.drawable.complain_top_right_title_noselect);


			tvReason.setText("退货原因");
			btSumbit.setText("提交退货单");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shopping_cart_change_store_bt:
			if (flag != 302) {
				changeHeader(0);
				flag = 302;
			}
			break;
		case R.id.shopping_cart_change_outlet_bt:
			if (flag != 402) {
				changeHeader(1);
				flag = 402;
			}
			break;
		default:
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		// Replies of any other type only dismiss the loading dialog.
		if (ob instanceof ExchangedOrderResponse) {
			ExchangedOrderResponse orderResponse = (ExchangedOrderResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(orderResponse.getRetcode())) {

				// On success, ExchangedShoppingActivity is opened with the "get_to_record" extra,
				// and this activity stays on the stack. Any other non-empty code shows the
				// server's retinfo, and an empty code shows a generic error.
				if ("000000".equals(orderResponse.getRetcode())) {
					// 000000表示申请成功
					ToastUtil.makeText(this, orderResponse.getRetinfo(), true);
					Intent intent = new Intent(this, ExchangedShoppingActivity.class);
					intent.putExtra("get_to_record", "record");
					startActivity(intent);
				} else {
					ToastUtil.makeText(ExchangedShoppingOrderActivity.this,
							orderResponse.getRetinfo(),
									false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}
}
