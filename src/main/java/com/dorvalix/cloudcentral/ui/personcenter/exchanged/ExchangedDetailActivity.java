/*
 * Shows one return or exchange request. onCreate sets up the title bar and views, reads the
 * request id from the "exchanged_id" extra, and asks the server (Bus501601) for its details.
 * netBack receives every server response and acts on its type. A detail response fills the product
 * adapter, switches the logistics sections by status and posts UPDATA_DETAIL so the handler fills
 * the text fields. A cancel response (Bus502201) returns to the record list on success, and a
 * logistics response (Bus501701) reloads the details on success. The flags open and openReflash
 * are shared by these paths: open decides whether initData shows the loading dialog, and
 * openReflash decides whether leaving just finishes or opens the record list.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CancelExchangeResponse;
import com.dorvalix.cloudcentral.bean.ExchangedDetailProductList;
import com.dorvalix.cloudcentral.bean.ExchangedDetailResponse;
import com.dorvalix.cloudcentral.bean.ExchangedDetailRoadResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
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
 * 退货换货详情
 */
public class ExchangedDetailActivity extends BaseActivity {

	private LinearLayout llLeft, llRight, llFastMail, llSumbitRoad, llKuFace, llWholePage;

	private TextView tvTitle, tvRateNum, tvType, tvDes, tvContactName, tvContactPhone, tvStatus, tvFaceMessage;

	private MyListView myListView;

	private Button btRight, btSumbit;

	private ExchangedDetailAdapter adapter;

	/**
	 * Null until the first successful detail response. The adapter keeps its own empty list until
	 * then, so no row can be clicked before this is set.
	 */
	private ArrayList<ExchangedDetailProductList> productLists;

	/**
	 * Last detail response, read by the handler. It is stored even when its retcode reports
	 * failure, but the handler is only messaged on success.
	 */
	private ExchangedDetailResponse detailResponse = null;

	/**
	 * Request id, sent encoded in every request. It becomes "" when the extra is missing or empty.
	 */
	private String id;

	private NetLoadingDailog dailog;

	private Dialog mDialog;

	/**
	 * When false, the next initData skips showing the loading dialog because roadData has already
	 * shown it. initData then sets it back to true.
	 */
	private boolean open = true;

	/**
	 * Stays true until WriteRoadActivity returns result 1004. After that, back navigation opens
	 * ExchangedShoppingActivity with "get_to_record" instead of only finishing.
	 */
	private boolean openReflash = true;

	private final static int UPDATA_DETAIL = 0;
	
