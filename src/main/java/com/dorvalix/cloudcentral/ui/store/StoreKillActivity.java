/*
 * Shows a list of timed sale groups, each holding three products, with a live countdown driven by
 * the server's clock rather than the device's. Each resume sends a request through ConnectService,
 * and the parsed QiangGouResponse comes back in netBack. netBack refills the list it shares with
 * StoreKillAdapter, records the server time and starts a Handler loop that adds one second per
 * tick and redraws every row. Error replies replace the list with a message view that is built in
 * code and tracked in mFailedView, so a later result can remove it.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.QiangGouResponse;
import com.dorvalix.cloudcentral.bean.StoreKillChildItem;
import com.dorvalix.cloudcentral.bean.StoreKillGroupItem;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreKillActivity extends BaseActivity implements View.OnClickListener,UICallBack {

	private LinearLayout mAll;
	private LinearLayout mLoadingLayout;
	private ListView mListView;
	private StoreKillAdapter mAdapter;
	private ImageView mBack;
	private Button mHelp;

	/**
	 * This same list object is handed to the adapter in initView, so clearing and refilling it in
	 * netBack changes what the adapter shows without a new adapter.
	 */
	private ArrayList<StoreKillGroupItem> killList = new ArrayList<StoreKillGroupItem>();

	private ConnectService netService;
	private String mServerdate;
	/**
	 * Server clock in milliseconds, as returned by GeneralUtils.getMillisSec. It stays null until
	 * the first successful response, and the Handler then advances it by 1000 on each tick.
	 */
	private Long mServerTime;
	/**
	 * The failure view currently attached to mAll, or null when the list is showing.
	 */
	private LinearLayout mFailedView;

	// 获取图片的设置
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storekill_activity);
		// The image options are built before the adapter is created, so they already exist when
		// getView first reads them for a row.
		setDisplayImageOptions();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request is made on every resume rather than once in onCreate. Coming back to the
		// screen therefore reloads the groups and resets the clock after the tick loop was stopped
		// in onStop.
		initData();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clears every pending tick so the countdown loop stops while the screen is not visible.
		// The next successful response restarts it.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		mAll = (LinearLayout) findViewById(R.id.storekill_activity_all);
		mLoadingLayout = (LinearLayout) findViewById(R.id.storekill_loading_layout);
		mBack = (ImageView) findViewById(R.id.storekill_activity_back);
		mBack.setOnClickListener(this);
		mHelp = (Button) findViewById(R.id.storekill_activity_help_btn);
		mHelp.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.storekill_activity_listview);
		mAdapter = new StoreKillAdapter(this, killList);
		mListView.setAdapter(mAdapter);
	}

	private void initData() {
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// The request uses an empty parameter map. Because the activity is passed as the
		// UICallBack, the parsed QiangGouResponse arrives in netBack.
		netService.connectServiceReturnResponse(this, param, this,
				QiangGouResponse.class, "Bus203001", "none");
	}
	
	// 每秒推进一次服务器时间并刷新倒计时
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Message 1 re-posts itself with a one-second delay, which forms a loop that runs
			// until the messages are removed. Example: a server time of 10:00:00 reads 10:00:03
			// after three ticks, and each tick pushes the new value into the adapter and redraws
			// every row.
			switch (msg.what)
			{
			case 1:
				mServerTime = mServerTime + 1000;
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);
				mAdapter.setTime(mServerTime);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Back closes this screen, and the help button opens StoreKillHelpActivity on top of it.
		switch (v.getId()) {
		case R.id.storekill_activity_back:
			finish();
			break;
		case R.id.storekill_activity_help_btn:
			Intent in = new Intent(this, StoreKillHelpActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}

	}

	@Override
	public void netBack(Object ob) {
		NetWork.getPendingTasksSize();
		// Only a QiangGouResponse is handled. A null result or any other type leaves the loading
		// layout as it is.
		if (ob != null && ob instanceof QiangGouResponse) {
			QiangGouResponse mItem = (QiangGouResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				// A return code of "000000" means success. Any other non-empty code shows the
				// server's own retinfo text, and an empty or null code shows a generic retry
				// message.
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						killList.clear();
						for (int i = 0; i < mItem.getDoc().size(); i++) {
							// Only groups with more than two SKUs are kept, because getView reads
							// SKU indexes 0, 1 and 2 with no check. A group with two SKUs is
							// dropped here. If every group is dropped, the list is still shown,
							// just empty.
							if (mItem.getDoc().get(i).getSkuList().size() > 2) {
								killList.add(mItem.getDoc().get(i));
							}
						}
						// The raw server date string is kept as well, because getView compares its
						// first eight characters with a group's start to decide whether the start
						// is on the same day.
						mServerdate = mItem.getServerTime();
						mServerTime = GeneralUtils.getMillisSec(mServerdate);
						mAdapter.setTime(mServerTime);
						// Pending ticks are removed before a new one is posted. Without this, a
						// second response would start a second loop and the clock would gain 2000
						// ms each second.
						mHandler.removeMessages(1);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(1),1000);
						// On success, any failure view left from an earlier error is detached and
						// forgotten.
						if (mFailedView != null) {
							mAll.removeView(mFailedView);
							mFailedView = null;
						}
						mLoadingLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					} else {
						mLoadingLayout.setVisibility(View.GONE);
						RequstFailed("暂无惊喜抢购");
					}
				} else {
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed(mItem.getRetinfo());
				}
			} else {
				mLoadingLayout.setVisibility(View.GONE);
				RequstFailed("请求失败，请稍后再试");
			}
		}
	}

	/**
	 * 设置图片显示参数
	 */
	void setDisplayImageOptions() {
		// Images are cached in memory and on disk. default_load is shown while loading, on failure
		// and for an empty URI, and a fade-in of 0 ms displays images with no visible fade.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load)
				.showImageOnLoading(R.drawable.default_load)
				.showImageForEmptyUri(R.drawable.default_load)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}

	/**
	 * 请求失败
	 */
	private void RequstFailed(String string) {
		// The list is hidden and any earlier failure view is removed first, so at most one failure
		// view is attached to mAll at a time.
		mListView.setVisibility(View.GONE);
		if (mFailedView != null) {
			mAll.removeView(mFailedView);
		}
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// The 100 px bottom padding lifts the centred image and text above the exact middle of the
		// screen.
		ll.setPadding(0, 0, 0, 100);

		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 30, 0, 0);

		TextView tv = new TextView(this);
		tv.setText(string);
		tv.setTextSize(15);
		tv.setTextColor(Color.parseColor("#666D75"));

		tv.setPadding(0, 5, 0, 0);

		ll.addView(iv, ivlp);
		// The text reuses the image's WRAP_CONTENT params, so both children take only their own
		// size inside the centred column.
		ll.addView(tv, ivlp);

		mAll.addView(ll, lllp);
		// Remembering the view lets the next success or failure detach it.
		mFailedView = ll;
	}

	/**
	 * Each row shows one group: its start time, a status, an hour/minute/second countdown and
	 * three product slots. The countdown is computed from the serverTime the activity pushes in
	 * through setTime.
	 */
	public class StoreKillAdapter extends BaseAdapter {

		private ArrayList<StoreKillGroupItem> mList = new ArrayList<StoreKillGroupItem>();
		private Long serverTime;
		private Context context;


		public void setTime(Long time) {
			serverTime = time;
		}

		public StoreKillAdapter(Context context,
				ArrayList<StoreKillGroupItem> list) {
			this.context = context;
			// The caller's list reference replaces the field's initial empty list, so the adapter
			// always reflects the activity's killList.
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// The child views are looked up once per inflated row and cached in a Holder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.storekillactivity_item, null);
				holder = new Holder();
				holder.item = (LinearLayout) convertView.findViewById(R.id.storekillactivity_item);
				holder.arrow = (RelativeLayout) convertView.findViewById(R.id.storekillactivity_item_arrow);
				holder.starttime = (TextView) convertView.findViewById(R.id.storekillactivity_item_starttime);
				holder.status = (TextView) convertView.findViewById(R.id.storekillactivity_item_status);
				holder.time = (TextView) convertView.findViewById(R.id.storekillactivity_item_time);
				holder.hour = (TextView) convertView.findViewById(R.id.storekillactivity_item_hour);
				holder.minute = (TextView) convertView.findViewById(R.id.storekillactivity_item_minute);
				holder.second = (TextView) convertView.findViewById(R.id.storekillactivity_item_second);
				
				holder.item1 = (LinearLayout) convertView.findViewById(R.id.storekillactivity_item_1);
				holder.image1 = (ImageView) convertView.findViewById(R.id.storekillactivity_item_img1);
				holder.gone1 = (ImageView) convertView.findViewById(R.id.storekillactivity_item_gone1);
				holder.name1 = (TextView) convertView.findViewById(R.id.storekillactivity_item_name1);
				holder.price1 = (TextView) convertView.findViewById(R.id.storekillactivity_item_price1);
				holder.oldprice1 = (TextView) convertView.findViewById(R.id.storekillactivity_item_oldprice1);
				holder.count1 = (TextView) convertView.findViewById(R.id.storekillactivity_item_count1);
				holder.status1 = (TextView) convertView.findViewById(R.id.storekillactivity_item_status1);
				
				holder.item2 = (LinearLayout) convertView.findViewById(R.id.storekillactivity_item_2);
				holder.image2 = (ImageView) convertView.findViewById(R.id.storekillactivity_item_img2);
				holder.gone2 = (ImageView) convertView.findViewById(R.id.storekillactivity_item_gone2);
				holder.name2 = (TextView) convertView.findViewById(R.id.storekillactivity_item_name2);
				holder.price2 = (TextView) convertView.findViewById(R.id.storekillactivity_item_price2);
				holder.oldprice2 = (TextView) convertView.findViewById(R.id.storekillactivity_item_oldprice2);
				holder.count2 = (TextView) convertView.findViewById(R.id.storekillactivity_item_count2);
				holder.status2 = (TextView) convertView.findViewById(R.id.storekillactivity_item_status2);
				
				holder.item3 = (LinearLayout) convertView.findViewById(R.id.storekillactivity_item_3);
				holder.image3 = (ImageView) convertView.findViewById(R.id.storekillactivity_item_img3);
				holder.gone3 = (ImageView) convertView.findViewById(R.id.storekillactivity_item_gone3);
				holder.name3 = (TextView) convertView.findViewById(R.id.storekillactivity_item_name3);
				holder.price3 = (TextView) convertView.findViewById(R.id.storekillactivity_item_price3);
				holder.oldprice3 = (TextView) convertView.findViewById(R.id.storekillactivity_item_oldprice3);
				holder.count3 = (TextView) convertView.findViewById(R.id.storekillactivity_item_count3);
				holder.status3 = (TextView) convertView.findViewById(R.id.storekillactivity_item_status3);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// The start time string is read by position: characters 8–9 are the hour and 10–11 the
			// minute, giving "HH:mm". Further down, characters 4–5 and 6–7 are used as month and
			// day, and 0–7 as the whole day.
			String starthour = mList.get(position).getsTime().substring(8,10) + ":" + mList.get(position).getsTime().substring(10,12);
			holder.starttime.setText(starthour);
			
			// The three slots map to SKUs 0, 1 and 2, which netBack's filter guarantees exist. The
			// original price gets a strike-through paint flag next to the sale price.
			ImageLoader.getInstance().displayImage(mList.get(position).getSkuList().get(0).getImageUrlS(), holder.image1, options);
			holder.name1.setText(mList.get(position).getSkuList().get(0).getName());
			holder.price1.setText("¥" + mList.get(position).getSkuList().get(0).getSalePrice());
			holder.oldprice1.setText("¥" + mList.get(position).getSkuList().get(0).getPrice());
			holder.oldprice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			
			ImageLoader.getInstance().displayImage(mList.get(position).getSkuList().get(1).getImageUrlS(), holder.image2, options);
			holder.name2.setText(mList.get(position).getSkuList().get(1).getName());
			holder.price2.setText("¥" + mList.get(position).getSkuList().get(1).getSalePrice());
			holder.oldprice2.setText("¥" + mList.get(position).getSkuList().get(1).getPrice());
			holder.oldprice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			ImageLoader.getInstance().displayImage(mList.get(position).getSkuList().get(2).getImageUrlS(), holder.image3, options);
			holder.name3.setText(mList.get(position).getSkuList().get(2).getName());
			holder.price3.setText("¥" + mList.get(position).getSkuList().get(2).getSalePrice());
			holder.oldprice3.setText("¥" + mList.get(position).getSkuList().get(2).getPrice());
			holder.oldprice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			
			// State 1 means the sale is running, so the countdown targets the end time. Example:
			// an end 3,723,000 ms after serverTime formats as "01:02:03", which fills hour "01",
			// minute "02" and second "03".
			if (isStart(serverTime, mList.get(position).getsTime(), mList.get(position).geteTime()) == 1) {
				holder.item.setVisibility(View.VISIBLE);
				holder.arrow.setBackgroundResource(R.drawable.seckill_bg_orange_tips_214x70);
				holder.status.setText("抢购进行中");
				holder.time.setText("距结束还有");
				String holdtime = getFinalTime(GeneralUtils.getMillisSec(mList.get(position).geteTime()) - serverTime);
				holder.hour.setText(holdtime.substring(0,2));
				holder.minute.setText(holdtime.substring(3,5));
				holder.second.setText(holdtime.substring(6));
				
				holder.status1.setText("立即抢购");
				holder.status2.setText("立即抢购");
				holder.status3.setText("立即抢购");
				// getUsed gives the remaining stock. If it is above zero, the slot shows the count
				// in red. At zero, the grey style and the sold-out overlay (gone1) are shown and
				// the button is disabled.
				if (getUsed(mList.get(position).getSkuList().get(0).getAmount(), mList.get(position).getSkuList().get(0).getUsedAmount()) > 0) {
					holder.gone1.setVisibility(View.GONE);
					holder.count1.setText("还剩" + getUsed(mList.get(position).getSkuList().get(0).getAmount(), mList.get(position).getSkuList().get(0).getUsedAmount()) + "件");
					holder.count1.setBackgroundResource(R.drawable.seckill_btn_red_submit_on_160x42);
					holder.count1.setTextColor(Color.parseColor("#9e1227"));
					holder.status1.setBackgroundResource(R.drawable.seckill_btn_red_submit_down_160x66);
				} else {
					holder.gone1.setVisibility(View.VISIBLE);
					holder.count1.setText("还剩0件");
					holder.count1.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on_160x42);
					holder.count1.setTextColor(Color.parseColor("#888888"));
					holder.status1.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down_160x66);
					holder.status1.setEnabled(false);
				}
				
				if (getUsed(mList.get(position).getSkuList().get(1).getAmount(), mList.get(position).getSkuList().get(1).getUsedAmount()) > 0) {
					holder.gone2.setVisibility(View.GONE);
					holder.count2.setText("还剩" + getUsed(mList.get(position).getSkuList().get(1).getAmount(), mList.get(position).getSkuList().get(1).getUsedAmount()) + "件");
					holder.count2.setBackgroundResource(R.drawable.seckill_btn_red_submit_on_160x42);
					holder.count2.setTextColor(Color.parseColor("#9e1227"));
					holder.status2.setBackgroundResource(R.drawable.seckill_btn_red_submit_down_160x66);
				} else {
					holder.gone2.setVisibility(View.VISIBLE);
					holder.count2.setText("还剩0件");
					holder.count2.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on_160x42);
					holder.count2.setTextColor(Color.parseColor("#888888"));
					holder.status2.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down_160x66);
					holder.status2.setEnabled(false);
				}
				
				if (getUsed(mList.get(position).getSkuList().get(2).getAmount(), mList.get(position).getSkuList().get(2).getUsedAmount()) > 0) {
					holder.gone3.setVisibility(View.GONE);
					holder.count3.setText("还剩" + getUsed(mList.get(position).getSkuList().get(2).getAmount(), mList.get(position).getSkuList().get(2).getUsedAmount()) + "件");
					holder.count3.setBackgroundResource(R.drawable.seckill_btn_red_submit_on_160x42);
					holder.count3.setTextColor(Color.parseColor("#9e1227"));
					holder.status3.setBackgroundResource(R.drawable.seckill_btn_red_submit_down_160x66);
				} else {
					holder.gone3.setVisibility(View.VISIBLE);
					holder.count3.setText("还剩0件");
					holder.count3.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on_160x42);
					holder.count3.setTextColor(Color.parseColor("#888888"));
					holder.status3.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down_160x66);
					holder.status3.setEnabled(false);
				}
			} else if (isStart(serverTime, mList.get(position).getsTime(), mList.get(position).geteTime()) == 2) {
				holder.item.setVisibility(View.VISIBLE);
				holder.arrow.setBackgroundResource(R.drawable.seckill_bg_green_tips_214x70);
				// If the start falls on the same day as the server date (first eight characters
				// equal), the status reads "即将开始". Otherwise it shows the start's month and day,
				// taken from characters 4–5 and 6–7.
				if (mList.get(position).getsTime().substring(0, 8).equals(mServerdate.substring(0, 8))) {
					holder.status.setText("即将开始");
				} else {
					holder.status.setText(mList.get(position).getsTime().substring(4,6) + "月" + mList.get(position).getsTime().substring(6,8) + "日");
				}
				holder.time.setText("距开始还有");
				String holdtime = getFinalTime(GeneralUtils.getMillisSec(mList.get(position).getsTime()) - serverTime);
				holder.hour.setText(holdtime.substring(0,2));
				holder.minute.setText(holdtime.substring(3,5));
				holder.second.setText(holdtime.substring(6));
				
				holder.status1.setText("即将开始");
				holder.status2.setText("即将开始");
				holder.status3.setText("即将开始");
				holder.gone1.setVisibility(View.GONE);
				holder.gone2.setVisibility(View.GONE);
				holder.gone3.setVisibility(View.GONE);
				holder.count1.setText("共" + mList.get(position).getSkuList().get(0).getAmount() + "件");
				holder.count1.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on_160x42);
				holder.count1.setTextColor(Color.parseColor("#888888"));
				holder.status1.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down_160x66);
				holder.count2.setText("共" + mList.get(position).getSkuList().get(1).getAmount() + "件");
				holder.count2.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on_160x42);
				holder.count2.setTextColor(Color.parseColor("#888888"));
				holder.status2.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down_160x66);
				holder.count3.setText("共" + mList.get(position).getSkuList().get(2).getAmount() + "件");
				holder.count3.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on_160x42);
				holder.count3.setTextColor(Color.parseColor("#888888"));
				holder.status3.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down_160x66);
			}else {
				// Ended groups (state 0) hide their content view, but their row stays in the list.
				holder.item.setVisibility(View.GONE);
			}
			
			// The listeners are set again on every bind because they capture this call's position.
			// A recycled row therefore opens the SKU of the group it now shows, passing type "0"
			// and that slot's skuid.
			holder.item1.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductDetailsNewActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("skuid",mList.get(position).getSkuList().get(0).getSkuId());
					context.startActivity(intent);
				}
			});
			
			holder.item2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductDetailsNewActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("skuid",mList.get(position).getSkuList().get(1).getSkuId());
					context.startActivity(intent);
				}
			});
			
			holder.item3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductDetailsNewActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("skuid",mList.get(position).getSkuList().get(2).getSkuId());
					context.startActivity(intent);
				}
			});
			
			return convertView;
		}

		/**
		 * Holds a row's looked-up views: the group header and countdown, then the same set of
		 * fields for each of the three product slots.
		 */
		class Holder {
			public LinearLayout item;
			public RelativeLayout arrow;
			public TextView starttime;
			public TextView status;
			public TextView time;
			public TextView hour;
			public TextView minute;
			public TextView second;
			
			public LinearLayout item1;
			public ImageView image1;
			public ImageView gone1;
			public TextView name1;
			public TextView price1;
			public TextView oldprice1;
			public TextView count1;
			public TextView status1;
			
			public LinearLayout item2;
			public ImageView image2;
			public ImageView gone2;
			public TextView name2;
			public TextView price2;
			public TextView oldprice2;
			public TextView count2;
			public TextView status2;
			
			public LinearLayout item3;
			public ImageView image3;
			public ImageView gone3;
			public TextView name3;
			public TextView price3;
			public TextView oldprice3;
			public TextView count3;
			public TextView status3;
		}
		
		/**
		 * Remaining stock is total minus used, with null or empty strings counted as 0 and a
		 * negative result clamped to 0. Example: total "10" and used "12" gives 0, while "10" and
		 * "4" gives 6. Text that is not a number throws NumberFormatException.
		 */
		private int getUsed(String total,String use) {
			if (total == null || total.equals("")) {
				total = "0";
			}
			if (use == null || use.equals("")) {
				use = "0";
			}
			int num = Integer.parseInt(total) - Integer.parseInt(use);
			
			return num >= 0 ? Integer.parseInt(total) - Integer.parseInt(use) : 0;
		}
		
		// 0: 已结束, 1: 进行中, 2: 未开始
		private int isStart(Long nowtime,String starttime,String endtime) {
			// The end time is checked first, so now ≥ end gives 0 and now ≤ start gives 2;
			// anything else gives 1. At exactly the start instant the result is 2, and at exactly
			// the end it is 0. Example: start 10:00, end 11:00, now 10:30 gives 1. A missing start
			// or end becomes "0" before conversion.
			if (nowtime == null || nowtime.equals("")) {
				nowtime = 0l;
			}
			if (starttime == null || starttime.equals("")) {
				starttime = "0";
			}
			if (endtime == null || endtime.equals("")) {
				endtime = "0";
			}
			if (nowtime-GeneralUtils.getMillisSec(endtime)>=0) {
				return 0;
			} else if (nowtime - GeneralUtils.getMillisSec(starttime) <= 0) {
				return 2;
			} else {
				return 1;
			}
		}
		
		/**
		 * Milliseconds are split into whole hours, minutes and seconds by integer division, each
		 * time subtracting the larger units already taken. Example: 3,723,000 ms gives hour 1,
		 * minute 62−60 = 2 and second 3723−3600−120 = 3. Each part is padded to two digits.
		 * Callers slice the result at 0–2, 3–5 and 6.
		 */
		private String getFinalTime(long secondInFuture) {
			long timeOfHour = 1*1000*60*60;
			long hour = secondInFuture/timeOfHour;
			long timeOfMinute = 1*1000*60;
			long minute = secondInFuture/timeOfMinute - hour * 60;
			long timeOfSecond = 1*1000;
			long second = secondInFuture/timeOfSecond - hour*60*60 - minute * 60;
			String timest;
			// Past 99 hours the hour no longer fits two digits, so a dash pattern is returned
			// instead. Callers then slice "--" into each field.
			if (hour > 99) {
				timest = "--:--:--";
			} else {
				String hourst;
				String minst;
				String secst;
				if (hour / 10 >= 1) {
					hourst = "" + (hour/10) + (hour-hour/10*10);
				} else {
					hourst = "0" + hour; 
				}
				if (minute / 10 >= 1) {
					minst = "" + (minute/10) + (minute-minute/10*10);
				} else {
					minst = "0" + minute; 
				}
				if (second / 10 >= 1) {
					secst = "" + (second/10) + (second-second/10*10);
				} else {
					secst = "0" + second; 
				}
				timest = hourst + ":" +minst + ":" + secst;
			}
			
			return timest;
		}
	}
}
