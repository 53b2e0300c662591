/*
 * Lets the user edit a set of product filter groups and an in-stock switch, then hands both back
 * to the caller. The list and the switch state arrive in the "filteritem" and "flag" extras.
 * Tapping a group opens ProductFilterDialog at that position, and the edited list it returns
 * replaces the one shown. Confirming writes the list, the switch and a status extra into the
 * launching intent and finishes with result code 20.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FilterDetailItem;
import com.dorvalix.cloudcentral.bean.FilterListItem;
import com.dorvalix.cloudcentral.ui.BaseActivity;

import java.util.ArrayList;

public class ProductFilterActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout mAll;
	private ImageView mBack;
	private LinearLayout mBottomLayout;
	private TextView mReset;
	private TextView mSure;
	private ListView mListView;
	private LinearLayout ToggleLayout;
	private ImageView mToggle;

	private ArrayList<FilterListItem> mFilterList = new ArrayList<FilterListItem>();

	private FilterListAdapter mAdapter;

	/**
	 * "1" means on and "0" off. Any other value leaves the switch image as laid out and makes
	 * toggle clicks do nothing.
	 */
	private String mToggleStatus = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_filter_activity);
		initView();
		initData();
	}

	private void initView() {
		mAll = (RelativeLayout) findViewById(R.id.product_filter_main);
		mBack = (ImageView) findViewById(R.id.product_filter_back);
		mBack.setOnClickListener(this);
		mBottomLayout = (LinearLayout) findViewById(R.id.product_filter_bottom_layout);
		ToggleLayout = (LinearLayout) findViewById(R.id.product_filter_toggle_layout);
		mToggle = (ImageView) findViewById(R.id.product_filter_toggle);
		mToggle.setOnClickListener(this);
		mReset = (TextView) findViewById(R.id.product_filter_reset);
		mReset.setOnClickListener(this);
		mSure = (TextView) findViewById(R.id.product_filter_sure);
		mSure.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.product_filter_listview);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// The caller must supply both extras, because the size and equals calls below read them
		// directly.
		mFilterList = (ArrayList<FilterListItem>) getIntent()
				.getSerializableExtra("filteritem");
		mToggleStatus = getIntent().getStringExtra("flag");
		// 是否选择库存
		if (mToggleStatus.equals("0")) {
			mToggle.setImageResource(R.drawable.order_btn_switch_off);
		} else if (mToggleStatus.equals("1")) {
			mToggle.setImageResource(R.drawable.order_btn_switch_on);
		}

		// With no groups, the buttons, the switch row and the list are hidden and only the failure
		// view remains.
		if (mFilterList.size() > 0) {
			mAdapter = new FilterListAdapter(ProductFilterActivity.this,
					mFilterList);
			mListView.setAdapter(mAdapter);
		} else {
			mBottomLayout.setVisibility(View.GONE);
			ToggleLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			RequstFailed("未查询到相关条件");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_filter_back:
			finish();
			break;
		case R.id.product_filter_reset:
			mToggleStatus = "1";
			mToggle.setImageResource(R.drawable.order_btn_switch_on);
			// Walks every entry of every group: the entry named "全部" is selected with "1" and
			// every other entry is cleared with "0".
			for (int i = 0; i < mFilterList.size(); i++) {
				for (int j = 0; j < mFilterList.get(i).getList().size(); j++) {
					if (((FilterDetailItem) mFilterList.get(i).getList().get(j)).getName()
							.equals("全部")) {
						((FilterDetailItem) mFilterList.get(i).getList().get(j)).setStatus("1");
					} else {
						((FilterDetailItem) mFilterList.get(i).getList().get(j)).setStatus("0");
					}
				}
			}
			// A new adapter is set rather than notifying the old one, so the list redraws from the
			// reset entries.
			mAdapter = new FilterListAdapter(ProductFilterActivity.this,
					mFilterList);
			mListView.setAdapter(mAdapter);
			break;
		case R.id.product_filter_sure:
			// The results go into this activity's own launching intent, which is returned as the
			// result data; the caller reads "filteritem", "flag" and "stauts" from it.
			getIntent().putExtra("filteritem", mFilterList);
			getIntent().putExtra("flag", mToggleStatus);
			getIntent().putExtra("stauts", "1");

			setResult(20, getIntent());
			finish();
			break;
		case R.id.product_filter_toggle://是否只建议有货
			// Flips between the two values, and the image always follows the stored value.
			if (mToggleStatus.equals("1")) {
				mToggle.setImageResource(R.drawable.order_btn_switch_off);
				mToggleStatus = "0";
			} else if (mToggleStatus.equals("0")) {
				mToggle.setImageResource(R.drawable.order_btn_switch_on);
				mToggleStatus = "1";
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ProductFilterActivity.this,
				ProductFilterDialog.class);
		// The whole list goes to the dialog together with the tapped index, and the edited list
		// comes back under the same key.
		intent.putExtra("filteritem", mFilterList);
		intent.putExtra("postion", position);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Any result that carries data replaces the list, whatever its result code; a return
			// without data keeps the current list. The old list object is emptied before the field
			// is reassigned.
			if (data != null) {
				mFilterList.clear();
				mFilterList = (ArrayList<FilterListItem>) data
						.getSerializableExtra("filteritem");
				mAdapter = new FilterListAdapter(ProductFilterActivity.this,
						mFilterList);
				mListView.setAdapter(mAdapter);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求失败页面显示
	 * 
	 * @param text
	 */
	private void RequstFailed(String text) {
		// Adds a centred column over mAll with the failed image and message, lifted above the
		// middle by 100 px of bottom padding.
		LinearLayout ll = new LinearLayout(ProductFilterActivity.this);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 0, 0, 100);

		ImageView iv = new ImageView(ProductFilterActivity.this);
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 0, 0, 0);

		TextView tv = new TextView(ProductFilterActivity.this);
		tv.setText(text);
		tv.setTextSize(15f);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);

		ll.addView(iv, ivlp);
		ll.addView(tv, ivlp);
		mAll.addView(ll, lllp);
	}
}
