/*
 * Shows all user reviews for one seller. onCreate inflates the layout, and initView binds the back
 * button, title, list and header views. initData then fills the list from the intent and sets the
 * shop name and the rating header.
 */
package com.dorvalix.cloudcentral.ui.home.foodcourt;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.EvaluationItem;
import com.dorvalix.cloudcentral.ui.BaseActivity;

import java.util.ArrayList;

public class SellerEvaluationActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBack;// 返回
	private ListView mListView;// 所有评价列表
	private FoodCourtEvaluationAdapter mAdapter;
	private ArrayList<EvaluationItem> mList = new ArrayList<EvaluationItem>();
	private TextView sellerevaluation_food_shop_name ;
	private RatingBar sellerevaluation_rating ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellerevaluation_activity);
		initView();
		initData();
	}

	private void initView() {
		Log.e("SellerEvaluationActivity", "mList");
		mBack = (ImageView) findViewById(R.id.new_back_img);
		mBack.setOnClickListener(this);
		((TextView) findViewById(R.id.new_title)).setText("用户评价");
		mListView = (ListView) findViewById(R.id.sellerevaluation_listview);
		sellerevaluation_food_shop_name = (TextView) findViewById(R.id.sellerevaluation_food_shop_name) ;
		sellerevaluation_rating = (RatingBar) findViewById(R.id.sellerevaluation_rating) ;
	}

	private void initData() {
		// Clearing before addAll keeps duplicates out if this runs again. The adapter wraps this
		// same list object.
		mList.clear();
		// The launching intent must carry an ArrayList of EvaluationItem under "sellerevaluation".
		// If the extra is missing, addAll receives null and throws NullPointerException.
		mList.addAll((ArrayList<EvaluationItem>) getIntent().getSerializableExtra("sellerevaluation"));
		Log.e("SellerEvaluationActivity", "mList" + mList.size());
		mAdapter = new FoodCourtEvaluationAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		String shopName = getIntent().getStringExtra("shop_name") ;
		String shopHot = getIntent().getStringExtra("rotate_value") ;
		// The rating is left at the layout default when "rotate_value" is absent or empty. When
		// present, it must parse as a float or parseFloat throws.
		if(shopHot != null && !shopHot.equals("")){
			sellerevaluation_rating.setRating(Float.parseFloat(shopHot));
		}
		sellerevaluation_food_shop_name.setText(shopName);
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener registered, so it is the only case handled; any
		// other id falls to default and nothing happens.
		switch (v.getId()) {
		case R.id.new_back_img:
			finish();
			break;

		default:
			break;
		}
	}
}
