/*
 * Loads a member card's consumption history grouped by store, showing the stores in a horizontal
 * Gallery and the selected store's purchase lines in a ListView. initData encodes the user ID and
 * the card number from the num extra and requests Bus604001. netBack fills mShopList from the
 * response, attaches ConsumptionShopAdapter, and seeds mDetailsList with the first store's details
 * for ConsumptionDetailsAdapter. Both adapters hold the activity's own lists by reference, so
 * selecting another store only refills mDetailsList and notifies. Each details row expands or
 * collapses by flipping its item's status flag and redrawing.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConsumptionDetails;
import com.dorvalix.cloudcentral.bean.ConsumptionDetailsResponse;
import com.dorvalix.cloudcentral.bean.ConsumptionShop;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <ul>
 * <li>类描述：消费详情</li>
 * <li>  [Bus604001] <br/>
 *       接口传入参数：userId（用户ID）、cardNo（卡号）  <br/>
 *       接口返回参数(JSONObject格式)：  <br/>
 *       retcode:""//返回码，非000000表示失败  <br/>
 *       doc:[  <br/>
 *       {  <br/>
 *       storeName:""//门店名称  <br/>
 *       lastTime:""//最后消费日期  <br/>
 *       totalConsume:""//该门店该会员卡消费总金额  <br/>
 *       totalIntegral:""//该门店该会员卡消费积分  <br/>
 *       details:[  <br/>
 *       {  <br/>			
 *       brandName:""//消费品牌  <br/>
 *       time:""//消费时间
 *       price:""//商品单价
 *       num:""//购买数量
 *       amount:""//购买总价
 *       consume":""实际消费金额
 *       integral":""积分
 *       }
 *       ]
 *       }
 *       ]  
 *         <br/><br/>
 * </ul>
 *
 */
public class ConsumptionDetailsActivity extends BaseActivity implements View.OnClickListener {

