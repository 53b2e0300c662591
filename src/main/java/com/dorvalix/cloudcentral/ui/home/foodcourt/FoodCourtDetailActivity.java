/*
 * Shows one food-court seller passed in as a serialized SellerItem, then fetches that seller's
 * coupons and reviews and shows at most two of each inline, with a link to the full list. Each
 * request passes this activity as the UICallBack, and netBack tells the replies apart by response
 * class and redraws the matching section. Like and dislike votes go to the server; after a success
 * the vote is added to a list that is serialized into SharedPreferences, and readEvaluationHistory
 * restores that list at start to show the pressed state and lock both buttons. Leaving by the back
 * image or the back key hands the seller, with any updated counts, back to the caller.
 */
package com.dorvalix.cloudcentral.ui.home.foodcourt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.EvaluationItem;
import com.dorvalix.cloudcentral.bean.SellerEvaluationItem;
import com.dorvalix.cloudcentral.bean.SellerEvaluationResponse;
import com.dorvalix.cloudcentral.bean.SellerEvaluationShare;
import com.dorvalix.cloudcentral.bean.SellerItem;
import com.dorvalix.cloudcentral.bean.SellerTicketResponse;
import com.dorvalix.cloudcentral.bean.WriteEvaluationResponse;
import com.dorvalix.cloudcentral.bean.group.SellerImageItem;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.CouponActivity;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.CustomGridView;
import com.dorvalix.cloudcentral.view.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class FoodCourtDetailActivity extends BaseActivity implements View.OnClickListener, UICallBack{
	private NetLoadingDailog dailog;
	private ImageView mImag;
	private TextView mName;
	private RatingBar mHot;
	private TextView mTime;
	private TextView mAddress;
	private TextView mPhone;
	private TextView mDescription;
	
	private RelativeLayout mPhoneView;
	private RelativeLayout mTicketLayout;
	private CustomListView mTicketListView;
	private CustomGridView mGridView;
	private RelativeLayout mEvaluationLayout;
	
	/**
	 * Full coupon list from the latest ticket reply; it is cleared and refilled on each successful
	 * reply, and it is what the "more" screens receive.
	 */
	private ArrayList<CouponTicket> mTicketList=new ArrayList<CouponTicket>();//deals
	/**
	 * Holds only the first two coupons when there are more than two, so the inline list stays
	 * short while mTicketList keeps them all.
	 */
	private ArrayList<CouponTicket> mTicketList2=new ArrayList<CouponTicket>();//deals
	private ArrayList<SellerImageItem> mSellerImageList=new ArrayList<SellerImageItem>();
	/**
	 * Full review list from the latest evaluation reply; its size drives the review count labels
	 * and whether the full-list screen opens.
	 */
	private ArrayList<EvaluationItem> mEvaluationList=new ArrayList<EvaluationItem>();
	/**
	 * First two reviews, filled only when there are more than two.
	 */
	private ArrayList<EvaluationItem> mEvaluationList2=new ArrayList<EvaluationItem>();
	/**
	 * Vote history for every seller voted on, not just this one, as read back from
	 * SharedPreferences; a new vote is appended and the whole list is saved again.
	 */
	private ArrayList<SellerEvaluationItem> mShareList=new ArrayList<SellerEvaluationItem>();
	
	private TextView mTicketMore;
	private TextView mEvaluationAmount;
	private CustomListView mEvaluationListView;
	private TextView new_title;
	
	private SellerTicketAdapter mTickerAdapter;
	private FoodCourtEvaluationAdapter mEvaluationAdapter;
	private SellerEnvironmentAdapter mEnvironmentAdapter;
	
	private ImageView mBack;
	private SellerItem mItem;
	private LinearLayout mZanLayout;
	private LinearLayout mCaiLayout;
	private LinearLayout mPinglunLayout;
	private LinearLayout foodcourt_more_amount;
	private TextView mZanText;
	private ImageView mZanView;
	private TextView mCaiText;
	private ImageView mCaiView;
	private TextView mPinglunText;
	/**
	 * Vote sent by the latest like or dislike tap, "1" for like and "0" for dislike; netBack reads
	 * it to know which button and count to update, because the reply itself is not checked for
	 * this.
	 */
	private String mStatus;
	
	private ConnectService netService;
	private SharedPreferences mySharedPreferences;
	private LinearLayout mTicketView;
	private LinearLayout mEvaluationView;
	private ImageView foodcourt_type;
	private View gridview_line;
	private View line_detail;//横线，无优惠券时显示
	private LinearLayout mTicketViewTop;
	private Context context;
	private Animation toLargeAnimation ;
	/**
	 * Order matters: the image options must exist before initData displays the header image, and
	 * context must be set before initData builds the adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodcourt_detail_activity);
		setDisplayImageOptions();
		context=this;
		initView();
		initData();
	}
	
	/**
	 * Looks up every view and wires click handlers; the list and grid are made non-focusable, and
	 * the activity itself handles clicks for the layouts that take part in the switch in onClick.
	 */
	private void initView(){
		dailog=new NetLoadingDailog(this);
		mBack=(ImageView)findViewById(R.id.new_back_img);
		mBack.setOnClickListener(this);
		new_title=(TextView)findViewById(R.id.new_title);
		new_title.setText("详情");
		mImag=(ImageView)findViewById(R.id.foodcourt_detial_image);
		mName=(TextView)findViewById(R.id.foodcourt_detial_name);
		mHot=(RatingBar)findViewById(R.id.foodcourt_detial_rating);
		mTime=(TextView)findViewById(R.id.foodcourt_detial_time);
		mAddress=(TextView)findViewById(R.id.foodcourt_detial_address);
		mPhone=(TextView)findViewById(R.id.foodcourt_tel);
		mPhoneView=(RelativeLayout)findViewById(R.id.foodcourt_detial_call_view);
		mPhoneView.setOnClickListener(this);
		
		mTicketLayout=(RelativeLayout)findViewById(R.id.foodcourt_detial_ticket_layout);
		mTicketLayout.setOnClickListener(this);
		mTicketMore=(TextView)findViewById(R.id.foodcourt_detial_ticket_more);
		mTicketListView=(CustomListView)findViewById(R.id.foodcourt_detial_ticket_listview);
		mTicketListView.setFocusable(false);
		mTicketListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// With more than two coupons only the first two are shown, so tapping any row
				// opens the full list instead of that row's coupon.
				if(mTicketList.size()>2){
					Intent couponIntent=new Intent();
					couponIntent.setClass(FoodCourtDetailActivity.this, CouponActivity.class);
					couponIntent.putExtra("tickets", mTicketList);
					couponIntent.putExtra("type", "foodcourt");
					startActivity(couponIntent);
				}else{
					// Reads the coupon that the adapter stored as a tag under the row's own view
					// id; if there is none, CouponTicketActivity is started without a ticket
					// extra.
					CouponTicket ticket=(CouponTicket)arg1.getTag(arg1.getId());
					Intent intent=new Intent();
					intent.setClass(FoodCourtDetailActivity.this, CouponTicketActivity.class);
					if(ticket!=null){
						intent.putExtra("ticket", ticket);
					}
					startActivity(intent);
				}
				
			}
		});
		mTicketView=(LinearLayout)findViewById(R.id.foodcourt_detial_ticket_view);
		line_detail=findViewById(R.id.line_detail);
		mTicketViewTop=(LinearLayout)findViewById(R.id.foodcourt_detial_ticket_view_top);
		
		mDescription=(TextView)findViewById(R.id.foodcourt_detial_info);
		mGridView=(CustomGridView)findViewById(R.id.foodcourt_detial_gridview);
		mGridView.setFocusable(false);
		// Builds the large-image URL list on each tap and passes the tapped position, so the pager
		// opens on the same photo, e.g. position 2 of 5 opens on the third URL.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent intent=new Intent(context,ViewPagerActivity.class);
				intent.putExtra("currentItem",arg2);
				ArrayList<String> photoUrls=new ArrayList<String>();
				for(int i=0;i<mSellerImageList.size();i++){
					photoUrls.add(mSellerImageList.get(i).getImageUrlL());
				}
				intent.putExtra("photoUrls",photoUrls);
				startActivity(intent);
			}
			
		});
		mEvaluationView=(LinearLayout)findViewById(R.id.foodcourt_detial_evaluation_view);
		gridview_line=findViewById(R.id.gridview_line);
		mEvaluationLayout=(RelativeLayout)findViewById(R.id.foodcourt_detial_evaluation_layout);
		mEvaluationLayout.setOnClickListener(this);
		mEvaluationAmount=(TextView)findViewById(R.id.foodcourt_detial_amount);
		mEvaluationListView=(CustomListView)findViewById(R.id.foodcourt_detial_evaluation_listview);
		mEvaluationListView.setFocusable(false);
		mZanLayout=(LinearLayout)findViewById(R.id.foodcourt_detial_zan_layout);
		mZanLayout.setOnClickListener(this);
		mZanView=(ImageView)findViewById(R.id.foodcourt_detial_zan);
		mZanText=(TextView)findViewById(R.id.foodcourt_detial_zantv);
		mCaiLayout=(LinearLayout)findViewById(R.id.foodcourt_detial_cai_layout);
		mCaiLayout.setOnClickListener(this);
		mCaiView=(ImageView)findViewById(R.id.foodcourt_detial_cai);
		mCaiText=(TextView)findViewById(R.id.foodcourt_detial_caitv);
		mPinglunLayout=(LinearLayout)findViewById(R.id.foodcourt_detial_pinglun_layout);
		mPinglunLayout.setOnClickListener(this);
		mPinglunText=(TextView)findViewById(R.id.foodcourt_detial_pingluntv);
		
		foodcourt_more_amount=(LinearLayout)findViewById(R.id.foodcourt_more_amount);
		foodcourt_more_amount.setOnClickListener(this);
		foodcourt_type=(ImageView)findViewById(R.id.foodcourt_type);
	}
	
	/**
	 * Fills the header from the SellerItem extra, which must be present because its fields are
	 * read at once; then it restores the stored vote state and starts the review request.
	 */
	private void initData(){
		mItem=(SellerItem) getIntent().getSerializableExtra("selleritem");
		ImageLoader.getInstance().displayImage(mItem.getImageUrl(),mImag,options);
		
		mName.setText(mItem.getName());
		// The rating is only set for a non-empty value, and that value must parse as a float or
		// parseFloat throws.
		if(mItem.getHot()!=null && !mItem.getHot().equals("")){
			mHot.setRating(Float.parseFloat(mItem.getHot()));
		}
			
		if (mItem.getPhone() == null || mItem.getPhone().equals("")) {
			mPhoneView.setVisibility(View.GONE);
		}else{
			mPhoneView.setVisibility(View.VISIBLE);
			mPhone.setText(mItem.getPhone());
		}
		// Shows opening hours as the formatted start time, a dash, then the formatted end time.
		mTime.setText(GeneralUtils.splitdateToSeller(mItem.getsTime())+"-"+GeneralUtils.splitdateToSeller(mItem.geteTime()));
		mAddress.setText(mItem.getLocation());
		mDescription.setText(mItem.getDescr());
		
		
		// The image list is copied into the field the grid adapter and the photo-pager click both
		// read; getImageList must not return null, or addAll throws.
		mSellerImageList.clear();
		mSellerImageList.addAll(mItem.getImageList());
		
		if(mSellerImageList.size()<1){
			mGridView.setVisibility(View.GONE);
		}else{
			mGridView.setVisibility(View.VISIBLE);
			mEnvironmentAdapter=new SellerEnvironmentAdapter(context, mSellerImageList);
			mGridView.setAdapter(mEnvironmentAdapter);
		}
		if(mItem.getPraiseNum()!=null && !mItem.getPraiseNum().equals("")){
			mZanText.setText(mItem.getPraiseNum());
		}else{
			mZanText.setText("0");
		}
		if(mItem.getDislikeNum()!=null && !mItem.getDislikeNum().equals("")){
			mCaiText.setText(mItem.getDislikeNum());
		}else{
			mCaiText.setText("0");
		}
		// Runs before any review reply arrives, so the comment count it writes is later replaced
		// by setSellerEvaluation.
		readEvaluationHistory();	
		// The loading dialog shown here is closed in netBack only once no network tasks are
		// pending, which covers the ticket request started in onResume as well.
		dailog.loading();
		getSellerEvaluation();
		// The coupon badge is shown only when isCoupon is exactly "1"; null or any other value
		// hides it.
		if (mItem.getIsCoupon() != null && mItem.getIsCoupon().equals("1")) {
			foodcourt_type.setVisibility(View.VISIBLE);
		}else{
			foodcourt_type.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requests this seller's coupons by id; the SellerTicketResponse reply is handled in netBack.
	 */
	private void getSellerTicket(){
		Map<String,String> param=new HashMap<String,String>();
		param.put("id", mItem.getId());
		ConnectService.instance().connectService(this, param, this,SellerTicketResponse.class, "Bus302201","none");
	}
	
	/**
	 * Coupons are fetched on every resume, not just once, so they are refreshed after the user
	 * comes back from the coupon screens.
	 */
	@Override
	protected void onResume() {
		getSellerTicket();
		super.onResume();
	}
	
	
	/**
	 * Requests this seller's reviews by id; the SellerEvaluationResponse reply is handled in
	 * netBack, which refills mEvaluationList.
	 */
	private void getSellerEvaluation(){
		Map<String,String> param=new HashMap<String,String>();
		param.put("id", mItem.getId());
		ConnectService.instance().connectService(this, param, this,SellerEvaluationResponse.class, "Bus302301","none");
	}
	
	
	/**
	 * Decodes the Base64 text under key "evaluation" in the "base64" preferences back into a
	 * SellerEvaluationShare, which is the reverse of saveSellerEvaluation. Any exception while
	 * reading, casting or walking the list is swallowed, which leaves both buttons enabled with no
	 * pressed state.
	 */
	@SuppressWarnings("unchecked")
	private void readEvaluationHistory(){
		try {
			mySharedPreferences = getSharedPreferences("base64", Context.MODE_PRIVATE);
			String str=mySharedPreferences.getString("evaluation", "");
			byte[] base64Bytes =Base64.decodeBase64(str.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			SellerEvaluationShare mItem=(SellerEvaluationShare)ois.readObject();
			ois.close();
			// The local variable mItem here shadows the field, so the seller is reached through
			// this.mItem below.
			mShareList.addAll(mItem.getList());
			if(mShareList.size()>0){
				for(int i=0;i<mShareList.size();i++){
					// Only entries for the current seller id count; a "0" entry marks a dislike
					// and a "1" entry marks a like, and either one disables both vote buttons.
					if(this.mItem.getId().equals(mShareList.get(i).getSellerId())){
						String statue=mShareList.get(i).getStatus();
						if(statue.equals("0")){
							mCaiView.setImageResource(R.drawable.activity_icon_stamp_press);//始终显示按下的图片
							mCaiLayout.setBackgroundResource(R.color.shop_cart_list_color);
							if(this.mItem.getDislikeNum().equals("")){
								mCaiText.setText("0");
							}else{
								mCaiText.setText(this.mItem.getDislikeNum());
							}
							if(this.mItem.getPraiseNum().equals("")){
								mZanText.setText("0");
							}else{
								mZanText.setText(this.mItem.getPraiseNum());
							}
							if(mEvaluationList.size()==0){
								mPinglunText.setText("0");
							}else{
								mPinglunText.setText(String.valueOf(mEvaluationList.size()));
							}
							// Disabling both layouts means a seller can be voted on only once from
							// this device while the stored entry exists.
							mZanLayout.setEnabled(false);
							mCaiLayout.setEnabled(false);
						}else if(statue.equals("1")){
							mZanView.setImageResource(R.drawable.community_like_press);
							mZanLayout.setBackgroundResource(R.color.shop_cart_list_color);
							if(this.mItem.getPraiseNum().equals("")){
								mZanText.setText("0");
							}else{
								mZanText.setText(this.mItem.getPraiseNum());
							}
							if(this.mItem.getDislikeNum().equals("")){
								mCaiText.setText("0");
							}else{
								mCaiText.setText(this.mItem.getDislikeNum());
							}
							if(mEvaluationList.size()==0){
								mPinglunText.setText("0");
							}else{
								mPinglunText.setText(String.valueOf(mEvaluationList.size()));
							}
							mZanLayout.setEnabled(false);
							mCaiLayout.setEnabled(false);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	
	/**
	 * Picks one of three layouts by coupon count. With 0 the whole coupon block is hidden and the
	 * divider line is shown. With 1 or 2 every coupon is listed and the "more" label is hidden.
	 * With more than 2, e.g. 5, only the first two are listed and a tap opens all 5.
	 */
	private void setSellerTicket(){
		if (mTicketList.size()==0) {
			mTicketLayout.setVisibility(View.GONE);
			mTicketListView.setVisibility(View.GONE);
			mTicketView.setVisibility(View.GONE);
			line_detail.setVisibility(View.VISIBLE);
			mTicketViewTop.setVisibility(View.GONE);
		}else if(mTicketList.size()>2){
			mTicketList2.clear();
			mTicketList2.addAll(mTicketList.subList(0, 2));
			mTickerAdapter=new SellerTicketAdapter(context, mTicketList2);
			mTicketListView.setAdapter(mTickerAdapter);
			line_detail.setVisibility(View.GONE);
		}else{
			mTicketLayout.setVisibility(View.VISIBLE);
			mTicketMore.setVisibility(View.GONE);
			line_detail.setVisibility(View.GONE);
			mTickerAdapter=new SellerTicketAdapter(context, mTicketList);
			mTicketListView.setAdapter(mTickerAdapter);
		}
	}
	
	/**
	 * Same three-way layout as the coupons, but for reviews. With 7 reviews, for example, two rows
	 * are shown, the "more" link appears, the amount reads "(7)" and the comment button count
	 * reads "7".
	 */
	private void setSellerEvaluation(){
		if(mEvaluationList.size()==0){
			mEvaluationView.setVisibility(View.GONE);
			mEvaluationLayout.setVisibility(View.GONE);
			foodcourt_more_amount.setVisibility(View.GONE);
			gridview_line.setVisibility(View.VISIBLE);
		}else if(mEvaluationList.size()>2){
			this.mEvaluationList2.clear();
			mEvaluationList2.addAll(mEvaluationList.subList(0, 2));
			mEvaluationAdapter=new FoodCourtEvaluationAdapter(context, mEvaluationList2);
			mEvaluationListView.setAdapter(mEvaluationAdapter);
			foodcourt_more_amount.setVisibility(View.VISIBLE);
			mEvaluationLayout.setVisibility(View.VISIBLE);
			mEvaluationView.setVisibility(View.VISIBLE);
			gridview_line.setVisibility(View.GONE);
		}else{
			mEvaluationLayout.setVisibility(View.VISIBLE);
			foodcourt_more_amount.setVisibility(View.GONE);
			mEvaluationView.setVisibility(View.VISIBLE);
			gridview_line.setVisibility(View.GONE);
			mEvaluationAdapter=new FoodCourtEvaluationAdapter(context, mEvaluationList);
			mEvaluationListView.setAdapter(mEvaluationAdapter);
		}
		
		// Both count labels are set from the full list size whichever branch ran, so 0 gives "(0)"
		// and "0".
		mEvaluationAmount.setText("("+mEvaluationList.size()+")");
		mPinglunText.setText(String.valueOf(mEvaluationList.size()));
	}
	
	/**
	 * Dispatches all click handlers registered with this activity by view id. The vote buttons
	 * need a login check first, and the comment button is started for a result so the reviews can
	 * be reloaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back_img:
			// Puts the seller, with any counts raised by a vote, back on the launch intent and
			// returns it with result code 20 so the caller can refresh its copy.
			getIntent().putExtra("item", mItem);
			setResult(20, getIntent());
			finish();
			break;
		case R.id.foodcourt_detial_call_view:
			// The call is placed only after the user confirms the dialog; ACTION_CALL dials at
			// once and needs the CALL_PHONE permission.
			DialogUtil.showTwoButtonDialog(this, "温馨提示", "呼叫 ："+mItem.getPhone(), new DialogCallBack() {
				@Override
				public void dialogBack() {
					Intent intent = new Intent();  
					intent.setAction(Intent.ACTION_CALL);//系统自已的一个常数 ，可查看API  
					intent.setData(Uri.parse("tel:"+mItem.getPhone()));//号码  
					startActivity(intent);
				}
			});
			break;
		case R.id.foodcourt_detial_ticket_layout:
			// This header opens the full coupon list only when more than two exist; with two or
			// fewer every coupon is already shown inline.
			if(mTicketList.size()>2){
				Intent couponIntent=new Intent();
				couponIntent.setClass(this, CouponActivity.class);
				couponIntent.putExtra("tickets", mTicketList);
				couponIntent.putExtra("type", "foodcourt");
				startActivity(couponIntent);
			}
			break;
		case R.id.foodcourt_detial_evaluation_layout:
			if(mEvaluationList.size()>2){
				Intent intent4=new Intent(this,SellerEvaluationActivity.class);
				intent4.putExtra("sellerevaluation", mEvaluationList);
				startActivity(intent4);
			}
			break;
		// Passes the full review list along with the seller name and rating text, which the header
		// tap above does not send.
		case R.id.foodcourt_more_amount:
			Intent in=new Intent(this,SellerEvaluationActivity.class);
			in.putExtra("sellerevaluation", mEvaluationList);
			in.putExtra("shop_name", mItem.getName());
			in.putExtra("rotate_value", mItem.getHot());
			startActivity(in);
			break;
		
		// The vote is sent only when Global.isLoginIntoLogin returns true; mStatus is set first
		// because netBack reads it when the reply comes back.
		case R.id.foodcourt_detial_zan_layout:
			if(Global.isLoginIntoLogin(this)){
				mStatus="1";
				EvaluationSeller(mStatus);
			}
			break;
		case R.id.foodcourt_detial_cai_layout:
			if(Global.isLoginIntoLogin(this)){
				mStatus="0";
				EvaluationSeller(mStatus);
			}
			break;
		// Request code 0 ties the result of the write-review screen to the reload in
		// onActivityResult.
		case R.id.foodcourt_detial_pinglun_layout:
			Intent intent3=new Intent(this,WriteSellerEvaluationActivity.class);
			intent3.putExtra("sellerid", mItem.getId());
			intent3.putExtra("shop_name", mItem.getName());
			startActivityForResult(intent3,0);
			break;
		}
	}
	
	
	/**
	 * Sends a like ("1") or dislike ("0") for this seller, with both values passed through
	 * SecurityUtils.encode2Str. If encoding throws, the stack trace is printed and the request
	 * still goes out with whatever keys were added.
	 */
	private void EvaluationSeller(String status){
		netService=ConnectService.instance();
		dailog.loading();
		Map<String,String> param =new HashMap<String, String>();
		try {
			param.put("id",SecurityUtils.encode2Str(mItem.getId()));
			param.put("flag",SecurityUtils.encode2Str(status));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the fetches, this uses connectServiceReturnResponse with "simple", and the
		// WriteEvaluationResponse reply reaches netBack.
		netService.connectServiceReturnResponse(this, param, this,WriteEvaluationResponse.class, "Bus302501", "simple");
	}
	
	/**
	 * The back key returns the seller with result code 20 in the same way as the back image, so
	 * the caller gets updated counts either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			getIntent().putExtra("item", mItem);
			setResult(20, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * After the write-review screen closes, reviews are reloaded only when it returned a data
	 * intent; a null intent leaves the current list as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Sends the same request as getSellerEvaluation, and the reply goes through the same
			// netBack branch, which rebuilds the review section and counts.
			if(data!=null){
				netService=ConnectService.instance();
				Map<String,String> param =new HashMap<String, String>();
				param.put("id", mItem.getId());
				ConnectService.instance().connectService(this, param, this,SellerEvaluationResponse.class, "Bus302301", "none");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles every reply from the requests in this activity, telling them apart by response
	 * class. For each, an empty retcode or "000000" decides which path runs.
	 */
	@Override
	public void netBack(Object ob) {
		// Several requests can be in flight at once, so the loading dialog is closed only when
		// none are pending, not when the first reply arrives.
		if(NetWork.getPendingTasksSize() == 0){
			if(dailog!=null){
				dailog.dismissDialog();
			}
		}
		// The vote reply updates the UI only for retcode "000000"; any other non-empty code just
		// shows the server's message, and an empty code shows a generic error.
		if(ob instanceof WriteEvaluationResponse){
			WriteEvaluationResponse writeEvaluationResponse= (WriteEvaluationResponse) ob;
			if(GeneralUtils.isNotNullOrZeroLenght(writeEvaluationResponse.getRetcode())){
				if ("000000".equals(writeEvaluationResponse.getRetcode())) {
					// A dislike success plays the dislike animation, raises the dislike count by
					// one and writes it back into mItem, e.g. "4" becomes "5" and null or empty
					// becomes "1". A count that is not numeric would make Integer.valueOf throw.
					if(mStatus.equals("0")){
						showCaiAnimation(mCaiView);
						mCaiLayout.setBackgroundResource(R.color.shop_cart_list_color);
						
						if(mItem.getDislikeNum()!=null && !mItem.getDislikeNum().equals("")){
							String str=String.valueOf(Integer.valueOf(mItem.getDislikeNum())+1);
							mCaiText.setText(str);
							mItem.setDislikeNum(str);
						}else{
							mCaiText.setText("1");
							mItem.setDislikeNum("1");
						}
						
						if(mItem.getPraiseNum()!=null && !mItem.getPraiseNum().equals("")){
							mZanText.setText(mItem.getPraiseNum());
						}
						mPinglunText.setText(String.valueOf(mEvaluationList.size()));
						mZanLayout.setEnabled(false);
						mCaiLayout.setEnabled(false);
						// The vote is recorded locally only after the server accepts it, so that
						// readEvaluationHistory can lock the buttons on the next visit.
						SellerEvaluationItem mSellerItem=new SellerEvaluationItem();
						mSellerItem.setSellerId(mItem.getId());
						mSellerItem.setStatus("0");
						mShareList.add(mSellerItem);
						saveSellerEvaluation(mShareList);
					}else if(mStatus.equals("1")){
						showAnimation(mZanView);
						mZanLayout.setBackgroundResource(R.color.shop_cart_list_color);
						if(mItem.getPraiseNum()!=null && !mItem.getPraiseNum().equals("")){
							String str=String.valueOf(Integer.valueOf(mItem.getPraiseNum())+1);
							mZanText.setText(str);
							mItem.setPraiseNum(str);
						}else{
							mZanText.setText("1");
							mItem.setPraiseNum("1");
						}
						
						if(mItem.getDislikeNum()!=null && !mItem.getDislikeNum().equals("")){
							mCaiText.setText(mItem.getDislikeNum());
						}
						mPinglunText.setText(String.valueOf(mEvaluationList.size()));
						mZanLayout.setEnabled(false);
						mCaiLayout.setEnabled(false);
						SellerEvaluationItem mSellerItem=new SellerEvaluationItem();
						mSellerItem.setSellerId(mItem.getId());
						mSellerItem.setStatus("1");
						mShareList.add(mSellerItem);
						saveSellerEvaluation(mShareList);
					}
					// The success message comes from the server's retinfo rather than a fixed
					// string.
					ToastUtil.makeText(this, writeEvaluationResponse.getRetinfo(), true);
				} else if ("000001".equals(writeEvaluationResponse.getRetcode())) {
					ToastUtil.makeText(this, writeEvaluationResponse.getRetinfo(), false);
				} else {
					ToastUtil.makeText(this, writeEvaluationResponse.getRetinfo(), false);
				}
			}else{
				ToastUtil.showError(this);
			}
		}else if(ob instanceof SellerTicketResponse){//优惠券
			SellerTicketResponse	sellResponse=(SellerTicketResponse)ob;
			if(GeneralUtils.isNotNullOrZeroLenght(sellResponse.getRetcode())){
				if ("000000".equals(sellResponse.getRetcode())) {
					mTicketList.clear();
					mTicketList.addAll(sellResponse.getDoc());
					setSellerTicket();
				} else if ("000001".equals(sellResponse.getRetcode())) {
					mTicketLayout.setVisibility(View.GONE);
					mTicketListView.setVisibility(View.GONE);
					mTicketView.setVisibility(View.GONE);
					line_detail.setVisibility(View.VISIBLE);
					mTicketViewTop.setVisibility(View.GONE);
				} else {
					mTicketLayout.setVisibility(View.GONE);
					mTicketListView.setVisibility(View.GONE);
					mTicketView.setVisibility(View.GONE);
					line_detail.setVisibility(View.VISIBLE);
					mTicketViewTop.setVisibility(View.GONE);
				}
			}else{
				mTicketLayout.setVisibility(View.GONE);
				mTicketListView.setVisibility(View.GONE);
				mTicketViewTop.setVisibility(View.GONE);
				mTicketView.setVisibility(View.GONE);
				line_detail.setVisibility(View.VISIBLE);
			}
		}else if(ob instanceof SellerEvaluationResponse){
			SellerEvaluationResponse evaluationResponse= (SellerEvaluationResponse) ob;
			if(GeneralUtils.isNotNullOrZeroLenght(evaluationResponse.getRetcode())){
				if ("000000".equals(evaluationResponse.getRetcode())) {
					mEvaluationList.clear();
					mEvaluationList.addAll(evaluationResponse.getDoc());
					setSellerEvaluation();
				} else if ("000001".equals(evaluationResponse.getRetcode())) {
					mEvaluationView.setVisibility(View.GONE);
					mEvaluationLayout.setVisibility(View.GONE);
					gridview_line.setVisibility(View.VISIBLE);
				} else {
					mEvaluationView.setVisibility(View.GONE);
					mEvaluationLayout.setVisibility(View.GONE);
					gridview_line.setVisibility(View.VISIBLE);
				}
			}else{
				mEvaluationView.setVisibility(View.GONE);
				mEvaluationLayout.setVisibility(View.GONE);
		        gridview_line.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Writes the whole vote-history list as one serialized SellerEvaluationShare, Base64-encoded,
	 * under key "evaluation" in the "base64" preferences, where readEvaluationHistory reads it
	 * back. commit writes synchronously, and an IOException only prints its stack trace, so the
	 * vote is then not saved.
	 */
	@SuppressWarnings("unchecked")
	private void saveSellerEvaluation(ArrayList<SellerEvaluationItem> list){
		SellerEvaluationShare mItem=new SellerEvaluationShare();
		mItem.setList(list);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(mItem);
			mySharedPreferences = getSharedPreferences("base64", Context.MODE_PRIVATE);
			String str = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("evaluation", str);
			editor.commit();
			oos.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Built in onCreate before initData uses it; the same options also fall back to the default
	 * image while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;// 显示图片的配置
	/**
	 * Caches in memory and on disk, reads EXIF orientation and uses a fade-in of 0 ms.
	 */
	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.defaultload_120x80)
				.showImageOnFail(R.drawable.defaultload_120x80).showImageOnLoading(R.drawable.defaultload_120x80)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))// 动画
				.build();
	}
	/**
	 * Plays the grow animation on the like icon and swaps in the pressed like drawable only when
	 * it ends, so the icon changes after the animation rather than before.
	 */
	private void showAnimation(final ImageView imageView){
		toLargeAnimation = AnimationUtils.loadAnimation(context, R.anim.group_to_large);
		toLargeAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				imageView.setImageResource(R.drawable.community_like_press);
				imageView.clearAnimation();
			}
		});
		imageView.startAnimation(toLargeAnimation);
	}
	
	/**
	 * Same sequence as showAnimation, but it ends on the pressed dislike drawable; both reuse the
	 * toLargeAnimation field, so each call replaces the last animation.
	 */
	private void showCaiAnimation(final ImageView imageView){
		toLargeAnimation = AnimationUtils.loadAnimation(context, R.anim.group_to_large);
		toLargeAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				imageView.setImageResource(R.drawable.activity_icon_stamp_press);
				imageView.clearAnimation();
			}
		});
		imageView.startAnimation(toLargeAnimation);
	}

}
