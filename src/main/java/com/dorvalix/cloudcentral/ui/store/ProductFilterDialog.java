/*
 * Shows the options of one filter group in a list and returns the user's pick to the caller.
 * onCreate inflates the layout, wires the two close controls, then reads the full filter list and
 * the group index from the launching intent and lists that group's entries. Tapping an entry
 * rewrites the status of every entry in the group, stores the whole list back in the intent and
 * finishes with result code 20. The close controls finish without setting a result.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FilterDetailItem;
import com.dorvalix.cloudcentral.bean.FilterListItem;

import java.util.ArrayList;

public class ProductFilterDialog extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView mListView;
	private View mLeft;
	private TextView mBack, mTitle;
	private FilterDetailAdapter mAdapter;
	/**
	 * Index into mFilterList of the group being shown, read once from the "postion" extra and
	 * defaulting to 0.
	 */
	private int mPostion;
	private ArrayList<FilterListItem> mFilterList = new ArrayList<FilterListItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_filter_dialog);
		initView();
		initData();
	}

	private void initView() {
		mLeft = findViewById(R.id.product_filter_dialog_left);
		mLeft.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.product_filter_dialog_title);
		mBack = (TextView) findViewById(R.id.product_filter_dialog_back);
		mBack.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.product_filter_dialog_listview);
		mListView.setOnItemClickListener(this);
	}
	
	private void initData() {
		mFilterList.clear();
		// The caller must supply "filteritem". It replaces the empty initial list, and a missing
		// extra leaves null here, which fails on the next get.
		mFilterList = (ArrayList<FilterListItem>) getIntent().getSerializableExtra("filteritem");
		mPostion = getIntent().getIntExtra("postion", 0);
		mTitle.setText(mFilterList.get(mPostion).getName());
		mAdapter = new FilterDetailAdapter(ProductFilterDialog.this,
				mFilterList.get(mPostion).getList());
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_filter_dialog_left:
			finish();
			ProductFilterDialog.this.overridePendingTransition(0,
					R.anim.base_slide_rightout);
			break;
		case R.id.product_filter_dialog_back:
			finish();
			ProductFilterDialog.this.overridePendingTransition(0,
					R.anim.base_slide_rightout);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Exactly the tapped entry becomes "1" and all others "0"; e.g. tapping position 2 of four
		// entries leaves 0, 0, 1, 0.
		for(int i=0;i<mFilterList.get(mPostion).getList().size();i++){
			if(i == position){
				((FilterDetailItem) mFilterList.get(mPostion).getList().get(i)).setStatus("1");
			}
			else{
				((FilterDetailItem) mFilterList.get(mPostion).getList().get(i)).setStatus("0");
			}
		}
		
		// The modified list goes back under the same key into the launching intent, which is then
		// returned as the result data.
		getIntent().putExtra("filteritem", mFilterList);
		setResult(20, getIntent());
		finish();
		ProductFilterDialog.this.overridePendingTransition(0,
				R.anim.base_slide_rightout);
	}

}
