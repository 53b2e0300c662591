/*
 * Confirms a points-exchange order for a single product passed in through the intent. After
 * filling the product views, it asks the server for the user's default address and lets the user
 * pick another through ShippingAddressSelectActivity. On confirmation it posts the order with the
 * address id, remark, total and a one-item cart JSON. Both server replies come back to netBack,
 * which tells them apart by response type: a successful order moves to the success screen, and one
 * reply code opens a dialog leading to the points page. The selected address id in SharePref_Shop
 * is cleared on start and set from the default address, and onActivityResult consults it after
 * address edits.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.integral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderIntegral;
import com.dorvalix.cloudcentral.bean.ConfirmOrderIntegralJson;
import com.dorvalix.cloudcentral.bean.ConfirmOrderOutletDefAddressResponse;
import com.dorvalix.cloudcentral.bean.ConfirmOrderOutletResponse;
import com.dorvalix.cloudcentral.bean.DefAddress;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.GsonHelper;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.personcenter.MyIntegrationActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ShippingAddressSelectActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PaySuccessStoreActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderIntegralActivity extends Activity implements UICallBack
{

	private LinearLayout llLeft;
	private LinearLayout llRight;
	private TextView tvTitle;

	private LinearLayout llGetAddress;
	private TextView tvProvince;
	private TextView tvDetailAdress;
	private TextView tvName;
	private TextView tvTel;

	private ImageView ivProductPic;
	private TextView tvProductTitle;
	private TextView tvProductNum;
	private TextView tvProductScore;

	private EditText etMoreInfo;
	private TextView tvMoney;

	private TextView tvTotalPrice;
	private Button btToPay;

	/**
	 * -1 means no address has been chosen; it is reset to -1 together with defAddress when the
	 * stored selection turns out empty.
	 */
	private int addressId = -1;
	private DefAddress defAddress = null;
	private ArrayList<DefAddress> defAddressList = null;
	private ConfirmOrderIntegral orderIntegral = null;

	private NetLoadingDailog dailog;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private SharePref_Shop pref;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_integral);
		initTitle();
		init();
		// initData relies on the views, dialog and preferences created by init, so these calls
		// must stay in this order.
		initData();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle()
	{
		llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
		llRight = (LinearLayout) findViewById(R.id.title_call_layout);
		tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("确认订单");
		llRight.setVisibility(View.GONE);
		llLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfirmOrderIntegralActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void init()
	{
		tvProvince = (TextView) findViewById(R.id.confirm_integral_province);
		tvDetailAdress = (TextView) findViewById(R.id.confirm_integral_address);
		tvName = (TextView) findViewById(R.id.confirm_integral_name);
		tvTel = (TextView) findViewById(R.id.confirm_integral_tel);
		etMoreInfo = (EditText) findViewById(R.id.confirm_integral_product_more_info);

		tvMoney = (TextView) findViewById(R.id.confirm_integral_product_money);
		tvTotalPrice = (TextView) findViewById(R.id.integral_bottom_total_price);
		btToPay = (Button) findViewById(R.id.integral_bottom_total_to_pay);
		llGetAddress = (LinearLayout) findViewById(R.id.confirm_integral_get_address_ll);
		ivProductPic = (ImageView) findViewById(R.id.confirm_cart_integral_item_product_pic);
		tvProductTitle = (TextView) findViewById(R.id.confirm_cart_integral_item_product_title_tv);
		tvProductNum = (TextView) findViewById(R.id.confirm_cart_integral_item_product_num_tv);
		tvProductScore = (TextView) findViewById(R.id.confirm_cart_integral_item_product_price_tv);
		dailog = new NetLoadingDailog(this);
		pref = new SharePref_Shop(this);
		// Clears any selection left from an earlier order, so an empty id later means no address
		// is selected; netBack stores the default address id here.
		pref.saveSelectAddressId("");
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		orderIntegral = (ConfirmOrderIntegral) getIntent().getSerializableExtra(
				"confirm_order_integral");
		// Without the product extra only a toast is shown: no address request is sent and no
		// listeners are attached, so the address row and pay button do nothing.
		if (orderIntegral != null)
		{
			imageLoader.displayImage(orderIntegral.getPicUrl(), ivProductPic, CCApplication
					.setAllDisplayImageOptions(this, "default_load",
							"default_load", "default_load"));
			tvProductTitle.setText(orderIntegral.getProName());
			tvProductNum.setText(orderIntegral.getAmount());
			tvProductScore.setText(orderIntegral.getPrice());
			tvMoney.setText(orderIntegral.getTotal());
			tvTotalPrice.setText(orderIntegral.getTotal());
			getDefaultAddress();
			addListener();
		}
		else
		{
			ToastUtil.makeText(this, "获取商品数据失败", false);
		}
	}

	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress()
	{
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		// Each parameter value is encoded with SecurityUtils before sending. If encoding throws,
		// the stack trace is printed and the request still goes out with whatever values were put
		// before the failure.
		try
		{
			/*
			 * { userId： 加密后数据 type:"1" }
			 */
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("type", SecurityUtils.encode2Str("1"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The reply arrives in netBack, which recognises it by its
		// ConfirmOrderOutletDefAddressResponse type and dismisses the loading dialog shown above.
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				ConfirmOrderOutletDefAddressResponse.class, "Bus601301", "simple");
	}

	/**
	 * 地址的监听
	 */
	private void addListener()
	{
		llGetAddress.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(ConfirmOrderIntegralActivity.this,
						ShippingAddressSelectActivity.class);
				// onActivityResult branches on the result code only; request code 0 is never
				// checked.
				intent.putExtra("flag", 0);
				startActivityForResult(intent, 0);

			}
		});

		btToPay.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The confirmation dialog appears only once an address is present; cancelling it
				// sends nothing.
				if (defAddress == null)
				{
					ToastUtil.makeText(ConfirmOrderIntegralActivity.this, "您尚未选择收货地址，请点击选择",
							false);
				}
				else
				{
					// 弹出对话框，点击确认后提交该订单，取消则不提交订单
					DialogUtil.showTwoButtonDialog(ConfirmOrderIntegralActivity.this, "温馨提示",
							"确定兑换该商品吗？", new DialogCallBack()
							{
								@Override
								public void dialogBack()
								{
									// The cart goes out as a JSON array even though it holds only
									// one item.
									String json = GsonHelper.toJson(getIntegralJson());
									getOrderId(json);

								}
							});
				}

			}
		});

	}

	/**
	 * 获得提交商品兑换的json串
	 * 
	 * @return
	 */
	private ArrayList<ConfirmOrderIntegralJson> getIntegralJson()
	{
		// Builds a one-element list from the product's amount, price and SKU id, the form the cart
		// parameter carries.
		ArrayList<ConfirmOrderIntegralJson> jsonLists = new ArrayList<ConfirmOrderIntegralJson>();
		ConfirmOrderIntegralJson integralJson = new ConfirmOrderIntegralJson();
		integralJson.setAmount(orderIntegral.getAmount());
		integralJson.setPrice(orderIntegral.getPrice());
		integralJson.setSkuId(orderIntegral.getSkuId());
		jsonLists.add(integralJson);
		return jsonLists;
	}

	/**
	 * 发送获取订单编号的网络请求
	 * 
	 * @param json
	 */
	private void getOrderId(String json)
	{
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try
		{
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			String moreInfo = etMoreInfo.getText().toString().trim();
			// The remark is sent only when the trimmed text is non-empty; otherwise the key is
			// left out.
			if (GeneralUtils.isNotNullOrZeroLenght(moreInfo))
			{
				param.put("remark", SecurityUtils.encode2Str(moreInfo));
			}
			// addressId is sent as a decimal string; for example, 42 becomes "42" before encoding.
			param.put("addressId", SecurityUtils.encode2Str(addressId + ""));
			param.put("total", SecurityUtils.encode2Str(orderIntegral.getTotal()));
			// This request uses type "0", unlike the "1" of the address request. Its reply is a
			// ConfirmOrderOutletResponse handled in netBack.
			param.put("type", SecurityUtils.encode2Str("0"));
			param.put("cart", SecurityUtils.encode2Str(json));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				ConfirmOrderOutletResponse.class, "Bus500701", "simple");

	}

	/**
	 * 选择完毕收货地址返回此页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 1 brings a chosen address in the "defAddress" extra. Any code other than 1
		// or 2 leaves the current address unchanged.
		switch (resultCode)
		{
		case 1:

			defAddress = (DefAddress) data.getSerializableExtra("defAddress");
			tvProvince.setText(defAddress.getProv() + " " + defAddress.getCity() + " "
					+ defAddress.getArea());
			tvDetailAdress.setText(defAddress.getAddress());
			tvName.setText(defAddress.getName());
			tvTel.setText(defAddress.getPhone());
			// The id arrives as a string and is parsed for the order request; a non-numeric id
			// would throw NumberFormatException here.
			addressId = Integer.parseInt(defAddress.getId());
			break;

		// An empty stored id means the selected address is gone. The display and both address
		// fields are then reset, and paying stays blocked until another address is chosen. If the
		// id is still stored, the shown address is kept.
		case 2:
			// 判断是编辑返回，还是删除返回
			if (!GeneralUtils.isNotNullOrZeroLenght(pref.getSelectAddressId()))
			{
				tvProvince.setText("");
				tvDetailAdress.setText("您尚未选择收货地址，请点击选择");
				tvName.setText("");
				tvTel.setText("");
				addressId = -1;
				defAddress = null;
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismisses a loading dialog still shown when the activity pauses, for example when the
		// address picker opens.
		if (dailog != null)
		{
			dailog.dismissDialog();
		}
	}

	@Override
	public void netBack(Object ob)
	{
		// Dismissed first, because both requests share the same loading dialog.
		if (dailog != null)
		{
			dailog.dismissDialog();
		}
		/**
		 * 获取默认地址信息
		 */
		if (ob instanceof ConfirmOrderOutletDefAddressResponse)
		{
			ConfirmOrderOutletDefAddressResponse defAdd = (ConfirmOrderOutletDefAddressResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(defAdd.getRetcode()))
			{
				// Only "000000" counts as success; any other non-empty code is ignored and the
				// address stays blank, while an empty code shows a generic error.
				if ("000000".equals(defAdd.getRetcode()))
				{
					defAddressList = (ArrayList<DefAddress>) defAdd.getDoc();
					if (GeneralUtils.isNotNullOrZeroSize(defAddressList))
					{
						// The first entry of the returned list is taken as the default; an empty
						// list leaves no address selected.
						defAddress = defAddressList.get(0);
						// Storing the id lets the code-2 branch of onActivityResult later check
						// whether this address is still selected.
						pref.saveSelectAddressId(defAddress.getId());
						tvProvince.setText(defAddress.getProv() + " " + defAddress.getCity() + " "
								+ defAddress.getArea());
						tvDetailAdress.setText(defAddress.getAddress());
						tvName.setText(defAddress.getName());
						tvTel.setText(defAddress.getPhone());
						addressId = Integer.parseInt(defAddress.getId());
					}
				}
			}
			else
			{
				ToastUtil.showError(this);
			}

		}
		// 下单接口
		if (ob instanceof ConfirmOrderOutletResponse)
		{
			ConfirmOrderOutletResponse outletResponse = (ConfirmOrderOutletResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(outletResponse.getRetcode()))
			{
				// "000000" opens the success screen and closes this one. "000020" shows the
				// server's message in a dialog that offers the points page, and any other code
				// shows the message as a toast.
				if ("000000".equals(outletResponse.getRetcode()))
				{
					Intent intent = new Intent(this, PaySuccessStoreActivity.class);
					intent.putExtra("SUCESS_CODE", "SUCESS_CODE");
					startActivity(intent);
					this.finish();
				}
				else if ("000020".equals(outletResponse.getRetcode()))
				{
					showReturnDialogBack(outletResponse.getRetinfo());
				}
				else
				{
					ToastUtil.makeText(this, outletResponse.getRetinfo(), false);
				}
			}
			else
			{
				ToastUtil.showError(this);
			}
		}
	}

	/**
	 * 弹出提示框
	 * 
	 * @param backStr
	 */
	private void showReturnDialogBack(String backStr)
	{
		// Inflated with no parent because the view becomes a Dialog's content.
		View layout = LayoutInflater.from(this).inflate(R.layout.integral_one_button_dialog, null);
		TextView contentTV = (TextView) layout.findViewById(R.id.content);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		ImageView ivClose = (ImageView) layout.findViewById(R.id.integral_pic_sorry_close_one);
		contentTV.setText(backStr);
		final Dialog dialog = new Dialog(this, R.style.main_dialog);
		dialog.setContentView(layout);
		ivClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		// Confirm moves on to MyIntegrationActivity and also closes this activity. The close icon
		// only dismisses the dialog and keeps the order screen open.
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ConfirmOrderIntegralActivity.this,
						MyIntegrationActivity.class);
				startActivity(intent);
				dialog.dismiss();
				ConfirmOrderIntegralActivity.this.finish();
			}
		});
		dialog.show();
		// 设置点击屏幕Dialog不消失
		dialog.setCanceledOnTouchOutside(false);
	}
}
