/*
 * Lets the user pick one product classification and one integral type from two grids, then hands
 * the chosen ids on. The lists come from the launching intent, or from two network requests
 * answered in netBack when the flag extra is "1" or either passed list is null or empty. Each list
 * item carries a status string, "1" for selected and "0" for not. The item clicks, the reset
 * button, the id getters and both adapters all read or write that flag on the same two list
 * fields. The sure button reads the selected ids and either opens ProductIntergalListActivity or
 * returns them as a result with code 20.
 */
package com.dorvalix.cloudcentral.ui.storeintegral;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ClassificationItem1;
import com.dorvalix.cloudcentral.bean.ClassificationItemResponse;
import com.dorvalix.cloudcentral.bean.IntegralScoreItem;
import com.dorvalix.cloudcentral.bean.IntegralScoreResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选，只含有全部商品和云豆类型
 */
public class SelectProductActivity extends BaseActivity implements View.OnClickListener, UICallBack{
	/**
	 * Views looked up once in initView; onCreate runs it before initData because initData and the
	 * later callbacks use these fields.
	 */
	private LinearLayout back,mMain;
	private TextView     title, mRest, mSure;
	private LinearLayout mAllTop, mIntergalTop, mLoadingLayout;
	private CustomGridView mAll, mIntergal;
	private RelativeLayout mRelayout;
	
