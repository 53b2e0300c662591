/*
 * Shows a ranking table chosen by the range and type intent extras: initData builds the title and
 * labels, shows a loading dialog and posts an encoded request whose reply comes back through
 * netBack. netBack appends the returned entries to the adapter's list and, if one entry is marked
 * as the user's own, fills the header through initTop with its value and position.
 */
package com.dorvalix.cloudcentral.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.RankDetail;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.personcenter.adapter.RankDetailAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜详情
 */
public class RankDetailActivity extends BaseActivity {
	private NetLoadingDailog dailog;// 数据加载框
	private ListView lv_rank_detail;// 列表

	private ArrayList<RankDetail> list;// 数据

	private RankDetailAdapter adapter;// 用于显示列表的适配器

	private TextView tv_title;// 标题
	private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6;// 以上排名等的解释

	/**
	 * range and type index these arrays, so each must be 0 to 3 or the title lookup throws; index
	 * 2 of ranges is empty, so range 2 with type 0 gives 本月新增粉丝数排行, while range 1 with type 3
	 * gives 部门总营业额排行.
	 */
	private static String[] ranges = { "门店", "部门", "", "专柜" };// 用于拼接标题的范围和类型名称
	private static String[] types = { "本月新增粉丝数", "总粉丝数", "本月营业额", "总营业额" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_detail);
		initView();
		initData();
	}

	private void initData() {
		findViewById(R.id.title_back_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		Intent intent = getIntent();
		int range = intent.getIntExtra("range", 0);
		int type = intent.getIntExtra("type", 0);
		// Types 0 and 1 are fan counts and types 2 and 3 are turnover, matching the order of the
		// types array.
		if (type <= 1) {// 解释文字切换：粉丝数
			tv_1.setText("粉丝数：");
			tv_6.setText("粉丝数(个)");
		} else {// 解释文字切换：营业额
			tv_1.setText("营业额：");
			tv_6.setText("营业额(元)");
		}

		String title = ranges[range] + types[type] + "排行";// 拼接出标题
		tv_title.setText(title);
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		list = new ArrayList<RankDetail>();
		adapter = new RankDetailAdapter(this, list);
		lv_rank_detail.setAdapter(adapter);
		// Starts the header at 0 and 暂无 so it still reads sensibly if no returned entry belongs to
		// the user.
		initTop(false, "0", "0");// 初始化当前门店的信息，初始化为０，以用作无信息时显示为０和暂无

		Map<String, String> param = new HashMap<String, String>();
		// Each value is encoded with SecurityUtils; if encoding throws, the keys after the failing
		// one are left out and the request is still sent.
		try {
			param.put("userId",
					SecurityUtils.encode2Str((Global.getUserId(this))));
			param.put("range", SecurityUtils.encode2Str(String.valueOf(range)));
			param.put("type", SecurityUtils.encode2Str(String.valueOf(type)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, RankDetailResponse.class, "Bus604601", "simple");
	}

	private void initView() {
		lv_rank_detail = (ListView) findViewById(R.id.lv_rank_detail);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
	}

	/**
	 * 初始化当前门店的信息，用以判断是否显示当前的门店数据
	 * 
	 * @param has
	 *            是否有
	 * @param num
	 *            当前门店的排行数
	 * @param rank
	 *            当前门店的排名
	 */
	private void initTop(boolean has, String num, String rank) {
		// The value is always shown; only when has is true do the rank text and tv_5 appear.
		tv_2.setText(num);
		if (has) {// 有当前门店的信息
			tv_3.setText("排名：第");
			tv_4.setText(rank);
			tv_5.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else { // 无当前门店的信息
			tv_3.setText("排名：");
			tv_4.setText("暂无");
			tv_5.setVisibility(View.GONE);
		}
	}

	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		if (ob instanceof RankDetailResponse) {
			if (dailog != null) {
				dailog.dismissDialog();
			}
			RankDetailResponse response = (RankDetailResponse) ob;
			// An empty or missing retcode is treated as a failed call and shows the generic error
			// toast; 000000 is the only success code, and any other code shows the server's
			// retinfo.
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					ArrayList<RankDetail> ranks = (ArrayList<RankDetail>) ((RankDetailResponse) ob)
							.getDoc();
					list.addAll(ranks);
					adapter.notifyDataSetChanged();
					int j = list.size();
					// 显示当前门店的信息
					for (int i = 0; i < j; i++) {
						RankDetail rankDetail = list.get(i);
						if ("1".equals(rankDetail.getOwn())) {
							initTop(true, rankDetail.getValue(),
									rankDetail.getSeq());
							return;
						}
					}

				} else {
					ToastUtil.makeText(this, response.getRetinfo(), false);
					if (dailog != null) {
						dailog.dismissDialog();
					}
				}
			} else {
				ToastUtil.showError(this);
				if (dailog != null) {
					dailog.dismissDialog();
				}
			}
		}
	}

	/**
	 * 网络返回的数据
	 * 
	 */
	public class RankDetailResponse extends BaseResponse {
		private List<RankDetail> doc;

		public List<RankDetail> getDoc() {
			return doc;
		}

		public void setDoc(List<RankDetail> doc) {
			this.doc = doc;
		}
	}
}
