/*
 * Shows a paged list of special-sale topics, fetching five per request from the "Bus200801"
 * service and opening TopicSalesActivity for the tapped topic. onCreate builds the views, shows a
 * loading dialog and asks for page 1. netBack receives every result, adds it to specialsaleList,
 * which the adapter also reads, and then shows either the list or the failure panel. When
 * scrolling stops with the footer on screen, the next page is requested, guarded by isRequest and
 * by comparing the rows loaded so far with mMaxPage. A failed later page rolls currentPage back,
 * so the next scroll asks for the same page again.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.SpecialSaleBean;
import com.dorvalix.cloudcentral.bean.SpecialSaleResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.SpecialSaleImgListAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 精选专题/限时抢购
 *
 */
public class StoreSpecialSaleActivity extends BaseActivity implements View.OnClickListener,UICallBack,AbsListView.OnScrollListener {

	private Context context;
	private TextView titleName ;
	private TextView tvLoading;      //加载数据栏
	private ProgressBar mProgressBar;	//加载数据进度条
	private Button backBtn = null;
	private LinearLayout title_back_layout ;
	private ListView specialListView ;//精选专题
	private View loadingView ;
	private ConnectService netService;
	private SpecialSaleImgListAdapter adapter ;
	private LinearLayout loading_failed_bottom ;
	private TextView loading_failed_txt_bottom ;
	/**
	 * Handed to the adapter in initView; netBack changes it in place and then notifies the
	 * adapter, so the field must keep pointing at this same list.
	 */
	private ArrayList<SpecialSaleBean> specialsaleList = new ArrayList<SpecialSaleBean>() ;
	/**
	 * 1-based page number sent as "page". It is raised before a load-more request and lowered
	 * again when that request fails.
	 */
	private int currentPage = 1 ;
	/**
	 * Set from the response's maxNum and compared with currentPage*5, so it acts as a row count.
	 * With 12, pages 2 and 3 are fetched (5<12, 10<12), and scrolling stops after that because 15
	 * is not below 12.
	 */
	private int mMaxPage ; //最大页数  
	/**
	 * Adapter position of the last visible row, counting the header and footer; onScroll keeps it
	 * current.
	 */
	private int lastVisibileItem ;
	/**
	 * Set to false when a request is sent and back to true when netBack receives any result,
	 * so scrolling cannot start a second page load meanwhile.
	 */
	private boolean isRequest = true; // 加载数据标志，避免重复加载
	private NetLoadingDailog mLoading; // 加载等待对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this ;
		setContentView(R.layout.store_specialsale_activity);
		
		// Must run before the request, because netBack writes to the list, footer and failure
		// views that initView looks up.
		initView() ;
		mLoading = new NetLoadingDailog(this);
		
		mLoading.loading() ;
		
