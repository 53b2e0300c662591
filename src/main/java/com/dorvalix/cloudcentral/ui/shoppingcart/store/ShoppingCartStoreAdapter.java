/*
 * Shows a shopping cart grouped by shop: each list row is one shop, and that shop's goods are
 * inflated as child rows into the row's container. Tick state is kept in mChecked, keyed by
 * "shopId;skuId", and each value is a one-entry map from the skuId to a Boolean. update,
 * isAllChoise, resetMChecked and the checkbox listeners in getView rewrite that map. They then
 * call back into the fragment, which recomputes totals and the select-all box, or receives
 * quantity and spec changes through addNumberStore and updateOneProductColor. Entries must exist
 * for every good before rows are bound, because getView unboxes them directly.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.bean.ProductSkuChild;
import com.dorvalix.cloudcentral.bean.ProductSkuGroup;
import com.dorvalix.cloudcentral.bean.StoreCartDoc;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Adapter whose rows are StoreCartDoc shops; every change to quantity or spec is handed to the
 * owning fragment rather than applied here.
 */
@SuppressLint("UseSparseArrays")
public class ShoppingCartStoreAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<StoreCartDoc> storeCarts;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Scratch map reused by several methods and listeners; each write replaces it, so it carries
	 * no state between calls.
	 */
	private HashMap<String, Boolean> mp;
	private ShoppingCartStoreFragment fragment;
	private boolean first;
	/**
	 * Package-visible tick state: "S1;K9" maps to {K9: true} when good K9 of shop S1 is ticked.
	 */
	HashMap<String, HashMap<String, Boolean>> mChecked;

	/**
	 * 初始化商城购物车列表
	 * @param storeCarts
	 * @param context
	 * @param fragment
	 */
	public ShoppingCartStoreAdapter(final ArrayList<StoreCartDoc> storeCarts, Context context, ShoppingCartStoreFragment fragment) {
		// Goes through setStoreCarts so that a null list becomes empty and getCount returns 0.
		setStoreCarts(storeCarts);
		this.context = context;
		this.fragment = fragment;
		// Starts empty, so update with first true, isAllChoise or resetMChecked must fill it
		// before getView binds a shop that has goods.
		mChecked = new HashMap<String, HashMap<String,Boolean>>();
	}

	public void setStoreCarts(ArrayList<StoreCartDoc> storeCarts) {
		if (storeCarts != null) {
			this.storeCarts = storeCarts;
		} else {
			this.storeCarts = new ArrayList<StoreCartDoc>();
		}
	}

	/**
	 * 更新购物车数据
	 * @param storeCartss
	 * @param first 是否第一次进入购物车中（进入购物车为默认全选，选中默认为false）
	 */
	public void update(final ArrayList<StoreCartDoc> storeCartss,boolean first) {
		// The list is swapped before mChecked is rebuilt, so the rebuild walks the new goods.
		setStoreCarts(storeCartss);
		this.first = first;
		if(first){
			// A reload after a quantity or spec change keeps the ticks given; new items come ticked.
			HashMap<String, HashMap<String,Boolean>> before = mChecked;
			mChecked = new HashMap<String, HashMap<String,Boolean>>();
			for (int i = 0; i < storeCarts.size(); i++) {
				StoreCartDoc cart = storeCarts.get(i);
				String msId = cart.getShopId();
				ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) cart.getGoods();
				for (int j = 0; j < goods.size(); j++) {
					String mSkuId_one = goods.get(j).getSkuId();
					String mSid_one = msId + ";" + mSkuId_one;
					mp = new HashMap<String, Boolean>();
					// A good seen before keeps its old tick and an unseen one defaults to true. If
					// "S1;K9" was false, it stays false, while a new "S2;K3" becomes true. Entries
					// for goods no longer in the list are dropped, because only the new map
					// survives.
					mp.put(mSkuId_one, before == null || !before.containsKey(mSid_one) || before.get(mSid_one).get(mSkuId_one));
					mChecked.put(mSid_one, mp);
				}
			}
		}
		// Runs even when first is false, in which case the existing ticks are reused unchanged.
		notifyDataSetChanged();
	}
	
	/**
	 * 底部全选点击
	 * @param isCheck
	 */
	public void isAllChoise(boolean isCheck){
		for (int i = 0; i < storeCarts.size(); i++) {
			StoreCartDoc cart = storeCarts.get(i);
			String msId = cart.getShopId();
			ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) cart.getGoods();
			for (int j = 0; j < goods.size(); j++) {
				String mSkuId_one = goods.get(j).getSkuId();
				mp = new HashMap<String, Boolean>();
				mp.put(mSkuId_one, isCheck);
				// Overwrites the entry for every good in every shop with the same value, whether
				// or not it existed before.
				mChecked.put(msId + ";" + mSkuId_one, mp);
			}
		}
		// Totals are recomputed from the new ticks before the list redraws.
		fragment.setTotalNumAndPrice();
		first = false;
		notifyDataSetChanged();
	}
	
	/**
	 * 重置mChecked，全部置为未选中
	 */
	public void resetMChecked(){
		// Rebuilt from the current list, so stale keys from removed goods disappear; unlike
		// update, this method does not redraw the list itself.
		mChecked = new HashMap<String, HashMap<String,Boolean>>();
		for (int i = 0; i < storeCarts.size(); i++) {
			StoreCartDoc cart = storeCarts.get(i);
			String msId = cart.getShopId();
			ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) cart.getGoods();
			for (int j = 0; j < goods.size(); j++) {
				String mSkuId_one = goods.get(j).getSkuId();
				String mSid_one = msId + ";" + mSkuId_one;
				mp = new HashMap<String, Boolean>();
				mp.put(mSkuId_one, false);
				mChecked.put(mSid_one, mp);
			}
		}
		fragment.setTotalNumAndPrice();
	}

	@Override
	public int getCount() {
		return storeCarts.size();
	}

	@Override
	public Object getItem(int position) {
		return storeCarts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.shopping_cart_store_item_new, null);
			viewHolder.ckChoiseNew = (CheckBox) view.findViewById(R.id.cart_store_item_cb_new);
			viewHolder.tvNewTitle = (TextView) view.findViewById(R.id.cart_store_item_product_shop_name);
			viewHolder.tvNewEdit = (TextView) view.findViewById(R.id.cart_store_item_edit_new_tv);
			viewHolder.tvNewNum = (TextView) view.findViewById(R.id.cart_store_item_num_new_tv);
			viewHolder.tvNewPrice = (TextView) view.findViewById(R.id.cart_store_item_price_new_tv);
			viewHolder.llNewWhole = (LinearLayout) view.findViewById(R.id.cart_store_item_center_new_ll);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// A recycled row still holds the previous shop's child rows, so they are cleared before
		// new ones are added.
		viewHolder.llNewWhole.removeAllViews();
		final StoreCartDoc cart = storeCarts.get(position);
		ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) cart.getGoods();
		final String mShopId = cart.getShopId();
		viewHolder.tvNewTitle.setText(cart.getShopName());
		String strNum = "0";
		// These two running strings are folded over every good of the shop with GeneralUtils,
		// counting ticked and unticked goods alike.
		String strPrice = "0";
		
		if(cart.isEdit()){
			viewHolder.tvNewEdit.setText("完成");
		}else{
			viewHolder.tvNewEdit.setText("编辑");
		}
		
		viewHolder.tvNewEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Flips this shop's edit mode only; the redraw then swaps the title block and the
				// quantity/spec block in each child row.
				if(cart.isEdit()){
					cart.setEdit(false);
				}else{
					cart.setEdit(true);
				}
				notifyDataSetChanged();
			}
		});
		
		for (int i = 0; i < goods.size(); i++) {
			final ProductDetailsResponse storeCart = goods.get(i);
			// 总数和总额
			strNum = GeneralUtils.addInt(storeCart.getNum(), strNum);
			strPrice = GeneralUtils.add(GeneralUtils.multiply(storeCart.getPrice(), storeCart.getNum()), strPrice);
			final String mSkuId = storeCart.getSkuId();
			// Same key format used by update, isAllChoise and resetMChecked; the listeners below
			// capture it.
			final String mSid = mShopId + ";" + mSkuId;
			View mView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_store_item, null);
			final ImageView ivStoreCartItemPic = (ImageView) mView.findViewById(R.id.cart_store_item_product_pic);
			final TextView tvStoreCartItemTitle = (TextView) mView.findViewById(R.id.cart_store_item_product_title_tv);
			final EditText tvStoreCartItemNumber = (EditText) mView.findViewById(R.id.cart_store_item_product_number_et);
			TextView tvStoreCartItemPrice = (TextView) mView.findViewById(R.id.cart_store_item_product_price_tv);
			LinearLayout llWholeItem = (LinearLayout) mView.findViewById(R.id.cart_store_item_ll);
			LinearLayout llCutAndAdd = (LinearLayout) mView.findViewById(R.id.shopping_cart_store_list_add_cut);
			
			LinearLayout llUpdateColor = (LinearLayout) mView.findViewById(R.id.cart_store_item_new_color_ll);
			final TextView tvUpdateColor = (TextView) mView.findViewById(R.id.cart_store_item_new_color_tv);
			LinearLayout llSta = (LinearLayout) mView.findViewById(R.id.cart_store_item_new_title_sta_ll);
			LinearLayout llnumColor = (LinearLayout) mView.findViewById(R.id.cart_store_item_new_num_color_ll);
			
			final ImageView ivCut = (ImageView) mView.findViewById(R.id.shopping_cart_minus_cut_iv);
			final ImageView ivAdd = (ImageView) mView.findViewById(R.id.shopping_cart_minus_add_iv);
			final CheckBox ckChoise = (CheckBox) mView.findViewById(R.id.cart_store_item_cb);
			TextView tvVmi = (TextView) mView.findViewById(R.id.cart_store_item_vmi_tv);
			TextView tvOldNum = (TextView) mView.findViewById(R.id.cart_store_item_old_num_tv);
			
			// In edit mode the static title block is hidden and the quantity/spec editor shown,
			// and the reverse outside edit mode.
			if(cart.isEdit()){
				llSta.setVisibility(View.GONE);
				llnumColor.setVisibility(View.VISIBLE);
			}else{
				llSta.setVisibility(View.VISIBLE);
				llnumColor.setVisibility(View.GONE);
			}
			
			ckChoise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					mp = new HashMap<String, Boolean>();
					mp.put(mSkuId, cb.isChecked());
					// A fresh one-entry map replaces the old entry; the fragment then recomputes
					// totals and the select-all box, and the redraw lets the shop checkbox follow.
					mChecked.put(mSid, mp);
					fragment.setTotalNumAndPrice();
					fragment.setIsAllChoiseChecked();
					first = false;
					notifyDataSetChanged();
				}
			});
			
			tvStoreCartItemTitle.setText(GeneralUtils.ToDBC(storeCart.getName()));
			tvStoreCartItemNumber.setText(storeCart.getNum());
			tvStoreCartItemPrice.setText("¥"+storeCart.getPrice());
			tvVmi.setText(storeCart.getStock());
			tvOldNum.setText("×"+storeCart.getNum());
			
			final ArrayList<ProductSkuGroup> storeCartSkuLists = storeCart.getSkuList();
			if (!GeneralUtils.isNullOrZeroSize(storeCartSkuLists)) {
				llUpdateColor.setVisibility(View.VISIBLE);
				tvUpdateColor.setVisibility(View.VISIBLE);
				String mst = "";
				// Only the first SKU group is shown. If several children carry flag "1", the last
				// one wins; if none does, the text ends with an empty value after the colon.
				for (int j = 0; j < storeCartSkuLists.get(0).getChildList().size(); j++) {
					if ("1".equals(((ProductSkuChild) storeCartSkuLists.get(0).getChildList().get(j)).getFlag())) {
						mst = ((ProductSkuChild) storeCartSkuLists.get(0).getChildList().get(j)).getName();
					}
				}
				tvUpdateColor.setText(storeCartSkuLists.get(0).getName() + ":" + mst);
			} else {
				llUpdateColor.setVisibility(View.INVISIBLE);
				tvUpdateColor.setVisibility(View.INVISIBLE);
			}

			// Throws if mChecked has no entry for this good, which is why it must be filled before
			// binding.
			ckChoise.setChecked(mChecked.get(mSid).get(mSkuId));

			/**
			 * 添加 减分别选择不一样的样式
			 */
			// 小于等于1
			if (Integer.parseInt(storeCart.getNum()) <= 1) {
				ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
			} else {
				ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
			}
			// 大于等于999
			if (Integer.parseInt(storeCart.getNum()) >= 999) {
				ivAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
			} else {
				ivAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
			}

			imageLoader.displayImage(storeCart.getImageUrl(), ivStoreCartItemPic,
					CCApplication.setAllDisplayImageOptions(context, "default_load", "default_load", "default_load"));

			llWholeItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailsNewActivity.class);
					intent.putExtra("skuid", storeCart.getSkuId());
					intent.putExtra("product_if_add_cart", true);
					SharePref share = new SharePref(context);
					// Stored before the activity starts, together with the skuid and the
					// add-to-cart flag.
					share.saveReflashOutlet(false);
					context.startActivity(intent);
				}
			});

			ivCut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer number = Integer.parseInt(storeCart.getNum());
					// Works from the edited text rather than the stored quantity; empty text does
					// nothing.
					if (GeneralUtils.isNotNullOrZeroLenght(tvStoreCartItemNumber.getText().toString().trim())) {
						int mNum = Integer.parseInt(tvStoreCartItemNumber.getText().toString().trim());
						// Going from "2" gives 1, swaps to the _1 minus icon and sends "1" to the
						// fragment. At 1 or below nothing is sent and the text is reset to 1.
						if (mNum > 1) {
							mNum--;
							if (mNum == 1) {
								ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
							} else {
								ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
							}
							if (mNum < 999) {
								ivAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
							}
							String mSNumber = mNum + "";
							fragment.addNumberStore(mSid, mSkuId, mSNumber, storeCart);
						} else {
							mNum = 1;
							ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
						}
						tvStoreCartItemNumber.setText(mNum + "");
					}
				}
			});

			ivAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer number = Integer.parseInt(storeCart.getNum());
					if (GeneralUtils.isNotNullOrZeroLenght(tvStoreCartItemNumber.getText().toString().trim())) {
						int mNum = Integer.parseInt(tvStoreCartItemNumber.getText().toString().trim());
						// Range is capped at 999: going from 998 gives 999, shows the _1 plus icon
						// and sends "999". At 999 or above nothing is sent and the text is pinned
						// to 999.
						if (mNum < 999) {
							mNum++;
							if (mNum < 999) {
								ivAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
							} else {
								ivAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
							}
							if (mNum > 1) {
								ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
							}
							String mSNumber = mNum + "";
							fragment.addNumberStore(mSid, mSkuId, mSNumber, storeCart);
						} else {
							ivAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
							mNum = 999;
						}
						tvStoreCartItemNumber.setText(mNum + "");
					}
				}
			});
			tvStoreCartItemNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					// Only IME_NULL and IME_ACTION_DONE submit. Empty text or 0 becomes 1; there
					// is no 999 cap on this path.
					if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
						int mNum;
						String m_mNum = tvStoreCartItemNumber.getText().toString().trim();
						if (GeneralUtils.isNotNullOrZeroLenght(m_mNum)) {
							mNum = Integer.parseInt(m_mNum);
						} else {
							mNum = 1;
						}
						if (mNum == 0) {
							mNum = 1;
						}
						String mSNumber = mNum + "";
						fragment.addNumberStore(mSid, mSkuId, mSNumber, storeCart);
					}
					// Returns true for every action, so the editor event is consumed even when
					// nothing is submitted.
					return true;
				}
			});
			llUpdateColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Spec changes are left to the fragment, which receives the key, the skuId and
					// the good.
					fragment.updateOneProductColor(mSid, mSkuId, storeCart);
				}
			});

			viewHolder.llNewWhole.addView(mView);
		}

		viewHolder.tvNewNum.setText(strNum);
		viewHolder.tvNewPrice.setText("¥ " + strPrice);
		
		// The shop box is ticked unless some entry of this shop holds false; a shop with no
		// entries shows as ticked.
		boolean showOne = true;
		Iterator<String> iterator = mChecked.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String[] arr = key.split(";");
			// Compares the part before the first ";" of each key with this shop's id.
			if (arr[0].equals(mShopId)) {
				mp = mChecked.get(key);
				if(mp != null && mp.containsValue(false)){
					showOne = false;
				}
			}
		}
		viewHolder.ckChoiseNew.setChecked(showOne);
		
		viewHolder.ckChoiseNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CheckBox cb = (CheckBox) arg0;
				mp = new HashMap<String, Boolean>();
				Iterator<String> iterator = mChecked.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					
					String[] arr = key.split(";");
					//shopId一样的全设置为指定的isChecked
					if (arr[0].equals(mShopId)) {
						mp = mChecked.get(key);
						// Sets every good of this shop to the box's new state in place; arr[1] is
						// the skuId, which matches the inner key.
						mp.put(arr[1], cb.isChecked());
						mChecked.put(key, mp);
					}
				}
				fragment.setTotalNumAndPrice();
				fragment.setIsAllChoiseChecked();
				first = false;
				notifyDataSetChanged();
			}
		});
		
		// Binding the last row also resets first and asks the fragment to recompute totals, so
		// this runs each time that row is rebound.
		if (position == storeCarts.size() - 1) {
			//用到： 重置first（使其值为false） + 面板刷新数据
			first = false;
			fragment.setTotalNumAndPrice();
		}
		
		return view;
	}
	
	/**
	 * Caches the shop-level views of a row so a recycled view skips the findViewById lookups.
	 */
	private class ViewHolder{
		private CheckBox ckChoiseNew;
		private TextView tvNewTitle,tvNewEdit,tvNewNum,tvNewPrice;
		private LinearLayout llNewWhole;
	}
	
}
