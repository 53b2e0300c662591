/*
 * Lists the products of one topic sale with an image header. onCreate reads the "id" extra,
 * initView binds the back button and list, and getNetData sends the request only when an id
 * exists. netBack either adds the header with the activity image and sets the adapter, or calls
 * setFailed to add a title bar and a failure view used as the list's empty view. In the failure
 * case it then sets an adapter on the current mList.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.bean.TopicSalesResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.store.adapter.ProductListAsGridAdapter;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopicSalesActivity extends BaseActivity
{
	private ImageView mBack;
	private ListView mListView;
	private View mEmptyView;

	private NetLoadingDailog mLoading;// 加载数据的progress

	private ArrayList<ProductItem> mList = new ArrayList<ProductItem>();
	private ProductListAsGridAdapter mAdapter;
	private String mID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert1_listasgrid);
		// Without extras mID stays null, so getNetData shows a toast and sends no request or
		// dialog.
		if (getIntent().getExtras() != null)
			mID = getIntent().getExtras().getString("id");

		initView();
		getNetData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	private void initView()
	{
		mBack = (ImageView) findViewById(R.id.adverttype1_back);
		mBack.setOnClickListener(backListener);
		mListView = (ListView) findViewById(R.id.adverttype1_gridview);
	}

	// 访问网络数据
	private void getNetData()
	{
		if (mID == null)
		{
			ToastUtil.makeText(this, getString(R.string.load_none), false);
		}
		else
		{
			mLoading = new NetLoadingDailog(this);
			mLoading.loading();

			Map<String, String> inPara = new HashMap<String, String>();
			inPara.put("id", mID);
			ConnectService cs = ConnectService.instance();
			// The activity is both the context and the callback, so the reply arrives in netBack.
			cs.connectService(this, inPara, this, TopicSalesResponse.class, "Bus200901", "none");
		}
	}

	@Override
	public void netBack(Object obj)
	{
		//提示框消失掉
		if (mLoading != null)
			mLoading.dismissDialog();
		// Every path that does not return early below ends at the shared adapter setup at the
		// bottom.
		if (obj != null && obj instanceof TopicSalesResponse)
		{
			TopicSalesResponse response = (TopicSalesResponse) obj;
			String errorCode = response.getRetcode();
			if ("000000".equals(errorCode))
			{
				mList = response.getDoc();
				if (mList == null || mList.size() == 0)
				{
					setFailed(getString(R.string.store_topic_sales_nodata));
				}
				else
				{
					// 有数据,UI初始化界面
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The header is inflated against the list but not attached to it. It is added
					// before setAdapter, which older Android versions require.
					View convertView = vi.inflate(R.layout.advert1_listasgrid_header, mListView, false);
					mListView.addHeaderView(convertView);
					// 网络异步load图片参数
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
							.showImageOnFail(R.drawable.default_load9).showImageOnLoading(R.drawable.default_load9)
							.showImageForEmptyUri(R.drawable.default_load9).cacheOnDisc(true) // 缓存硬盘
							.considerExifParams(true).displayer(new FadeInBitmapDisplayer(0)).build();
					ImageView img = (ImageView) convertView.findViewById(R.id.adverttype1_titlepic);
					ImageLoader.getInstance().displayImage(response.getActiveUrl(), img, options);
					mAdapter = new ProductListAsGridAdapter(this, mList);
					mListView.setAdapter(mAdapter);
					// Returning here skips the fallback adapter setup below.
					return;
				}
			}
			else if ("000001".equals(errorCode))
			{
				// 没数据
				setFailed(getString(R.string.store_topic_sales_nodata));
			}
			else
			{
				String errorInfo = response.getRetinfo();
				// When retinfo is null, no failure view is added, and the list simply stays empty.
				if (errorInfo != null)
					setFailed(errorInfo);
			}
		}
		else
			setFailed("请求失败，请稍后再试");

		// Covers all non-success paths: once setFailed has set an empty view, an empty adapter
		// makes the list show it.
		mAdapter = new ProductListAsGridAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void setFailed(String error)
	{
		// Hides the image back button and inserts a separate title bar, with its own back button,
		// into the list's parent.
		mBack.setVisibility(View.GONE);

		// 返回title
		View titleView = LayoutInflater.from(this).inflate(R.layout.app_title, (ViewGroup) mListView.getParent(), false);
		((ViewGroup) mListView.getParent()).addView(titleView);
		TextView fistTitleText = (TextView) titleView.findViewById(R.id.title_name);
		fistTitleText.setText(getString(R.string.store_topic_sales_title));
		titleView.findViewById(R.id.title_btn_back).setOnClickListener(backListener);
		mEmptyView = LayoutInflater.from(this).inflate(R.layout.loading_failed, null);

		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		// The title is measured with UNSPECIFIED specs to get its height before layout. That
		// height becomes the failure view's top margin, so the view sits below the title.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		titleView.measure(w, h);
		layoutParams.setMargins(0, titleView.getMeasuredHeight(), 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mEmptyView.setLayoutParams(layoutParams);
		TextView text = (TextView) mEmptyView.findViewById(R.id.loading_failed_txt);
		text.setText(error);

		((ViewGroup) mListView.getParent()).addView(mEmptyView);
		// Starts hidden; setEmptyView then switches it on and off according to whether the adapter
		// is empty.
		mEmptyView.setVisibility(View.GONE);
		mListView.setEmptyView(mEmptyView);
	}

	/**
	 * Shared by the image back button and the title bar's back button; as a field initializer it
	 * already exists when initView runs.
	 */
	private View.OnClickListener backListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
}
