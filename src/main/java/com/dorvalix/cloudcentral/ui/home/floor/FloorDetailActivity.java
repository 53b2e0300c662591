/*
 * Shows one shop's detail screen: its image, name, user count, phone, address, opening hours,
 * description, photo grid and a follow/enter-circle button. The shop id comes from the launching
 * intent, and loadData requests the shop record on every resume. Each ConnectService call gets
 * this activity as its callback, and netBack dispatches on the result's type. A successful shop
 * result is stored in shopSellerBean and drawn by respData. The click handlers, the follow
 * request, the evaluation request and onActivityResult all read that field, so they need a loaded
 * shop first.
 */
package com.dorvalix.cloudcentral.ui.home.floor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AttentionBusinessResponse;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.EvaluationItem;
import com.dorvalix.cloudcentral.bean.FloorSellerBean;
import com.dorvalix.cloudcentral.bean.SellerEvaluationItem;
import com.dorvalix.cloudcentral.bean.SellerEvaluationResponse;
import com.dorvalix.cloudcentral.bean.SellerEvaluationShare;
import com.dorvalix.cloudcentral.bean.SellerTicketResponse;
import com.dorvalix.cloudcentral.bean.WriteEvaluationResponse;
import com.dorvalix.cloudcentral.bean.group.SellerImageItem;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityGroupDetailActivity;
import com.dorvalix.cloudcentral.ui.home.foodcourt.FoodCourtEvaluationAdapter;
import com.dorvalix.cloudcentral.ui.home.foodcourt.SellerEnvironmentAdapter;
import com.dorvalix.cloudcentral.ui.home.foodcourt.SellerTicketAdapter;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.CustomGridView;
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

/**
 * Acts as the click listener for its own views and as the callback object passed to each
 * ConnectService request it makes.
 */