	/**
	 * Built either in initData from passed lists or in netBack after each successful response.
	 */
	private GoodsPopupAdapter 	   goodsAdapter;
	private IntegralPopupAdapter   scoreAdapter;
	/**
	 * Value of the "ProductIntergalListActivity" intent extra; "1" picks the network path in
	 * initData and the start-activity path in onClick.
	 */
	private String mFlag = "";
	/**
	 * A click or a reset leaves exactly one entry with status "1" in each list.
	 */
	private ArrayList<ClassificationItem1> mAllList;
	private ArrayList<IntegralScoreItem> mIntegralList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_filter_view);
		
		initView();
		initData();
	}
	
	private void initView() {
		mMain			 = (LinearLayout) 	 findViewById(R.id.selectproduct_main);
		mLoadingLayout	 = (LinearLayout) 	 findViewById(R.id.selectproduct_loading_layout);
		mRelayout		 = (RelativeLayout)  findViewById(R.id.selectproduct_relative_layout);
		
		back             = (LinearLayout)    findViewById(R.id.title_back_layout);
        back.setOnClickListener(this);
		title            = (TextView)        findViewById(R.id.title_name);
		title.setText("筛选");
        mAllTop          = (LinearLayout)    findViewById(R.id.selectproduct_alllayou);
        mAll             = (CustomGridView)  findViewById(R.id.selectproduct_all);
        mIntergalTop     = (LinearLayout)    findViewById(R.id.selectproduct_intergallayout);
        mIntergal        = (CustomGridView)  findViewById(R.id.selectproduct_intergal);
        mRest            = (TextView)        findViewById(R.id.selectproduct_reset);
        mRest.setOnClickListener(this);
        mSure            = (TextView)        findViewById(R.id.selectproduct_sure);
        mSure.setOnClickListener(this);
	}
	
	/**
	 * Counts successful responses from the two requests; the grids are attached only when it
	 * reaches 2, whichever request answers first, and then it goes back to 0.
	 */
	private int reshone = 0;  //返回数据 标记位
	
 	private void initData() {
 		mFlag = getIntent().getStringExtra("ProductIntergalListActivity");
 		if(mFlag.equals("1")){
 			initGoodsClzData();
 			initScoreData();
 		}else{
 			// These lists keep the status values they were sent with, so the entry marked "1"
 			// shows as selected straight away.
 			mAllList = (ArrayList<ClassificationItem1>) getIntent().getSerializableExtra("classificationlist");
 			mIntegralList = (ArrayList<IntegralScoreItem>) getIntent().getSerializableExtra("integrallist");
 			// If either list is missing or empty, both are rebuilt from the network, so the two
 			// grids always come from the same source.
 			if(mAllList==null||mIntegralList==null||mAllList.size()==0||mIntegralList.size()==0){
 				Log.e("initData", "null");
 				initGoodsClzData();
 				initScoreData();
 			}else{
 				Log.e("initData", "have"); 
 				// The data is already here, so the loading view is swapped for the content at once
 				// instead of waiting for netBack.
 				mLoadingLayout.setVisibility(View.GONE);
 				mRelayout.setVisibility(View.VISIBLE);
 	 			goodsAdapter = new GoodsPopupAdapter(SelectProductActivity.this, mAllList);
 	 			mAll.setAdapter(goodsAdapter);
 	 			scoreAdapter = new IntegralPopupAdapter(SelectProductActivity.this, mIntegralList);
 	 			mIntergal.setAdapter(scoreAdapter);
 			}
 		}	
 		
 		// The listeners are set on both paths; on the network path the adapters are attached
 		// later, and clicks can only reach items once they are.
 		mAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position,
 					long id) {
 				// Single choice: clear every status, then mark the clicked position. For example,
 				// with [all, A, B] and all selected, tapping B (position 2) leaves only B as "1",
 				// and notifyDataSetChanged redraws the colours.
 				for(int i=0;i<mAllList.size();i++){ 				
 					mAllList.get(i).setStatus("0");
 				}
 				
 				mAllList.get(position).setStatus("1");
 				goodsAdapter.notifyDataSetChanged();
 			}
 		});
 		
 		mIntergal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position,
 					long id) {
 				// Same single-choice rule for the integral grid.
 				for(int i=0;i<mIntegralList.size();i++){
 					mIntegralList.get(i).setStatus("0");
 				}
 				
 				mIntegralList.get(position).setStatus("1");
 				scoreAdapter.notifyDataSetChanged();
 			}
 		});
	}

 	/**
 	 * 商品类型  加入 全部商品
 	 */
 	private void initGoodsClzData() {
 		mAllList = new ArrayList<ClassificationItem1>();
 		
 		// Added locally before the request, so fetched classifications are appended after it and
 		// index 0 on this path is this empty-id entry that reset falls back to.
 		ClassificationItem1 all = new ClassificationItem1();
 		all.setId("");
 		all.setName("全部商品");
 		all.setStatus("1");
 		mAllList.add(all);
 		
        Map<String, String> parm = new HashMap<String, String>();
        parm.put("flag", "1");
        // The answer arrives asynchronously in netBack as a ClassificationItemResponse.
        ConnectService.instance().connectServiceReturnResponse(SelectProductActivity.this, parm, SelectProductActivity.this, ClassificationItemResponse.class, "Bus201201", "none");
 	}
 	
 	/**
 	 * 云豆 加入 全部商品
 	 */
 	private void initScoreData() {
 		mIntegralList = new ArrayList<IntegralScoreItem>();
 		
 		// Integral counterpart of the "all" entry, also with an empty id and selected by default.
 		IntegralScoreItem all = new IntegralScoreItem();
 		all.setId("");
 		all.setName("全部商品云豆");
 		all.setStatus("1");
 		mIntegralList.add(all);
		
		Map<String, String> parm = new HashMap<String, String>();
		// Sent with no parameters; answered in netBack as an IntegralScoreResponse.
		ConnectService.instance().connectServiceReturnResponse(SelectProductActivity.this, parm, SelectProductActivity.this, IntegralScoreResponse.class, "Bus200102", "none");
 	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			// Plays the push_down_out exit animation as this screen closes.
			overridePendingTransition(0, R.anim.push_down_out);
			break;
		case R.id.selectproduct_reset:
			// Reset returns both grids to their index-0 entry; both lists must be non-empty, or
			// get(0) throws.
			for(int i=0;i<mAllList.size();i++){
				mAllList.get(i).setStatus("0");
			}
			mAllList.get(0).setStatus("1");
			goodsAdapter.notifyDataSetChanged();
			
			for(int i=0;i<mIntegralList.size();i++){
				mIntegralList.get(i).setStatus("0");
			}
			mIntegralList.get(0).setStatus("1");
			scoreAdapter.notifyDataSetChanged();
			break;
		case R.id.selectproduct_sure:
			// Both ids are read before branching, so the two paths send the same values.
			String mAllId       = getAllId();
			String mIntergalId  = getIntergalId();
			if(mFlag.equals("1")){
				// Launch path: opens the list screen with the ids and both lists, status flags
				// included, then closes this one.
				Intent intent = new Intent(SelectProductActivity.this, ProductIntergalListActivity.class);
				intent.putExtra("source", "integralclassification");
				intent.putExtra("mAllId", mAllId);
				intent.putExtra("mIntergalId", mIntergalId);
				intent.putExtra("classificationlist", mAllList);
				intent.putExtra("integrallist", mIntegralList);
				Log.e("SelectProductActivity", "mAllList="+mAllList.size());
				startActivity(intent);
				finish();
			}else{
				// Result path: the launching intent itself is filled and returned, so extras it
				// already had, such as the flag, travel back alongside the ids and lists.
				getIntent().putExtra("mAllId", mAllId);
				Log.e("SelectProductActivity", "setResult="+mAllId);
				getIntent().putExtra("mIntergalId", mIntergalId);
				getIntent().putExtra("classificationlist", mAllList);
				Log.e("SelectProductActivity", "setResult="+mAllList.size());
				getIntent().putExtra("integrallist", mIntegralList);
				setResult(20, getIntent());
				finish();
			}
			break;
		}
	}
	
	/**
	 * Returns the id of the first entry with status "1", or "" when none is marked. Because the
	 * "all" entry also has id "", choosing it and having no choice give the same result; for
	 * example, [all "", A "12"] with A marked returns "12".
	 */
	private String getAllId() {
		String mAllId = "";
        for(int i=0; i<mAllList.size(); i++){   				
        	if("1".equals(mAllList.get(i).getStatus())){
	        	mAllId = mAllList.get(i).getId();
	        	break;
	        }
        }
		return mAllId;
	}
	
	/**
	 * Same lookup over the integral list; the "all" integral entry also yields "".
	 */
	private String getIntergalId() {
		String mIntergalId = "";
        for(int i=0; i<mIntegralList.size(); i++){ 	
        	if("1".equals(mIntegralList.get(i).getStatus())){
        		mIntergalId = mIntegralList.get(i).getId();
        		break;
            }
        }
		return mIntergalId;
	}
	
		/**
		 * 云豆
		 *
		 */
		class IntegralPopupAdapter extends BaseAdapter{

			private  Context 		       context;
			private List<IntegralScoreItem> list;	
			 
			public IntegralPopupAdapter(Context context, List<IntegralScoreItem> classifys) {
				this.context  = context;
				this.list     = classifys;
			}

			@Override
			public int getCount() {
				// A null list shows as an empty grid instead of failing.
				return list!=null?list.size():0;
			}

			@Override
			public Object getItem(int position) {
				return list!=null?list.get(position):null;
			}

			@Override
			public long getItemId(int position) {
				// Item ids are just positions.
				return list==null?0:position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
		        if(convertView==null){
		        	holder 		    = new Holder();
		        	convertView	 	= LayoutInflater.from(context).inflate(R.layout.integral_filter_view_item, null);
		        	holder.textView = (TextView) convertView.findViewById(R.id.integral_filter_clz_view);

		        	convertView.setTag(holder);
		        }else{
		        	holder = (Holder) convertView.getTag();
		        }
				
		        // The selected look is read from the activity's mIntegralList, which is the list
		        // this adapter is built with everywhere in this class; any status other than "0"
		        // draws the red style.
		        if("0".equals(mIntegralList.get(position).getStatus())){
					holder.textView.setBackgroundResource(R.drawable.grey_bg);	
					holder.textView.setTextColor(Color.parseColor("#666666"));
		        }else{
					holder.textView.setBackgroundResource(R.drawable.red_bg);	
					holder.textView.setTextColor(Color.parseColor("#e51837"));
		        }
		        holder.textView .setText(list.get(position).getName());
				return convertView;
			}
			
			class Holder{
				TextView     textView;
			}
		}
		
		/**
		 * 全部商品类型
		 *
		 */
		class GoodsPopupAdapter extends BaseAdapter{

			private  Context 		             context;
			private List<ClassificationItem1>    list;	
			 
			public GoodsPopupAdapter(Context context, List<ClassificationItem1> classifys) {
				this.context  = context;
				this.list     = classifys;
			}

			@Override
			public int getCount() {
				return list!=null?list.size():0;
			}

			@Override
			public Object getItem(int position) {
				return list!=null?list.get(position):null;
			}

			@Override
			public long getItemId(int position) {
				return list==null?0:position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
		        if(convertView==null){
		        	holder 		    = new Holder();
		        	convertView	 	= LayoutInflater.from(context).inflate(R.layout.goodspopupadapter_item, null);
		        	holder.textView = (TextView) convertView.findViewById(R.id.goodspopup_text);

		        	convertView.setTag(holder);
		        }else{
		        	holder = (Holder) convertView.getTag();
		        }
		        
		        // As in the integral adapter, status is read from mAllList, and anything but "0"
		        // counts as selected.
		        if("0".equals(mAllList.get(position).getStatus())){
					holder.textView.setBackgroundResource(R.drawable.grey_bg);	
					holder.textView.setTextColor(Color.parseColor("#666666"));
		        }else{
					holder.textView.setBackgroundResource(R.drawable.red_bg);	
					holder.textView.setTextColor(Color.parseColor("#e51837"));
		        }
		     
		        holder.textView .setText(list.get(position).getName());
				return convertView;
			}
			
			class Holder{
				TextView      textView;
			}
		}

		@Override
		public void netBack(Object response) {
			NetWork.getPendingTasksSize();
			if (response instanceof ClassificationItemResponse) {
				ClassificationItemResponse mItem = (ClassificationItemResponse) response;
				// Only a retcode of "000000" with a non-empty doc list counts toward the
				// two-response total; the other branches show the failure view and leave the
				// counter unchanged, so the grids stay unattached.
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						mAllList.addAll(mItem.getDoc());
						// A fresh adapter is built over the grown list, but it is set on the grid
						// below only once both answers are in.
						goodsAdapter = new GoodsPopupAdapter(SelectProductActivity.this, mAllList);
						reshone++;
						// Example: classifications arrive first, reshone becomes 1 and nothing is
						// shown; the integral answer then makes it 2, both adapters are attached,
						// loading is hidden and the counter returns to 0.
						if(reshone==2){
								mAll.setAdapter(goodsAdapter);
								mIntergal.setAdapter(scoreAdapter);
	            				mLoadingLayout.setVisibility(View.GONE);
	            				mRelayout.setVisibility(View.VISIBLE);
	            				reshone=0;
						}
					}else {
						mLoadingLayout.setVisibility(View.GONE);
						RequstFailed("未查询到相关信息");
					}
				} else {
					mRelayout.setVisibility(View.GONE);
					RequstFailed("未查询到相关信息");
				}
			} else if (response instanceof IntegralScoreResponse) {
				IntegralScoreResponse mItem = (IntegralScoreResponse) response;
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						// Fetched integral types go after the "all" entry added in initScoreData.
						mIntegralList.addAll(mItem.getDoc());
						scoreAdapter = new IntegralPopupAdapter(SelectProductActivity.this, mIntegralList);
						reshone++;
						if(reshone==2){
							mAll.setAdapter(goodsAdapter);
            				mIntergal.setAdapter(scoreAdapter);
            				mLoadingLayout.setVisibility(View.GONE);
            				mRelayout.setVisibility(View.VISIBLE);
            				reshone=0;
						}
					}else {
						mLoadingLayout.setVisibility(View.GONE);
						RequstFailed("未查询到相关信息");
					}
				} else {
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed("未查询到相关信息");
				}
			}
		}
		
		/**
		 * Builds an error view in code: a centred vertical column with the failed image above the
		 * message, raised by 100 px of bottom padding and added to mMain at full size. Each call
		 * appends another such view.
		 */
		private void RequstFailed(String message){
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
			ll.setPadding(0, 0, 0, 100);

			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setImageResource(R.drawable.failed);
			iv.setPadding(0, 0, 0, 0);

			TextView tv = new TextView(this);
			tv.setText(message);
			tv.setTextSize(15);
			tv.setTextColor(Color.parseColor("#666D75"));
			tv.setPadding(0, 5, 0, 0);

			ll.addView(iv, ivlp);
			// The text reuses the image's wrap-content params.
			ll.addView(tv, ivlp);
			mMain.addView(ll, lllp);
	}
}