		getSpecialSale() ;
	}

	private void initView() {
		specialListView = (ListView) findViewById(R.id.store_specialsale_listview_id);
		adapter = new SpecialSaleImgListAdapter(context, specialsaleList) ;
		
		/* 把标题的名称修改*/
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getResources().getString(R.string.store_special_title)) ;
		
		/* 移动条 */
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		mProgressBar = (ProgressBar)loadingView.findViewById(R.id.progressbar_moredata);
		tvLoading = (TextView) loadingView.findViewById(R.id.textview_loading) ;
		mProgressBar.setVisibility(View.GONE);
		tvLoading.setVisibility(View.GONE) ;
		specialListView.addFooterView(loadingView);
		
		 TextView  view = new TextView(this); 
		 view.setWidth(this.getWindowManager().getDefaultDisplay().getWidth());
		 view.setHeight(15); 
		 view.setBackgroundColor(this.getResources().getColor(R.color.floor_activity_bg)); 
		 // The 15-pixel header and the loading footer make getCount two larger than the data. Item
		 // clicks go through parent.getAdapter(), which handles the header offset.
		 specialListView.addHeaderView(view);
		 
		specialListView.setAdapter(adapter);
		
		specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent topicIntent = new Intent(context, TopicSalesActivity.class) ;
				
				// The header and footer rows have no bean, so the item can be null; the topic
				// screen then still opens, just without an "id" extra.
				SpecialSaleBean bean = (SpecialSaleBean) parent.getAdapter().getItem(position) ;
				if(bean!= null ){
					Bundle topicBundle = new Bundle() ; 
					
					topicBundle.putString("id", bean.getId()) ;
					
					topicIntent.putExtras(topicBundle) ;
					
				}
				startActivity(topicIntent) ;
			}
			
		});
		specialListView.setOnScrollListener(this) ;
		
		loading_failed_bottom = (LinearLayout) this.findViewById(R.id.loading_failed_bottom) ;
		loading_failed_txt_bottom = (TextView)findViewById(R.id.loading_failed_txt_bottom) ;
		
		title_back_layout =(LinearLayout)findViewById(R.id.title_back_layout);
		backBtn = (Button) findViewById(R.id.title_btn_back);
		
		backBtn.setOnClickListener(this) ;
		title_back_layout.setOnClickListener(this) ;
	
	}
	
	public void getSpecialSale(){
		
		isRequest = false ;
		if (netService == null) {
			netService = ConnectService.instance();
		}
		
		Map<String, String> saleParam = new HashMap<String, String>() ;
		// Reads currentPage, so callers must change the page before calling. The page size "5"
		// must match the 5 used in the load-more check.
		saleParam.put("page", currentPage+"") ;
		saleParam.put("num", "5") ;
		netService.connectServiceReturnResponse(context, saleParam, this, SpecialSaleResponse.class, "Bus200801", "none");
	}
	
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		case R.id.title_back_layout:
		case R.id.title_btn_back:
			finish() ;
			break ;
		default:
			break ;
		}
	}
	

	@Override
	public void netBack(Object ob) {
		if(mLoading!= null ){
			mLoading.dismissDialog() ;
		}
		
		// Any other result, including null, goes to the last branch and is handled like a network
		// failure.
		if(ob!= null && ob instanceof SpecialSaleResponse){
			loadingView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE) ;
			tvLoading.setVisibility(View.GONE) ;
			isRequest = true ;
			SpecialSaleResponse specialSaleResponse = (SpecialSaleResponse) ob ;
			
			if(GeneralUtils.isNotNullOrZeroLenght(specialSaleResponse.getRetcode())) {
				
				if("000000".equals(specialSaleResponse.getRetcode())){
					if(currentPage == 1 ){
						specialsaleList.clear() ;
					}
					specialsaleList.addAll(specialSaleResponse.getDoc()) ;
					
					// The check runs on the merged list, so an empty later page keeps the rows
					// already shown. Only an empty first result shows the no-data message.
					if(specialsaleList!= null && specialsaleList.size()!=0 ){
						specialListView.setVisibility(View.VISIBLE) ;
						loading_failed_bottom.setVisibility(View.GONE) ;
					}else{
						specialListView.setVisibility(View.GONE) ;
						loading_failed_bottom.setVisibility(View.VISIBLE) ;
						loading_failed_txt_bottom.setText(R.string.store_topic_sales_nodata) ;
					}
					
					mMaxPage =Integer.parseInt( specialSaleResponse.getMaxNum()) ;
					adapter.notifyDataSetChanged() ;
					
					tvLoading.setVisibility(View.GONE) ;
					mProgressBar.setVisibility(View.GONE) ;
				}else if("000001".equals(specialSaleResponse.getRetcode())){
					// "000001" shows the no-data panel and hides the list, whatever page was
					// requested.
					loading_failed_bottom.setVisibility(View.VISIBLE) ;
					loading_failed_txt_bottom.setText(R.string.store_topic_sales_nodata) ;
					specialListView.setVisibility(View.GONE) ;
				}else{
					// On page 1 the server's retinfo text replaces the list. On later pages the
					// rows stay and the page is rolled back so it is retried.
					if(currentPage == 1 ){
						specialListView.setVisibility(View.GONE) ;
						loading_failed_bottom.setVisibility(View.VISIBLE) ;
						loading_failed_txt_bottom.setText(specialSaleResponse.getRetinfo()) ;
					}
					if(currentPage > 1 ){
						currentPage -- ;
					}
					
					tvLoading.setVisibility(View.GONE) ;
					mProgressBar.setVisibility(View.GONE) ;
				}
			}else{
				if(currentPage == 1 ){
					specialListView.setVisibility(View.GONE) ;
					loading_failed_bottom.setVisibility(View.VISIBLE) ;
					loading_failed_txt_bottom.setText(R.string.http_get_failed) ;
				}
				if(currentPage > 1 ){
					currentPage -- ;
				}
				tvLoading.setVisibility(View.GONE) ;
				mProgressBar.setVisibility(View.GONE) ;
			}
			
		}else{
			isRequest = true ;
			if(currentPage == 1 ){
				specialListView.setVisibility(View.GONE) ;
				loading_failed_bottom.setVisibility(View.VISIBLE) ;
				loading_failed_txt_bottom.setText(R.string.http_get_failed) ;
			}
			if(currentPage > 1 ){
				currentPage -- ;
			}
			tvLoading.setVisibility(View.GONE) ;
			mProgressBar.setVisibility(View.GONE) ;
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Example: five rows visible from position 3 give 3+5-1 = 7.
		lastVisibileItem=firstVisibleItem+visibleItemCount-1;// 最后一个可见项的位置
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// True only when the footer, the last adapter position, is on screen after scrolling
		// stops. With 5 bean rows getCount is 7 and the footer sits at 6.
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (lastVisibileItem+1 == specialListView.getCount())) { // 滚动到最后一行
			mProgressBar.setVisibility(View.GONE) ;
			tvLoading.setVisibility(View.GONE);
			if(isRequest && currentPage*5 < mMaxPage){
				mProgressBar.setVisibility(View.VISIBLE);
				tvLoading.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.VISIBLE);

				// Raised before getSpecialSale because that method sends the current value as the
				// page number.
				currentPage ++ ;
				
				getSpecialSale(); 
				
				mProgressBar.setVisibility(View.VISIBLE) ;
				tvLoading.setVisibility(View.VISIBLE) ;
			}else{
				mProgressBar.setVisibility(View.GONE) ;
				tvLoading.setVisibility(View.GONE) ;
			}
		}

	}

}