public class FloorDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds this activity so the anonymous listeners below can reach it, since inside them `this`
	 * is the listener.
	 */
	private FloorDetailActivity context;
	
	private ImageView mBack;
	private TextView new_title_circle;
	private ImageView mImag;
	private TextView mName;
	private TextView mTime;
	private TextView mAddress;
	private TextView mDescription;
	private TextView funNum;
	/**
	 * Shared by both press animations; each call replaces it with a freshly loaded instance.
	 */
	private Animation toLargeAnimation;

	private CustomGridView mGridView;
	private LinearLayout floor_tel_rela;
	private TextView floor_tel;
	private Button attentionBtn;
	
	private SellerTicketAdapter mTickerAdapter;
	private SellerEnvironmentAdapter mEnvironmentAdapter;
	private FoodCourtEvaluationAdapter mEvaluationAdapter;
	/**
	 * Filled by readEvaluationHistory, which appends with addAll, so repeated reads add to what is
	 * already here.
	 */
	private ArrayList<SellerEvaluationItem> mShareList = new ArrayList<SellerEvaluationItem>();
	private ArrayList<CouponTicket> mTicketList = new ArrayList<CouponTicket>();
	/**
	 * Holds a copy of the first two tickets when the server returns more than two.
	 */
	private ArrayList<CouponTicket> mTicketList2 = new ArrayList<CouponTicket>();
	private ArrayList<EvaluationItem> mEvaluationList2 = new ArrayList<EvaluationItem>();
	/**
	 * Replaced by the shop's image list in respData; the grid's item-click handler reads this
	 * field, so it always sees the list the grid was last built from.
	 */
	private ArrayList<SellerImageItem> mSellerImageList = new ArrayList<SellerImageItem>();
	private NetLoadingDailog dailog;
	/**
	 * Stays null when the intent has no shopId extra or an empty one; the requests then send a
	 * null id.
	 */
	private String shopId;
	private String mStatus;
	private LinearLayout floor_address_layout;
	private View line_dia_tel;
	
	
	private DisplayImageOptions options;
	private SharedPreferences mySharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floor_detail);
		setDisplayImageOptions();
		context = this;
		initView();
		// The dialog stays up until netBack finds no pending network tasks.
		dailog.loading();
        String sId =  getIntent().getStringExtra("shopId");
        if(sId != null && !"".equals(sId))
        {
        	shopId = sId;
        }
        
	}

	@Override
	protected void onResume() {
    	// Runs on every resume, including the first one after onCreate, so the shop data and the
    	// follow state refresh when the user comes back from the login or circle screens.
    	loadData();
		super.onResume();
	}

	private void initView() {
		dailog = new NetLoadingDailog(this);
		mBack = (ImageView) findViewById(R.id.new_back_img);
		mBack.setOnClickListener(this);
		((TextView)findViewById(R.id.new_title)).setText("详情");
		new_title_circle = (TextView) findViewById(R.id.new_title_circle);
		
		mImag = (ImageView) findViewById(R.id.floor_detial_image);
		funNum = (TextView) findViewById(R.id.fun_num);
		mName = (TextView) findViewById(R.id.floor_detial_name);
		mTime = (TextView) findViewById(R.id.floor_detial_time);
		mAddress = (TextView) findViewById(R.id.floor_detial_address);
		line_dia_tel  = findViewById(R.id.line_dia_tel);
		mDescription = (TextView) findViewById(R.id.floor_detial_info);
		mGridView = (CustomGridView) findViewById(R.id.floor_detial_gridview);
		mGridView.setFocusable(false);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, ViewPagerActivity.class);
				// The tapped position becomes the viewer's starting page. This works because the
				// adapter and this URL list are both built from mSellerImageList in the same
				// order. For example, tapping the third image sends currentItem 2 with every
				// large-image URL.
				intent.putExtra("currentItem",arg2);
				ArrayList<String> photoUrls = new ArrayList<String>();
				for(int i=0;i<mSellerImageList.size();i++){
					photoUrls.add(mSellerImageList.get(i).getImageUrlL());
				}
				intent.putExtra("photoUrls", photoUrls);
				startActivity(intent);
			}
		});
		floor_tel_rela = (LinearLayout) findViewById(R.id.floor_tel_rela);
		floor_tel_rela.setOnClickListener(this);
		floor_address_layout = (LinearLayout) findViewById(R.id.floor_address_layout);
		floor_tel = (TextView) findViewById(R.id.floor_tel);
		attentionBtn = (Button) findViewById(R.id.attention_btn);
		attentionBtn.setOnClickListener(this);
		// Stays unclickable until respData finds both a circle id and an interest flag.
		attentionBtn.setClickable(false);
	}

	private void loadData(){
		ConnectService connectService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		param.put("shopId", shopId);
		param.put("userId", Global.getUserId(this));
		// The result reaches netBack as a FloorSellerBean, and only a success retcode stores it
		// and calls respData.
		connectService.connectService(this, param, this, FloorSellerBean.class, "Bus302901", "none");
	}
	
	/**
	 * Null until the first successful shop response; later handlers dereference it, so they depend
	 * on that response having arrived.
	 */
	FloorSellerBean shopSellerBean;
	private void respData()
	{
		mSellerImageList.clear();
		mSellerImageList = shopSellerBean.getImageList();
		// The adapter is rebuilt on every response, because each resume fetches the shop again.
		mEnvironmentAdapter = new SellerEnvironmentAdapter(context, mSellerImageList);
		mGridView.setAdapter(mEnvironmentAdapter);
		ImageLoader.getInstance().displayImage(shopSellerBean.getImageUrl(), mImag, options);
		mName.setText(shopSellerBean.getName());
		funNum.setText(shopSellerBean.getUserCount());
		// The phone row is shown only for a non-empty number; the call dialog reads the same
		// value.
		if(shopSellerBean.getPhone()==null || shopSellerBean.getPhone().equals("")){
			floor_tel_rela.setVisibility(View.GONE);
		}else{
			floor_tel_rela.setVisibility(View.VISIBLE);
			floor_tel.setText(shopSellerBean.getPhone());
		}
		if(shopSellerBean.getLocation() == null || shopSellerBean.getLocation().equals("")){
			floor_address_layout.setVisibility(View.GONE);
		}else{
			mAddress.setText(shopSellerBean.getLocation());
		}
		// Opening hours are shown as start-end, with each end formatted by splitdateToSeller.
		mTime.setText(GeneralUtils.splitdateToSeller(shopSellerBean.getsTime())+"-"+GeneralUtils.splitdateToSeller(shopSellerBean.geteTime()));
		mDescription.setText(shopSellerBean.getDescr());
		// With no circle id, the button is unclickable and uses the attention_bar background. With
		// a circle id and a non-empty interest flag, it becomes clickable. A flag of "0" gives the
		// follow label and "1" gives the enter-circle label; any other value keeps the current
		// text. If there is a circle id but no flag, nothing is changed.
		if(GeneralUtils.isNotNullOrZeroLenght(shopSellerBean.getCircleId())){
			if(GeneralUtils.isNotNullOrZeroLenght(shopSellerBean.getIsInterest())){
				attentionBtn.setClickable(true);
				attentionBtn.setBackgroundResource(R.drawable.quanzi_report_topic);
				if(shopSellerBean.getIsInterest().equals("0"))
				{
					attentionBtn.setText("关注专柜");
				}
				else if(shopSellerBean.getIsInterest().equals("1"))
				{
					attentionBtn.setText("进入品牌圈子");
				}
			}
		}else{
			attentionBtn.setClickable(false);
			attentionBtn.setBackgroundResource(R.drawable.attention_bar);
		}
		
		
	}
	
	//读取本地保存的评价记录
	private void readEvaluationHistory() {
		// Reads the "evaluationseller" string from the private "base64" preferences,
		// Base64-decodes it and deserializes a SellerEvaluationShare, then appends its list. It
		// must use the same file, key and encoding as saveSellerEvaluation. Any exception is
		// swallowed.
		try {
			mySharedPreferences = getSharedPreferences("base64",Activity.MODE_PRIVATE);
			String str = mySharedPreferences.getString("evaluationseller","");
			byte[] base64Bytes = Base64.decodeBase64(str.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			SellerEvaluationShare share = (SellerEvaluationShare) ois.readObject();
			ois.close();
			mShareList.addAll(share.getList());
			if(mShareList.size()>0){
				for(int i=0 ; i<mShareList.size() ; i++){
					if(shopSellerBean.getId().equals(mShareList.get(i).getSellerId())){
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches coupon tickets for shopId; the result is handled in netBack's SellerTicketResponse
	 * branch.
	 */
	private void getSellerTicket() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", shopId);
		ConnectService.instance().connectService(this, param, this, SellerTicketResponse.class, "Bus302201", "none");
	}

	/**
	 * Fetches this shop's evaluations; netBack routes the SellerEvaluationResponse to
	 * setSellerEvaluation.
	 */
	private void getSellerEvaluation() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", shopId);
		ConnectService.instance().connectService(this, param, this, SellerEvaluationResponse.class, "Bus302301", "none");
	}

	/**
	 * Reverses readEvaluationHistory: it wraps the list, serializes it with Java serialization,
	 * Base64-encodes the bytes and stores them under the same key. commit writes synchronously,
	 * and an IOException is only logged, leaving the stored value unchanged.
	 */
	private void saveSellerEvaluation(ArrayList<SellerEvaluationItem> list) {
		SellerEvaluationShare mItem = new SellerEvaluationShare();
		mItem.setList(list);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(mItem);
			mySharedPreferences = getSharedPreferences("base64", Activity.MODE_PRIVATE);
			String str = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("evaluationseller", str);
			editor.commit();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Five tickets are cut to the first two in mTicketList2. One or two tickets go to the adapter
	 * as they are. With zero tickets, line_dia_tel is shown and no adapter is built.
	 */
	private void setSellerTicket() {
		if (mTicketList.size() == 0) {
			line_dia_tel.setVisibility(View.VISIBLE);
		} else if (mTicketList.size() > 2) {
			mTicketList2.clear();
			// The subList is copied, not kept, because it is a view of mTicketList, which the next
			// ticket response clears.
			mTicketList2.addAll(mTicketList.subList(0, 2));
			mTickerAdapter = new SellerTicketAdapter(context, mTicketList2);
			line_dia_tel.setVisibility(View.GONE);
		} else {
			mTickerAdapter = new SellerTicketAdapter(context, mTicketList);
			line_dia_tel.setVisibility(View.GONE);
		}
	}
	
	void setDisplayImageOptions()
	{
		// Uses one placeholder drawable for an empty URI, a failed load and loading in progress.
		// Images are cached in memory and on disc, and a zero-millisecond fade makes them appear
		// at once.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.defaultload_120x80)
				.showImageOnFail(R.drawable.defaultload_120x80)
				.showImageOnLoading(R.drawable.defaultload_120x80)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();	        
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.new_back_img://返回
				finish();
				break;
			// Opens the shop's circle using the loaded circle id.
			case R.id.new_title_circle:
				Intent circleIntent = new Intent(this , CommunityGroupDetailActivity.class);
				circleIntent.putExtra("circleId", shopSellerBean.getCircleId());
				startActivity(circleIntent);
				break;
			case R.id.floor_tel_rela:
				// The call starts only when the dialog's confirm callback runs. ACTION_CALL dials
				// the tel: URI directly, which Android allows only with the call-phone permission.
				DialogUtil.showTwoButtonDialog(context, "温馨提示", "呼叫 ："+shopSellerBean.getPhone(), new DialogCallBack() {
					@Override
					public void dialogBack() {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+shopSellerBean.getPhone()));
						startActivity(intent);
					}
				});
				 break;
			case R.id.attention_btn:
				// The button's label doubles as its state, so these strings must match the ones
				// set in respData and netBack exactly; any other label makes a tap do nothing.
				if(attentionBtn.getText().toString().equals("关注专柜")){
					reqAttentionBusiness();
				}
				else if(attentionBtn.getText().toString().equals("进入品牌圈子"))
				{
					Intent i = new Intent(this , CommunityGroupDetailActivity.class);
					i.putExtra("circleId", shopSellerBean.getCircleId());
					i.putExtra("circleName", shopSellerBean.getName());
					// If the circle screen is already in the back stack, the activities above it
					// are closed instead of stacking a new copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				break;
			default:	
		}
	}
	
	private void reqAttentionBusiness(){
		// A user who is not logged in is sent to login, and the resume that follows reloads the
		// shop. A logged-in user gets the loading dialog, and the button is disabled against
		// repeat taps until the AttentionBusinessResponse enables it again.
		if(Global.isLogin(this)){
			dailog.loading();
			attentionBtn.setClickable(false);
			Map<String , String> param = new HashMap<String, String>();
			try {
				// Both ids pass through SecurityUtils.encode2Str. If encoding throws, the missing
				// entry is simply left out and the request is still sent.
				param.put("shopId", SecurityUtils.encode2Str(shopSellerBean.getId()));
				param.put("uId", SecurityUtils.encode2Str(Global.getUserId(this)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ConnectService.instance().connectServiceReturnResponse(this, param, 
					this, AttentionBusinessResponse.class, "Bus303201", "simple");
		}else{
			Intent login = new Intent(this , LoginActivity.class);
			startActivity(login);
		}
		
	}
	
	/**
	 * Sends the shop id and the status flag, both encoded, and netBack handles the
	 * WriteEvaluationResponse. A success is silent; only failures toast.
	 */
	private void EvaluationSeller(String status) {
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("id", SecurityUtils.encode2Str(shopSellerBean.getId()));
			param.put("flag", SecurityUtils.encode2Str(status));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, WriteEvaluationResponse.class, "Bus302501", "simple");
	}
	
	@Override
	public void netBack(Object obj) {
		// With several requests in flight, the dialog stays until the last one is counted out by
		// NetWork.
		if(NetWork.getPendingTasksSize() == 0 && dailog != null){
			dailog.dismissDialog();
		}
		if (obj instanceof FloorSellerBean) {
			FloorSellerBean response = (FloorSellerBean) obj;
			// Any retcode other than "000000" leaves the screen showing its previous data.
			if ("000000".equals(response.getRetcode())) {
				if(response != null){
					shopSellerBean = response;
					respData();
				}
			}
		}else if(obj instanceof SellerTicketResponse){
			SellerTicketResponse sellResponse = (SellerTicketResponse)obj;
			// A success retcode replaces the ticket list. Any other code, or a missing one, just
			// shows line_dia_tel.
			if(GeneralUtils.isNotNullOrZeroLenght(sellResponse.getRetcode())){
				if ("000000".equals(sellResponse.getRetcode())) {
					mTicketList.clear();
					mTicketList.addAll(sellResponse.getDoc());
					setSellerTicket();
				} else if ("000001".equals(sellResponse.getRetcode())) {
					line_dia_tel.setVisibility(View.VISIBLE);
				}else{
					line_dia_tel.setVisibility(View.VISIBLE);
				}
			}else{
				line_dia_tel.setVisibility(View.VISIBLE);
			}
		}else if(obj instanceof SellerEvaluationResponse){
			setSellerEvaluation();
		}else if(obj instanceof WriteEvaluationResponse){
			WriteEvaluationResponse writeEvaluationResponse = (WriteEvaluationResponse) obj;
			// A non-success retcode toasts the server's retinfo, and a missing retcode shows the
			// generic error.
			if(GeneralUtils.isNotNullOrZeroLenght(writeEvaluationResponse.getRetcode())){
				if (!"000000".equals(writeEvaluationResponse.getRetcode())) {
					if("000001".equals(writeEvaluationResponse.getRetcode())){
						ToastUtil.makeText(context, writeEvaluationResponse.getRetinfo(), false);
					}else{
						ToastUtil.makeText(context, writeEvaluationResponse.getRetinfo(), false);
					}
				}
			}else{
				ToastUtil.showError(context);
			}
		}else if(obj instanceof AttentionBusinessResponse){
			// This branch dismisses the dialog without checking pending tasks and re-enables the
			// button. On success the label switches so the next tap opens the circle.
			dailog.dismissDialog();
			attentionBtn.setClickable(true);
			AttentionBusinessResponse attBus = (AttentionBusinessResponse)obj;
			if(GeneralUtils.isNotNullOrZeroLenght(attBus.getRetcode())){
				if ("000000".equals(attBus.getRetcode())){
					attentionBtn.setText("进入品牌圈子");
				}else{
					ToastUtil.makeText(this, attBus.getRetinfo(), false);
				}
			}else{
				ToastUtil.makeText(this, "请求失败，请稍后再试", false);
			}
		}
		
	}

	//点赞动画
	private void showAnimation(final ImageView imageView) {
		// Plays group_to_large, then swaps in the pressed like drawable and clears the animation
		// when it ends.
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

	private void showCaiAnimation(final ImageView imageView) {
		// Same sequence as showAnimation, but it ends on the stamp-pressed drawable.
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

	private void setSellerEvaluation() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with non-null data refetches evaluations, using the loaded shop's
		// id; super is called for every code.
		switch (requestCode) {
		case 0:
			if (data != null) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("id", shopSellerBean.getId());
				ConnectService.instance().connectService(this, param, this, SellerEvaluationResponse.class, "Bus302301", "none");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
