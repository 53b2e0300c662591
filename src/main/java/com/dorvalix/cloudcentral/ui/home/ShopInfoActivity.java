/*
 * Shows one store's details: it asks the server for the store whose ID is saved in SharePref_Shop
 * and fills the views once a reply arrives. onCreate binds the views, shows a loading dialog, then
 * sends the request. The request names this activity as its callback, so the reply comes back
 * through netBack. netBack keeps the response in shopInfo and calls responseData only when the
 * return code is "000000". onClick reads the same shopInfo to dial the store's phone number.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShopInfoResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.SecondKillImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private TextView new_title,shop_name,shop_desc,shop_postalCode,shop_address,shop_tel;
	private SecondKillImageView shop_info_img;
	/**
	 * Stays null until netBack receives a successful reply; responseData and the phone-row click
	 * both read it.
	 */
	private ShopInfoResponse shopInfo;
	private NetLoadingDailog dailog;
	/**
	 * shop_info_time is the container that receives one inflated row per opening-hours entry;
	 * shop_info_time_layout is the whole section, hidden when there are no entries.
	 */
	private  LinearLayout shop_info_time,shop_info_time_layout,shop_tel_linearlayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		initView();
		// The dialog is shown before the request goes out and is dismissed at the top of netBack,
		// whatever the reply holds.
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		initData();
	}
	
	
	private void initData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("storeId", new SharePref_Shop(this).getShopID() +"");
		// This activity is passed as the callback, so the parsed ShopInfoResponse arrives in
		// netBack.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, ShopInfoResponse.class, "Bus302701", "none");
	}


	private void initView() {
		back=(ImageView)findViewById(R.id.new_back_img);
		back.setOnClickListener(this);
		new_title=(TextView)findViewById(R.id.new_title);
		new_title.setText("门店信息");
		shop_info_img=(SecondKillImageView)findViewById(R.id.shop_info_img);
		shop_name=(TextView)findViewById(R.id.shop_name);
		shop_desc=(TextView)findViewById(R.id.shop_desc);
		shop_postalCode=(TextView)findViewById(R.id.shop_postalCode);
		shop_address=(TextView)findViewById(R.id.shop_address);
		shop_tel=(TextView)findViewById(R.id.shop_tel);
		
		shop_tel_linearlayout=(LinearLayout)findViewById(R.id.shop_tel_linearlayout);
		shop_info_time_layout=(LinearLayout)findViewById(R.id.shop_info_time_layout);
		// Only the back image and the phone row get click handling; onClick tells them apart by
		// view ID.
		shop_tel_linearlayout.setOnClickListener(this);
		shop_info_time=(LinearLayout)findViewById(R.id.shop_info_time);
	}
	
	private void responseData() {
		
		// Name, postal code and address keep whatever the layout already shows when the value is
		// null or empty; description and phone are hidden instead.
		if (shopInfo.getName()!=null && !"".equals(shopInfo.getName())) {
			shop_name.setText(shopInfo.getName());
		}
		if (shopInfo.getDesc()!=null && !shopInfo.getDesc().equals("")) {
			shop_desc.setText(shopInfo.getDesc());
		} else {
			shop_desc.setVisibility(View.GONE);
		}
		if (shopInfo.getPostalCode()!=null && !"".equals(shopInfo.getPostalCode())) {
			shop_postalCode.setText(shopInfo.getPostalCode());
		}
		if (shopInfo.getAddress()!=null && !"".equals(shopInfo.getAddress())) {
			shop_address.setText(shopInfo.getAddress());
		}
		if (shopInfo.getTel()!=null && !"".equals(shopInfo.getTel())) {
			shop_tel_linearlayout.setVisibility(View.VISIBLE);
			shop_tel.setText(shopInfo.getTel());
		} else {
			shop_tel_linearlayout.setVisibility(View.GONE);
		}
		
		if (shopInfo.getTimeList()!=null && shopInfo.getTimeList().size()>0) {
			
			// The first pass finds the length of the longest day label, so every row can use the
			// same placeholder width.
			int width = 0;
			
			for (int i = 0; i < shopInfo.getTimeList().size(); i++) {
				
				if (shopInfo.getTimeList().get(i).getDay().length() > width) {
					width = shopInfo.getTimeList().get(i).getDay().length();
				}
			}
			
			for (int i = 0; i < shopInfo.getTimeList().size(); i++) {
				
				// Each row is inflated without a parent and then appended to shop_info_time, so
				// entries appear in list order.
				View layout = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.shop_info_time_item, null);
				
				// invisible placeholder sized to the longest day label, keeps the columns aligned
				TextView shop_info_invisible = (TextView)layout.findViewById(R.id.shop_info_invisible);
				// Each placeholder has one more character than the width, matching a day label
				// plus the colon appended below. For example, if the longest label has 5
				// characters, the placeholder gets a 6-character string. Widths of 0 or above 7
				// leave the placeholder with its layout text.
				switch (width) {
				case 1:
					shop_info_invisible.setText("周：");
					break;
				case 2:
					shop_info_invisible.setText("周二：");
					break;
				case 3:
					shop_info_invisible.setText("星期二：");
					break;
				case 4:
					shop_info_invisible.setText("星期二到：");
					break;
				case 5:
					shop_info_invisible.setText("周二到周五：");
					break;
				case 6:
					shop_info_invisible.setText("星期二到周五：");
					break;
				case 7:
					shop_info_invisible.setText("星期二到星期五：");
					break;
				default:
					break;
				}
				
				TextView shop_info_time_day = (TextView)layout.findViewById(R.id.shop_info_time_day);
				TextView shop_info_time_text = (TextView)layout.findViewById(R.id.shop_info_time_text);
				
				shop_info_time_day.setText(shopInfo.getTimeList().get(i).getDay() + "：");
				shop_info_time_text.setText(shopInfo.getTimeList().get(i).getTime());
				
				shop_info_time.addView(layout);
			}
			
		} else {
			shop_info_time_layout.setVisibility(View.GONE);
		}
		
		// The image is loaded whether or not a URL was sent, and the image loader handles the null
		// or empty case.
		ImageLoader.getInstance().displayImage(shopInfo.getImageUrl(), shop_info_img);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{case R.id.new_back_img:
			onBackPressed();
			break;
		 case R.id.shop_tel_linearlayout:
			 // This repeats the check from responseData, so a missing number gives a toast instead
			 // of a dialog.
			 if (shopInfo.getTel()!=null && !"".equals(shopInfo.getTel())) {
				DialogUtil.showTwoButtonDialog(ShopInfoActivity.this, "温馨提示", "呼叫 ："+shopInfo.getTel(), new DialogCallBack() {
					
					@Override
					public void dialogBack() {
						// The call starts only after the user confirms in the two-button dialog;
						// the number is put into a tel: URI with the CALL action.
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse("tel:" + shopInfo.getTel()));
						startActivity(intent);
					} 
				});
				
			} else {
				ToastUtil.makeText(ShopInfoActivity.this, "暂无联系电话", false);
			}
			 
			 break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	@Override
	public void netBack(Object ob) {
		dailog.dismissDialog();
		// Anything other than a ShopInfoResponse, or a reply with an empty or non-"000000" code,
		// leaves the views as laid out, because the dialog is already dismissed.
		if(ob!=null && ob instanceof ShopInfoResponse){
			ShopInfoResponse shopInfoResponse= (ShopInfoResponse)ob;
			if (GeneralUtils.isNotNullOrZeroLenght(shopInfoResponse.getRetcode())) {
				if ("000000".equals(shopInfoResponse.getRetcode())) {
					shopInfo = shopInfoResponse;
					responseData();
				}
			}
			
		}
	}


}