	/**
	 * Handler更新UI线程
	 */
	private Handler handler = new Handler() {
		// Built during activity construction, so messages run on the main thread, where the views
		// may be touched.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_DETAIL:
				if (detailResponse != null) {
					// Type codes: 0 is return, 1 is exchange, 2 is whole-order refund. Any other
					// code leaves tvType unchanged.
					if ("0".equals(detailResponse.getType())) {
						tvType.setText("退货");
					} else if ("1".equals(detailResponse.getType())) {
						tvType.setText("换货");
					} else if ("2".equals(detailResponse.getType())) {
						tvType.setText("整单退款");
					}
					
					tvDes.setText(detailResponse.getDes());
					tvContactName.setText(detailResponse.getContactName());
					tvContactPhone.setText(detailResponse.getContactPhone());
					if (GeneralUtils.isNotNullOrZeroLenght(detailResponse.getStatus())) {
						tvStatus.setText(addprocessText(detailResponse.getStatus()));
						//0：待审核，1：待客户发货，2：待仓管收货，3：待发货，4：待退款，5：已打回，6：已完成
						if ("0".equals(detailResponse.getStatus())) {
							llRight.setVisibility(View.VISIBLE);
						} else {
							llRight.setVisibility(View.INVISIBLE);
						}
					} else {
						tvStatus.setText("");
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchanged_shopping_detail);
		// init must run before initData because it creates dailog and reads id, and initData uses
		// both.
		initTitle();
		init();
		initData();
		addListener();
	}

	/**
	 * 初始化
	 */
	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
		llRight = (LinearLayout) findViewById(R.id.title_integral_help_layout);
		btRight = (Button) findViewById(R.id.integral_help_btn);
		// The button itself takes no clicks, so touches reach llRight, whose listener asks for the
		// cancel confirmation.
		btRight.setClickable(false);
		btRight.setTextSize(16);
		btRight.setText("取消退换货");
		btRight.setTextColor(getResources().getColor(R.color.shopping_cart_money_new_title));
		tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("退换货详情");
		// Stays hidden until a detail response with status 0 arrives.
		llRight.setVisibility(View.INVISIBLE);

		llLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Before any logistics update, leaving just closes this screen. After one, the
				// record list is opened so it shows fresh data.
				if (openReflash) {
					finish();
				} else {
					// 从详情页面返回，跳到退换记录列表页面,并刷新数据
					Intent intent = new Intent(ExchangedDetailActivity.this, ExchangedShoppingActivity.class);
					intent.putExtra("get_to_record", "record");
					startActivity(intent);
				}
			}
		});

		// 取消退换货
		llRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showTwoButtonDialog(ExchangedDetailActivity.this, "温馨提示", "您确定取消退换货吗?", new DialogCallBack() {
					@Override
					public void dialogBack() {
						// Runs only when the dialog is confirmed. The response arrives in netBack
						// as a CancelExchangeResponse.
						dailog.loading();
						Map<String, String> param = new HashMap<String, String>();
						try {
							param.put("userId", SecurityUtils.encode2Str(Global.getUserId(ExchangedDetailActivity.this)));
							param.put("id", SecurityUtils.encode2Str(id));
						} catch (Exception e) {
							e.printStackTrace();
						}
						ConnectService.instance().connectServiceReturnResponse(ExchangedDetailActivity.this, param, ExchangedDetailActivity.this, CancelExchangeResponse.class, "Bus502201",
								"simple");
					}
					
				});
			}
		});
	}
	
	/**
	 * 重写onkeydown方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOver = false;
		// The back key is consumed (returns true) and behaves like the title back button. Other
		// keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (openReflash) {
				finish();
			} else {
				Intent intent = new Intent(ExchangedDetailActivity.this, ExchangedShoppingActivity.class);
				intent.putExtra("get_to_record", "record");
				startActivity(intent);
			}
			isOver = true;
		} else {
			isOver = super.onKeyDown(keyCode, event);
		}
		return isOver;
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(ExchangedDetailActivity.this, ProductDetailsNewActivity.class);
				// position indexes productLists, the same list the adapter shows after
				// updataProductList.
				intent.putExtra("skuid", productLists.get(position).getSkuId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		myListView = (MyListView) findViewById(R.id.exchanged_shopping_detail_my_listview);
		llFastMail = (LinearLayout) findViewById(R.id.exchanged_shopping_detail_fast_mail_ll);
		tvRateNum = (TextView) findViewById(R.id.exchanged_detail_ratenum_tv);
		tvType = (TextView) findViewById(R.id.exchanged_detail_type_tv);
		tvDes = (TextView) findViewById(R.id.exchanged_detail_des_tv);
		tvContactName = (TextView) findViewById(R.id.exchanged_detail_contactname_tv);
		tvContactPhone = (TextView) findViewById(R.id.exchanged_detail_contactphone_tv);
		tvStatus = (TextView) findViewById(R.id.exchanged_detail_status_tv);
		llSumbitRoad = (LinearLayout) findViewById(R.id.exchanged_shopping_detail_road_ll);
		btSumbit = (Button) findViewById(R.id.exchanged_shopping_detail_sumbit_bt);
		llKuFace = (LinearLayout) findViewById(R.id.shopping_cart_store_get_message);
		tvFaceMessage = (TextView) findViewById(R.id.tv_no_message_store_detail);
		llWholePage = (LinearLayout) findViewById(R.id.ll_exchanged_shopping_detail_whole_page);
		dailog = new NetLoadingDailog(ExchangedDetailActivity.this);
		id = getIntent().getStringExtra("exchanged_id");
		// Missing or empty ids become "" so the encoding calls get a non-null string.
		if (GeneralUtils.isNullOrZeroLenght(id)) {
			id = "";
		}
		// productLists is still null here, so the adapter starts with its own empty list until
		// netBack supplies data.
		adapter = new ExchangedDetailAdapter(productLists, ExchangedDetailActivity.this);
		myListView.setAdapter(adapter);
	}

	/**
	 * 获取退货换货详情
	 */
	private void initData() {
		if (open) {
			dailog.loading();
		}
		
		// Reset so later calls show the dialog again unless roadData clears the flag first.
		open = true;
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(ExchangedDetailActivity.this)));
			param.put("id", SecurityUtils.encode2Str(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply comes back through netBack as an ExchangedDetailResponse.
		ConnectService.instance().connectServiceReturnResponse(ExchangedDetailActivity.this, param, this, ExchangedDetailResponse.class, "Bus501601", "simple");
	}

	/**
	 * 更新适配器
	 * 
	 * @param productLists
	 */
	private void updataProductList(ArrayList<ExchangedDetailProductList> productLists) {
		adapter.updata(productLists);
	}
	
	/**
	 * 订单状态转换
	 * 0：待审核，1：待客户发货，2：待仓管收货，3：待发货，4：待退款，5：已打回，6：已完成
	 * @param str
	 * @return
	 */
	private String addprocessText(String str) {
		String status = "";
		// A non-integer status throws NumberFormatException. Codes outside 0 to 6 return "", so
		// for example "7" shows nothing.
		int sta = Integer.parseInt(str);
		switch (sta) {
	    case 0 :
	    	status = "待审核";            
	        break;
	    case 1 :
	    	status = "待客户发货";
	        break;
	    case 2 :
	    	status = "待仓管收货";
	        break;
	    case 3 :
	    	status = "待发货";
	        break;
	    case 4 :
	    	status = "待退款";
	        break;
	    case 5 :
	    	status = "已打回";
	        break;
	    case 6 :
	    	status = "已完成";
	        break;
		}
		return status;
	}
	

	@Override
	public void netBack(Object ob) {
		
		// 取消退换货
		if (ob instanceof CancelExchangeResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			
			CancelExchangeResponse cancelExchangeResponse = (CancelExchangeResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(cancelExchangeResponse.getRetcode())) {
				// Retcode "000000" means success. Any other code shows the server's retinfo.
				if ("000000".equals(cancelExchangeResponse.getRetcode())) {
					ToastUtil.makeText(this, "取消退换货成功", true);
					// 返回到退换货记录页面
					Intent intent = new Intent(this, ExchangedShoppingActivity.class);
					intent.putExtra("get_to_record", "record");
					startActivity(intent);
					// Finishing removes this screen, so the record list opened above takes its
					// place.
					finish();
				} else {
					ToastUtil.makeText(this, cancelExchangeResponse.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}

		// 提交物流信息
		if (ob instanceof ExchangedDetailRoadResponse) {
			ExchangedDetailRoadResponse roadResponse = (ExchangedDetailRoadResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(roadResponse.getRetcode())) {
				// 返回码000000为成功
				if ("000000".equals(roadResponse.getRetcode())) {
					// The loading dialog stays up here, because open is false and initData skips
					// loading(). The following detail response dismisses it.
					initData();
				} else {
					ToastUtil.makeText(ExchangedDetailActivity.this, roadResponse.getRetinfo(), false);
					if (dailog != null) {
						dailog.dismissDialog();
					}
					
					// Reset on this path because no initData call follows to reset it.
					open = true;
				}
			} else {
				ToastUtil.showError(ExchangedDetailActivity.this);
				if (dailog != null) {
					dailog.dismissDialog();
				}
				
				open = true;
			}
		}
		
		// 获取退换货详情
		if (ob instanceof ExchangedDetailResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			
			detailResponse = (ExchangedDetailResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(detailResponse.getRetcode())) {
				// 返回码000000为成功
				if ("000000".equals(detailResponse.getRetcode())) {
					// The cast assumes getProductList returns an ArrayList. A null list becomes an
					// empty one inside the adapter.
					productLists = (ArrayList<ExchangedDetailProductList>) detailResponse.getProductList();
					updataProductList(productLists);
					// Status selects the section: 0 hides both, 1 shows the logistics submit row,
					// and any other status (for example 3) shows the tracking panel with rateNum.
					if ("0".equals(detailResponse.getStatus())) {
						llSumbitRoad.setVisibility(View.GONE);
						llFastMail.setVisibility(View.GONE);
					} else if ("1".equals(detailResponse.getStatus())) {
						llSumbitRoad.setVisibility(View.VISIBLE);
						llFastMail.setVisibility(View.GONE);
						// The listener is set again on each status-1 response. WriteRoadActivity
						// starts with request code 0, and its result is handled in
						// onActivityResult.
						btSumbit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ExchangedDetailActivity.this, WriteRoadActivity.class);
								intent.putExtra("exchanged_id", ExchangedDetailActivity.this.id);
								startActivityForResult(intent, 0);
							}
						});
					} else {
						llSumbitRoad.setVisibility(View.GONE);
						llFastMail.setVisibility(View.VISIBLE);
						tvRateNum.setText(detailResponse.getRateNum());
					}
					// Text fields are filled later through the handler, after the sections above
					// have been set.
					handler.sendEmptyMessage(UPDATA_DETAIL);
				} else {
					// Failure codes and an empty retcode both replace the page with the message
					// panel, using the server text or a fixed message.
					showKuLian(detailResponse.getRetinfo());
				}
			} else {
				showKuLian("请求失败，请稍后再试");
			}
		}
	}
	
	/**
	 * activity返回时启动onActivityResult接收信息
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1004 reloads the details. It also switches back navigation to the
		// record list.
		if (resultCode == 1004) {
			initData();
			openReflash = false;
		}
		super.onActivityResult(requestCode, resultCode, data);  
	}
	
	/**
	 * 酷脸
	 * 
	 * @param str
	 */
	private void showKuLian(String str) {
		// Hides the whole detail page and the submit row, leaving only the message panel visible.
		llKuFace.setVisibility(View.VISIBLE);
		tvFaceMessage.setText(str);
		llWholePage.setVisibility(View.GONE);
		llSumbitRoad.setVisibility(View.GONE);
	}
	
	/**
	 * 写物流对话框
	 */
	private void roadDataDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.exchanged_detail_two_button_dialog, null);
		TextView titleTV = (TextView) layout.findViewById(R.id.title);
		final EditText etName = (EditText) layout.findViewById(R.id.exchanged_detail_dialog_name);
		final EditText etNumber = (EditText) layout.findViewById(R.id.exchanged_detail_dialog_phone);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		titleTV.setText("填写物流单信息");
		mDialog = new Dialog(ExchangedDetailActivity.this, R.style.main_dialog);
		mDialog.setContentView(layout);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm submits only when both trimmed fields are non-empty. Otherwise a toast
				// names the missing field and the dialog stays open.
				String name = etName.getText().toString().trim();
				if (GeneralUtils.isNullOrZeroLenght(name)) {
					ToastUtil.makeText(ExchangedDetailActivity.this, "输入物流公司名称", false);
				} else {
					String number = etNumber.getText().toString().trim();
					if (GeneralUtils.isNullOrZeroLenght(number)) {
						ToastUtil.makeText(ExchangedDetailActivity.this, "输入物流单单号", false);
					} else {
						mDialog.dismiss();
						roadData(name, number);
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 提交物流信息
	 * @param name
	 * @param number
	 */
	private void roadData(String name, String number) {
		
		dailog.loading();
		// Tells initData, which runs after a successful submit, not to show the dialog again.
		open = false;
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(ExchangedDetailActivity.this)));
			param.put("id", SecurityUtils.encode2Str(id));
			// Company name and tracking number travel as one value joined by a single space, e.g.
			// "Post" and "123" become "Post 123".
			param.put("num", SecurityUtils.encode2Str(name + " " + number));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply is handled in netBack as an ExchangedDetailRoadResponse.
		ConnectService.instance().connectServiceReturnResponse(ExchangedDetailActivity.this, param, this, ExchangedDetailRoadResponse.class, "Bus501701", "simple");
	}

}
