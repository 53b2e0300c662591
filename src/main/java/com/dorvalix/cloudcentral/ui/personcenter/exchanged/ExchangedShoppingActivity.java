/*
 * Hosts two tabs over one container: applying for a return or exchange, and the record of such
 * requests, each shown by its own fragment. A tab tap hides the other fragment, then adds or
 * reshows the chosen one, and restyles the two header buttons. flag remembers the last tab picked
 * by a tap or an intent, so a repeated tap does nothing. An intent with the extra get_to_record
 * set to "record" switches to the record tab and asks both fragments to reload their lists.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseFragmentActivity;
import com.dorvalix.cloudcentral.ui.webview.WebviewActivity;

public class ExchangedShoppingActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button btRight,btApply,btRecord;
	private SharePref pref;
	private LinearLayout llLeft, llRight ;
	/**
	 * Index of the highlighted tab: 0 for apply, 1 for record; changeHeader keeps it up to date.
	 */
	private int currentPosition = 0;
	/**
	 * Last tab chosen by tap or intent: -1 at start, 301 for apply, 401 for record.
	 */
	private int flag=-1;
	
	FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchanged_shopping);
		
		initTitle();
		init();
	}

	/**
	 * Sets up the title bar: the left area closes the activity, and the right area opens
	 * WebviewActivity with a page address and a title in its extras.
	 */
	private void initTitle() {

		llRight=(LinearLayout)findViewById(R.id.shopping_cart_title_call_layout);
		
		llLeft = (LinearLayout) this
				.findViewById(R.id.shopping_cart_title_back_layout);
		btRight = (Button) findViewById(R.id.title_btn_call);
		
		btRight.setBackgroundResource(R.drawable.help_btn);
		// Because the button does not take clicks, a tap on it reaches llRight and its listener.
		btRight.setClickable(false);
		btRight.setTextSize(16);
		btRight.setText("");
		btRight.setTextColor(getResources().getColor(R.color.white));
		
		llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExchangedShoppingActivity.this.finish();
			}
		});
		llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ExchangedShoppingActivity.this,WebviewActivity.class);
                intent.putExtra("wev_view_url", "http://mobile.shop.example/ccloud_soa/appHelp.html");
                intent.putExtra("wev_view_url_title","售后服务规则");
                startActivity(intent);

            }
        });

	}

	private void init() {

		btApply = (Button) findViewById(R.id.shopping_cart_change_store_bt);
		btRecord = (Button) findViewById(R.id.shopping_cart_change_outlet_bt);
 
		btApply.setText("申请退换货");
		btRecord.setText("退换货记录");
		
		pref = new SharePref(this);
		fragmentManager = getSupportFragmentManager();
		// currentPosition still has its initial value of 0 when onCreate calls this, so the apply
		// tab is shown and highlighted first.
		if (currentPosition == 1) {
			viewChange(RecordExchangedFragment.class);
			changeHeader(currentPosition, RecordExchangedFragment.class);
		} else {
			viewChange(ApplyExchangedFragment.class);
			changeHeader(currentPosition, ApplyExchangedFragment.class);
		}

		btApply.setOnClickListener(this);
		btRecord.setOnClickListener(this);
		
	}

	/**
	 * Position 1 highlights the record button and 0 the apply button; any other value only sets
	 * currentPosition. fragmentClass is not read here.
	 */
	private void changeHeader(int position, Class fragmentClass) {
		currentPosition = position;

		if (position == 1) {
			btApply.setTextColor(getResources().getColor(R.color.black_color));
			btApply.setBackgroundResource(R.drawable.complain_top_left_title_noselect);
			btRecord.setTextColor(getResources().getColor(R.color.white_color));
			btRecord.setBackgroundResource(R.drawable.complain_top_right_title_select);
		} else if(position == 0){
			btApply.setTextColor(getResources().getColor(R.color.white_color));
			btApply.setBackgroundResource(R.drawable.complain_top_left_title_select);
			btRecord.setTextColor(getResources().getColor(R.color.black_color));
			btRecord.setBackgroundResource(R.drawable.complain_top_right_title_noselect);
		}
	}

	/**
	 * fragment切换
	 */
	private void viewChange(Class fragmentClass) {
		// The other fragment is hidden in its own transaction, committed first, before the chosen
		// one is added or shown.
		detachView(fragmentClass);
		Fragment mFragment = fragmentManager.findFragmentByTag(fragmentClass
				.getName());
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Fragments are tagged with their class name, so the second time a tab is chosen its
		// fragment is found and shown again, not created anew.
		if (null == mFragment) {
			mFragment = Fragment.instantiate(this, fragmentClass.getName());
			ft.add(R.id.exchanged_shopping_apply_record_fl, mFragment,
					fragmentClass.getName());
		} else {
			if (mFragment.isHidden()) {
				ft.show(mFragment);
			}
		}
		ft.commit();
	}

	/**
	 * 隐藏fragment
	 */
	private void detachView(Class ToClass) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment mFragment;

		// Each fragment class other than the target is hidden if it has been added; the target
		// keeps its state.
		if (!ToClass.equals(ApplyExchangedFragment.class)) {
			mFragment = fragmentManager
					.findFragmentByTag(ApplyExchangedFragment.class.getName());
			if (mFragment != null) {
				ft.hide(mFragment);
			}
		}
		if (!ToClass.equals(RecordExchangedFragment.class)) {
			mFragment = fragmentManager
					.findFragmentByTag(RecordExchangedFragment.class.getName());
			if (mFragment != null) {
				ft.hide(mFragment);
			}
		}
		ft.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shopping_cart_change_store_bt:	//申请退换货
			// flag starts at -1, so the first tap on either tab runs the switch, even when that
			// tab is already showing.
			if (flag != 301) {
				viewChange(ApplyExchangedFragment.class);
				changeHeader(0, ApplyExchangedFragment.class);
				flag = 301;
			}
			break;
		case R.id.shopping_cart_change_outlet_bt:	//退换货记录
			if (flag != 401) {
				viewChange(RecordExchangedFragment.class);
				changeHeader(1, RecordExchangedFragment.class);
				flag = 401;
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String record=intent.getStringExtra("get_to_record");
		// The tab switch uses the same flag check as onClick.
		if("record".equals(record)){
			if (flag != 401) {
				viewChange(RecordExchangedFragment.class);
				changeHeader(1, RecordExchangedFragment.class);
				flag = 401;
			}
			// The apply fragment is asked for a new list, and the record fragment too when it has
			// been added.
			ApplyExchangedFragment frag = (ApplyExchangedFragment)fragmentManager.findFragmentByTag(ApplyExchangedFragment.class.getName());
			frag.refreshList();
			RecordExchangedFragment recordFrag=(RecordExchangedFragment)fragmentManager.findFragmentByTag(RecordExchangedFragment.class.getName());
			if(recordFrag != null) {
				recordFrag.refreshListRecord();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
