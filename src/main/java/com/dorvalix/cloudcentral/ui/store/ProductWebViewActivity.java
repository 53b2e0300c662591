package com.dorvalix.cloudcentral.ui.store;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;

public class ProductWebViewActivity extends Activity {
	private LinearLayout mAll;
	private WebView mWebView;
	private ImageView mBack;
	private String mUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productwebview_activity);
		initView();
		initData();
	}

	private void initView() {
		mAll = (LinearLayout) findViewById(R.id.productwebview_main);
		mWebView = (WebView) findViewById(R.id.productwebview_webview);
		WebSettings webSettings = mWebView.getSettings();
		// Wide viewport together with overview mode lays the page out at its own width and zooms
		// out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		mWebView.requestFocusFromTouch();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Delegates to the default handling, so alerts behave as they would without this
				// override.
				return super.onJsAlert(view, url, message, result);
			}
		});

		mWebView.setWebViewClient(new MyWebViewClient());
		mBack = (ImageView) findViewById(R.id.productwebview_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {

		mUrl = getIntent().getStringExtra("detail");
		// Null and blank extras both lead to the same "no details" message.
		if (mUrl == null) {
			RequstFailed("暂无该商品详细信息");
		} else if (mUrl.trim().equals("")) {
			RequstFailed("暂无该商品详细信息");
		} else {
			mUrl = "http://" + mUrl;
			// Only an http or https address is loaded; anything else shows the failure view.
			if (URLUtil.isNetworkUrl(mUrl)) {
				mWebView.loadUrl(mUrl);
			} else {
				RequstFailed("暂无该商品详细信息");
			}
		}

	}

	private void RequstFailed(String string) {

		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		// The 100 px bottom padding lifts the centered image and text above the middle of the
		// screen.
		ll.setPadding(0, 0, 0, 100);
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 0, 0, 0);
		TextView tv = new TextView(this);
		tv.setText(string);
		tv.setTextSize(15);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);

		ll.addView(iv, ivlp);
		// The text reuses the image's wrap-content params and stacks below the image.
		ll.addView(tv, ivlp);

		mAll.addView(ll, lllp);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same WebView, and returning true marks it handled, which
			// keeps navigation inside the activity.
			view.loadUrl(url);
			return true;
		}
	}

}
