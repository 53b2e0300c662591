/*
 * Application entry point that Android creates before any activity, and a static holder other
 * classes reach through ccApplication. onCreate runs the startup steps in order: it publishes the
 * instance, records the app as open, sets up the image loader, initialises JPush and the crash
 * handler, then generates an RSA key pair into keyMap. Activities are tracked in the static
 * activitys list through addActivity and deleteActivity. The two static option builders turn
 * drawable names into resource ids and return display settings for the image loader initialised in
 * loadData.
 */
package com.dorvalix.cloudcentral;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.util.CrashHandler;
import com.dorvalix.cloudcentral.util.RSAUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CCApplication
 * @Description: 获取Context 信息
 */
public class CCApplication extends Application {

	/**
	 * Stays null until onCreate assigns it, so static users must not read it before the
	 * Application object is created.
	 */
	public static CCApplication ccApplication = null;
	
	
	/**
	 * Static and shared by every caller; ArrayList is not synchronized, and this class adds no
	 * locking, so access is expected from the main thread.
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();
	/**
	 * Starts empty and is never written in this class.
	 */
	public static String currentActivity="";
	
	
	//公钥
	private String publicKey;
	
	public String getPublicKey() {
		return publicKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	//RSA 密钥对
	private Map<String, Object> keyMap;

	public Map<String, Object> getKeyMap() {
		return keyMap;
	}

	public void setKeyMap(Map<String, Object> keyMap) {
		this.keyMap = keyMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that code run by the later steps can already reach the instance
		// through the static field.
		ccApplication = this;
		SharePref sharePref=new SharePref(ccApplication);
		// Records the app as open at each process start, before any activity runs.
		sharePref.saveAppOpenOrClose(true);
		loadData(this.getApplicationContext());
		
		// BuildConfig.DEBUG is false here, so JPush logging stays off.
		JPushInterface.setDebugMode(BuildConfig.DEBUG); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush

		//初始化异常处理
		CrashHandler crashHandler = CrashHandler.getInstance();
		//注册crashHandler
		crashHandler.init(getApplicationContext());
		
		// If generation throws, the trace is printed and keyMap stays null, so getKeyMap callers
		// must handle null.
		try {
			keyMap = RSAUtils.genKeyPair();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: loadData
	 * @Description: 初始化图片加载控件
	 * @param context 
	 */
	public static void loadData(Context context) {
		// Priority NORM_PRIORITY - 2 is 5 - 2 = 3 with 3 worker threads; memory cache 4 * 1024 *
		// 1024 = 4,194,304 bytes, disc cache 50 * 1024 * 1024 = 52,428,800 bytes or 100 files,
		// with file names built from an MD5 of the URI. The order is set twice, and the LIFO
		// value, set last, is the one the builder keeps.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory() // 不缓存多份图片
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024)) // 内存大小
				.discCacheSize(50 * 1024 * 1024) // 硬盘缓存最大值
				.discCacheFileCount(100) // 硬盘缓存多余自动清除
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Must run before ImageLoader.getInstance() is used to display images elsewhere.
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes, so this logout step does not run
		// when a real device kills the process.
		super.onTerminate();
		Global.logoutApplication(ccApplication);
	}
	
	
	/**
	 * @Title: addActivity
	 * @Description: 添加Activity
	 * @param activity 
	 */
	public void addActivity(Activity activity)   
	{   
	    // No null check and no duplicate check, so the same activity can be listed more than once.
	    activitys.add(activity);   
	}  
	
	public void deleteActivity(Activity activity){
		// A null argument is ignored; otherwise the activity is removed from the list (first match
		// only) and then finished.
		if(activity != null){
			activitys.remove(activity);
			activity.finish();
		}
	}
	/** 
	 * @Title: setAllDisplayImageOptions 
	 * @Description: 图片呈现状态
	 * @param context
	 * @param defaultImg 加载失败时的图片
	 * @param loadingImg 加载中的图片
	 * @param errImg 地址为空时的图片
	 * @return 图片显示配置
	 */
	public static DisplayImageOptions setAllDisplayImageOptions(Context context, 
			String defaultImg,String loadingImg, String errImg){
		// getIdentifier returns 0 when no drawable has that name, and that 0 is passed on to the
		// builder unchanged.
		int defaultImgId=context.getResources().getIdentifier(defaultImg, "drawable", "com.dorvalix.cloudcentral");
		int loadingImgId=context.getResources().getIdentifier(loadingImg, "drawable", "com.dorvalix.cloudcentral");
		int errImgId=context.getResources().getIdentifier(errImg, "drawable", "com.dorvalix.cloudcentral");
		// Caches in memory and on disc, honours EXIF orientation, and a fade of 0 ms shows the
		// bitmap at once.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(defaultImgId)
		.showImageForEmptyUri(errImgId)
		.showImageOnLoading(loadingImgId)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		return options;
	}
	
	
	/** 
	 * @Title: setRoundDisplayImageOptions 
	 * @Description: 按圆角加载图片
	 * @param context
	 * @param defaultImg 加载失败时的图片
	 * @param loadingImg 加载中的图片
	 * @param errImg 地址为空时的图片
	 * @return 图片显示配置
	 */
	public static DisplayImageOptions setRoundDisplayImageOptions(Context context, 
			String defaultImg,String loadingImg, String errImg){
		int defaultImgId=context.getResources().getIdentifier(defaultImg, "drawable", "com.dorvalix.cloudcentral");
		int loadingImgId=context.getResources().getIdentifier(loadingImg, "drawable", "com.dorvalix.cloudcentral");
		int errImgId=context.getResources().getIdentifier(errImg, "drawable", "com.dorvalix.cloudcentral");
		// Same lookup and caching as setAllDisplayImageOptions, but scales images exactly to the
		// view and draws them with a 720-pixel corner radius.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(defaultImgId)
		.showImageForEmptyUri(errImgId)
		.showImageOnLoading(loadingImgId)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(720))
		.build();
		return options;
	}
	
}
