/*
 * Shows the user's store shopping cart, lets them tick, re-quantify, re-spec and delete items, and
 * sends the ticked SKUs on to order confirmation. Every server call goes through ConnectService
 * with an encoded userId and returns asynchronously to netBack, which dispatches on the response
 * type. Cart loads, whether first, after a quantity or spec update, or after a delete, all use the
 * same request; they differ only in which loading indicator is shown. Tick state lives in the
 * adapter's mChecked map (outer key → skuId → Boolean), and the totals, the pay list and the
 * select-all box are all derived from it.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.bean.StoreCartDeleteResponse;
import com.dorvalix.cloudcentral.bean.StoreCartDoc;
import com.dorvalix.cloudcentral.bean.StoreCartResponse;
import com.dorvalix.cloudcentral.bean.StoreCartUpdateNumResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsDialog;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass assigned to mHandler.
 */
@SuppressLint("HandlerLeak")
public class ShoppingCartStoreFragment extends BaseFragment {

	/**
	 * Root view from onCreateView; init looks every child up in it, so init can only run after
	 * inflation.
	 */
	private View view;

	private LinearLayout llHiddenYesList;
	private LinearLayout llHiddenNoList;
	private LinearLayout llEmptyGoShopping;

	private ShoppingCartStoreAdapter adapter;
	private ListView listView;
	/**
	 * Null until the first successful cart response, then replaced wholesale by each later one.
	 */
	private ArrayList<StoreCartDoc> storeCarts;

	private Button btToPay;
	private CheckBox cbAll;
	private TextView tvTotalPrice;

	private View loadLayout;
	private LinearLayout llKuFace;
	private TextView tvFaceMessage;
	private ImageView tvIcon;
	/**
	 * Modal loading indicator for updates, deletes and post-update reloads; dismissed by
	 * hiddenDialogOrLoad and onPause.
	 */
	private NetLoadingDailog dailog;

	// 删除成功后延迟刷新列表
	private Handler mHandler = new Handler() {

	};

	// 选择数量后请求的数据，根据商品类目和ID以及数量
	private String mShopId, mSkuId, mSkuNum;
	/**
	 * Product carrying the newly chosen spec, set in onActivityResult with the old quantity copied
	 * onto it.
	 */
	private ProductDetailsResponse mProductDetail;
	private SharePref pref;
	private int mNum = 1;

