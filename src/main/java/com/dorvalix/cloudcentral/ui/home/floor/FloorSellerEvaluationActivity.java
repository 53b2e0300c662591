/*
 * Shows the reviews of one shop, all taken from the launching intent with no network request.
 * "sellerevaluation" supplies the EvaluationItem list shown through FoodCourtEvaluationAdapter,
 * "shop_name" the shop name and "rotate_value" the rating bar value. initView must run before
 * initData because initData writes into the views it binds.
 */
package com.dorvalix.cloudcentral.ui.home.floor;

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
import com.dorvalix.cloudcentral.ui.home.foodcourt.FoodCourtEvaluationAdapter;

import java.util.ArrayList;

public class FloorSellerEvaluationActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView mBack;
	private TextView title, sellerevaluation_food_shop_name;
	private ListView mListView;
	private RatingBar sellerevaluation_rating;

	private FoodCourtEvaluationAdapter mAdapter;
	/**
	 * Filled once, in initData, from the intent.
	 */
	private ArrayList<EvaluationItem> mList = new ArrayList<EvaluationItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floor_sellerevaluation_activity);
		initView();
		initData();
	}

	private void initView()
	{
		Log.e("SellerEvaluationActivity", "mList");
				
		mBack = (ImageView) findViewById(R.id.new_back_img);
		mBack.setOnClickListener(this);

		title = (TextView) findViewById(R.id.new_title);
		title.setText("用户评价");

		mListView = (ListView) findViewById(R.id.floor_sellerevaluation_listview);
		sellerevaluation_food_shop_name=(TextView)findViewById(R.id.floor_sellerevaluation_shop_name);
		sellerevaluation_rating=(RatingBar)findViewById(R.id.floor_sellerevaluation_rating);
		

	}

	@SuppressWarnings("unchecked")
	private void initData()
	{

		mList.clear();
		// The "sellerevaluation" extra must be present, since ArrayList.addAll throws on a null
		// collection.
		mList.addAll((ArrayList<EvaluationItem>) this.getIntent().getSerializableExtra("sellerevaluation"));
		Log.e("SellerEvaluationActivity", "mList" + mList.size());
		
		// 构建适配器
		mAdapter = new FoodCourtEvaluationAdapter(this, mList);
		// 设置适配器
		mListView.setAdapter(mAdapter);
		
		String shopName=this.getIntent().getStringExtra("shop_name");
		String shopHot=this.getIntent().getStringExtra("rotate_value");
		
		// The rating is optional. When "rotate_value" is present and not empty it must parse as a
		// float, for example "4.5", or parseFloat throws.
		if (shopHot!=null && !shopHot.equals("")) {
			// The rating is set only when the value is non-empty, and it must parse as a float,
			// for example "4.5".
			sellerevaluation_rating.setRating(Float.parseFloat(shopHot));
			
		}
		
		sellerevaluation_food_shop_name.setText(shopName);
		

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The back image only closes the screen; no result is returned.
		case R.id.new_back_img:
			this.finish();
			break;

		default:
			break;
		}

	}

}
