/*
 * Shows one fixed recommendation text and passes it to other apps: the SMS button prefills a
 * message, and the share button opens a system chooser over plain-text senders. Both go through
 * start, which turns a missing receiving app into a toast instead of a crash.
 */
package com.dorvalix.cloudcentral.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.ToastUtil;

/**
 * 好友推荐：把应用的下载介绍通过短信或其它应用发给好友。不需要登录。
 */
public class FriendRecommendActivity extends BaseActivity implements View.OnClickListener {

	/** 推荐文字，与设置页分享的内容一致 */
	private static final String RECOMMEND_TEXT = "样例百货手机应用，欢迎点击下载 http://www.shop.example/app/app.html 更便捷的购物，邀请您体验";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_recommend_activity);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("好友推荐");
		TextView content = (TextView) findViewById(R.id.friend_recommend_content);
		content.setText(RECOMMEND_TEXT);
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		findViewById(R.id.friend_recommend_sms).setOnClickListener(this);
		findViewById(R.id.friend_recommend_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.friend_recommend_sms:
			// An smsto: URI with no number opens a messaging app with no recipient, and sms_body
			// is the extra that messaging apps read for the prefilled text.
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", RECOMMEND_TEXT);
			start(sms);
			break;
		case R.id.friend_recommend_share:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, RECOMMEND_TEXT);
			// The chooser lists every app that accepts text/plain and uses the given string as its
			// title.
			start(Intent.createChooser(share, "推荐给好友"));
			break;
		default:
			break;
		}
	}

	private void start(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.makeText(this, "没有可用的应用", false);
		}
	}
}
