/*
 * Shows where one or more coupons came from, for the coupon ids passed in the "ids" intent extra.
 * onCreate wires the views and attaches the adapter to an empty list before sending the request,
 * so the list is ready when netBack fills it. reqCouponComeDetail posts the encoded user id and
 * ids to the Bus301701 service with this activity as the callback. netBack hides the loading view,
 * then either appends the returned rows to sourceList and refreshes the adapter or shows the
 * failure panel with a message. The anonymous adapter draws each row through a ViewHolder kept in
 * the row's tag.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponCastAndComeDetailResponse;
import com.dorvalix.cloudcentral.bean.CouponCastAndComeDetailResponse.CouponSourceDetail;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CouponSourceDetailActivity
 * @Description: 卡券来源明细
 */
public class CouponSourceDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 *@Fields: 卡券id
	 */
	private String ids;

	private View loading;
	private View loadingFailed;
	private TextView loading_failed_txt;

	private ListView mListView;
	private List<CouponSourceDetail> sourceList;

	/**
	 * Labels looked up by the numeric type string of each row, so type "2" selects the third
	 * label; getView parses the type with Integer.valueOf, so the value has to be a digit from 0
	 * to 3.
	 */
	private String[] typeArray = {"普通领券活动", "秒杀活动", "摇一摇活动", "圈子活动"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_cast_detail_list);

		// The id list is sent to the server as one encoded string; nothing here parses or splits
		// it.
		this.ids = getIntent().getStringExtra("ids");

		initView();

		reqCouponComeDetail();

	}

	private void initView() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("来源明细");
		loading = findViewById(R.id.loading);
		loadingFailed = findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView)findViewById(R.id.loading_failed_txt);
		mListView = (ListView) findViewById(R.id.list_view);
		// Created before setAdapter so getCount reports an empty list, not a null one, until
		// results arrive.
		sourceList = new ArrayList<CouponCastAndComeDetailResponse.CouponSourceDetail>();
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;

		default:
			break;
		}
	}

	private void reqCouponComeDetail() {

		Map<String, String> param = new HashMap<String, String>();
		// If encoding throws, the stack trace is printed and the request still goes out with
		// whatever entries were added before the failure.
		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("ids", SecurityUtils.encode2Str(this.ids));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The response class is passed along so that netBack can recognise the parsed reply with
		// instanceof.
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, CouponCastAndComeDetailResponse.class, "Bus301701",
				"simple");

	}

	@Override
	public void netBack(Object ob) {
		// The spinner is cleared before any check on the reply, so it goes away whatever the
		// outcome.
		loading.setVisibility(View.GONE);
		if (ob instanceof CouponCastAndComeDetailResponse) {

			CouponCastAndComeDetailResponse source = (CouponCastAndComeDetailResponse) ob;

			if (GeneralUtils.isNotNullOrZeroLenght(source.getRetcode())) {

				// Only a retcode of "000000" leads to the list; any other non-empty code shows the
				// generic failure text.
				if ("000000".equals(source.getRetcode())) {

					List<CouponSourceDetail> list = source.getSource();
					if (list != null && list.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						// addAll appends, so a second reply would add its rows after those already
						// shown instead of replacing them.
						sourceList.addAll(list);
						adapter.notifyDataSetChanged();
					}else {
						loadingFailed("暂无来源明细信息");
					}

				} else {
					loadingFailed("请求失败，请稍后再试");
				}

			}

		}

	}

	/**
	 * @Title: loadingFailed
	 * @Description: 网络访问失败时，提示信息
	 * @param message
	 * @return void
	 */
	private void loadingFailed(String message) {
		loadingFailed.setVisibility(View.VISIBLE);
		loading_failed_txt.setText(message);
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// The null guard keeps the adapter usable even if it is queried before initView
			// creates the list.
			return sourceList == null ? 0 : sourceList.size();
		}

		@Override
		public Object getItem(int position) {
			return sourceList == null ? null : sourceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// When Android hands back a recycled convertView, its tag already holds the holder
			// built at first inflation, so findViewById runs only once per row view.
			CouponSourceDetail entity = sourceList.get(position);
			ViewHolder mHolder;
			if (null == convertView) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(CouponSourceDetailActivity.this)
						.inflate(R.layout.coupon_source_detail_list_item, null);
				mHolder.comes = (TextView) convertView.findViewById(R.id.comes);
				mHolder.type = (TextView) convertView.findViewById(R.id.type);
				mHolder.couponId = (TextView) convertView
						.findViewById(R.id.coupon_id);
				mHolder.time = (TextView) convertView.findViewById(R.id.time);
				mHolder.money = (TextView) convertView.findViewById(R.id.money);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			// Empty values clear the field so that a recycled row does not keep the previous
			// entity's text.
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getName())) {
				mHolder.comes.setText("来源活动：" + entity.getName());
			} else {
				mHolder.comes.setText("");
			}
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getType())) {
				// For example, a type of "1" parses to 1 and shows typeArray[1], the second label.
				int type = Integer.valueOf(entity.getType());
				mHolder.type.setText("活动类型：" + typeArray[type]);
			}
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getTicketCode())) {
				mHolder.couponId.setText("卡券券号：" + entity.getTicketCode());
			} else {
				mHolder.couponId.setText("");
			}
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getTime())) {
				mHolder.time.setText("领取日期："
						+ GeneralUtils.splitToSecondCoupon(entity.getTime()));
			} else {
				mHolder.time.setText("");
			}
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getPrice())) {
				mHolder.money.setText(entity.getPrice());
			} else {
				mHolder.money.setText("");
			}
			
			return convertView;
		}

	};

	/**
	 * Holds the five text views of one row and is stored as that row view's tag.
	 */
	class ViewHolder {
		TextView comes;
		TextView type;
		TextView couponId;
		TextView time;
		TextView money;

	}
}
