/*
 * Shows coupon records under two tabs, store coupons and market coupons, each backed by its own
 * fragment in one container. Each tab is drawn as a pair of buttons, one selected and one
 * unselected, and changeHeader swaps which button of each pair is visible; only the unselected
 * buttons switch tabs. viewChange first hides the other tab's fragment, then shows the target
 * fragment or creates it on first use, tagging each fragment with its class name so later lookups
 * find it. Fragments are hidden rather than removed, so each tab keeps its state while the
 * activity lives.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicketGot;
import com.dorvalix.cloudcentral.ui.BaseFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.adapter.CouponOfMarketAdapter;
import com.dorvalix.cloudcentral.ui.personcenter.adapter.CouponOfStoreAdapter;

import java.util.ArrayList;

/**
 * 优惠券领取记录
 */
public class CouponGotActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private Button store_coupon_btn_select;// 店铺优惠券选中
    private Button store_coupon_btn_noselect;// 店铺优惠券未选中
    private Button market_coupon_btn_select;// 市场优惠券选中
    private Button market_coupon_btn_noselect;// 市场优惠券未选中
    private ListView storeListView;
    private ListView marketListView;
    private View loading;
    private View loading_failed;
    private TextView loading_failed_txt;

    private FragmentManager fragmentManager;

    private int currentPosition = 0;// 当前选中项：0:店铺优惠券，1:市场优惠券
    private boolean reqMarket = false;//是否请求过市场优惠券

    private ArrayList<CouponTicketGot> storeList;
    private ArrayList<CouponTicketGot> marketList;
    private CouponOfStoreAdapter storeAdapter;
    private CouponOfMarketAdapter marketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_coupon);

        initView();
        // Must be set before the viewChange call below, which uses it. initView has to run before
        // changeHeader because changeHeader touches the buttons that initView looks up.
        fragmentManager = getSupportFragmentManager();

        //默认选择店铺优惠券
        changeHeader(0);
        viewChange(StoreCouponFragment.class);
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_back_layout);
        back.setOnClickListener(this);

        store_coupon_btn_select = (Button) findViewById(R.id.store_coupon_btn_select);
        store_coupon_btn_noselect = (Button) findViewById(R.id.store_coupon_btn_noselect);
        market_coupon_btn_noselect = (Button) findViewById(R.id.market_coupon_btn_noselect);
        market_coupon_btn_select = (Button) findViewById(R.id.market_coupon_btn_select);
        store_coupon_btn_select.setOnClickListener(this);
        market_coupon_btn_noselect.setOnClickListener(this);
        store_coupon_btn_noselect.setOnClickListener(this);
        market_coupon_btn_select.setOnClickListener(this);
    }

    /**
     * Hides every other tab fragment in one transaction, then in a second transaction shows the
     * existing fragment if it is hidden or adds a new one. For example, the first switch to
     * MarketCouponFragment finds no fragment with that tag, so Fragment.instantiate creates one by
     * class name and adds it under that tag.
     */
    private void viewChange(Class clas) {
        detachView(clas);
        Fragment mFragment = fragmentManager.findFragmentByTag(clas.getName());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (null != mFragment) {
            if (mFragment.isHidden()) {
                ft.show(mFragment);
            }
        } else {
            mFragment = Fragment.instantiate(CouponGotActivity.this,
                    clas.getName());
            // The class name is the tag, so findFragmentByTag here and in detachView can find this
            // instance again.
            ft.add(R.id.shopping_cart_change_store_outlet_fl, mFragment,
                    clas.getName());
        }
        ft.commit();
    }

    /**
     * Hides whichever of the store and market fragments is not clas; for any other class both are
     * hidden.
     */
    private void detachView(Class clas) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment mFragment;
        if (!clas.equals(StoreCouponFragment.class)) {
            mFragment = fragmentManager.findFragmentByTag(StoreCouponFragment.class.getName());
            if (null != mFragment) {
                ft.hide(mFragment);
            }
        }
        if (!clas.equals(MarketCouponFragment.class)) {
            mFragment = fragmentManager.findFragmentByTag(MarketCouponFragment.class.getName());
            if (null != mFragment) {
                ft.hide(mFragment);
            }
        }

        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 标题栏返回按钮
            case R.id.title_back_layout:
                onBackPressed();
                break;

            // 切换到店铺优惠券
            case R.id.store_coupon_btn_noselect:
                // The currentPosition check skips the header update and both transactions when the
                // tab is already shown.
                if (currentPosition != 0) {
                    changeHeader(0);
                    viewChange(StoreCouponFragment.class);
                }
                break;

            // 切换到市场优惠券
            case R.id.market_coupon_btn_noselect:
                if (currentPosition != 1) {
                    changeHeader(1);
                    viewChange(MarketCouponFragment.class);
                }
                break;

            // Clicks on the two selected-state buttons also land here and do nothing.
            default:
                break;

        }
    }

    /**
     * Positions other than 0 and 1 still update currentPosition but leave the buttons unchanged.
     */
    private void changeHeader(int position) {
        currentPosition = position;
        if (0 == position) {
            store_coupon_btn_select.setVisibility(View.VISIBLE);
            market_coupon_btn_noselect.setVisibility(View.VISIBLE);
            store_coupon_btn_noselect.setVisibility(View.GONE);
            market_coupon_btn_select.setVisibility(View.GONE);
        } else if (1 == position) {
            store_coupon_btn_select.setVisibility(View.GONE);
            market_coupon_btn_noselect.setVisibility(View.GONE);
            store_coupon_btn_noselect.setVisibility(View.VISIBLE);
            market_coupon_btn_select.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 接口请求回调
     *
     * @param ob
     */
    @Override
    public void netBack(Object ob) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
