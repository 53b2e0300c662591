/*
 * Shows the user's outlet shopping cart, which is fetched from a remote service, and keeps the
 * select-all box, the total label and the checkout button in step with the adapter's checked map,
 * which is keyed by shop and then by sku. Each request goes through ConnectService with this
 * fragment as the callback. Every reply, whether a cart list, a quantity update or a delete,
 * arrives in netBack, which branches on the response type. The fields mShopId, mSkuId, mSkuNum and
 * mProductDetail hold a pending edit from the moment it is sent until updateSkuNum applies it when
 * the reply lands. onActivityResult turns a product returned from another screen into a quantity
 * update that also sends a replacement sku.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.outlet;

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

public class ShoppingCartOutletFragment extends BaseFragment {

	private View view;
	private LinearLayout llHiddenYesList;
	private LinearLayout llHiddenNoList;
	private LinearLayout llEmptyGoShopping;
	private ListView listView;
	private ShoppingCartOutletAdapter adapter;
	/**
	 * An empty Handler subclass used only to post the delayed reload after a delete; the
	 * no-argument constructor binds it to the looper of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
	}; 
	private CheckBox cbAll;
	private int mNum = 1;
	/**
	 * The replacement product from onActivityResult. updateSkuNum swaps it into the list in place
	 * of the old sku and then clears it, so it is applied once.
	 */
	private ProductDetailsResponse mProductDetail;
	/**
	 * This may hold several ';'-separated parts; updateSkuNum compares only the first part with
	 * each shop id.
	 */
	private String mShopId;
	private String mSkuId;
	private String mSkuNum;
	private TextView tvTotalPrice;
	private Button btToPay;
	/**
	 * Stays null until the first cart reply; the adapter is built while it is still null and gets
	 * real data through update.
	 */
	private ArrayList<StoreCartDoc> storeCarts;
	private NetLoadingDailog dailog;
	private View loadLayout;
	private LinearLayout llKuFace;
	private TextView tvFaceMessage;
	private ImageView tvIcon;
	/**
	 * Set false while setIsAllChoiseCheckedScore changes cbAll from code, so the listener does not
	 * push select-all into the adapter and overwrite the per-item choices.
	 */
	private boolean ifCheckedAll = true;
	/**
	 * True until the first reply with retcode "000000". It is passed to adapter.update, and it
	 * decides whether the total comes from the server's money field or is recomputed from the
	 * checked map.
	 */
	private boolean first = true;
	private SharePref pref;
	/**
	 * Shop count from the previous cart reply. A reply with fewer shops, for example 2 after 3, or
	 * with a null list, resets the adapter's checked map.
	 */
	private int mLength = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes are not resolved
		// against the container.
		view = inflater.inflate(R.layout.shopping_cart_store_score, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because initData touches loadLayout and netBack uses the adapter.
		init();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches only when the preference flag is set, and clears it so the next resume does
		// not reload again.
		if (pref.getReflashScore()) {
			initData();
			pref.saveReflashScore(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dailog != null)
			dailog.dismissDialog();
	}

	/**
	 * 初始化控件和对象
	 */
	private void init() {
		llHiddenYesList = (LinearLayout) view.findViewById(R.id.ll_shopping_cart_store_no_empty);
		llHiddenNoList = (LinearLayout) view.findViewById(R.id.ll_shopping_cart_store_empty);
		llEmptyGoShopping = (LinearLayout) view.findViewById(R.id.shopping_cart_store_go_shopping);
		listView = (ListView) view.findViewById(R.id.shopping_cart_store_lv);
		tvTotalPrice = (TextView) view.findViewById(R.id.store_bottom_total_price);
		btToPay = (Button) view.findViewById(R.id.store_bottom_total_to_pay);
		loadLayout = view.findViewById(R.id.shopping_cart_store_loading_layout);
		llKuFace = (LinearLayout) view.findViewById(R.id.shopping_cart_store_get_message);
		llKuFace.setVisibility(View.GONE);
		tvFaceMessage = (TextView) view.findViewById(R.id.tv_no_message_store_detail);
		tvIcon = (ImageView) view.findViewById(R.id.shopping_cart_outlet_empty_cart_icon);
		cbAll = (CheckBox) view.findViewById(R.id.cart_store_item_cb_all);
		// Checked before the listener is attached, so this initial state does not call
		// adapter.isAllChoise.
		cbAll.setChecked(true);
		{/******************** 添加脚布局 begin ********************/
			// The footer is a white TextView as wide as the screen; dip2px of 0 makes its height
			// zero.
			TextView textView = new TextView(getActivity());
			textView.setWidth(getActivity().getWindowManager()
					.getDefaultDisplay().getWidth());
			textView.setHeight(DisplayUtil.dip2px(getActivity(), (float) 0));
			textView.setBackgroundResource(R.color.white);
			listView.addFooterView(textView);
		}
		adapter = new ShoppingCartOutletAdapter(storeCarts, getActivity(), this);
		listView.setAdapter(adapter);

		dailog = new NetLoadingDailog(getActivity());
		// onResume reads pref, and it is safe to do so because this runs in onActivityCreated,
		// before the fragment resumes.
		pref = new SharePref(getActivity());
		
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (ifCheckedAll) {
					adapter.isAllChoise(isChecked);
				}
			}

		});
	}

	/**
	 * 更新数据，设置界面
	 * 
	 * @param storeCarts
	 */
	private void newData(ArrayList<StoreCartDoc> storeCarts) {
		// The adapter is updated in every case, including with null after an error reply, so stale
		// rows are cleared.
		adapter.update(storeCarts, first);
		if (storeCarts != null && storeCarts.size() > 0) {
			llHiddenNoList.setVisibility(View.GONE);
			llHiddenYesList.setVisibility(View.VISIBLE);
			// Removes any earlier listener, so the hidden empty-state view does nothing.
			llEmptyGoShopping.setOnClickListener(null);
		} else {
			llHiddenYesList.setVisibility(View.GONE);
			llHiddenNoList.setVisibility(View.VISIBLE);
			// 去逛逛-->>首页
			llEmptyGoShopping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves a preference flag before opening the home activity.
					new SharePref(getActivity()).saveGetYunShopping(true);
					Intent tent = new Intent(getActivity(),HomeFragmentActivity.class);
					getActivity().startActivity(tent);
				}
			});
		}
		
		// This broadcast goes out after every refresh, whether the list is full, empty or the
		// result of an error.
		Intent intent = new Intent();
		intent.setAction("com.600280.action.NEW_BROADCAST");
		CCApplication.ccApplication.sendBroadcast(intent);
	}

	/**
	 * 设置全选button
	 */
	public void setIsAllChoiseCheckedScore() {
		// The box ends up checked only when no shop's inner map contains false, and an empty map
		// leaves it checked. For example, {A:{x:true,y:false}} unchecks it.
		HashMap<String, HashMap<String, Boolean>>  mp = adapter.mChecked;
		ifCheckedAll = false;
		boolean showAll = true;
		Iterator<String> iterator = mp.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			HashMap<String, Boolean> hashMap = mp.get(key);
			if (hashMap.containsValue(false))
				showAll = false;
		}
		if (showAll)
			cbAll.setChecked(true);
		else
			cbAll.setChecked(false);
		ifCheckedAll = true;
	}

	/**
	 * 修改商品数量
	 * @param mShId
	 * @param mSkId
	 * @param mSNumber
	 * @param storeCart
	 */
	public void addNumberStore(String mShId, String mSkId, String mSNumber, final ProductDetailsResponse storeCart) {
		// The edit is stored so updateSkuNum can apply it when the reply arrives. The request
		// sends storeCart's sku id, while the later local match uses mSkId.
		mShopId = mShId;
		mSkuId = mSkId;
		mSkuNum = mSNumber;
		// With flag "0", only userId, skuId and num are sent.
		updateOneProductNum(mSkuNum, storeCart.getSkuId(),"0","");
	}
	/**
	 * 修改购物车中的商品数量
	 * 
	 * @param num
	 * @param skuId
	 */
	private void updateOneProductNum(String num, String skuId, String flag, String newSkuId) {
		// The loading dialog shown here is dismissed by hiddenDialogOrLoad when the reply reaches
		// netBack.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		// If encoding throws, the entries not yet added are missing, but the request is still sent
		// with whatever the map holds.
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("skuId", SecurityUtils.encode2Str(skuId));
			param.put("num", SecurityUtils.encode2Str(num));
			// Only flag "1" adds flag and newSkuId, which is how a sku is swapped for another.
			if ("1".equals(flag)) {
				param.put("flag", SecurityUtils.encode2Str(flag));
				param.put("newSkuId", SecurityUtils.encode2Str(newSkuId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, StoreCartUpdateNumResponse.class, "Bus400901", "simple");
	}

	/**
	 * 重写OnActivityResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode; code 21 carries a product in the "product_back"
		// extra.
		switch (resultCode) {
		case 21:
			mProductDetail = (ProductDetailsResponse) data.getSerializableExtra("product_back");
			mSkuNum = mProductDetail.getNum();
			// Sends the old mSkuId with the chosen product's sku as newSkuId; mProductDetail stays
			// set so updateSkuNum can put it into the list.
			updateOneProductNum(mSkuNum, mSkuId,"1",mProductDetail.getSkuId());
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 删除选中的商品
	 */
	public void setDataAfterDeleteAllStore() {
		if (storeCarts != null && storeCarts.size() > 0) {
			// getStringSkuIds itself shows a dialog and returns "" when nothing is checked, so no
			// confirmation appears then.
			final String skuIds = getStringSkuIds();
			if (GeneralUtils.isNotNullOrZeroLenght(skuIds)) {
				DialogUtil.showTwoButtonDialog(getActivity(), "温馨提示", "您确定要删除商品么?",new DialogCallBack() {
					
					@Override
					public void dialogBack() {
						dailog.loading();
						Map<String, String> param = new HashMap<String, String>();
						try {
							param.put("userId",SecurityUtils.encode2Str(Global.getUserId(getActivity())));
							// The null entry is replaced two lines on by the encoded,
							// semicolon-joined ids.
							param.put("skuId",null);
							param.put("type",SecurityUtils.encode2Str("0"));
							param.put("skuId",SecurityUtils.encode2Str(skuIds));
						} catch (Exception e) {
							e.printStackTrace();
						}
						ConnectService.instance().connectServiceReturnResponse(getActivity(), param, ShoppingCartOutletFragment.this,StoreCartDeleteResponse.class, "Bus400801", "simple");
					}
				});
			}
		} else {
			DialogUtil.showOneButtonDialog(getActivity(), "您的购物车没有商品");
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Matches initDataNew except that this shows the full loading layout; hiddenDialogOrLoad
		// hides it when the reply comes.
		loadLayout.setVisibility(View.VISIBLE);
		llKuFace.setVisibility(View.GONE);
		// Clears the message view left over from an earlier failed reply.
		tvIcon.setVisibility(View.VISIBLE);
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, StoreCartResponse.class, "Bus400701", "simple");
	}
	/**
	 * 初始化数据
	 */
	private void initDataNew() {
		// The loading layout stays hidden because the delete's dialog is still open; the cart
		// reply closes it.
		loadLayout.setVisibility(View.GONE);
		llKuFace.setVisibility(View.GONE);
		tvIcon.setVisibility(View.VISIBLE);
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, StoreCartResponse.class, "Bus400701", "simple");
	}

	/**
	 * 关闭对话框或者加载框
	 */
	private void hiddenDialogOrLoad() {
		if (dailog != null)
			dailog.dismissDialog();
		if (loadLayout.getVisibility() == View.VISIBLE)
			loadLayout.setVisibility(View.GONE);

	}

	private void updateSkuNum() {
		// Walks every shop whose id equals the first ';'-part of mShopId, and every good in it
		// whose sku equals mSkuId.
		for (int i = 0; i < storeCarts.size(); i++) {
			StoreCartDoc cart = storeCarts.get(i);
			if (mShopId.split(";")[0].equals(cart.getShopId())) {
				ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) cart.getGoods();
				for (int j = 0; j < goods.size(); j++) {
					ProductDetailsResponse good = goods.get(j);
					if (mSkuId.equals(good.getSkuId())) {
						if (GeneralUtils.isNotNull(mProductDetail)) {
							goods.set(j, mProductDetail);
							mProductDetail = null;
						}
						// setNum acts on the object read before the swap. In the replacement case
						// the new object already carries the same number, since mSkuNum came from
						// its getNum.
						good.setNum(mSkuNum);
						// Runs once per matching good, so each match refreshes the adapter and
						// sends the broadcast.
						newData(storeCarts);
					}
				}
			}
		}
	}

	@Override
	public void netBack(Object ob) {
		// The three type checks are independent ifs, each handling its own response class.
		if (ob instanceof StoreCartUpdateNumResponse) {
			hiddenDialogOrLoad();
			StoreCartUpdateNumResponse updateNumResponse = (StoreCartUpdateNumResponse) ob;
			// An empty retcode shows a generic error toast; any other code except "000000" shows
			// the server's retinfo.
			if (GeneralUtils.isNotNullOrZeroLenght(updateNumResponse.getRetcode())) {
				if ("000000".equals(updateNumResponse.getRetcode())) {
					// The local list must change first, because setTotalNumAndPriceScore reads
					// each good's number from storeCarts.
					updateSkuNum();
					setTotalNumAndPriceScore();
				} else
					ToastUtil.makeText(getActivity(),updateNumResponse.getRetinfo(), false);
			} else
				ToastUtil.showError(CCApplication.ccApplication);
		}
		
		if (ob instanceof StoreCartResponse) {
			hiddenDialogOrLoad();
			StoreCartResponse storeCartResponse = (StoreCartResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(storeCartResponse.getRetcode())) {
				if ("000000".equals(storeCartResponse.getRetcode())) {
					storeCarts = (ArrayList<StoreCartDoc>) storeCartResponse.getDoc();
					// The comparison uses the previous mLength, so it has to come before mLength
					// is updated.
					if(storeCarts==null||storeCarts.size()<mLength){
						adapter.resetMChecked();
						pref.saveGoBackStoreCart(false);
					}
					mLength = storeCarts == null ? 0 : storeCarts.size();
					newData(storeCarts);
					if (storeCarts != null && storeCarts.size() > 0) {
						// On the first load the total comes from the server's money field, and the
						// button counts shops, not items. Later loads reset both labels to zero
						// and then recompute them from the checked map.
						if (first) {
							tvTotalPrice.setText(new StringBuilder(String.valueOf(getIntNum(storeCartResponse.getMoney()))).append("云豆").toString());
							btToPay.setText("去结算(" + storeCarts.size()+ ")");
						} else {
							tvTotalPrice.setText("0云豆");
							btToPay.setText("去结算(0)");
							setTotalNumAndPriceScore();
						}
						// The checked ids are read when the button is clicked; with none checked,
						// only the dialog from getStringSkuIds appears.
						btToPay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String skuIds = getStringSkuIds();
								if (GeneralUtils.isNotNullOrZeroLenght(skuIds)) {
									Intent intent = new Intent(getActivity(),ConfirmOrderOutletActivity.class);
									intent.putExtra("store_skuIds", skuIds);
									getActivity().startActivity(intent);
								}
							}
						});
					} else {
						tvTotalPrice.setText("0云豆");
						btToPay.setText("去结算(0)");
						btToPay.setOnClickListener(null);
					}
					// Cleared only on a "000000" reply, so after an error the next such reply
					// still counts as the first.
					first = false;
				} else if ("000001".equals(storeCartResponse.getRetcode())) {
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
				llKuFace.setVisibility(View.VISIBLE);
				tvIcon.setVisibility(View.INVISIBLE);
				tvFaceMessage.setText("请求失败，请稍后再试");
				newData(null);
			}
		}

		if (ob instanceof StoreCartDeleteResponse) {
			StoreCartDeleteResponse storeCartDeleteResponse = (StoreCartDeleteResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(storeCartDeleteResponse.getRetcode())) {
				if ("000000".equals(storeCartDeleteResponse.getRetcode())) {
					// The dialog stays open here. After 500 ms the cart is reloaded without the
					// loading layout, and the checked map is reset right after that request is
					// sent, before its reply arrives.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							initDataNew();
							adapter.resetMChecked();
						}
					}, 500);
				} else {
					hiddenDialogOrLoad();
					ToastUtil.makeText(getActivity(), storeCartDeleteResponse.getRetinfo(), false);
				}
			} else {
				hiddenDialogOrLoad();
				ToastUtil.showError(CCApplication.ccApplication);
			}
		}
	}

	/**
	 * 获取选中的商品ID
	 * 
	 * @return
	 */
	private String getStringSkuIds() {
		// Joins every sku marked true in any shop's map into a ';'-separated string, in HashMap
		// order. For example, {A:{s1:true,s2:false},B:{s3:true}} gives "s1;s3" or "s3;s1".
		HashMap<String, HashMap<String, Boolean>>  mp = adapter.mChecked;
		Iterator<String> iterator = mp.keySet().iterator();
		String skuIds = "";
		while (iterator.hasNext()) {
			String key = iterator.next();
			HashMap<String, Boolean> hashMap = mp.get(key);
			Iterator<String> item = hashMap.keySet().iterator();
			while (item.hasNext()) {
				String keyItem = item.next();
				if (hashMap.get(keyItem))
					skuIds = skuIds + (keyItem + ";");
			}
		}
		if (GeneralUtils.isNullOrZeroLenght(skuIds)) {
			DialogUtil.showOneButtonDialog(getActivity(),getResources().getString(R.string.shopping_cart_outlet_toast));
			skuIds = "";
		} else {
			// Drops the trailing ';'.
			skuIds = skuIds.substring(0, skuIds.length() - 1);
		}
		return skuIds;
	}

	/**
	 * 设置总价和总数
	 */
	@SuppressWarnings("unchecked")
	public void setTotalNumAndPriceScore() {
		  // pNum counts checked sku entries. money starts at "0.00" and adds integral × num
		  // through GeneralUtils string arithmetic for each good whose sku is checked.
		  HashMap<String,HashMap<String,Boolean>> mp = adapter.mChecked;
		  Iterator<String> iterator =mp.keySet().iterator();
		  int pNum =0;
		  String money ="0.00";
		  while(iterator.hasNext()){ 
			  String key = iterator.next(); 
			  HashMap<String,Boolean> hashMap = mp.get(key); 
			  Iterator<String> item =hashMap.keySet().iterator();
			  while(item.hasNext()){ 
				  String keyItem = item.next(); 
				  if (hashMap.get(keyItem)) {
					  pNum ++; 
					  // Every shop's goods are searched, so a checked sku found in two shops is
					  // added twice to money, yet counts once in pNum.
					  for (int i = 0; i < storeCarts.size(); i++) {
						  ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) storeCarts.get(i).getGoods();
						  for (int j = 0; j < goods.size(); j++) {
							  ProductDetailsResponse good = goods.get(j);
							  if (keyItem.equals(good.getSkuId())) {
								  String tMonty =GeneralUtils.multiply(good.getIntegral(), good.getNum());
								  money=GeneralUtils.add(money,tMonty);
							  }
						  } 
					  } 
				  }
			  } 
		  }
		  tvTotalPrice.setText(new StringBuilder(String.valueOf(getIntNum(money))).append("云豆").toString());
		  btToPay.setText("去结算(" + pNum + ")");
	}
	
	/**
	 * Cuts the string at the first dot without rounding, so "12.99" becomes "12"; a string with no
	 * dot is returned as it is.
	 */
	private String getIntNum(String price) {
		if (price.contains(".")) {
			price = price.split("\\.")[0];
		} 
		return price;
	}
}
