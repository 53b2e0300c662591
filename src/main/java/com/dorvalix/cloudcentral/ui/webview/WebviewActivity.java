/*
 * Shows one web page, with the title and address taken from the launching intent. A progress bar
 * stays visible until a page finishes, or is hidden at once when no address is given. Links open
 * in the same view, the back key walks the page history before closing, and the view is destroyed
 * with the screen.
 */
package com.dorvalix.cloudcentral.ui.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;

/**
 * 通用网页页面。extra "wev_view_url" 为网址，"wev_view_url_title" 为标题。
 */
public class WebviewActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		String url = getIntent().getStringExtra("wev_view_url");
		String titleText = getIntent().getStringExtra("wev_view_url_title");

		TextView title = (TextView) findViewById(R.id.title_name);
		// A missing title shows as blank rather than "null".
		title.setText(titleText != null ? titleText : "");
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mProgress = (ProgressBar) findViewById(R.id.webview_activity_progress);
		mWebView = (WebView) findViewById(R.id.webview_activity_web);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// A wide viewport with overview mode makes pages wider than the screen start zoomed out to
		// fit its width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 页面内的链接仍在本页面打开
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps navigation in this view instead of handing
				// the link elsewhere.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Nothing in this class shows the bar again for later page loads.
				mProgress.setVisibility(View.GONE);
			}
		});
		if (url != null && url.length() > 0) {
			mWebView.loadUrl(url);
		} else {
			mProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
