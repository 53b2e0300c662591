/*
 * Binds a list of shop carts to a list view: each row is a shop header with its own checkbox, edit
 * toggle and totals, followed by one inflated child view per product. Checked state lives in
 * mChecked, keyed "shopId;skuId". It is filled by update with first set to true, by isAllChoise or
 * by resetMChecked, and it must hold an entry for every product before getView binds it. Item and
 * shop checkboxes write into mChecked, then ask the fragment to recompute its totals and its
 * select-all box, then refresh the list. Quantity changes from the minus and plus buttons or the
 * keyboard are handed to fragment.addNumberStore rather than written to the product here.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.outlet;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Set;

/**
 * 购物车订单列表
 *
 */
public class ShoppingCartOutletAdapter extends BaseAdapter {
    /**
     * Never null: setStoreCarts swaps a null list for an empty one.
     */
    private ArrayList<StoreCartDoc> storeCarts;
    private Context context;
    private ShoppingCartOutletFragment fragment;

    /**
     * Maps "shopId;skuId" to a one-entry map from skuId to checked. For example, shop "S1" with
     * SKU "K9" is stored as "S1;K9" → {"K9": true}. It is not private, so other classes in this
     * package can reach it.
     */
    HashMap<String, HashMap<String, Boolean>> mChecked;
    /**
     * Shared scratch map that several methods and click listeners reassign. It holds no lasting
     * state of its own.
     */
    private HashMap<String, Boolean> mp;
    private boolean first;//判断是否是第一次进入购物车，默认false
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ShoppingCartOutletAdapter(ArrayList<StoreCartDoc> storeCarts, Context context, ShoppingCartOutletFragment fragment) {
        this.setStoreCarts(storeCarts);
        this.context = context;
        this.fragment = fragment;
        mChecked = new HashMap<String, HashMap<String, Boolean>>();
    }

    /**
     * A null argument becomes an empty list, so getCount returns 0 instead of throwing.
     */
    public void setStoreCarts(ArrayList<StoreCartDoc> storeCarts) {
        if (storeCarts != null) {
            this.storeCarts = storeCarts;
        } else {
            this.storeCarts = new ArrayList<StoreCartDoc>();
        }
    }

