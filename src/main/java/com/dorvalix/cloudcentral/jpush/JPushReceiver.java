/*
 * Handles JPush broadcasts. Each broadcast other than a notification open is stored as an unread
 * message when it carries alert text. An open is reported back to JPush, and the extras JSON is
 * parsed into News so its type and extPara choose which screen to start.
 */
package com.dorvalix.cloudcentral.jpush;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.bean.MySmsBean;
import com.dorvalix.cloudcentral.bean.News;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.MySmsDao;
import com.dorvalix.cloudcentral.network.GsonHelper;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.store.AdvertType0Activity;
import com.dorvalix.cloudcentral.ui.store.BrandDetailsActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.StoreKillActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JPushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		// An opened notification was already stored when it arrived, so opens are not stored again.
		if(!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			writeToSmsDB(bundle, context);
		}
		
		if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			// Tells JPush which message was opened, using the message id from the bundle.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Unparseable extras, or a result without a type, means nothing is started.
			News res = GsonHelper.toType(extras, News.class);
			if (null!=res&&res.getType()!=null) {
				String type = res.getType();
				String extPara = res.getExtPara();
				// When activities are live, the target screen starts directly.
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// Activity.
				if(CCApplication.activitys.size()>0){
					// Types "1" to "5" each map to one screen, with extPara as its id or URL. Type
					// "4" needs no extra. An unknown type starts nothing.
					if (type.equals("1")) {
						Intent i = new Intent(context,ShopEventActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("sid", extPara);
						context.startActivity(i);
					}else if (type.equals("2")) {
						Intent i = new Intent(context,AdvertType0Activity.class);
		       			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		       			i.putExtra("advertUrl", extPara);
		       			i.putExtra("type", "0");
		       			i.putExtra("name", "网页");
						context.startActivity(i);
					}
					else if (type.equals("3")) {
						Intent i = new Intent(context,ProductDetailsNewActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("type", "0");
						i.putExtra("skuid", extPara);
						context.startActivity(i);
					}
					else if (type.equals("4")) {
						Intent i = new Intent(context,StoreKillActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
					else if (type.equals("5")) {
						Intent i = new Intent(context, BrandDetailsActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("brandid", extPara);
						context.startActivity(i);

					}
					else if (type.equals("6")) {
						// Type "6" only constructs a SharePref; no screen is started.
						new SharePref(context);
					}
				}else {
					// With no live activities, type and extPara are handed to HomeFragmentActivity
					// instead of opening the target directly.
					Intent i = new Intent(context,HomeFragmentActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("type", type);
					i.putExtra("extPara", extPara);
					context.startActivity(i);
				}

			}
		}

	}
	/**
	 * Builds one MySmsBean per alert and stores it through a MySmsDao that is opened and closed
	 * within this call. s_id and s_from are left unset.
	 */
	@SuppressLint("SimpleDateFormat")
	private void writeToSmsDB(Bundle bundle,Context context){
		Date date = new Date();
		// Receipt time is formatted as yyyy.MM.dd HH:mm:ss on a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String time = sdf.format(date);
		
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		News res = GsonHelper.toType(extras, News.class);
		if (null!=res&&res.getType()!=null) {
			String type = res.getType();
			String extPara = res.getExtPara();
			
			String shopId = new SharePref_Shop(context).getShopID();
			String userId = Global.getUserId(context);
			// Messages with null or empty alert text are not stored.
			if(GeneralUtils.isNotNullOrZeroLenght(bundle.getString(JPushInterface.EXTRA_ALERT))){

				MySmsBean sms = new MySmsBean();
				sms.setTime(time);
				sms.setContent(bundle.getString(JPushInterface.EXTRA_ALERT));
				// "0" marks the message unread until MySmsDao.updateMySmsFlag sets it to "1".
				sms.setFlag("0");
				// A null shop id is stored as the string "null".
				sms.setStoreId(shopId+"");
				sms.setUserId(userId);
				
				sms.setExtPara(extPara);
				sms.setType(type);

				MySmsDao smsDao = new MySmsDao(context);
				smsDao.addMySms(sms);
				smsDao.closeDB();
				
			}
		}
	}

}