	private String cardNum; 
	private ImageView mBack; 
	/**
	 * Root container that RequstFailed appends the empty-state view to.
	 */
	private LinearLayout mAll;	
	/**
	 * Hidden once a successful response arrives, whether or not it has records; it stays visible
	 * for null, wrongly typed or failed responses.
	 */
	private LinearLayout mLoadingLayout;
	private Gallery gallery;
	private LinearLayout consumptiondetails_line;
	private ConsumptionShopAdapter sAdapter;
	private ConsumptionDetailsAdapter dAdapter;
	/**
	 * Both lists are handed to the adapters by reference and changed in place, so
	 * notifyDataSetChanged on an adapter picks up the edits.
	 */
	private ArrayList<ConsumptionShop> mShopList = new ArrayList<ConsumptionShop>();
	private ArrayList<ConsumptionDetails> mDetailsList = new ArrayList<ConsumptionDetails>();
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumptiondetails_activity);
		initView();
		initData();
	} 


	private void initView() {
		mAll = (LinearLayout) findViewById(R.id.classificationfirst_all);
		mBack = (ImageView) findViewById(R.id.consumptiondetails_back);
		mBack.setOnClickListener(this);
		mLoadingLayout = (LinearLayout) findViewById(R.id.consumptiondetails_loading_layout);
		consumptiondetails_line = (LinearLayout) findViewById(R.id.consumptiondetails_line);
		gallery = (Gallery) findViewById(R.id.consumptiondetails_gallery);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view , int position, long id) {
				// Clearing and refilling the same list that dAdapter holds, then notifying, is
				// enough to show the chosen store's lines without a new adapter.
				mDetailsList.clear();
				mDetailsList.addAll(mShopList.get(position).getDetails());
				dAdapter.notifyDataSetChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			} 

		});
		mListView = (ListView) findViewById(R.id.consumptiondetails_listview); 
	}

	private void initData() {
		ConnectService netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// The card number arrives under the extra key num. If encoding throws, the exception is
		// printed and the request is still sent without the entries that were not put.
		cardNum = getIntent().getStringExtra("num");
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("cardNo", SecurityUtils.encode2Str(cardNum));
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		netService.connectService(this, param, this,
				ConsumptionDetailsResponse.class, "Bus604001", "simple");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.consumptiondetails_back:
			finish();
			break;

		default:
			break;
		}

	}


	@Override
	public void netBack(Object ob) {
		// Null or non-matching responses are ignored entirely. A blank retcode shows the generic
		// error, and any other non-success code shows a no-data toast. A success with an empty doc
		// list hides the divider and loader and shows the empty-state view.
		if (ob != null && (ob instanceof ConsumptionDetailsResponse)) {
			ConsumptionDetailsResponse mItem = (ConsumptionDetailsResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
				if ("000000".equals(mItem.getRetcode())) {
					
					if(mItem.getDoc().size() > 0){
						// The gallery gets its adapter only here, and it starts at position 0, so
						// the details list is seeded with the first store's lines to match.
						mShopList.addAll(mItem.getDoc());
						sAdapter = new ConsumptionShopAdapter(this, mShopList);
						gallery.setAdapter(sAdapter);
						mLoadingLayout.setVisibility(View.GONE);
						gallery.setVisibility(View.VISIBLE);
						mDetailsList.addAll(mShopList.get(0).getDetails());
						dAdapter = new ConsumptionDetailsAdapter(this, mDetailsList);
						mListView.setAdapter(dAdapter);	 
					}else{
						consumptiondetails_line.setVisibility(View.GONE);
						mLoadingLayout.setVisibility(View.GONE);
						RequstFailed("暂无消费记录");
					}

				} else {
					ToastUtil.makeText(this, "暂无数据", false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	} 

	/**
	 * Builds the empty-state view in code: a centred vertical column with the failure image above
	 * the message, with 100 px of bottom padding that lifts it above centre, added to mAll to fill
	 * its space. The image's wrap-content params are reused for the text.
	 */
	private void RequstFailed(String string) {
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 0, 0, 100);
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 0, 0, 0);
		TextView tv = new TextView(this);
		tv.setText(string);
		tv.setTextSize(15);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);
		ll.addView(iv,ivlp);
		ll.addView(tv,ivlp);
		mAll.addView(ll,lllp);
	}
	
	/**
	 * Inserts slashes after the fourth and sixth characters of an 8-character string, so 12345678
	 * becomes 1234/56/78. Any other length is returned unchanged, and a null input throws on
	 * length().
	 */
	private String splitToSecondCoupon(String str) {
		if (str.length() == 8) {
			StringBuilder strs = new StringBuilder();
			strs.append(str.substring(0,4)).append("/").append(str.substring(4, 6))
			.append("/").append(str.substring(6, 8));
			str = strs.toString();
		}
		return str;
	}
	
	/**
	 * Reads characters 8–9 as hours and 10–11 as minutes, then appends :00. For example,
	 * 123456789012 gives 90:12:00. Strings shorter than 12 characters are returned as they are.
	 */
	private String hourMinute(String time){
		if (time.length() >= 12) {
			String hour = time.substring(8, 10);
			String minute = time.substring(10, 12);
			String hm = hour + ":" + minute + ":00";
			time = hm;
		}
		return time;
	}

	/**
	 * Gallery cell adapter over the shared store list. The date goes through splitToSecondCoupon,
	 * and the total spent is prefixed with the home_coupon_unit string.
	 */
	class ConsumptionShopAdapter extends BaseAdapter {

		protected Context context;
		protected LayoutInflater inflater;
		ArrayList<ConsumptionShop> shopList=new ArrayList<ConsumptionShop>();

		public ConsumptionShopAdapter( Context context,
				ArrayList<ConsumptionShop> shopList) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.context=context;
			this.shopList = shopList;
		}
		@Override
		public int getCount() {
			// A null list counts as empty, and getItem then returns null instead of throwing.
			return shopList == null ? 0 : shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopList == null ? null : (ConsumptionShop) shopList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Views are inflated and cached in a ViewHolder tag only for new cells. Every field is
			// rebound on each call, so recycled cells never show another store's data.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.consumptionshop_item, null);
				mHolder.Name = (TextView) convertView
						.findViewById(R.id.consumpionshop_item_name);
				mHolder.Date = (TextView) convertView
						.findViewById(R.id.consumpionshop_item_date);
				mHolder.Price = (TextView) convertView
						.findViewById(R.id.consumpionshop_item_price);
				mHolder.YunDou = (TextView) convertView
						.findViewById(R.id.consumpionshop_item_yundou);
				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.Name.setText(shopList.get(position).getStoreName());
			mHolder.Date.setText("最后消费日期" + splitToSecondCoupon(shopList.get(position).getLastTime()));
			mHolder.Price.setText(getString(R.string.home_coupon_unit) + shopList.get(position).getTotalConsume());
			mHolder.YunDou.setText(shopList.get(position).getTotalIntegral());

			return convertView;
		}
	}

	/**
	 * Adapter for one store's purchase lines. Each row has a header that is always shown (brand,
	 * time, consumed amount) and a detail block that is shown only while the item's status flag is
	 * true.
	 */
	class ConsumptionDetailsAdapter extends BaseAdapter {

		protected Context context; 

		protected LayoutInflater inflater;

		ArrayList<ConsumptionDetails> detailsList=new ArrayList<ConsumptionDetails>();

		public ConsumptionDetailsAdapter( Context context,
				ArrayList<ConsumptionDetails> arrayList) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.context=context;
			this.detailsList = arrayList;
		}

		@Override
		public int getCount() {
			return detailsList == null ? 0 : detailsList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailsList == null ? null : (ConsumptionDetails) detailsList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder2 mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder2();
				convertView = inflater.inflate(
						R.layout.consumptiondetails_item, null);
				mHolder.UpLayout = (LinearLayout) convertView
						.findViewById(R.id.consumptiondetails_uplayout);
				mHolder.Name = (TextView) convertView
						.findViewById(R.id.consumptiondetails_name);
				mHolder.Time = (TextView) convertView
						.findViewById(R.id.consumptiondetails_time);
				mHolder.Arrow = (ImageView) convertView
						.findViewById(R.id.consumptiondetails_arrow);
				mHolder.Line = convertView.findViewById(R.id.consumptiondetails_line);
				mHolder.TotalPrice = (TextView) convertView
						.findViewById(R.id.consumptiondetails_total);
				mHolder.DownLayout = (RelativeLayout) convertView
						.findViewById(R.id.consumptiondetails_downlayout);
				mHolder.Price = (TextView) convertView
						.findViewById(R.id.consumptiondetails_price);
				mHolder.Number = (TextView) convertView
						.findViewById(R.id.consumptiondetails_number);
				mHolder.Charge = (TextView) convertView
						.findViewById(R.id.consumptiondetails_charge);
				mHolder.YunDou = (TextView) convertView
						.findViewById(R.id.consumptiondetails_yundou);
				mHolder.Line2 = convertView.findViewById(R.id.consumptiondetails_line2);
				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder2) convertView.getTag();
			}
			mHolder.Name.setText(detailsList.get(position).getBrandName());
			mHolder.Time.setText("消费时间 " + GeneralUtils.splitMinuteToComment(detailsList.get(position).getTime()));
			mHolder.TotalPrice.setText(getString(R.string.home_coupon_unit) + detailsList.get(position).getConsume());
			mHolder.Price.setText("商品单价: " + getString(R.string.home_coupon_unit) + detailsList.get(position).getPrice());
			mHolder.Number.setText("购买数量: " + detailsList.get(position).getNum());
			mHolder.Charge.setText("实收金额: " + getString(R.string.home_coupon_unit) + detailsList.get(position).getAmount());
			mHolder.YunDou.setText("获得积分: " + detailsList.get(position).getIntegral());
			// Divider heights depend on expansion and position. When expanded, Line is 1 px and
			// Line2 is 1 px on the last row and 2 px elsewhere. When collapsed, Line is 1 px on
			// the last row and 2 px elsewhere. Each branch sets Line's height, so a recycled row
			// never keeps its old height.
			if (detailsList.get(position).getStatus()) {
				mHolder.DownLayout.setVisibility(View.VISIBLE);
				mHolder.Arrow.setImageResource(R.drawable.vipcard_icon_arrwo_up);
				if (position == detailsList.size() -1) {
					// The casts require Line2's parent to be a RelativeLayout and Line's parent to
					// be a LinearLayout in consumptiondetails_item; otherwise these lines throw
					// ClassCastException.
					RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) mHolder.Line2.getLayoutParams();
					Params.height = 1;
					mHolder.Line2.setLayoutParams(Params);
				}else { 
					RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) mHolder.Line2.getLayoutParams();
					Params.height = 2;
					mHolder.Line2.setLayoutParams(Params);
				}
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.Line.getLayoutParams();
				linearParams.height = 1;
				mHolder.Line.setLayoutParams(linearParams);
			}else {
				mHolder.DownLayout.setVisibility(View.GONE);
				mHolder.Arrow.setImageResource(R.drawable.vipcard_icon_arrwo_down);
				if (position == detailsList.size() -1) {
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.Line.getLayoutParams();
					linearParams.height = 1;
					mHolder.Line.setLayoutParams(linearParams);
				}else {  
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.Line.getLayoutParams();
					linearParams.height = 2;
					mHolder.Line.setLayoutParams(linearParams);
				}
			}
			
			// The listener is reattached on every bind so it captures this call's position, not
			// the position the recycled view was first built for. The flag lives on the data item,
			// so a row's expanded state survives scrolling.
			mHolder.UpLayout.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (detailsList.get(position).getStatus()) {
						detailsList.get(position).setStatus(false);
						notifyDataSetChanged();
					}else {
						detailsList.get(position).setStatus(true);
						notifyDataSetChanged();
					}
				}
			});
			
			// Same toggle as the header, so tapping either the arrow or the header expands or
			// collapses the row.
			mHolder.Arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (detailsList.get(position).getStatus()) {
						detailsList.get(position).setStatus(false);
						notifyDataSetChanged();
					}else {
						detailsList.get(position).setStatus(true);
						notifyDataSetChanged();
					}
				}
			});
				
			return convertView;
		}

	}

	/**
	 * Cached views for one details row; Line and Line2 are plain Views whose heights act as
	 * dividers.
	 */
	class ViewHolder2 {
		TextView Name;
		TextView Time;
		ImageView Arrow;
		View Line;
		TextView TotalPrice;
		RelativeLayout DownLayout;
		TextView Price;
		TextView Number;
		TextView Charge;
		TextView YunDou;
		LinearLayout UpLayout;
		View Line2;
	}

	/**
	 * Cached views for one gallery store cell.
	 */
	class ViewHolder {
		TextView Name;
		TextView Date;
		TextView Price;
		TextView YunDou;
	}

}
