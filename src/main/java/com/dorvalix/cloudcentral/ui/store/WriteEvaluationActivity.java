/*
 * Shows the products of one order as an expandable list where the user rates each item and writes
 * a comment, then posts it to the server. The order id and item list arrive in the launching
 * intent, and the adapter reads and changes that same activity list for ratings, text and expand
 * state. Pressing publish stores the row index in mPostion and calls publishEvaluation; netBack
 * later uses that index to mark the row as commented and redraw it. Leaving through the back
 * button or key returns the changed list to the caller with result code 20.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.MyOrderListDetailList;
import com.dorvalix.cloudcentral.bean.WriteEvaluationResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品评论
 */
public class WriteEvaluationActivity extends BaseActivity implements OnClickListener {

	private ImageView mBack;
	private ListView mListView;
	private WaitEvaluationAdapter mAdapter;
	/**
	 * Shared by the activity and its adapter; the adapter keeps no copy, so any change here shows
	 * on the next redraw.
	 */
	private ArrayList<MyOrderListDetailList> mList = new ArrayList<MyOrderListDetailList>();
	private NetLoadingDailog dailog;
	private ConnectService netService;
	/**
	 * Row index of the most recent publish, read by both publishEvaluation and netBack to find the
	 * item the request is about.
	 */
	private int mPostion;
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_evaluation_activity);
		initView();
		initData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.write_evaluation_back);
		mBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.write_evaluation_listview);
	}

	private void initData() {
		orderId = getIntent().getStringExtra("my_orderId");
		// Replaces the empty default list, so the adapter shows exactly the items passed in by the
		// caller.
		mList = (ArrayList<MyOrderListDetailList>) getIntent().getSerializableExtra("my_prodLists");
		mAdapter = new WaitEvaluationAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_evaluation_back:
			Intent data0=new Intent();
			data0.putExtra("my_prodLists", mList);
			// Sends the list back, edits and comment flags included, so the caller can see which
			// items were commented.
			setResult(20, data0);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data0=new Intent();
			data0.putExtra("my_prodLists", mList);
			setResult(20, data0);
			finish();
		}
		// The back key finishes the screen after setting the result, but false is returned for
		// every key, so the event is not reported as consumed.
		return false;
	}

	/**
	 * Callers must set mPostion first, because the skuId is read from that row.
	 */
	public void publishEvaluation(String star, String content) {
		netService = ConnectService.instance();
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		
		Map<String, String> param = new HashMap<String, String>();
		// Each value is encoded before sending; if an encoding call throws, the entries after it
		// are left out and the request still goes out with the partial map.
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("orderId", SecurityUtils.encode2Str(orderId));
			param.put("skuId", SecurityUtils.encode2Str(mList.get(mPostion).getSkuId()));
			param.put("star", SecurityUtils.encode2Str(star));
			param.put("content", SecurityUtils.encode2Str(content));
		} catch (Exception e) {
			e.printStackTrace();
		}
		netService.connectServiceReturnResponse(this, param, this, WriteEvaluationResponse.class, "Bus202101",
				"simple");
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof WriteEvaluationResponse) {
			WriteEvaluationResponse writeEvaluationResponse = (WriteEvaluationResponse) ob;
			// A missing or empty return code shows a general error; any other code than "000000"
			// shows the server's message instead.
			if (GeneralUtils.isNotNullOrZeroLenght(writeEvaluationResponse.getRetcode())) {
				if ("000000".equals(writeEvaluationResponse.getRetcode())) {
					// Status "0" with isComment "1" makes getView show the commented image, hide
					// the input area and disable the toggle.
					mList.get(mPostion).setStatus("0");
					mList.get(mPostion).setIsComment("1");
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.makeText(this,writeEvaluationResponse.getRetinfo(),false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}

	class WaitEvaluationAdapter extends BaseAdapter {

		/**
		 * Set once the first uncommented collapsed row has been drawn expanded, so later such rows
		 * start collapsed.
		 */
		private boolean mFlag = false;
		private Context context;
		DisplayImageOptions options;
		
		public WaitEvaluationAdapter(Context context) {
			this.context = context;
			setDisplayImageOptions();
		}

		public void setList(ArrayList<MyOrderListDetailList> mList2) {
			// the adapter reads the activity's list directly, so nothing to store here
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
			// A new row view, holder and set of listeners are made on every call, each bound to
			// this call's position.
			View view = LayoutInflater.from(context).inflate(R.layout.write_evaluation_item, null);
			final Holder holder = new Holder();
			holder.view = view.findViewById(R.id.write_evaluation_view);
			holder.pic = (ImageView) view.findViewById(R.id.write_evaluation_item_img);
			holder.name = (TextView) view.findViewById(R.id.write_evaluation_item_name);
			holder.count = (TextView) view.findViewById(R.id.write_evaluation_item_count);
			holder.price = (TextView) view.findViewById(R.id.write_evaluation_item_price);
			holder.status = (ImageView) view.findViewById(R.id.write_evaluation_item_status);
			holder.rating = (RatingBar) view.findViewById(R.id.write_evaluation_item_rating);
			holder.content = (EditText) view.findViewById(R.id.write_evaluation_item_content);
			holder.number = (TextView) view.findViewById(R.id.write_evaluation_item_number);
			holder.publish = (ImageView) view.findViewById(R.id.write_evaluation_item_publish);
			holder.layout = (LinearLayout) view.findViewById(R.id.write_evaluation_item_downlayout);
			view.setTag(holder);
			ImageLoader.getInstance().displayImage(mList.get(position).getImageUrl(), holder.pic, options);
			// An empty name is replaced by a masked member label.
			if (mList.get(position).getName().equals("")) {
				holder.name.setText("会员******");
			} else {
				holder.name.setText(mList.get(position).getName());
			}
			holder.count.setText("数量：" + mList.get(position).getNum());
			holder.price.setText("单价：￥" + mList.get(position).getPrice());
			// The extra view is only visible on the first row.
			if (position != 0) {
				holder.view.setVisibility(View.GONE);
			}
			// Status "0" is collapsed and "1" is expanded. For three uncommented rows all at "0",
			// row 0 is drawn expanded and set to "1", and rows 1 and 2 are drawn collapsed. When
			// redrawn, row 0 takes the else branch and stays open.
			if (mList.get(position).getStatus().equals("0")) {
				if(mList.get(position).getIsComment().equals("0")){
					if(!mFlag){
						holder.status.setImageResource(R.drawable.evaluation_btn_down);
						mList.get(position).setStatus("1");
						mFlag=true;
					}else{
						holder.status.setImageResource(R.drawable.evaluation_btn_up);
						holder.layout.setVisibility(View.GONE);
					}
				}else if(mList.get(position).getIsComment().equals("1")){
					holder.status.setImageResource(R.drawable.evaluation_btn_have_100x48);
					holder.layout.setVisibility(View.GONE);
					holder.status.setEnabled(false);
				}
			} else {
				holder.status.setImageResource(R.drawable.evaluation_btn_down);
				
			}
			holder.status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the input area and writes the new state into the item, so the choice
					// survives a redraw.
					if (holder.layout.getVisibility() == View.VISIBLE) {
						holder.layout.setVisibility(View.GONE);
						holder.status.setImageResource(R.drawable.evaluation_btn_up);
						mList.get(position).setStatus("0");
					} else if (holder.layout.getVisibility() == View.GONE) {
						holder.layout.setVisibility(View.VISIBLE);
						holder.status.setImageResource(R.drawable.evaluation_btn_down);
						mList.get(position).setStatus("1");
					}
				}
			});
			// The saved rating is applied before the listener is attached, so restoring it does
			// not write back into the item.
			holder.rating.setRating(mList.get(position).getRating());
			holder.rating.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					mList.get(position).setRating(rating);
				}
			});
			// Text and counter are set before the watcher is added, so filling the field does not
			// trigger afterTextChanged.
			holder.content.setText(mList.get(position).getContent().toString().trim());
			holder.number.setText(mList.get(position).getContent().toString().trim().length()+ "/200");
			holder.content.addTextChangedListener(new TextWatcher() {
				// Holds the text from onTextChanged so afterTextChanged can update the counter and
				// store it in the item.
				private CharSequence temp;
				@Override
				public void afterTextChanged(Editable s) {
					// The counter shows the current length against 200, for example "37/200" for
					// 37 characters.
					holder.number.setText(temp.length() + "/200");
					holder.content.setSelection(holder.content.getSelectionEnd());
					mList.get(position).setContent(temp.toString());
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
			});
			holder.publish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes further only if the user is logged in; the check itself handles the
					// not-logged-in case.
					if(Global.isLoginIntoLogin(WriteEvaluationActivity.this)){
						// A rating below one star or a blank trimmed comment stops the request
						// with a prompt.
						if (holder.rating.getRating() < 1) {
							ToastUtil.makeText(WriteEvaluationActivity.this,"请选择星级评价",false);
						} else if(holder.content.getText().toString().trim().length() < 1 ){
							ToastUtil.makeText(WriteEvaluationActivity.this,"请填写商品评价",false);
						} else {
							mPostion = position;
							// star level is the first digit of the rating, e.g. "4.0" -> "4"
							publishEvaluation(String.valueOf(holder.rating.getRating()).substring(0, 1), holder.content.getText().toString().trim());
						}
					}
				}
			});
			return view;
		}

		class Holder {
			public LinearLayout layout;
			public TextView number;
			public EditText content;
			public RatingBar rating;
			public TextView price;
			public TextView count;
			public TextView name;
			public ImageView pic, status, publish;
			public View view;
		}

		void setDisplayImageOptions()
		{
			// Caches images in memory and on disk, uses the same placeholder while loading, on
			// failure and for an empty address, and fades images in with a zero-length fade.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageOnFail(R.drawable.default_load9)
			.showImageOnLoading(R.drawable.default_load9)
			.showImageForEmptyUri(R.drawable.default_load9)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(0))
			.build();
		}
	}
}
