/*
 * Shows one article's comments page by page and lets a logged-in user who has a nickname post a
 * new one; the article id comes from the "articleId" intent extra. queryComment and sendComment
 * pass this activity to ConnectService, and netBack tells the two replies apart by their response
 * class. The fields page, currentPage, anyMore and isLoadingMore link scroll-to-end paging with
 * pull refresh: page is raised before a request and lowered again when that page fails or comes
 * back empty. A successful post puts a locally built entry at the top of the list instead of
 * reloading it. Leaving through the title back button or the back key sets result code 2 with the
 * isLogin flag.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.group.GroupAddTopicCommentResponse;
import com.dorvalix.cloudcentral.bean.group.GroupTopicsCommentsResponse;
import com.dorvalix.cloudcentral.bean.group.TopicDetailInfo;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.group.adapter.CommentAdapter;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener{

	private LinearLayout back,content;
	private TextView title,errorMessage;
	private View loadingFooterView;
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout loadingLayout,loadingFailedLayout,loadingMore;
	private ListView listView;
	private String articleId;
	/**
	 * Page size, sent as the "num" parameter with every comment query.
	 */
	private int num = 10;
	private NetLoadingDailog dailog;
	private EditText inputContent;
	private Button send;
	//当前加载的最大页数
	private int page = 1;
	//当前页数
	private int currentPage = 1;
	//是否有更多，默认为true
	private boolean anyMore = true;
	//请求刷新的标记
	private boolean isLoadingMore = false;
	private CommentAdapter adapter;
	/**
	 * Backing list of the CommentAdapter. It is changed in place and then notifyDataSetChanged is
	 * called, so it must stay the same list object the adapter was built with.
	 */
	private List<TopicDetailInfo> topics = new ArrayList<TopicDetailInfo>();
	//服务端返回的查询时间，加载后续页时带上
	private String queryTime;
	//是否登录
	private boolean isLogin = false;

	/**
	 * Built by sendComment from the typed text and the stored profile values. netBack inserts it
	 * at index 0 only when the add-comment reply succeeds.
	 */
	private TopicDetailInfo topicDetailInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_comment);
		init();
		initData();
	}
	private void init(){
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		content = (LinearLayout) findViewById(R.id.content);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingFailedLayout = (LinearLayout) findViewById(R.id.loading_failed);
		listView = (ListView) findViewById(R.id.list_view);	
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingFooterView = inflater.inflate(R.layout.loading, null);
		loadingMore = (LinearLayout) loadingFooterView.findViewById(R.id.loading_more);
		// The footer is added here, before initData calls setAdapter. Older ListView versions
		// accept a footer only before an adapter is set.
		listView.addFooterView(loadingFooterView);
		loadingMore.setVisibility(View.GONE);
		inputContent = (EditText) findViewById(R.id.input_content);
		send = (Button) findViewById(R.id.send);
		errorMessage = (TextView) findViewById(R.id.loading_failed_txt);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}
	private void initData(){
		title.setText("评论");
		articleId = getIntent().getStringExtra("articleId");
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 满足条件则加载更多信息
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && anyMore
						&& !isLoadingMore
						&& (view.getLastVisiblePosition() == (view.getCount() - 1))) {				
					// This runs only when scrolling stops on the last position, which is the
					// loading footer, because getCount includes it.
					loadingMore.setVisibility(View.VISIBLE);
					// isLoadingMore is set before the request so that more idle scroll events at
					// the list end cannot start a second load. netBack clears it for every
					// later-page response, whether it succeeds or fails.
					isLoadingMore = true;
					// The next page number is set before queryComment reads it. For example, after
					// page 1 has loaded, page becomes 2 and the request carries the queryTime
					// saved from the page-1 reply.
					page += 1;
					queryComment();
				}	
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		adapter = new CommentAdapter(topics, this);
		listView.setAdapter(adapter);
		// First load with page 1. The loadingLayout stays visible until the first comments reply
		// arrives.
		queryComment();
	}
	
	private void queryComment(){
		Map<String, String> param = new HashMap<String, String>();
		param.put("articleId", articleId);
		param.put("page", page+"");
		param.put("num", num+"");
		// Only later pages send queryTime, the value netBack stored from the most recent
		// successful reply.
		if (page > 1) {
			param.put("queryTime", queryTime+"");
		}
		// The reply class given here is what lets netBack route the result to the comment-list
		// branch.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, GroupTopicsCommentsResponse.class, "Bus101001","none");
	}
	
	/**
	 * Shows a loading dialog, encodes each request field with SecurityUtils.encode2Str, and
	 * prepares the plain-text entry that will be shown if the post succeeds.
	 */
	private void sendComment(String content){
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String,String> param = new HashMap<String,String>();
		try {
			param.put("articleId", SecurityUtils.encode2Str(articleId));
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(CommentActivity.this)));
			param.put("content",SecurityUtils.encode2Str(content));
			topicDetailInfo = new TopicDetailInfo();
			topicDetailInfo.setContent(content);
			topicDetailInfo.setImageUrl(Global.getHeadUrl(this));
			topicDetailInfo.setNickName(Global.getNickName(this));
			topicDetailInfo.setUserId(Global.getUserId(this));
			// The shown time is the device's time at sending, not a time from the server.
			topicDetailInfo.setTime(GeneralUtils.getRightNowDateString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this, GroupAddTopicCommentResponse.class, "Bus101301","simple");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			Intent resultIntent = new Intent();
			resultIntent.putExtra("isLogin", isLogin);
			// Result code 2 carries isLogin, so the caller learns whether a login finished while
			// this screen was open.
			CommentActivity.this.setResult(2, resultIntent);
			CommentActivity.this.finish();
			break;
		case R.id.send:
			// The checks run in order: login, then a non-empty nickname, then non-empty trimmed
			// text. Only when all three pass is a request sent.
			if (Global.isLogin(this)) {
				if (GeneralUtils.isNotNullOrZeroLenght(Global.getNickName(this))){
					if (GeneralUtils.isNullOrZeroLenght(inputContent.getText().toString().trim())) {
						ToastUtil.makeText(CommentActivity.this, "评论内容为空，请输入评论内容", false);
					}else {
						sendComment(inputContent.getText().toString().trim());
					}
				}else {
					// 去设置昵称界面
					Intent intent = new Intent(CommentActivity.this,GroupPersonSettingActivity.class);
					startActivity(intent);
				}
			}else {
				Intent intent =new Intent(CommentActivity.this, LoginActivity.class);
				// Request code 0 is the one onActivityResult checks for the login result.
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull refresh restarts from page 1, and netBack then replaces the list. While a later
		// page is still loading, the refresh is ended without a request.
		if (isLoadingMore) {
			mPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		page = 1;
		queryComment();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 coming back with result 4 sets isLogin. Nothing here sets it back to
		// false.
		if (requestCode == 0 && resultCode == 4) {
			isLogin = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// A null reply while a later page is loading undoes the page increment, so the next scroll
		// to the end asks for the same page again.
		if (ob == null && isLoadingMore) {
			// 网络失败：收起加载提示，允许再次加载
			loadingMore.setVisibility(View.GONE);
			page--;
			isLoadingMore = false;
		}
		if (ob instanceof GroupTopicsCommentsResponse) {
			loadingLayout.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
			loadingMore.setVisibility(View.GONE);
			GroupTopicsCommentsResponse commentsResponse = (GroupTopicsCommentsResponse) ob;
			// Every comments reply hides the spinners first. The code then branches on the
			// retcode: empty, "000000", or any other value.
			if (GeneralUtils.isNotNullOrZeroLenght(commentsResponse.getRetcode())) {
				if ("000000".equals(commentsResponse.getRetcode())) {
					content.setVisibility(View.VISIBLE);
					// Stored on each successful reply and sent with the following page requests.
					queryTime = commentsResponse.getQueryTime();
					// Page 1 comes from the first load or a pull refresh. It replaces the whole
					// list and sets anyMore back to true.
					if(page == 1){
						topics.clear();
						anyMore = true;
						if (commentsResponse.getDoc() != null) {
							topics.addAll(commentsResponse.getDoc());
						}
						// currentPage records the last page that loaded successfully. A failed
						// page-1 reply restores page from it.
						currentPage = page;
						adapter.notifyDataSetChanged();
					}else {
						isLoadingMore = false;
						// An empty later page ends paging. For example, if page 3 comes back
						// empty, page goes back to 2 and anyMore becomes false, so later scroll
						// events start no request.
						if(commentsResponse.getDoc() == null || commentsResponse.getDoc().size() == 0){
							page--;
							anyMore = false;
						}else {
							topics.addAll(commentsResponse.getDoc());
							currentPage = page;
							adapter.notifyDataSetChanged();
						}
					}
					
				}else {
					// Example: after pages 1–3 have loaded, a refresh sets page to 1. If that
					// refresh fails, page returns to 3, so the next scroll asks for page 4.
					if(page == 1){
						//将页码重新设置回原来的值
						page = currentPage;
						// The error screen replaces the list only when nothing is shown yet.
						// Otherwise the comments already loaded stay visible.
						if(topics == null || topics.size() ==0){
							loadingFailedLayout.setVisibility(View.VISIBLE);
							mPullToRefreshView.setVisibility(View.GONE);
							errorMessage.setText(commentsResponse.getRetinfo());
						}
					}else {
						page--;
						isLoadingMore = false;
					}
				}
			}else {
				// An empty retcode is handled like the other non-success codes, but the message is
				// fixed instead of taken from retinfo.
				if(page == 1){
					//将页码重新设置回原来的值
					page = currentPage;
					if(topics == null || topics.size() ==0){
						loadingFailedLayout.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						errorMessage.setText("请求失败，请稍后再试");
					}
				}else {
					page--;
					isLoadingMore = false;
				}
			}
		}else if (ob instanceof GroupAddTopicCommentResponse) {
			// The dialog exists only after sendComment has run.
			if (dailog != null) {
				dailog.dismissDialog();
			}
			GroupAddTopicCommentResponse addTopicCommentResponse = (GroupAddTopicCommentResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(addTopicCommentResponse.getRetcode())) {
				if ("000000".equals(addTopicCommentResponse.getRetcode())) {
					sendBroadCast();
					//评论成功，清空输入框
					inputContent.setText("");
					ToastUtil.makeText(CommentActivity.this, "发表成功", true);
					// The locally built entry is shown at the top without reloading the page.
					topics.add(0,topicDetailInfo);
					adapter.notifyDataSetChanged();
				}else {
					ToastUtil.makeText(CommentActivity.this, addTopicCommentResponse.getRetinfo(), false);
				}
			}else {
				ToastUtil.showError(CommentActivity.this);
			}
		}
	}
	//发送广播，通知评论数量改变
	private void sendBroadCast(){
		Intent intent = new Intent("com.600280.action.COMMENT_GROUP");
		// The broadcast carries the articleId, so listeners can tell which article's comment count
		// changed.
		intent.putExtra("articleId", articleId);
		sendBroadcast(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same result as the title back button: code 2 with the isLogin flag.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isLogin", isLogin);
			this.setResult(2, intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