    /**
     * With first set to true, the checked map is rebuilt so every product starts checked. With
     * false, existing checked entries are kept as they are, and products that have no entry yet
     * stay without one.
     */
    public void update(ArrayList<StoreCartDoc> storeCarts, boolean first) {
        this.setStoreCarts(storeCarts);
        this.first = first;
        if (first) {
            this.mChecked = new HashMap<String, HashMap<String, Boolean>>();
            for (int i = 0; i < this.storeCarts.size(); i++) {
                StoreCartDoc bean2 = (StoreCartDoc) this.storeCarts.get(i);
                String msId = bean2.getShopId();
                ArrayList<ProductDetailsResponse> list = (ArrayList<ProductDetailsResponse>) bean2.getGoods();
                for (int j = 0; j < list.size(); j++) {
                    String mSkuId_one = list.get(j).getSkuId();
                    String mSid_one = msId + ";" + mSkuId_one;
                    mp = new HashMap<String, Boolean>();
                    mp.put(mSkuId_one, true);
                    mChecked.put(mSid_one, mp);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Overwrites every product's entry with isCheck. It then lets the fragment recompute its
     * totals before the list is redrawn, so the summary and the rows change together.
     */
    public void isAllChoise(boolean isCheck) {
        for (int i = 0; i < this.storeCarts.size(); i++) {
            StoreCartDoc storeCart = (StoreCartDoc) this.storeCarts.get(i);
            ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) storeCart.getGoods();
            for (int j = 0; j < goods.size(); j++) {
                mp = new HashMap<String, Boolean>();
                mp.put(goods.get(j).getSkuId(), isCheck);
                mChecked.put(storeCart.getShopId() + ";" + goods.get(j).getSkuId(), mp);
            }

        }
        fragment.setTotalNumAndPriceScore();
        this.first = false;
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the map with every product unchecked and asks the fragment to recompute totals. It
     * does not call notifyDataSetChanged, so visible checkboxes keep their old state until the
     * next refresh.
     */
    public void resetMChecked() {
        this.mChecked = new HashMap<String, HashMap<String, Boolean>>();
        for (int i = 0; i < this.storeCarts.size(); i++) {
            StoreCartDoc bean2 = (StoreCartDoc) this.storeCarts.get(i);
            String msId = bean2.getShopId();
            ArrayList<ProductDetailsResponse> list = (ArrayList<ProductDetailsResponse>) bean2.getGoods();
            for (int j = 0; j < list.size(); j++) {
                String mSkuId_one = list.get(j).getSkuId();
                String mSid_one = msId + ";" + mSkuId_one;
                mp = new HashMap<String, Boolean>();
                mp.put(mSkuId_one, false);
                mChecked.put(mSid_one, mp);
            }
        }
        fragment.setTotalNumAndPriceScore();
    }

    @Override
    public int getCount() {
        return this.storeCarts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.storeCarts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one shop row. The header views are recycled through ViewHolder, but the product child
     * views are removed and inflated again on every call. The shop total count and price cover all
     * of the shop's goods, whether or not they are checked.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.shopping_cart_store_item_new_score, null);
            holder.ckChoiseNew = (CheckBox) convertView.findViewById(R.id.cart_store_item_cb_new);
            holder.tvNewTitle = (TextView) convertView.findViewById(R.id.cart_store_item_product_shop_name);
            holder.tvNewEdit = (TextView) convertView.findViewById(R.id.cart_store_item_edit_new_tv);
            holder.tvNewNum = (TextView) convertView.findViewById(R.id.cart_store_item_num_new_tv);
            holder.tvNewPrice = (TextView) convertView.findViewById(R.id.cart_store_item_price_new_tv);
            holder.llNewWhole = (LinearLayout) convertView.findViewById(R.id
                    .cart_store_item_center_new_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clears child views left over from the shop this recycled row last showed, so products
        // from two shops are never mixed.
        holder.llNewWhole.removeAllViews();

        final StoreCartDoc cart = this.storeCarts
                .get(position);
        ArrayList<ProductDetailsResponse> goods = (ArrayList<ProductDetailsResponse>) cart.getGoods();
        final String mShopId = cart.getShopId();
        holder.tvNewTitle.setText(cart.getShopName());
        // Running totals are kept as strings and combined through GeneralUtils, starting from "0".
        String strNum = "0";
        String strPrice = "0";
        //进入编辑状态
        if (cart.isEdit()) {
            holder.tvNewEdit.setText("完成");
        } else {
            holder.tvNewEdit.setText("编辑");
        }
        // Flips the shop's edit flag and redraws. On the next bind, every product view of this
        // shop swaps which of its two inner layouts is shown.
        holder.tvNewEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cart.isEdit()) {
                    cart.setEdit(false);
                } else {
                    cart.setEdit(true);
                }
                notifyDataSetChanged();
            }
        });

        for (int i = 0; i < goods.size(); i++) {
            final ProductDetailsResponse storeCart = goods.get(i);
            //计算总数量
            strNum = GeneralUtils.addInt(storeCart.getNum(), strNum);
            //计算总金额
            strPrice = GeneralUtils.add(GeneralUtils.multiply(storeCart.getIntegral(), storeCart.getNum()), strPrice);

            final String mSkuId = storeCart.getSkuId();
            // Same key format as mChecked, so this product's state can be looked up and written by
            // the listeners below.
            final String mSid = mShopId + ";" + mSkuId;
            View mView = LayoutInflater.from(context).inflate(
                    R.layout.shopping_cart_store_item_score, null);
            ImageView ivStoreCartItemPic = (ImageView) mView.findViewById(R.id.cart_store_item_product_pic);
            TextView tvStoreCartItemTitle = (TextView) mView.findViewById(R.id.cart_store_item_product_title_tv);
            final EditText tvStoreCartItemNumber = (EditText) mView.findViewById(R.id.cart_store_item_product_number_et);
            TextView tvStoreCartItemPrice = (TextView) mView.findViewById(R.id.cart_store_item_product_price_tv);
            LinearLayout llWholeItem = (LinearLayout) mView.findViewById(R.id.cart_store_item_ll);
            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.shopping_cart_store_list_add_cut);
            final LinearLayout llUpdateColor = (LinearLayout) mView.findViewById(R.id
                    .cart_store_item_new_color_ll);
            final TextView tvUpdateColor = (TextView) mView.findViewById(R.id.cart_store_item_new_color_tv);
            LinearLayout llSta = (LinearLayout) mView.findViewById(R.id.cart_store_item_new_title_sta_ll);
            LinearLayout llnumColor = (LinearLayout) mView.findViewById(R.id.cart_store_item_new_num_color_ll);
            final ImageView ivCut = (ImageView) mView.findViewById(R.id.shopping_cart_minus_cut_iv);
            final ImageView ivAdd = (ImageView) mView.findViewById(R.id.shopping_cart_minus_add_iv);
            final CheckBox ckChoise = (CheckBox) mView
                    .findViewById(R.id.cart_store_item_cb);
            TextView tvVmi = (TextView) mView
                    .findViewById(R.id.cart_store_item_vmi_tv);
            TextView tvOldNum = (TextView) mView
                    .findViewById(R.id.cart_store_item_old_num_tv);
            if (cart.isEdit()) {
                llSta.setVisibility(View.GONE);
                llnumColor.setVisibility(View.VISIBLE);

            } else {
                llSta.setVisibility(View.VISIBLE);
                llnumColor.setVisibility(View.GONE);
            }
            // Saves this one product's new state, then has the fragment recompute its totals and
            // its select-all box before the redraw. This redraw also updates the shop checkbox.
            ckChoise.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    mp = new HashMap<String, Boolean>();
                    mp.put(mSkuId, cb.isChecked());
                    mChecked.put(mSid, mp);
                    fragment.setTotalNumAndPriceScore();
                    fragment.setIsAllChoiseCheckedScore();
                    first = false;
                    notifyDataSetChanged();
                }
            });
            tvStoreCartItemTitle.setText(GeneralUtils.ToDBC(storeCart.getName()));
            tvStoreCartItemNumber.setText(storeCart.getNum());
            // getIntNum drops anything after the decimal point, so "12.50" is shown as "12豆".
            tvStoreCartItemPrice.setText(getIntNum(storeCart.getIntegral()) + "豆");
            tvVmi.setText(storeCart.getStock());
            tvOldNum.setText("×" + storeCart.getNum());

            final ArrayList<ProductSkuGroup> storeCartSkuLists = storeCart.getSkuList();
            if (GeneralUtils.isNullOrZeroSize(storeCartSkuLists)) {
                tvUpdateColor.setVisibility(View.INVISIBLE);
            } else {
                tvUpdateColor.setVisibility(View.VISIBLE);
                // Shows the child of the first SKU group flagged "1" (the chosen spec), else its
                // first child. This needs that group's child list to be non-empty.
                ProductSkuChild chosen = (ProductSkuChild) storeCartSkuLists.get(0).getChildList().get(0);
                // The loop does not break, so if several children are flagged "1", the last one is
                // shown.
                for (Object child : storeCartSkuLists.get(0).getChildList()) {
                    if ("1".equals(((ProductSkuChild) child).getFlag())) {
                        chosen = (ProductSkuChild) child;
                    }
                }
                tvUpdateColor.setText(chosen.getName());
            }

            // Throws if mChecked has no entry for this product, which is why the map must be
            // seeded before binding.
            ckChoise.setChecked(mChecked.get(mSid).get(mSkuId));


            // Greys out the minus icon at a quantity of 1 or less and the plus icon at 999 or
            // more, matching the 1–999 range the click handlers keep.
            if (Integer.parseInt(storeCart.getNum()) <= 1) {
                ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_1);
            } else {
                ivCut.setImageResource(R.drawable.shopping_cart_minus_cut_selector);
            }
            if (Integer.parseInt(storeCart.getNum()) >= 999) {
                ivAdd.setImageResource(R.drawable.shoppping_cart_plus_add_1);
            } else {
                ivAdd.setImageResource(R.drawable.shopping_cart_plus_add_selector);
            }
            // Loads the product picture asynchronously, using the application's shared display
            // options with "default_load" as its placeholder images.
            imageLoader.displayImage(storeCart.getImageUrl(),
                    ivStoreCartItemPic, CCApplication
                            .setAllDisplayImageOptions(context,
                                    "default_load", "default_load",
                                    "default_load"));
            // Tapping the product opens its detail screen with the SKU, an add-to-cart flag and
            // type "1". It first stores false through saveReflashOutlet.
            llWholeItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsNewActivity.class);
                    intent.putExtra("skuid",
                            storeCart.getSkuId());
                    intent.putExtra("product_if_add_cart", true);
                    intent.putExtra("type", "1");
                    SharePref pref = new SharePref(context);
                    pref.saveReflashOutlet(false);
                    context.startActivity(intent);

                }
            });
            // Reads the quantity from the text box rather than from the product, so unsaved typing
            // is counted. For example, 5 becomes 4, the minus icon stays active and addNumberStore
            // receives "4". At 1 the value stays 1 and no request is made.
            ivCut.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Integer.parseInt(storeCart.getNum());
                    if (GeneralUtils.isNotNullOrZeroLenght(tvStoreCartItemNumber.getText().toString().trim())
                            ) {
                        int mNum = Integer.parseInt(tvStoreCartItemNumber.getText().toString().trim());
                        if (mNum > 1) {
                            mNum = mNum - 1;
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
            // Mirror of the minus handler, with a cap of 999. For example, 998 becomes 999, the
            // plus icon greys out and "999" is sent. At 999 nothing is sent and the box is reset
            // to 999.
            ivAdd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Integer.parseInt(storeCart.getNum());
                    if (GeneralUtils.isNotNullOrZeroLenght(tvStoreCartItemNumber.getText().toString().trim())) {
                        int mNum = Integer.parseInt(tvStoreCartItemNumber.getText().toString().trim());
                        if (mNum < 999) {
                            mNum = mNum + 1;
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
            // Handles the keyboard's done or enter action. Empty text or 0 becomes 1 before the
            // value goes to addNumberStore. It returns true for every action id, so the event is
            // always consumed here.
            tvStoreCartItemNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                        String m_mNum = tvStoreCartItemNumber.getText().toString().trim();
                        int mNum;
                        if (GeneralUtils.isNotNullOrZeroLenght(m_mNum))
                            mNum = Integer.parseInt(m_mNum);
                        else
                            mNum = 1;
                        if (mNum == 0) {
                            mNum = 1;
                        }
                        String mSNumber = mNum + "";
                        fragment.addNumberStore(mSid, mSkuId, mSNumber, storeCart);
                    }
                    return true;
                }
            });
            llUpdateColor.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // Each product view is appended to the header's container in the order of the goods
            // list.
            holder.llNewWhole.addView(mView);
        }
        holder.tvNewNum.setText(strNum);
        // The shop total uses the same truncation as the item price, so "24.00" appears as "24云豆".
        holder.tvNewPrice.setText(getIntNum(strPrice) + "云豆");

        // The shop box is checked unless one of this shop's entries holds false. The shop id is
        // the part of each key before ";". A shop with no entries therefore shows as checked.
        boolean showOne = true;
        Set<String> mCheckedKey = mChecked.keySet();
        Iterator iteratorKey = mCheckedKey.iterator();
        while (iteratorKey.hasNext()) {
            String key = (String) iteratorKey.next();
            String shopId = key.split(";")[0];
            if (shopId.equals(mShopId)) {
                mp = mChecked.get(key);
                if (mp != null && mp.containsValue(false)) {
                    showOne = false;
                }
            }
        }

        holder.ckChoiseNew.setChecked(showOne);
        // Applies the shop box's new state to every product of this shop by changing each inner
        // map in place. It then refreshes the fragment's totals and select-all box, and redraws so
        // the product checkboxes follow.
        holder.ckChoiseNew.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                mp = new HashMap<String, Boolean>();
                Set<String> mCheckedKey = mChecked.keySet();
                Iterator iteratorKey = mCheckedKey.iterator();
                while (iteratorKey.hasNext()) {
                    String key = (String) iteratorKey.next();
                    String mKeys[] = key.split(";");
                    String shopId = mKeys[0];
                    if (shopId.equals(mShopId)) {
                        mp = mChecked.get(key);
                        mp.put(mKeys[1], cb.isChecked());
                        mChecked.put(key, mp);
                    }
                }
                fragment.setTotalNumAndPriceScore();
                fragment.setIsAllChoiseCheckedScore();
                first = false;
                notifyDataSetChanged();
            }
        });

        // Once the last row is bound, the fragment recomputes its totals. This happens each time
        // that row is bound, including on scrolling.
        if (position == storeCarts.size() - 1) {
            this.first = false;
            fragment.setTotalNumAndPriceScore();
        }
        return convertView;
    }

    /**
     * Cuts at the first "." with no rounding, so "7.99" gives "7". Strings without a dot are
     * returned unchanged.
     */
    private String getIntNum(String s) {
        if (s.contains(".")) {
            return s.split("\\.")[0];
        }
        return s;

    }

    /**
     * Caches the shop header's views in the row's tag, so recycled rows avoid repeated
     * findViewById calls.
     */
    private class ViewHolder {
        private CheckBox ckChoiseNew;
        private TextView tvNewTitle;
        private TextView tvNewNum;
        private TextView tvNewPrice;
        private TextView tvNewEdit;
        private LinearLayout llNewWhole;

    }

}
