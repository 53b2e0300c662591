/*
 * Shows an order confirmation screen for the goods whose SKU ids arrive in the intent, then turns
 * it into a payment. A preview request fills in the products, address and amounts in netBack. The
 * coupon, cart and address screens report back through onActivityResult, and each change updates
 * the shared amount strings that showChangeTotalMoney and ifCanGetPayNo read to work out what is
 * still owed. Submitting sends a second request whose reply, also handled in netBack, opens
 * PayActivity with the pay number. init must run before initData and before any click, because it
 * creates the loading dialog and the preferences.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreCoupon;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStorePayId;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreProduct;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreResponse;
import com.dorvalix.cloudcentral.bean.DefAddress;
import com.dorvalix.cloudcentral.bean.MyShoppingCart;
import com.dorvalix.cloudcentral.bean.MyShoppingCartList;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.GsonHelper;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ShippingAddressSelectActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PayActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderStoreActivity extends BaseActivity implements UICallBack {

	private LinearLayout llLeft, llRight, llName, llGetAddress, llDiscountCoupon, llImgIntegral, llShoppingCart;
	private TextView tvTitle, tvDetailAdress, tvName, tvTel, tvMoney, tvRoad,
			tvShopNumber, tvTotalPrice, tvDiscountCoupon, tvImgIntegral,
			tvShoppingCart, tvDiscountCouponNone;
	private ImageView ivDiscountCoupon, ivImgIntegral, ivShoppingCart;
	private MyListView listView;
	private Button btToPay;
	private EditText EtMoreInfo;
	private NetLoadingDailog dailog;
	private ConfirmOrderStoreAdapter adapter;
	/**
	 * Filled from the preview reply and null until then, so the adapter is first built with null
	 * and later fed through updateData.
	 */
	private ArrayList<ConfirmOrderStoreProduct> prodList;
	private ArrayList<ConfirmOrderStoreCoupon> coupons;
	/**
	 * Address id sent with both requests. It stays empty until the preview reply or the address
	 * screen sets it, and an empty value blocks submitting.
	 */
	private String addressId = "";
	private DefAddress defAddress = null;
	/**
	 * Payable total from the server reply. It stays empty until a preview succeeds, which keeps
	 * the submit button inert before then, and it is passed to the pay screen as is rather than
	 * the locally recomputed figure.
	 */
	private String totalMoney = "";
	/**
	 * Goods total and freight from the server, kept as decimal strings and fed to GeneralUtils
	 * arithmetic.
	 */
	private String total = "";
	private String road = "";
	/**
	 * SKU ids joined by ';', read from the intent and sent unchanged with both requests.
	 */
	private String skuIds = "";
	/**
	 * JSON of the chosen shopping cart deductions, sent as the card parameter when not empty.
	 */
	private String json = "";
	/**
	 * A coupon (couponId with userMoney) and a discount code (couponCode with couponCodeMoney) are
	 * kept exclusive: onActivityResult clears one pair when the other is set.
	 */
	private String couponId = "";
	/**
	 * score is the user's whole balance from the reply. canUseScore is that balance capped by what
	 * is left to pay, counted so that 100 equal one yuan.
	 */
	private String score = "";
	private boolean ifUseScore = false;
	private String canUseScore ="";
	/**
	 * Cart entries and their summed deduction, as returned by the cart screen.
	 */
	private ArrayList<MyShoppingCart> carts;
	private String userTotalMoney ="";
	private String userMoney ="";
	private String couponCode = "";
	private String couponCodeMoney = "";
	private SharePref_Shop pref_shop;
	private SharePref pref;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_store);
		// The order matters: init creates the dialog and preferences that initData and the
		// listeners use.
		initTitle();
		init();
		initData();
		addListener();
	}

	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
		llRight = (LinearLayout) findViewById(R.id.title_call_layout);
		tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("确认订单");
		llRight.setVisibility(View.GONE);
		llLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records that the user backed out to the store cart, the same flag the hardware
				// back key sets. pref is assigned in init, which runs before any click can arrive.
				ConfirmOrderStoreActivity.this.finish();
                pref.saveGoBackStoreCart(true);
			}
		});
	}

	private void init() {
		skuIds = getIntent().getStringExtra("store_skuIds");
		tvDetailAdress = (TextView) findViewById(R.id.confirm_store_address);
		tvName = (TextView) findViewById(R.id.confirm_store_name);
		llName = (LinearLayout) findViewById(R.id.confirm_store_name_ll);
		llName.setVisibility(View.GONE);
		tvTel = (TextView) findViewById(R.id.confirm_store_tel);
		listView = (MyListView) findViewById(R.id.shopping_cart_confirm_store_lv);
		EtMoreInfo = (EditText) findViewById(R.id.confirm_store_product_more_info);
		tvMoney = (TextView) findViewById(R.id.confirm_store_product_money);
		tvRoad = (TextView) findViewById(R.id.confirm_store_product_road_money);
		tvTotalPrice = (TextView) findViewById(R.id.store_bottom_total_price);
		btToPay = (Button) findViewById(R.id.store_bottom_total_to_pay);
		btToPay.setText("提交订单");
		llGetAddress = (LinearLayout) findViewById(R.id.confirm_store_get_address_ll);
		tvShopNumber = (TextView) findViewById(R.id.confirm_store_product_money_number);
		// A first count taken from the number of SKU ids; netBack later replaces it with the sum
		// of the product quantities.
		tvShopNumber.setText("共" + getShopNumber(skuIds) + "件商品  合计:  ");
		llDiscountCoupon = (LinearLayout) findViewById(R.id.confirm_store_product_discount_coupon_whole);
		ivDiscountCoupon = (ImageView) findViewById(R.id.confirm_store_product_discount_coupon_img);
		tvDiscountCoupon = (TextView) findViewById(R.id.confirm_store_product_discount_coupon);
		tvDiscountCouponNone = (TextView) findViewById(R.id.confirm_store_product_discount_coupon_none);
		llImgIntegral = (LinearLayout) findViewById(R.id.confirm_store_product_img_integral_whole);
		ivImgIntegral = (ImageView) findViewById(R.id.confirm_store_product_img_integral);
		tvImgIntegral = (TextView) findViewById(R.id.confirm_store_product_img_integral_tv);
		llShoppingCart = (LinearLayout) findViewById(R.id.confirm_store_product_shopping_cart_whole);
		ivShoppingCart = (ImageView) findViewById(R.id.confirm_store_product_shopping_cart_img);
		tvShoppingCart = (TextView) findViewById(R.id.confirm_store_product_shopping_cart);
		// prodList is still null here; the rows arrive later through updateData.
		adapter = new ConfirmOrderStoreAdapter(prodList, this);
		listView.setAdapter(adapter);
		GeneralUtils.setListViewHeightBasedOnChildrenExtend(listView);
		dailog = new NetLoadingDailog(this);
		pref_shop = new SharePref_Shop(this);
		// Starts the stored selected-address id empty. netBack stores the server's address id, and
		// the result-code 2 branch treats an empty value as no address.
		pref_shop.saveSelectAddressId("");
        pref = new SharePref(this);
	}

	private void initData() {
		// Each value is encoded with SecurityUtils.encode2Str, and addressId and skuIds are sent
		// only when non-empty, so the first call carries no address and the reply supplies one. If
		// encoding throws, the trace is printed and the request still goes out with the parameters
		// added so far.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			if (GeneralUtils.isNotNullOrZeroLenght(addressId)) {
				param.put("addressId", SecurityUtils.encode2Str(addressId));
			}
			param.put("type", SecurityUtils.encode2Str("0"));
			if (GeneralUtils.isNotNullOrZeroLenght(skuIds)) {
				param.put("skuIds", SecurityUtils.encode2Str(skuIds));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply comes back to netBack as a ConfirmOrderStoreResponse.
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, ConfirmOrderStoreResponse.class, "Bus500102", "simple");
	}

	private void updateData(ArrayList<ConfirmOrderStoreProduct> prodList) {
		adapter.update(prodList);
	}

	private void addListener() {
		llDiscountCoupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmOrderStoreActivity.this,
						DiscountCouponActivity.class);
				// Both current selections are passed twice under different keys, along with
				// skuIds; the result-code 1001 branch reads what the coupon screen returns.
				intent.putExtra("my_coupons", coupons);
				intent.putExtra("my_coupons_id", couponId);
				intent.putExtra("my_coupons_code_if_use", couponCode);
				intent.putExtra("my_coupons_code", couponCode); 
				intent.putExtra("my_coupons_code_skuIds", skuIds);
				intent.putExtra("my_coupons_id_if_use", couponId);
				startActivityForResult(intent, 1);
			}
		});
		llImgIntegral.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the score switch and its image, then recomputes the payable amount with or
				// without the score money.
				if (ifUseScore) {
					ivImgIntegral
							.setImageResource(R.drawable.setting_switch_off_new);
					ifUseScore = false;
				} else {
					ivImgIntegral
							.setImageResource(R.drawable.setting_swith_on_new);
					ifUseScore = true;
				}
				showChangeTotalMoney();
			}
		});
		llShoppingCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmOrderStoreActivity.this,
						MyShoppingCartActivity.class);
				// The current cart entries are sent back in so earlier choices are kept; the
				// result-code 1002 branch reads the reply.
				intent.putExtra("my_shopping_cart_back", carts);
				startActivityForResult(intent, 2);
			}
		});
		llGetAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent indent = new Intent(ConfirmOrderStoreActivity.this,
						ShippingAddressSelectActivity.class);
				indent.putExtra("flag", 0);
				startActivityForResult(indent, 0);
			}
		});
		btToPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting does nothing until a preview has set totalMoney, and it needs an
				// address. When deductions exceed what is owed, the user must confirm in a
				// two-button dialog whose callback requests the pay number; otherwise the request
				// goes straight out.
				if (!GeneralUtils.isNullOrZeroLenght(totalMoney)) {
					if (GeneralUtils.isNullOrZeroLenght(addressId)) {
						ToastUtil
								.makeText(ConfirmOrderStoreActivity.this,
										"您尚未选择收货地址，请点击选择", false);
					} else {
						if (ifCanGetPayNo()) {
							DialogUtil
							.showTwoButtonDialogBack(
									ConfirmOrderStoreActivity.this,
									"温馨提示",
									"您多付钱啦~",
									new DialogCallBack() {
										
										@Override
										public void dialogBack() {
											getPayNo();
										}
									}, "返回修改", "去支付");
						} else {
							getPayNo();
						}
					}
				}
			}

		});
		
	}
	
	/**
	 * Repeats the arithmetic of showChangeTotalMoney but returns whether deductions strictly
	 * exceed the amount due. If coupon plus score cover the goods total, only the cart deduction
	 * is compared with freight, so a cart deduction of 15 against freight of 10 gives true.
	 * Otherwise all deductions are compared with goods plus freight, so 30 + 0 + 20 against 100 +
	 * 10 gives false.
	 */
	private boolean ifCanGetPayNo() {
		//用户使用的抵用券或抵用码金额
		String myUserMoney ="";
		if (GeneralUtils.isNotNullOrZeroLenght(userMoney)) {
			myUserMoney = userMoney;
		} else if (GeneralUtils.isNotNullOrZeroLenght(couponCodeMoney)){
			myUserMoney = couponCodeMoney;
		} else {
			myUserMoney = "0";
		}
		//用户使用的购物车抵扣金额
		String myUserTotalMoney ="";
		if (GeneralUtils.isNullOrZeroLenght(userTotalMoney)) {
			myUserTotalMoney = "0";
		} else {
			myUserTotalMoney = userTotalMoney;
		}
		//用户能使用的云豆折合金额
		String myCanUseScore ="";
		// Score turns into money at 100 to one yuan and counts only while the switch is on.
		if (ifUseScore) {
			if (GeneralUtils.isNotNullOrZeroLenght(canUseScore)) {
				myCanUseScore = GeneralUtils.divide(canUseScore, "100");
			} else {
				myCanUseScore = "0";
			}
		} else {
			myCanUseScore = "0";
		}
		//商品总金额
		String myTotal = "";
		myTotal = total;
		//邮费
		String myRoad = "";
		String canUse = "";
		String canUseFirst = "";
		canUseFirst = myUserTotalMoney;
		myRoad = road;
		myTotal = total;
		canUse = GeneralUtils.add(myUserMoney, myCanUseScore);
		//判断抵扣金额是否超过应付金额
		boolean msg = false;
		// Coupon and score money beyond the goods total is not carried over to the freight; only
		// the cart deduction is set against it.
		if (Double.parseDouble(GeneralUtils.subtract(canUse, myTotal)) >=0) {
			msg = Double.parseDouble(GeneralUtils.subtract(canUseFirst, myRoad)) > 0;
		} else {
			canUseFirst = GeneralUtils.add(canUseFirst, myUserMoney);
			canUseFirst = GeneralUtils.add(canUseFirst, myCanUseScore);
			String canUseSecond = GeneralUtils.add(myRoad, myTotal);
			msg = Double.parseDouble(GeneralUtils.subtract(canUseFirst, canUseSecond)) > 0;
		}
		return msg;
	}

	/**
	 * Builds the order submission from the goods total, type 0, the remark if typed, the cart
	 * JSON, the coupon or code in use, the capped score only while the switch is on, and skuIds,
	 * each encoded. The reply comes back to netBack as a ConfirmOrderStorePayId.
	 */
	private void getPayNo() {
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("addressId", SecurityUtils.encode2Str(addressId));
			String moreInfo =  EtMoreInfo.getText().toString().trim();
			if (!GeneralUtils.isNullOrZeroLenght(moreInfo)) {
				param.put("remark",
						SecurityUtils.encode2Str(moreInfo));
			}
			param.put("total", SecurityUtils.encode2Str(total));
			param.put("type", SecurityUtils.encode2Str("0"));
			if (GeneralUtils.isNotNullOrZeroLenght(json)) {
				param.put("card", SecurityUtils.encode2Str(json));
			}
			if (GeneralUtils.isNotNullOrZeroLenght(couponId)) {
				param.put("couponId", SecurityUtils.encode2Str(couponId));
			}
			if (GeneralUtils.isNotNullOrZeroLenght(couponCode)) {
				param.put("couponCode", SecurityUtils.encode2Str(couponCode));
			}
			if (GeneralUtils.isNotNullOrZeroLenght(canUseScore)) {
				if (ifUseScore) {
					param.put("score", SecurityUtils.encode2Str(canUseScore));
				}
			}
			if (GeneralUtils.isNotNullOrZeroLenght(skuIds)) {
				param.put("skuIds", SecurityUtils.encode2Str(skuIds));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, ConfirmOrderStorePayId.class, "Bus500202", "simple");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the loading dialog when the screen leaves the foreground, so it is not left
		// showing over another screen.
		if (dailog != null) {
			dailog.dismissDialog();
		}
	}

	@Override
	public void netBack(Object ob) {
		// Serves both requests: the dialog is dismissed first, then the reply is handled by its
		// type.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof ConfirmOrderStorePayId) {
			ConfirmOrderStorePayId storePayId = (ConfirmOrderStorePayId)ob;
			if (GeneralUtils.isNotNullOrZeroLenght(storePayId.getRetcode())) {
				// On success the pay screen gets the server's totals and pay number, the store
				// refresh flag is set and this screen closes. Other codes show the server message,
				// and an empty code shows a generic error.
				if ("000000".equals(storePayId.getRetcode())) {
					Intent intent = new Intent(this, PayActivity.class);
					intent.putExtra("pay_method_total", total);
					intent.putExtra("pay_method_road", road);
					intent.putExtra("pay_method_total_money", totalMoney);
					intent.putExtra("pay_method_type", 0);
					intent.putExtra("pay_method_payno", storePayId.getPayNo());
					startActivity(intent);
					pref.saveReflashStore(true);
					this.finish();
				} else {
					ToastUtil
							.makeText(
									ConfirmOrderStoreActivity.this, storePayId.getRetinfo(),
									false);
				}
			} else {
				ToastUtil.showError(ConfirmOrderStoreActivity.this);
			}
		}
		if (ob instanceof ConfirmOrderStoreResponse) {
			ConfirmOrderStoreResponse storeRes = (ConfirmOrderStoreResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(storeRes.getRetcode())) {
				if ("000000".equals(storeRes.getRetcode())) {
					// The coupon list decides whether the "no coupon" text shows; the score
					// balance is kept for the cap worked out below.
					prodList = (ArrayList<ConfirmOrderStoreProduct>) storeRes
							.getProdList();
					coupons = (ArrayList<ConfirmOrderStoreCoupon>) storeRes
							.getCouponList();
					if (GeneralUtils.isNullOrZeroSize(coupons)) {
						tvDiscountCouponNone.setVisibility(View.VISIBLE);
					} else {
						tvDiscountCouponNone.setVisibility(View.INVISIBLE);
					}
					score = storeRes.getScore();
					updateData(prodList);
					if (GeneralUtils.isNotNullOrZeroSize(prodList)) {
						String zeroNum = "0";
						// The item count is the sum of each product's num through addInt; for
						// example, quantities 2 and 3 show 5.
						for (int i = 0; i < prodList.size(); i++) {
							String mNum = prodList.get(i).getNum();
							zeroNum = GeneralUtils.addInt(zeroNum, mNum);
						}
						tvShopNumber.setText("共" + zeroNum + "件商品  合计:  ");
					} else {
						tvShopNumber.setText("共0件商品  合计:  ");
					}
					// A non-empty receiver means the server returned an address. Its id is saved
					// to pref_shop so that the result-code 2 check sees an address.
					if (GeneralUtils.isNotNullOrZeroLenght(storeRes
							.getReceiver())) {
						llName.setVisibility(View.VISIBLE);
						pref_shop.saveSelectAddressId(storeRes.getAddressId());
						tvDetailAdress.setText(storeRes.getProv() + " "
								+ storeRes.getCity() + " "
								+ storeRes.getArea() + " "
								+ storeRes.getAddress());
						tvName.setText(storeRes.getReceiver());
						tvTel.setText(storeRes.getPhone());
					} else {
						tvDetailAdress.setText("您尚未选择收货地址，请点击选择");
						llName.setVisibility(View.GONE);
						tvName.setText("");
						tvTel.setText("");
					}
					tvMoney.setText("¥" + storeRes.getProdTotal());
					tvRoad.setText("¥" + storeRes.getFreight());
					tvTotalPrice.setText("¥" + storeRes.getPayTotal());
					// These four fields feed showChangeTotalMoney, ifCanGetPayNo and getPayNo.
					// addressId takes the server's value even when no receiver came back.
					addressId = storeRes.getAddressId();
					totalMoney = storeRes.getPayTotal();
					total = storeRes.getProdTotal();
					road = storeRes.getFreight();
					//判断云豆数
					canUseScore = "";
					// Recomputed on every order response, since the goods total may change with
					// the address; a chosen coupon or code is subtracted.
					canUseScore = sumUseScore(total, GeneralUtils.isNotNullOrZeroLenght(couponCodeMoney) ? couponCodeMoney : userMoney, score);
					// The label shows the capped count and its money value, canUseScore divided by
					// 100. It is left unchanged when the cap is empty.
					if (GeneralUtils.isNotNullOrZeroLenght(canUseScore)) {
						tvImgIntegral.setText("可用" + canUseScore + "云豆抵"
								+ GeneralUtils.divide(canUseScore, "100")
								+ "元");
					}
					showChangeTotalMoney();
				} else {
					// Failures are shown through showBtnFinishActivityDialog, with the server
					// message, or with a generic retry text when no code came back.
					DialogUtil.showBtnFinishActivityDialog(ConfirmOrderStoreActivity.this, storeRes.getRetinfo());
				}
			} else {
				DialogUtil.showBtnFinishActivityDialog(ConfirmOrderStoreActivity.this, "请求失败，请稍后再试");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode, so each returning screen is told apart by the
		// code it sets.
		switch (resultCode) {
		case 1:
			// Shows the picked address at once, then re-requests the preview with the new
			// addressId because freight may change. showChangeTotalMoney here still uses the old
			// amounts, and netBack recalculates when the reply lands.
			defAddress = (DefAddress) data.getSerializableExtra("defAddress");
			llName.setVisibility(View.VISIBLE);
			tvDetailAdress.setText(defAddress.getProv() + " "
					+ defAddress.getCity() + " " + defAddress.getArea() + " "
					+ defAddress.getAddress());
			tvName.setText(defAddress.getName());
			tvTel.setText(defAddress.getPhone());
			addressId = defAddress.getId();
			initData();
			showChangeTotalMoney();
			break;
		case 2:
			// When the stored selected-address id is empty, the shown address and addressId are
			// cleared, which blocks submitting until an address is chosen again.
			if (!GeneralUtils.isNotNullOrZeroLenght(pref_shop.getSelectAddressId())) {
				tvDetailAdress.setText("您尚未选择收货地址，请点击选择");
				tvName.setText("");
				tvTel.setText("");
				llName.setVisibility(View.GONE);
				addressId = "";
				defAddress = null;
			}
			break;
		case 1001: // 优惠券返回
			couponCode = data.getStringExtra("Discount_Code_id"); 
			couponCodeMoney = data.getStringExtra("Discount_Code_money");
			userMoney = data.getStringExtra("Discount_Coupon_money");
			couponId = data.getStringExtra("Discount_Coupon_id");
			// A code takes precedence: its money is shown and the coupon pair is cleared.
			// Otherwise a coupon clears the code pair, and with neither the arrow icon returns.
			if (GeneralUtils.isNotNullOrZeroLenght(couponCodeMoney)) {
				tvDiscountCoupon.setVisibility(View.VISIBLE);
				tvDiscountCoupon.setText("- ¥" + couponCodeMoney);
				ivDiscountCoupon.setVisibility(View.GONE);  
				userMoney = "";
				couponId = "";
				tvDiscountCoupon.setVisibility(View.VISIBLE);
				ivDiscountCoupon.setVisibility(View.GONE);
				tvDiscountCouponNone.setVisibility(View.INVISIBLE);
			} else if (GeneralUtils.isNotNullOrZeroLenght(userMoney)) {
				tvDiscountCoupon.setVisibility(View.VISIBLE);
				tvDiscountCoupon.setText("- ¥" + userMoney);
				ivDiscountCoupon.setVisibility(View.GONE);
				couponCode = "";
				couponCodeMoney = "";
				tvDiscountCoupon.setVisibility(View.VISIBLE);
				ivDiscountCoupon.setVisibility(View.GONE);
			} else {
				userMoney = data.getStringExtra("Discount_Coupon_money");
				couponId = data.getStringExtra("Discount_Coupon_id");
				tvDiscountCoupon.setText("");
				ivDiscountCoupon.setVisibility(View.VISIBLE);
			}
			//判断云豆数
			canUseScore = sumUseScore(total, GeneralUtils.isNotNullOrZeroLenght(couponCodeMoney) ? couponCodeMoney : userMoney, score);
			if (GeneralUtils.isNotNullOrZeroLenght(canUseScore)) {
				tvImgIntegral.setText("可用" + canUseScore + "云豆抵"
						+ GeneralUtils.divide(canUseScore, "100") + "元");
			}
			showChangeTotalMoney();
			break;
		case 1002: // 购物车返回
			carts = (ArrayList<MyShoppingCart>) data
					.getSerializableExtra("my_shopping_cart");
			userTotalMoney = data.getStringExtra("my_shopping_cart_user_money");
			// Each cart is reduced to its number, password and used amount, then serialized for
			// the card parameter of getPayNo.
			ArrayList<MyShoppingCartList> cLists = getShoppingCartList(carts);
			json = GsonHelper.toJson(cLists);
			// Only the literal strings 0.00 and 0 count as no deduction and bring back the arrow
			// icon.
			if ("0.00".equals(userTotalMoney) || "0".equals(userTotalMoney)) {
				tvShoppingCart.setVisibility(View.GONE);
				ivShoppingCart.setVisibility(View.VISIBLE);
			} else {
				tvShoppingCart.setVisibility(View.VISIBLE);
				tvShoppingCart.setText("- ¥" + userTotalMoney);
				ivShoppingCart.setVisibility(View.GONE);
			}
			showChangeTotalMoney();
			break;
		}
	}

	private ArrayList<MyShoppingCartList> getShoppingCartList(
			ArrayList<MyShoppingCart> carts) {
		// One MyShoppingCartList per cart, in the same order; an empty input gives an empty list.
		ArrayList<MyShoppingCartList> cartLists = new ArrayList<MyShoppingCartList>();
		for (MyShoppingCart cart : carts) {
			MyShoppingCartList cartList = new MyShoppingCartList();
			cartList.setNo(cart.getNo());
			cartList.setPwd(cart.getPassword());
			cartList.setMoney(cart.getUseMoney());
			cartLists.add(cartList);
		}
		return cartLists;
	}

	private String sumUseScore(String total, String score) {
		// Caps the balance at the goods total counted in score. A total of 12.5 gives 1250, so a
		// balance of 2000 yields 1250 and a balance of 800 yields 800. An empty balance returns an
		// empty string.
		String useScore ="";
		if (GeneralUtils.isNotNullOrZeroLenght(score)) {
			String tal = total;
			String sc = score;
			String last = GeneralUtils.multiply(tal, "100");
			if (Double.parseDouble(GeneralUtils.subtract(last, sc)) >= 0) {
				useScore = score;
			} else {
				useScore = last;
			}
		}
		return useScore;
	}
	
	private String sumUseScore(String total, String userMoney, String score) {
		// With no discount this defers to the two-argument form. Otherwise the cap is what is left
		// after the discount, times 100: a total of 100, a discount of 30 and a balance of 10000
		// give 7000, while a discount of 100 or more gives 0.
		String useScore = "";
		if (GeneralUtils.isNullOrZeroLenght(userMoney)) {
			useScore = sumUseScore(total, score);
		} else {
			String tal = total;
			String uMoney = userMoney;
			String sc = score;
			double mUMoney = Double.parseDouble(GeneralUtils.subtract(uMoney, tal));
			if (mUMoney >= 0) {
				useScore = "0";
			} else {
				String mLast = GeneralUtils.multiply(GeneralUtils.subtract(tal, uMoney), "100");
				double last = Double.parseDouble(GeneralUtils.subtract(mLast, sc));
				if (last >= 0) {
					useScore = score;
				} else {
					useScore = mLast;
				}
			}
		}
		return useScore;
	}
	
	/**
	 * 按键返回事件
	 */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Sets the same flag as the title back button, then still passes the key to super so
	        // the usual back handling runs.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            pref.saveGoBackStoreCart(true);
	        }
	        return super.onKeyDown(keyCode, event);
	    };

	
	/**根据抵用券、购物车抵扣和云豆重新计算并显示应付金额**/
	private void showChangeTotalMoney() {
		
		//应付金额
		String myTotalMoney = "";
		
		//用户使用的抵用券或抵用码金额
		String myUserMoney ="";
		if (GeneralUtils.isNotNullOrZeroLenght(userMoney)) {
			myUserMoney = userMoney;
		} else if (GeneralUtils.isNotNullOrZeroLenght(couponCodeMoney)){
			myUserMoney = couponCodeMoney;
		} else {
			myUserMoney = "0";
		}
		//用户使用的购物车抵扣金额
		String myUserTotalMoney ="";
		if (GeneralUtils.isNullOrZeroLenght(userTotalMoney)) {
			myUserTotalMoney = "0";
		} else {
			myUserTotalMoney = userTotalMoney;
		}
		//用户能使用的云豆折合金额
		String myCanUseScore ="";
		if (ifUseScore) {
			if (GeneralUtils.isNotNullOrZeroLenght(canUseScore)) {
				myCanUseScore = GeneralUtils.divide(canUseScore, "100");
			} else {
				myCanUseScore = "0";
			}
		} else {
			myCanUseScore = "0";
		}
		//商品总金额
		String myTotal = "";
		myTotal = total;
		//邮费
		String myRoad = "";
		String canUse = "";
		String canUseFirst = "";
		canUseFirst = myUserTotalMoney;
		myRoad = road;
		myTotal = total;
		canUse = GeneralUtils.add(myUserMoney, myCanUseScore);
		//判断支付的总金额
		if (Double.parseDouble(GeneralUtils.subtract(canUse, myTotal)) >=0) {
			double myOne = Double.parseDouble(GeneralUtils.subtract(canUseFirst, myRoad));
			if (myOne >= 0) {
				myTotalMoney = "0.00";
			} else {
				// Negating the double gives a plain string such as 5.0, and
				// retained2SignificantFigures formats it for display.
				myTotalMoney = (-myOne) + "";
			}
		} else {
			canUseFirst = GeneralUtils.add(canUseFirst, myUserMoney); 
			canUseFirst = GeneralUtils.add(canUseFirst, myCanUseScore);
			String canUseSecond = GeneralUtils.add(myRoad, myTotal);
			double myTwo = Double.parseDouble(GeneralUtils.subtract(canUseFirst, canUseSecond));
			if (myTwo >= 0) {
				myTotalMoney = "0.00";
			} else {
				myTotalMoney = (-myTwo) + "";
			}
		}
		tvTotalPrice.setText("¥" + GeneralUtils.retained2SignificantFigures(myTotalMoney));
	}

	private int getShopNumber(String number) {
		int length;
		// split drops trailing empty pieces, so "a;b;" counts 2. A string with no ';', even an
		// empty one, counts 1.
		if (number.contains(";")) {
			String[] arr = number.split(";");
			length = arr.length;
		} else { 
			length = 1;
		}
		return length;
	}

	private ArrayList<ConfirmOrderStoreCoupon> youhuiquan() {
		// Builds three fixed coupons with thresholds of 100, 200 and 300, deductions of 30, 50 and
		// 80, and fixed start and end strings.
		ArrayList<ConfirmOrderStoreCoupon> c = new ArrayList<ConfirmOrderStoreCoupon>();
		ConfirmOrderStoreCoupon co = new ConfirmOrderStoreCoupon();
		co.setId("123");
		co.setName("云中央满100减30");
		co.setScope("全场全品类商品");
		co.setMoney("100");
		co.setUseMoney("30");
		co.setsTime("20140709122309");
		co.seteTime("20140730122309");
		c.add(co);

		ConfirmOrderStoreCoupon co1 = new ConfirmOrderStoreCoupon();
		co1.setId("1234");
		co1.setName("云中央满200减50");
		co1.setScope("全场全品类商品");
		co1.setMoney("200");
		co1.setUseMoney("50");
		co1.setsTime("20140709122309");
		co1.seteTime("20140730122309");
		c.add(co1);

		ConfirmOrderStoreCoupon co2 = new ConfirmOrderStoreCoupon();
		co2.setId("12345");
		co2.setName("云中央满300减80");
		co2.setScope("全场全品类商品");
		co2.setMoney("300");
		co2.setUseMoney("80");
		co2.setsTime("20140709122309");
		co2.seteTime("20140730122309");
		c.add(co2);
		return c;
	}
}
