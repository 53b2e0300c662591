package com.dorvalix.cloudcentral.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.util.SecurityUtils;

/**
 * 以网页显示广告内容
 */
public class AdvertType0Activity extends Activity {

	private WebView mWebView;
	private ImageView mBack;
	private TextView mTitle;
	/**
	 * Once initData runs, holds the full loaded URL, query parameter included.
	 */
	private String mUrl = "";
	private String mName = "";
	/**
	 * Root container to which RequstFailed appends its failure view.
	 */
	private LinearLayout mAll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adverttype0_activity);
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		mAll = (LinearLayout)findViewById(R.id.adverttype0_main);
		mWebView = (WebView)findViewById(R.id.adverttype0_webview);
		WebSettings webSettings = mWebView.getSettings();
		// Wide viewport together with overview mode makes the page start zoomed out to fit the
		// screen width.
		webSettings.setUseWideViewPort(true);
        // 设置可以支持缩放  
        webSettings.setBuiltInZoomControls(true);  
        webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);    
		mWebView.requestFocusFromTouch();  
		webSettings.setLoadWithOverviewMode(true);
		//设置字体编码
		webSettings.setDefaultTextEncodingName("UTF-8");
		
		// A WebChromeClient must be set for page JavaScript alerts to appear; this one keeps the
		// default alert handling.
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		mWebView.setWebViewClient(new MyWebViewClient());
		
		
		Log.e("AdvertType0Activity", "setWebViewClient");
		mTitle = (TextView)findViewById(R.id.adverttype0_title);
		mBack = (ImageView)findViewById(R.id.adverttype0_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		mUrl = getIntent().getStringExtra("advertUrl");
		if(mUrl==null||mUrl.equals("")){
			RequstFailed("暂无该商品详细信息");
		}else{
			mUrl = "http://"+mUrl;
			if(URLUtil.isNetworkUrl(mUrl)){
				if(Global.isLogin(this)){
					try {
						PackageManager manager = this.getPackageManager();
						PackageInfo pack = manager.getPackageInfo(this.getPackageName(), 0);
						// The parameter joins userId, the literal android and versionName with
						// commas and is encoded as one string.
						String info = Global.getUserId(this)+",android,"+pack.versionName;
						// Chooses & or ? so that k joins an existing query instead of starting a
						// second one.
						if(mUrl.contains("?")){
							mUrl = mUrl+"&k="+ SecurityUtils.encode2Str(info);
						}else{
							mUrl = mUrl+"?k="+ SecurityUtils.encode2Str(info);
						}
						mWebView.loadUrl(mUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					mWebView.loadUrl(mUrl);
				}
			}else{
				RequstFailed("暂无该商品详细信息");
			}
		}
		// The title is set on every path, including the failure paths; a missing name extra leaves
		// it blank.
		mName = getIntent().getStringExtra("name");
		mTitle.setText(mName);
	}
	
    private void RequstFailed(String string){
    	LinearLayout ll = new LinearLayout(this);
    	LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	// 1 is LinearLayout.VERTICAL, which stacks the image above the text; the bottom padding
    	// lifts the pair above the centre.
    	ll.setOrientation(1);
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
    	ll.addView(iv, ivlp);
    	// The text reuses the image's wrap-content parameters.
    	ll.addView(tv, ivlp);
    	mAll.addView(ll, lllp);
    }
	
	class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("AdvertType0Activity", url);
			if(url.contains("http://www.ym.example/item")){
				// The sku id is what remains after dropping the first 27 and the last 5
				// characters, which relies on the URL beginning with the matched prefix.
				String skuid = url.substring(27, url.length()-5);
				Intent intent = new Intent(AdvertType0Activity.this,ProductDetailsNewActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("skuid", skuid);
				Log.e("AdvertType0Activity", "111"+skuid);
				AdvertType0Activity.this.startActivity(intent);
			}else if(url.contains("http://item.ym.example")){
				// Same extraction for the second pattern, this time dropping the first 23 and the
				// last 5 characters; product links leave the WebView on its current page.
				String skuid = url.substring(23,url.length()-5);
				Intent intent = new Intent(AdvertType0Activity.this,ProductDetailsNewActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("skuid", skuid);
				Log.e("AdvertType0Activity", "222"+skuid);
				AdvertType0Activity.this.startActivity(intent);
			}else{
				Log.e("AdvertType0Activity", "333");
				view.loadUrl(url);
			}
			return true;
		}
		
	}
	
	
}
