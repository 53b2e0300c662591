/*
 * Shows a list of BusinessPlan entries as image cards with a new/hot badge, praise and share
 * counts and a shop name, and handles taps on the praise button, the share button and the image.
 * Praise state lives in IsSomePraiseDAO: each bind asks whether an entry's id was already praised.
 * A praise tap that passes that check raises the shown count, plays an animation and sends a
 * request, and a successful reply stores the id. A share tap records the row's count view and
 * value in two public static fields and opens RecommendShareActivity, while an image tap opens
 * ShopEventActivity with the entry. The adapter is itself the UICallBack that handles praise
 * replies in netBack.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.PraiseResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.database.IsSomePraiseDAO;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.home.RecommendShareActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendImgListAdapter extends BaseAdapter implements UICallBack {
	private Context mContext;
	private ArrayList<BusinessPlan> imgUrlList;
	
	/** 点赞动画 */
	private Animation  toLargeAnimation;
	/**
	 * Holds the count view of the last row whose share button was tapped; it is set in the share
	 * click listener together with shareCount.
	 */
	public static TextView  shareTextView;
	/**
	 * Static, so one value is shared by every instance. The constructor resets it to 0, and each
	 * share tap overwrites it with the tapped row's shown count.
	 */
	public static int  shareCount = 0;
	
	/**
	 * Image-loader options, built once in the constructor and applied to every card image.
	 */
	DisplayImageOptions options;
	
	/**
	 * Id of the item being praised. Each reply's callback restores the id its request was sent
	 * for, so netBack saves the right one.
	 */
	private String id;
	
	public RecommendImgListAdapter(Context context , ArrayList<BusinessPlan> imgList) {
		this.mContext = context;
		this.imgUrlList = imgList;
		shareCount = 0;
		// Must exist before the first getView, which queries it on every bind.
		isSomePraiseDAO = new IsSomePraiseDAO(mContext);
		setDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return imgUrlList != null ? imgUrlList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imgUrlList != null ? imgUrlList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		final BusinessPlan businessPlan = imgUrlList.get(position);
		if(convertView != null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_img_item, null);
			holder.recommend_image = (ImageView)convertView.findViewById(R.id.recommend_image);
			holder.isNewOrHot = (ImageView)convertView.findViewById(R.id.isNewOrHot);//new&hot图标
			holder.praiseImg = (ImageView)convertView.findViewById(R.id.praiseImg);//点赞图标
			holder.shareImg = (ImageView)convertView.findViewById(R.id.shareImg);//分享图标
			holder.praiseCount = (TextView)convertView.findViewById(R.id.praiseCount);//点赞数量
			holder.shareCount = (TextView)convertView.findViewById(R.id.shareCount);//分享数量
			holder.recommend_shop_title = (TextView)convertView.findViewById(R.id.recommend_shop_title);//店铺名
			holder.praiseView = (RelativeLayout)convertView.findViewById(R.id.praiseView);
			holder.shareView = (RelativeLayout)convertView.findViewById(R.id.shareView);
			
			convertView.setTag(holder);
			}
		
			/** 设置图片内容 */
			String url = businessPlan.getImageUrlL();
			ImageLoader.getInstance().displayImage(url, holder.recommend_image, options);
			
			/** 标识位图标显示相关处理 */
			if("1".equals(businessPlan.getFlag())){
				holder.isNewOrHot.setVisibility(View.VISIBLE);
				holder.isNewOrHot.setImageResource(R.drawable.home_recommend_new);
			}else if("0".equals(businessPlan.getFlag())){
				holder.isNewOrHot.setVisibility(View.VISIBLE);
				holder.isNewOrHot.setImageResource(R.drawable.home_recommend_hot);
			}else{
				holder.isNewOrHot.setVisibility(View.GONE);
			}
			/** 设置点赞数量 */
			holder.praiseCount.setText(businessPlan.getPraiseNum());
			/** 设置转发数量 */
			holder.shareCount.setText(businessPlan.getShareNum());
			/** 设置标题 */
			holder.recommend_shop_title.setText(businessPlan.getName());
			
			/** 处理点赞逻辑 */
			if(isSomePraiseDAO.queryId(businessPlan.getId())){
				holder.praiseView.setClickable(false);
				holder.praiseImg.setBackgroundResource(R.drawable.praised_like_btn_click);
			}else{
				holder.praiseView.setClickable(true);
				holder.praiseImg.setBackgroundResource(R.drawable.praise_btn_click);
				holder.praiseImg.setImageDrawable(null);
			}
			
			/** 点赞、转发点击事件 */
			final ViewHolder clickHolder = holder;
			clickHolder.praiseView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Disabling the button first stops repeat taps on the same row while the
					// request is out.
					clickHolder.praiseView.setClickable(false);
					clickHolder.praiseImg.setBackgroundResource(R.drawable.praised_like_btn_click);
					// The DAO check is repeated because the id is saved only after the server
					// answers. The shown count is praiseNum plus one, so "41" shows 42. Only the
					// TextView changes and the bean keeps its old number. A non-numeric praiseNum
					// makes parseInt throw.
					if(!isSomePraiseDAO.queryId(businessPlan.getId())){
						int praiseCount = Integer.parseInt(businessPlan.getPraiseNum()) + 1;
						// Must be set before reqPraise, which reads this field.
						id = businessPlan.getId();
						clickHolder.praiseCount.setText(praiseCount + "");
						setAnim(clickHolder.praiseImg);
						reqPraise();
					}
				}
			});
			
			clickHolder.shareView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					shareTextView = clickHolder.shareCount;
					// Empty text counts as zero; any other text must parse as an int.
					if ( clickHolder.shareCount.getText() != null && !"".equals(clickHolder.shareCount.getText().toString())) {
						shareCount = Integer.parseInt(clickHolder.shareCount.getText().toString());
					} else {
						shareCount = 0;
					}
					Intent intent = new Intent();
					intent.setClass(mContext, RecommendShareActivity.class);
					intent.putExtra("busPlan",businessPlan);
					intent.putExtra("symbol", 1);
					// The same count also goes out as an intent extra, so the opened activity
					// receives it both here and through the static field.
					if("".equals(clickHolder.shareCount.getText().toString())){
						intent.putExtra("shareCount",0);
					}else{
						intent.putExtra("shareCount",Integer.parseInt(clickHolder.shareCount.getText().toString()));
					}
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.share_enter_anim, R.anim.share_scale_out);
				}
				
			});
			
			/** 点击图片 */
			clickHolder.recommend_image.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Looks the entry up again at tap time through position rather than using the
					// captured businessPlan.
					if(imgUrlList != null && imgUrlList.get(position) != null){
						Intent intent = new Intent();
						intent.setClass(mContext, ShopEventActivity.class);
						intent.putExtra("shopEvent", (Serializable)imgUrlList.get(position));//传对象
						mContext.startActivity(intent);
					}else{
						ToastUtil.makeText(mContext, mContext.getResources().getString(R.string.home_shop_event_none), false);
					}
				}
			});
		return convertView;
	}
	
	/**
	 * Declared here but created in the constructor. It is consulted on every bind and praise tap,
	 * and written only by netBack on a successful reply.
	 */
	private IsSomePraiseDAO isSomePraiseDAO;
	
	class ViewHolder{
		ImageView recommend_image,isNewOrHot,shareImg;
		ImageView praiseImg;
		TextView praiseCount,shareCount;//点赞数量，转发数量
		TextView recommend_shop_title;//店铺名
		RelativeLayout praiseView,shareView;
	}
	
	/**
	 * Card images use default_load while loading, for an empty URI and on failure. They are cached
	 * in memory and on disk, follow EXIF orientation and fade in over 1000 ms.
	 */
	void setDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.default_load)
		.showImageOnFail(R.drawable.default_load)
		.showImageOnLoading(R.drawable.default_load)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(1000))
		.build();
	}
	
	
	//点赞
	private void reqPraise() {
		// Sends the id under the key "id" through ConnectService with service code "Bus301001",
		// and the reply is parsed as PraiseResponse.
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		// For example, if row A is tapped and then row B before A's reply arrives, the field holds
		// B's id, but A's callback puts back A's id before netBack runs.
		final String praiseId = id;
		ConnectService.instance().connectServiceReturnResponse(mContext, param, new UICallBack() {
			@Override
			public void netBack(Object ob) {
				id = praiseId;
				RecommendImgListAdapter.this.netBack(ob);
			}
		},
				PraiseResponse.class, "Bus301001", "none");
		
	}
	
	/**
	 * 点赞动画
	 * @param view
	 */
	private void setAnim(final ImageView view) {
		// Loads the enlarge animation on each tap. When it ends, the listener swaps the praise
		// image to like_click and clears the animation, so the view stays on its final image.
		toLargeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.group_to_large);
		toLargeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setImageResource(R.drawable.like_click);
				view.clearAnimation();
			}
		});
		view.startAnimation(toLargeAnimation);
	}
	
	/*
	 * 网络请求回掉方法
	 * @see com.dorvalix.cloudcentral.callback.UICallBack#netBack(java.lang.Object)
	 */
	@Override
	public void netBack(Object ob) {
		// Only a PraiseResponse whose retcode is non-empty and equal to "000000" records the id.
		// Any other reply leaves the DAO unchanged, so the row's button is clickable again the
		// next time it is bound.
		if (ob instanceof PraiseResponse){
			PraiseResponse pResponse = (PraiseResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(pResponse.getRetcode())){
				if ("000000".equals(pResponse.getRetcode())) {
					isSomePraiseDAO.saveId(id);				
				}
			}
		}
	}

}
