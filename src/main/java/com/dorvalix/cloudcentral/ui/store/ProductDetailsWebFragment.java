package com.dorvalix.cloudcentral.ui.store;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.ui.BaseFragment;

public class ProductDetailsWebFragment extends BaseFragment implements UICallBack {
	private View view;
	private LinearLayout mAll;
	public String mUrl;
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.productdetails_webview, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		mAll = (LinearLayout) view.findViewById(R.id.productdetails_main);
		mWebView = (WebView) view.findViewById(R.id.productdetails_webview);
		// Used to decode pages that do not declare their own encoding.
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// With a chrome client installed, the page's alert dialogs can show; the override keeps
		// the default handling.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * 数据请求
	 */
	private void initData() {
		Log.e("ProductDetailsWebFragment", "mUrl=" + mUrl);
		// Null and blank addresses both end in the failure view before any prefix is added.
		if (mUrl == null) {
			RequstFailed("暂无该商品详细信息");
		} else if (mUrl.trim().equals("")) {
			RequstFailed("暂无该商品详细信息");
		} else {
			mUrl = "http://" + mUrl;
			if (URLUtil.isNetworkUrl(mUrl)) {
				mWebView.loadUrl(mUrl);
			} else {
				RequstFailed("暂无该商品详细信息");
			}
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the address in this same view keeps navigation inside
			// the fragment rather than passing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 请求失败页面显示
	 * 
	 * @param text
	 */
	private void RequstFailed(String text) {
		LinearLayout ll = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// Builds a centred column over mAll: the failed image with the message under it, lifted
		// above the middle by 100 px of bottom padding.
		ll.setPadding(0, 0, 0, 100);

		ImageView iv = new ImageView(getActivity());
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 0, 0, 0);

		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextSize(15f);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);

		ll.addView(iv, ivlp);
		ll.addView(tv, ivlp);
		mAll.addView(ll, lllp);
	}
}
