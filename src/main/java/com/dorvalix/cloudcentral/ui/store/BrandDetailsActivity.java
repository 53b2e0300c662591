/*
 * Shows the products of one brand. initData reads the "brandid" extra that BrandActivity puts and
 * sends it as the "id" parameter through ConnectService. netBack then fills the Chinese and
 * English titles and a product grid from the response. Tapping a cell opens
 * ProductDetailsNewActivity with that product's skuid, read from the same response list that backs
 * the grid. Empty or failed responses hide the grid and append a failure panel to the root layout.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BrandDetailsItem;
import com.dorvalix.cloudcentral.bean.BrandDetailsResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  品牌专区
 */
public class BrandDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private LinearLayout mAll;
	private ImageView mBack;
	private LinearLayout mLoadingLayout;
	private GridView mGridView;
	private TextView mTitleCN,mTitleEN;

	private ConnectService netService;
	/**
	 * Placeholder until netBack stores the parsed response; onItemClick reads items from it by
	 * grid position.
	 */
	private BrandDetailsResponse mItem;
	/**
	 * Brand id from the launching intent; null when the extra is absent.
	 */
	private String mBrandId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branddetails_activity);

		initView();
		initData();
	}
	
	private void initView(){
		mAll = (LinearLayout)findViewById(R.id.branddetails_all);
		mBack = (ImageView) findViewById(R.id.branddetails_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrandDetailsActivity.this.finish();
			}
		});
		mTitleCN = (TextView)findViewById(R.id.branddetails_cntitle);
		mTitleEN = (TextView)findViewById(R.id.branddetails_entitle);
		mLoadingLayout = (LinearLayout)findViewById(R.id.branddetails_loading_layout);
		mGridView = (GridView)findViewById(R.id.branddetails_gridview);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		/*
		 * 跳转到商品详情
		 */
		Intent intent = new Intent(this,ProductDetailsNewActivity.class);
		// arg2 is the tapped position, which indexes the same doc list given to
		// BrandDetailsAdapter.
		intent.putExtra("skuid", mItem.getDoc().get(arg2).getSkuId());
		startActivity(intent);
		
	}
	
	private void initData(){
		// The key must match the extra name BrandActivity puts.
		mBrandId = getIntent().getStringExtra("brandid");
		mItem = new BrandDetailsResponse();
		netService = ConnectService.instance();
		Map<String,String> param = new HashMap<String, String>();
		param.put("id", mBrandId);
		//返回数据
		netService.connectService(this, param,
				BrandDetailsActivity.this, BrandDetailsResponse.class, "Bus200701", "none");
	}
	
	class BrandDetailsAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<BrandDetailsItem> mList;
		
		public BrandDetailsAdapter(Context mContext,ArrayList<BrandDetailsItem> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}
		
		@Override
		public int getCount() {
			// Only built from a non-empty doc list in netBack.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder mHolder;
			if(convertView == null){
				mHolder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.brandproduct_item, null);
				mHolder.mImg = (ImageView) convertView.findViewById(R.id.brandproduct_item_img);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.mImg.getLayoutParams();
				// Square cell: the screen width less 87dp, halved. For example, (1080-261)/2 =
				// 409px when 87dp is 261px.
				linearParams.width = (getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(BrandDetailsActivity.this, 87))/2;
				linearParams.height = linearParams.width;
				mHolder.mImg.setLayoutParams(linearParams);
				mHolder.mName = (TextView) convertView.findViewById(R.id.brandproduct_item_name);
				mHolder.mPrice = (TextView) convertView.findViewById(R.id.brandproduct_item_price);
				mHolder.mOldPrice = (TextView) convertView.findViewById(R.id.brandproduct_item_nprice);
				convertView.setTag(mHolder);
			}else{
				mHolder = (viewHolder) convertView.getTag();
			}
			
			// A null item leaves a recycled cell showing whatever it held before.
			if(mList.get(position) != null){
				ImageLoader.getInstance()
				.displayImage(mList.get(position).getImageUrl(), mHolder.mImg, CCApplication.setAllDisplayImageOptions(mContext, "default_load92", "default_load92", "default_load92"));
				mHolder.mName.setText(mList.get(position).getName());
				// Prices are shown as returned, prefixed with the yuan sign.
				mHolder.mPrice.setText("¥"+mList.get(position).getPrice());
				mHolder.mOldPrice.setText("¥"+mList.get(position).getnPrice());
				// setFlags replaces all paint flags with strike-through alone.
				mHolder.mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			return convertView;
		}
		
		public class viewHolder{
			public TextView mName,mPrice,mOldPrice;
			public ImageView mImg;
		}
		
	}
	
	//解析网络数据
	@Override
	public void netBack(final Object ob) {
		// A null response means failure; other object types are ignored and the loading layout
		// stays up.
		if (ob != null) { 
			if (ob instanceof BrandDetailsResponse) {
				mItem = (BrandDetailsResponse)ob;
				if ("000000".equals(mItem.getRetcode())) {// 成功
					// The titles are set even when the product list turns out empty.
					mTitleCN.setText(mItem.getCnName());
					mTitleEN.setText(mItem.getEnName());
					if(mItem.getDoc().size()>0){
						mGridView.setAdapter(new BrandDetailsAdapter(this,mItem.getDoc()));
						mLoadingLayout.setVisibility(View.GONE);
						mGridView.setVisibility(View.VISIBLE);
					}else{
						mLoadingLayout.setVisibility(View.GONE);
						RequstFailed("暂无该品牌商品");
					}
				} else if ("000001".equals(mItem.getRetcode())) {
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed("暂无该品牌商品");
				} else {
					mLoadingLayout.setVisibility(View.GONE);
					// Any other code shows the server's retinfo text.
					RequstFailed(mItem.getRetinfo());
				}
			}
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			RequstFailed("请求失败，请稍后再试");
		}
	}
	
	@SuppressLint("NewApi")
	private void RequstFailed(String str){
		mGridView.setVisibility(View.GONE);
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 0, 0, 100);
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		
		TextView tv = new TextView(this);
		tv.setText(str);
		tv.setTextSize(15);
		tv.setTextColor(Color.parseColor("#666D75"));
		
		ll.addView(iv, ivlp);
		// Gives the text a 5px top gap below the image.
		ivlp.setMargins(0, 5, 0, 0);
		ll.addView(tv, ivlp);
		
		mAll.addView(ll, lllp);
	}

}