	/**
	 * Cleared while setIsAllChoiseChecked ticks cbAll in code, so the listener doesn't push that
	 * change back into every row.
	 */
	private boolean ifCheckedAll = true;
	/**
	 * True at start and after a successful quantity or spec update; it makes the next cart
	 * response show the server's total, and each successful load clears it.
	 */
	private boolean first = true;
	/**
	 * Shop count of the previous successful load; a shorter or null new list resets the tick map.
	 */
	private int mLength = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shopping_cart_store, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first: initData touches loadLayout, llKuFace and tvIcon, and netBack needs
		// the adapter.
		init();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored flag asks for one reload on return; it is cleared right after the request is
		// sent, so the reload happens once.
		if (pref.getReflashStore()) {
			initData();
			pref.saveReflashStore(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the loading dialog when the fragment leaves the foreground, even if a reply is
		// still pending.
		if (dailog != null) {
			dailog.dismissDialog();
		}
	}

	private void init() {
		llHiddenYesList = (LinearLayout) view
				.findViewById(R.id.ll_shopping_cart_store_no_empty);
		llHiddenNoList = (LinearLayout) view
				.findViewById(R.id.ll_shopping_cart_store_empty);
		llEmptyGoShopping = (LinearLayout) view
				.findViewById(R.id.shopping_cart_store_go_shopping);
		listView = (ListView) view.findViewById(R.id.shopping_cart_store_lv);
		tvTotalPrice = (TextView) view
				.findViewById(R.id.store_bottom_total_price);
		btToPay = (Button) view.findViewById(R.id.store_bottom_total_to_pay);
		loadLayout = (View) view
				.findViewById(R.id.shopping_cart_store_loading_layout);
		llKuFace = (LinearLayout) view
				.findViewById(R.id.shopping_cart_store_get_message);
		// The message panel stays hidden until a load fails or returns a non-success code.
		llKuFace.setVisibility(View.GONE);
		tvFaceMessage = (TextView) view.findViewById(R.id.tv_no_message_store_detail);
		tvIcon = (ImageView) view.findViewById(R.id.shopping_cart_outlet_empty_cart_icon);
		
		cbAll = (CheckBox) view.findViewById(R.id.cart_store_item_cb_all);
		// Ticked before the listener is attached, so this doesn't call adapter.isAllChoise.
		cbAll.setChecked(true);

		// addFooter
		TextView textView = new TextView(getActivity());
		// Zero-height footer (dip2px of 0) as wide as the screen.
		textView.setWidth(getActivity().getWindowManager().getDefaultDisplay()
				.getWidth());
		textView.setHeight(DisplayUtil.dip2px(getActivity(), 0));
		textView.setBackgroundResource(R.color.white);
		listView.addFooterView(textView);

		// storeCarts is still null here; rows arrive later through adapter.update in newData.
		adapter = new ShoppingCartStoreAdapter(storeCarts, getActivity(), this);
		listView.setAdapter(adapter);

		dailog = new NetLoadingDailog(getActivity());
		pref = new SharePref(getActivity());

		// Forwards only user toggles; a change made while ifCheckedAll is false is ignored.
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (ifCheckedAll) {
					adapter.isAllChoise(isChecked);
				}
			}
		});
	}

	/**
	 * Pushes the list to the adapter along with the first flag, then switches between the list
	 * layout and the empty layout.
	 */
	private void newData(ArrayList<StoreCartDoc> storeCarts) {
		adapter.update(storeCarts, first);

		if (storeCarts != null && storeCarts.size() > 0) {
			llHiddenNoList.setVisibility(View.GONE);
			llHiddenYesList.setVisibility(View.VISIBLE);
			// The empty-cart shortcut only responds while the cart is empty.
			llEmptyGoShopping.setOnClickListener(null);
		} else {
			llHiddenYesList.setVisibility(View.GONE);
			llHiddenNoList.setVisibility(View.VISIBLE);
			llEmptyGoShopping.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Saves a flag before opening the home screen.
					new SharePref(getActivity()).saveGetShopping(true);
					Intent tent = new Intent(getActivity(),
							HomeFragmentActivity.class);
					getActivity().startActivity(tent);
				}
			});
		}
		
		// Broadcast after every refresh, including empty and error results.
		Intent intent = new Intent();
		intent.setAction("com.600280.action.NEW_BROADCAST");
		CCApplication.ccApplication.sendBroadcast(intent);		
	}

	// 所有的CheckBox是否选中了
	public void setIsAllChoiseChecked() {
		// Select-all is ticked only when no inner map holds a false; an empty map leaves showAll
		// true, so the box is ticked.
		HashMap<String, HashMap<String, Boolean>> mp = adapter.mChecked;
		// Mutes the listener while cbAll is set below; it is re-enabled at the end.
		ifCheckedAll = false;
		boolean showAll = true;

		for (Iterator<String> iterator = mp.keySet().iterator(); iterator
				.hasNext();) {
			String key = iterator.next();// mp中的mChecked
			HashMap<String, Boolean> hashMap = mp.get(key);
			if (hashMap.containsValue(false)) {
				showAll = false;
			}
		}

		if (showAll) {
			cbAll.setChecked(true);
		} else {
			cbAll.setChecked(false);
		}

		ifCheckedAll = true;
	}

	// 增加一个商品的数量
	public void addNumberStore(String mShId, String mSkId, String mSNumber,
			ProductDetailsResponse storeCart) {
		// Ids are kept in fields for later use. The request uses the item's own skuId and flag
		// "0", so no newSkuId is sent.
		this.mShopId = mShId;
		this.mSkuId = mSkId;
		this.mSkuNum = mSNumber;

		updateOneProductNum(mSkuNum, storeCart.getSkuId(), "0", "");
	}

	/**
	 * updateOneProductNum 更新一个商品的数量，flag为1时同时把该商品换成newSkuId
	 */
	private void updateOneProductNum(String num, String skuId, String flag,
			String newSkuId) {
		// Dismissed in netBack by hiddenDialogOrLoad once the reply arrives.
		dailog.loading();

		Map<String, String> param = new HashMap<String, String>();
		// If encoding throws, the request still goes out with whatever keys were added before the
		// failure.
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("skuId", SecurityUtils.encode2Str(skuId));
			param.put("num", SecurityUtils.encode2Str(num));

			// 修改了商品规格时带上新的skuId
			if ("1".equals(flag)) {
				param.put("flag", SecurityUtils.encode2Str(flag));
				param.put("newSkuId",
						SecurityUtils.encode2Str(newSkuId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The reply comes back to netBack as StoreCartUpdateNumResponse.
		ConnectService.instance().connectServiceReturnResponse(getActivity(),
				param, this, StoreCartUpdateNumResponse.class, "Bus400401", "simple");
	}

	// 修改商品的颜色
	public void updateOneProductColor(String mShId, String mSkId,
			ProductDetailsResponse storeCart) {
		this.mShopId = mShId;
		this.mSkuId = mSkId;
		// Keeps the item's current quantity so that it carries over to the newly chosen spec.
		this.mSkuNum = storeCart.getNum();
		
		Intent intentDetail;
		intentDetail = new Intent(getActivity(), ProductDetailsDialog.class);
		intentDetail.putExtra("product", storeCart);
		intentDetail.putExtra("from", "addcar");
		intentDetail.putExtra("type", "0");
		intentDetail.putExtra("back_sure", "storeCart");
		// The result comes back to onActivityResult, which switches on resultCode, not on request
		// code 0.
		startActivityForResult(intentDetail, 0);
		// Slide-up entry animation for the dialog activity.
		getActivity().overridePendingTransition(R.anim.push_up_in, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 21 (a new spec was chosen) is acted on; any other result is ignored.
		switch (resultCode) {
		case 21:// 选择了新的商品规格后返回
			mProductDetail = (ProductDetailsResponse) data
					.getSerializableExtra("product_back");
			mProductDetail.setNum(mSkuNum);
			// Replaces the old SKU with the new one at the old quantity; e.g. SKU A at 3 with B
			// chosen sends skuId=A, num=3, flag=1, newSkuId=B.
			updateOneProductNum(mSkuNum, mSkuId, "1",
					mProductDetail.getSkuId());
			break;
		}
	}

	// 删除选中的商品
	public void setDataAfterDeleteAll() {
		// With no cart rows there is nothing to delete, so only a notice is shown.
		if (storeCarts != null && storeCarts.size() > 0) {
			// When nothing is ticked, getStringSkuIds shows its own notice and returns "", so the
			// confirm dialog is skipped.
			final String skuIds = getStringSkuIds();

			if (GeneralUtils.isNotNullOrZeroLenght(skuIds)) {
				DialogUtil.showTwoButtonDialog(getActivity(), "温馨提示", "您确定要删除商品么?",
						new DialogCallBack() {

							public void dialogBack() {
								dailog.loading();

								Map<String, String> param = new HashMap<String, String>();
								try {
									param.put(
											"userId",
											SecurityUtils
													.encode2Str(Global
															.getUserId(getActivity())));
									param.put("skuId", null);
									// Sends type "0" with the semicolon-joined ticked SKU ids; the
									// later put under the same key is the value that is sent.
									param.put("type",
											SecurityUtils.encode2Str("0"));
									param.put("skuId",
											SecurityUtils.encode2Str(skuIds));
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The reply arrives in netBack as StoreCartDeleteResponse.
								ConnectService
										.instance()
										.connectServiceReturnResponse(getActivity(), param, ShoppingCartStoreFragment.this,
												StoreCartDeleteResponse.class,
												"Bus400301", "simple");
							}
						});
			}
		} else {
			DialogUtil.showOneButtonDialog(getActivity(), "您的购物车没有商品");
		}
	}

	// 加载购物车列表数据
	private void initData() {
		// First-load and resume variant: shows the full loading layout, which hiddenDialogOrLoad
		// hides when the reply arrives.
		loadLayout.setVisibility(View.VISIBLE);
		llKuFace.setVisibility(View.GONE);
		tvIcon.setVisibility(View.VISIBLE);

		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ConnectService.instance().connectServiceReturnResponse(getActivity(),
				param, this, StoreCartResponse.class, "Bus400202", "simple");
	}

	// loadData
	private void initDataMore() {
		// Reload after a successful quantity or spec update: uses the modal dialog and keeps the
		// list area clear of the loading layout.
		dailog.loading();
		loadLayout.setVisibility(View.INVISIBLE);
		llKuFace.setVisibility(View.GONE);
		tvIcon.setVisibility(View.INVISIBLE);

		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ConnectService.instance().connectServiceReturnResponse(getActivity(),
				param, this, StoreCartResponse.class, "Bus400202", "simple");
	}

	/**
	 * loadData,new
	 */
	private void initDataNew() {
		// Reload after a delete: no loading layout; the delete's dialog stays up until this reply
		// is handled.
		loadLayout.setVisibility(View.GONE);
		llKuFace.setVisibility(View.GONE);
		tvIcon.setVisibility(View.VISIBLE);

		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ConnectService.instance().connectServiceReturnResponse(getActivity(),
				param, this, StoreCartResponse.class, "Bus400202", "simple");
	}

	/**
	 * Called by every reply branch before the UI is updated, except a successful delete, which
	 * waits for its reload.
	 */
	private void hiddenDialogOrLoad() {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (loadLayout.getVisibility() == View.VISIBLE) {
			loadLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches the shop by the part of mShopId before the first ';', then for the matching SKU
	 * swaps in mProductDetail if one is pending, sets mSkuNum and redraws.
	 */
	private void updateSkuNum() {
		for (int i = 0; i < storeCarts.size(); i++) {
			StoreCartDoc cart = storeCarts.get(i);
			if (mShopId.split(";")[0].equals(cart.getShopId())) {
				ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) cart
						.getGoods();
				for (int j = 0; j < goods.size(); j++) {
					ProductDetailsResponse good = goods.get(j);
					if (mSkuId.equals(good.getSkuId())) {

						if (GeneralUtils.isNotNull(mProductDetail)) {
							goods.set(j, mProductDetail);
							mProductDetail = null;
						}

						good.setNum(mSkuNum);
						newData(storeCarts);
					}
				}
			}
		}
	}

	@Override
	public void netBack(Object ob) {
		// The three type checks are independent ifs; each reply object matches at most one.
		if (ob instanceof StoreCartUpdateNumResponse) {
			hiddenDialogOrLoad();

			StoreCartUpdateNumResponse updateNumResponse = (StoreCartUpdateNumResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(updateNumResponse
					.getRetcode())) {
				if ("000000".equals(updateNumResponse.getRetcode())) {
					// Makes the reload below show the server's total before the rows recompute it.
					first = true;
					initDataMore();
				} else {
					ToastUtil.makeText(getActivity(),
							updateNumResponse.getRetinfo(), false);
				}
			} else {
				// A missing retcode shows the generic error toast.
				ToastUtil.showError(CCApplication.ccApplication);
			}
		}

		// 我的购物车
		if (ob instanceof StoreCartResponse) {
			hiddenDialogOrLoad();

			StoreCartResponse storeCartResponse = (StoreCartResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(storeCartResponse
					.getRetcode())) {
				if ("000000".equals(storeCartResponse.getRetcode())) {
					storeCarts = (ArrayList<StoreCartDoc>) storeCartResponse
							.getDoc();
					
					// e.g. 3 shops before and 2 now resets all ticks; a null list does the same.
					if (storeCarts == null || storeCarts.size() < mLength) {
						adapter.resetMChecked();
						pref.saveGoBackStoreCart(false);
					}
					mLength = storeCarts == null ? 0 : storeCarts.size();
					newData(storeCarts);

					if (storeCarts != null && storeCarts.size() > 0) {
						// On a first load, or after a quantity or spec change, the server's total
						// and the number of SKUs are shown until the rows are drawn, which
						// recompute both from the ticks. Otherwise both are recomputed at once.
						if (first) {
							tvTotalPrice.setText("¥" + storeCartResponse.getMoney());
							// This count is the number of outer keys in mChecked, while
							// setTotalNumAndPrice counts ticked inner entries.
							btToPay.setText("去结算(" + adapter.mChecked.size() + ")");
						} else {
							tvTotalPrice.setText("¥0");
							btToPay.setText("去结算(0)");
							setTotalNumAndPrice();
						}

						// Rebuilt on every load; it moves on only when at least one SKU is ticked
						// and passes the joined id string along.
						btToPay.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								String skuIds = getStringSkuIds();
								if (GeneralUtils.isNotNullOrZeroLenght(skuIds)) {
									Intent intent = new Intent(
											getActivity(),
											ConfirmOrderStoreActivity.class);
									intent.putExtra("store_skuIds", skuIds);
									getActivity().startActivity(intent);
								}
							}
						});
					} else {
						// Empty cart: zero totals, and the pay button does nothing.
						tvTotalPrice.setText("¥0");
						btToPay.setText("去结算(0)");
						btToPay.setOnClickListener(null);
					}
					
					// Later loads without a preceding update recompute the totals from the ticks.
					first = false;
				} else if ("000001".equals(storeCartResponse
						.getRetcode())) {
					llKuFace.setVisibility(View.VISIBLE);
					tvIcon.setVisibility(View.INVISIBLE);
					
					tvFaceMessage.setText(storeCartResponse.getRetinfo());
					newData(null);
				} else {
					llKuFace.setVisibility(View.VISIBLE);
					tvIcon.setVisibility(View.INVISIBLE);
					
					tvFaceMessage.setText(storeCartResponse.getRetinfo());
					newData(null);
				}
			} else {
				// No retcode at all: a fixed retry message is shown.
				llKuFace.setVisibility(View.VISIBLE);
				tvIcon.setVisibility(View.INVISIBLE);
				tvFaceMessage.setText("请求失败，请稍后再试");
				newData(null);
			}
		}

		if (ob instanceof StoreCartDeleteResponse) {
			StoreCartDeleteResponse storeCartDeleteResponse = (StoreCartDeleteResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(storeCartDeleteResponse
					.getRetcode())) {
				if ("000000".equals(storeCartDeleteResponse.getRetcode())) {
					// Reloads 500 ms later and then clears every tick, since deleted SKUs would
					// otherwise keep entries.
					mHandler.postDelayed(new Runnable() {

						public void run() {
							initDataNew();
							adapter.resetMChecked();
						}
					}, 500);
				} else {
					hiddenDialogOrLoad();
					ToastUtil.makeText(getActivity(),
							storeCartDeleteResponse.getRetinfo(), false);
				}
			} else {
				hiddenDialogOrLoad();
				ToastUtil.showError(CCApplication.ccApplication);
			}
		}
	}

	/**
	 * Joins every ticked SKU across all shops in HashMap order, e.g. ticks on s1 and s2 give
	 * "s1;s2"; the trailing ';' is trimmed.
	 */
	private String getStringSkuIds() {
		String skuIds = "";
		HashMap<String, HashMap<String, Boolean>> mp = adapter.mChecked;
		for (Iterator<String> iterator = mp.keySet().iterator(); iterator
				.hasNext();) {
			String key = iterator.next();// mp中的mChecked

			HashMap<String, Boolean> hashMap = mp.get(key);
			for (Iterator<String> item = hashMap.keySet().iterator(); item
					.hasNext();) {
				String keyItem = item.next();// 商品的skuId
				if (hashMap.get(keyItem)) {
					String skuId = keyItem + ";";

					skuIds = skuIds + skuId;
				}
			}
		}

		// With none ticked, the notice is shown here and callers receive "".
		if (GeneralUtils.isNullOrZeroLenght(skuIds)) {
			DialogUtil.showOneButtonDialog(getActivity(), getResources()
					.getString(R.string.shopping_cart_outlet_toast));
			skuIds = "";
		} else {
			skuIds = skuIds.substring(0, skuIds.length() - 1);
		}
		return skuIds;
	}

	// 获取选中的商品数目 价钱
	public void setTotalNumAndPrice() {
		// For each ticked SKU, every shop's goods are scanned and price × num is added using
		// GeneralUtils string arithmetic; e.g. 12.50×2 plus 3.00×1 totals 28 with pNum 2.
		HashMap<String, HashMap<String, Boolean>> mp = adapter.mChecked;
		int pNum = 0;
		String money = "0.00";

		for (Iterator<String> iterator = mp.keySet().iterator(); iterator
				.hasNext();) {
			String key = iterator.next();// mp中的mChecked

			HashMap<String, Boolean> hashMap = mp.get(key);
			for (Iterator<String> item = hashMap.keySet().iterator(); item
					.hasNext();) {
				String keyItem = item.next();// 商品的skuId
				if (hashMap.get(keyItem)) {
					pNum++;

					// A SKU present in several shops adds its price once per occurrence.
					for (int i = 0; i < storeCarts.size(); i++) {
						ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) storeCarts
								.get(i).getGoods();
						for (int j = 0; j < goods.size(); j++) {
							ProductDetailsResponse good = goods.get(j);
							if (keyItem.equals(good.getSkuId())) {
								String tMonty = GeneralUtils.multiply(good.getPrice(),
										good.getNum());
								money = GeneralUtils.add(money, tMonty);
							}
						}
					}
				}
			}
		}
		
		tvTotalPrice.setText("¥"+money);
		btToPay.setText("去结算(" + pNum + ")");
	}
}
