/*
 * Shows one user's interest-circle profile and that user's topics, loaded by two independent
 * requests whose replies netBack tells apart by type. Topics load in pages: the scroll listener
 * increments page and calls queryTopics, and netBack either appends the reply and records
 * queryTime for the next page, or rolls page back on failure. For the current user, a settings
 * screen can change nickname and signature. Those changes are copied into the views, and back()
 * reports them with result 4.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.group.GroupHomeResponse;
import com.dorvalix.cloudcentral.bean.group.GroupInfoResponse;
import com.dorvalix.cloudcentral.bean.group.Topic;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兴趣圈子的个人主页：头像、昵称、个性签名和他发表的话题。
 * <p>
 * extra "userId" 为要查看的用户，没有时为当前用户。资料用 Bus100901(queryUId，none) 取得，
 * 话题用 Bus100701(queryUId、page、num、queryTime，none) 分页取得。查看自己时标题栏“设置”进入
 * GroupPersonSettingActivity(action "personSetting"，结果码 30 带回 nick、sign)。
 * 昵称或签名改过后返回时 setResult(4)，圈子详情据此刷新。
 */
public class GroupPersonActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both as the request code and as the result code the settings screen must return.
	 */
	private static final int REQUEST_SETTING = 30;

	private ImageView headImage;
	private TextView nickName;
	private TextView sign;
	private TextView noData;
	private ListView listView;
	private View loadingMore;
	private TopicAdapter adapter;
	private List<Topic> topics = new ArrayList<Topic>();

	private String userId;
	private boolean isSelf;
	/**
	 * Set only after the settings screen returns changes, and read by back() to choose the result.
	 */
	private boolean changed = false;
	/**
	 * Page of the last requested topic page, starting at 1. It is incremented before a load-more
	 * request and rolled back if that request fails.
	 */
	private int page = 1;
	private int num = 10;
	/**
	 * Taken from each successful topic reply and sent with the next page.
	 */
	private String queryTime;
	/**
	 * Becomes false once a reply returns fewer than num topics, which stops further load-more.
	 */
	private boolean anyMore = true;
	/**
	 * Guards against starting a second load-more while one is still in flight.
	 */
	private boolean isLoadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_person_activity);
		userId = getIntent().getStringExtra("userId");
		// When the extra is absent or empty, the profile shown is the current user's.
		if (GeneralUtils.isNullOrZeroLenght(userId)) {
			userId = Global.getUserId(this);
		}
		// Decides the title text and whether the settings button is visible.
		isSelf = userId.equals(Global.getUserId(this));
		init();
		queryInfo();
		queryTopics();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText(isSelf ? "我的圈子主页" : "个人主页");
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		LinearLayout settingLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		TextView settingButton = (TextView) findViewById(R.id.title_btn_call);
		settingButton.setText("设置");
		settingLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		settingLayout.setOnClickListener(this);

		headImage = (ImageView) findViewById(R.id.group_person_head);
		nickName = (TextView) findViewById(R.id.group_person_nick);
		sign = (TextView) findViewById(R.id.group_person_sign);
		noData = (TextView) findViewById(R.id.group_person_no_data);
		listView = (ListView) findViewById(R.id.group_person_list);
		View footer = getLayoutInflater().inflate(R.layout.loading, null);
		loadingMore = footer.findViewById(R.id.loading_more);
		loadingMore.setVisibility(View.GONE);
		// The footer is not selectable, but it still counts as a list position, which is why the
		// item click checks the position against topics.size().
		listView.addFooterView(footer, null, false);
		adapter = new TopicAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skips the footer row, whose position equals topics.size().
				if (position < topics.size()) {
					Intent intent = new Intent(GroupPersonActivity.this, CommentActivity.class);
					intent.putExtra("articleId", topics.get(position).getArticleId());
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped, more pages are expected, no load is
				// running, and the last position (the footer) is visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && anyMore
						&& !isLoadingMore
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadingMore.setVisibility(View.VISIBLE);
					isLoadingMore = true;
					// The page is advanced before the request; netBack moves it back if the
					// request fails.
					page++;
					queryTopics();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	private void queryInfo() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("queryUId", userId);
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				GroupInfoResponse.class, "Bus100901", "none");
	}

	private void queryTopics() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("queryUId", userId);
		param.put("page", page + "");
		param.put("num", num + "");
		// queryTime is sent only from page 2 onward, using the value from the previous reply.
		if (page > 1) {
			param.put("queryTime", queryTime);
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				GroupHomeResponse.class, "Bus100701", "none");
	}

	@Override
	public void netBack(Object ob) {
		// Both requests share this callback, so a null reply cannot be traced to one of them; the
		// loading state is reset as a whole.
		if (ob == null) {
			// 网络失败：收起加载提示，允许再次加载
			loadingMore.setVisibility(View.GONE);
			// Rolls back only a load-more in progress. For example, a failed page 3 returns page
			// to 2, so the next scroll asks for page 3 again.
			if (isLoadingMore && page > 1) {
				page--;
			}
			isLoadingMore = false;
			ToastUtil.showError(this);
			return;
		}
		if (ob instanceof GroupInfoResponse) {
			GroupInfoResponse response = (GroupInfoResponse) ob;
			if ("000000".equals(response.getRetcode())) {
				nickName.setText(GeneralUtils.dealNull(response.getNickName()));
				sign.setText(GeneralUtils.dealNull(response.getDesc()));
				ImageLoader.getInstance().displayImage(response.getImageUrl(), headImage,
						CCApplication.setRoundDisplayImageOptions(this, "default_head_pic",
								"default_head_pic", "default_head_pic"));
			} else if (GeneralUtils.isNotNullOrZeroLenght(response.getRetinfo())) {
				ToastUtil.makeText(this, response.getRetinfo(), false);
			}
		} else if (ob instanceof GroupHomeResponse) {
			loadingMore.setVisibility(View.GONE);
			GroupHomeResponse response = (GroupHomeResponse) ob;
			// Both "000000" and "000001" are treated as a usable topic reply.
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())
					&& ("000000".equals(response.getRetcode()) || "000001".equals(response
							.getRetcode()))) {
				queryTime = response.getQueryTime();
				List<Topic> doc = response.getDoc();
				// Page 1 replaces the list; later pages append to it.
				if (page == 1) {
					topics.clear();
				}
				isLoadingMore = false;
				if (doc != null) {
					topics.addAll(doc);
				}
				// Another page is expected only when this one was full: with num 10, a reply of 10
				// topics allows another load, while 7 stops it.
				anyMore = doc != null && doc.size() >= num;
				adapter.notifyDataSetChanged();
				noData.setVisibility(topics.size() == 0 ? View.VISIBLE : View.GONE);
			} else {
				// On an error reply the page is rolled back, so the same page is asked for again.
				if (page > 1) {
					page--;
				}
				isLoadingMore = false;
				if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				} else {
					ToastUtil.showError(this);
				}
				noData.setVisibility(topics.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			back();
			break;
		case R.id.title_call_layout:
			Intent intent = new Intent(this, GroupPersonSettingActivity.class);
			intent.putExtra("userId", userId);
			// The current nickname and signature are sent so the settings screen can start with
			// them filled in.
			intent.putExtra("nick", nickName.getText().toString());
			intent.putExtra("sign", sign.getText().toString());
			intent.putExtra("action", "personSetting");
			startActivityForResult(intent, REQUEST_SETTING);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when both the request code and the result code are 30 and data is present;
		// other results leave the views unchanged.
		if (requestCode == REQUEST_SETTING && resultCode == 30 && data != null) {
			nickName.setText(GeneralUtils.dealNull(data.getStringExtra("nick")));
			sign.setText(GeneralUtils.dealNull(data.getStringExtra("sign")));
			changed = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so the result code is set before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		if (changed) {
			// Result 4 is set only after a settings change; otherwise the activity finishes
			// without setting a result.
			setResult(4);
		}
		finish();
	}

	/**
	 * 话题行：来自哪个圈子、时间和内容
	 */
	private class TopicAdapter extends BaseAdapter {

		private Context context;

		TopicAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int position) {
			return topics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No holder is kept here, so the child views are looked up again on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.group_person_topic_item, null);
			}
			Topic topic = topics.get(position);
			TextView from = (TextView) convertView.findViewById(R.id.group_person_topic_from);
			TextView time = (TextView) convertView.findViewById(R.id.group_person_topic_time);
			TextView content = (TextView) convertView.findViewById(R.id.group_person_topic_content);
			TextView comment = (TextView) convertView.findViewById(R.id.group_person_topic_comment);
			from.setText("来自 " + GeneralUtils.dealNull(topic.getName()));
			// The time is formatted by splitdateToGroup only when present; otherwise it is blank
			// so a recycled row does not keep the old time.
			time.setText(GeneralUtils.isNotNullOrZeroLenght(topic.getTime()) ? GeneralUtils
					.splitdateToGroup(topic.getTime()) : "");
			content.setText(GeneralUtils.dealNull(topic.getContent()));
			// A missing or empty comment count is shown as "0".
			comment.setText("评论 " + (GeneralUtils.isNotNullOrZeroLenght(topic.getComment()) ? topic
					.getComment() : "0"));
			return convertView;
		}
	}
}
