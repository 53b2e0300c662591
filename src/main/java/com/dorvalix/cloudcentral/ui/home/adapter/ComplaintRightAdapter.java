/*
 * Renders a chat-style history of complaint messages, one HistoryComplaintBean per row, using the
 * left layout for type 1 and the right layout for any other type. getView decides for each message
 * whether a timestamp is shown by comparing it with the last shown time held in startTime, and
 * saves that decision through the DAO. It then fills in the text, image or voice part according to
 * the content type. Thumbnails and voice files that are not on disk are fetched in the background,
 * and the image loader callbacks and the download thread post Messages to the handler, which
 * updates the row's holder. Voice duration is measured with one shared MediaPlayer, which
 * closeMedia releases.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.HistoryComplaintBean;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.HistoryComplaintMessageDao;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.FileUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintRightAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * 每条消息实体
	 */
	private List<Object> mList;
	/**
	 * 监听器
	 */
	private View.OnClickListener listener;
	/**
	 * 加载显示图片参数
	 */
	private DisplayImageOptions options;
	/**
	 * 加载图片工具
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 播放录音
	 */
	private MediaPlayer mediaTime;
	/**
	 * 消息数据库
	 */
	private HistoryComplaintMessageDao messageDB;
	/**
	 * 上一条消息的时间
	 */
	private long startTime = -1;
	/**
	 * 图片
	 */
	private BitmapFactory.Options imageOptions;
	
	/**
	 * Built without a Looper argument, so handleMessage runs on the thread that created the
	 * adapter. The message codes are: what 0 for a finished voice download, what 1 for an image
	 * loading state (arg1 2 for started, 3 for done, failed or cancelled), and what 4 for a failed
	 * voice download.
	 */
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The map built in startThread carries the downloaded path, the row holder, the
				// message id and the list position.
				Map<String,Object> masMap = (Map<String, Object>) msg.obj;
				String file = (String) masMap.get("file");
				ViewHolder mHolder = (ViewHolder) masMap.get("mHolder");
				String id = (String) masMap.get("id");
				int position = (Integer) masMap.get("position");
				mHolder.isSending.setVisibility(View.GONE);
				int voicetime = 0;
				// One player is created lazily and used here only to read durations; reset lets it
				// accept a new data source after the previous one.
				if(mediaTime == null){
					mediaTime = new MediaPlayer();
				}
				try {
					mediaTime.reset();
					mediaTime.setDataSource(file);
					mediaTime.prepare();
				} catch (Exception e) {
					mHolder.voiceTime.setText("0.0");
					mHolder.voiceTimeLay.setVisibility(View.VISIBLE);
					setVoiceWidth(mHolder, "0");
					if(new File(file).exists()){
						new File(file).delete();
					}
					e.printStackTrace();
					break;
				}
				// 获得时间
				voicetime = mediaTime.getDuration()/1000;
				mHolder.voiceTime.setText(voicetime+"");
				mHolder.voiceTimeLay.setVisibility(View.VISIBLE);
				setVoiceWidth(mHolder, voicetime+"");
				HistoryComplaintMessageDao.getInstance(context).updateVoiceTime(id, file, voicetime);
				
				// After the duration is saved through the DAO, the cached bean also gets the local
				// path and voice time, so a later getView finds the file on disk and does not
				// download it again.
				HistoryComplaintBean bean = (HistoryComplaintBean) mList.get(position);
				bean.setLocalUrl(file);
				bean.setVoiceTime(voicetime+"");
				mList.set(position, bean);
				
				// The click listener reads this tag: url is the local file, type is fixed to "0"
				// here, and view is the voice icon.
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("url", file);
				map.put("type", "0");
				map.put("view", mHolder.voice);
				mHolder.msgLayout.setOnClickListener(listener);
				mHolder.msgLayout.setTag(map);
				
				break;
			case 1:
				ViewHolder imgHolder = (ViewHolder) msg.obj;
				switch (msg.arg1) {
				case 2:
					imgHolder.loadingImg.setVisibility(View.VISIBLE);
					imgHolder.image.setVisibility(View.GONE);
					break;
				case 3:
					imgHolder.loadingImg.setVisibility(View.GONE);
					imgHolder.image.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				break;
			case 4:
				// A failed download shows 0.0 and hides the spinner, without changing the bubble
				// width or attaching a click.
				ViewHolder loadVoiceFail = (ViewHolder) msg.obj;
				//语音
				loadVoiceFail.voiceTime.setText("0.0");
				loadVoiceFail.voiceTimeLay.setVisibility(View.VISIBLE);
				loadVoiceFail.isSending.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}};
		
	public ComplaintRightAdapter(Context context,List<Object> mList, View.OnClickListener listener,HistoryComplaintMessageDao messageDB){
		this.context = context;
		this.mList = mList;
		this.listener = listener;
		this.messageDB = messageDB;
		// Remote thumbnails are cached in memory and on disk and follow EXIF orientation.
		// default_load9 is shown while loading, on failure and for an empty URL, and the fade-in
		// lasts 0 ms.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.default_load9)
		.showImageOnLoading(R.drawable.default_load9)
		.showImageForEmptyUri(R.drawable.default_load9)
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  
		.displayer(new FadeInBitmapDisplayer(0)).build(); // 动画展示图片
	}
	
	@Override
	public int getCount() {
		return mList ==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList ==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// An empty type counts as 0, and only a type that parses to 1 gives view type 1, which
		// keeps the result inside the two types declared by getViewTypeCount.
		String type = ((HistoryComplaintBean)mList.get(position)).getType();
		if("".equals(type)){
			type = "0";
		}
		return Integer.parseInt(type)==1?1:0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryComplaintBean entity = (HistoryComplaintBean)mList.get(position);
		switch(getItemViewType(position)){
		case 0:
			// A new row is inflated on every call and convertView is not reused, so each row gets
			// a fresh ViewHolder and no view state carries over between rows.
			convertView = LayoutInflater.from(context).inflate(R.layout.complaint_item_right, null);
			break;
		case 1:
			convertView = LayoutInflater.from(context).inflate(R.layout.complaint_item_left, null);
			break;
		}
		final ViewHolder mHolder = new ViewHolder();
		mHolder.time = (TextView) convertView.findViewById(R.id.time);
		mHolder.sendAgain = (ImageView) convertView.findViewById(R.id.send_again);
		mHolder.isSending = (ProgressBar) convertView.findViewById(R.id.is_sending);
		mHolder.loadingImg = (ProgressBar) convertView.findViewById(R.id.loading_img);
		mHolder.msgLayout = (LinearLayout) convertView.findViewById(R.id.msg_lay);
		mHolder.imageLay = (LinearLayout) convertView.findViewById(R.id.image_lay);
		mHolder.text = (TextView) convertView.findViewById(R.id.text);
		mHolder.image = (ImageView) convertView.findViewById(R.id.image);
		mHolder.voice = (ImageView) convertView.findViewById(R.id.voice);
		mHolder.voiceTime = (TextView) convertView.findViewById(R.id.voice_time);
		mHolder.voiceLay = (LinearLayout) convertView.findViewById(R.id.voice_lay);
		mHolder.voiceTimeLay = (LinearLayout) convertView.findViewById(R.id.voice_time_lay);
		mHolder.head = (ImageView) convertView.findViewById(R.id.head);
		//头像
		if(entity.getType().equals(String.valueOf(0))){
			if(entity.getHeadImg()!=null && !"".equals(entity.getHeadImg())){
				ImageLoader.getInstance().displayImage(entity.getHeadImg(), mHolder.head);
			}else{
				mHolder.head.setImageResource(R.drawable.complain_img);
			}
		}else{
			mHolder.head.setImageResource(R.drawable.complain_img);
		}
		//时间
		if(entity.getIsShowTime().equals("")){
			if(startTime<0){
				startTime = Long.parseLong(entity.getTime());
				entity.setIsShowTime("0");
				messageDB.update(entity);
			}else{
				mHolder.isSending.setVisibility(View.GONE);
				if("".equals(entity.getMessgaeId())){
					// For example, a timeDiff of 45 marks the message "1" (hidden), while 61 marks
					// it "0" (shown) and moves startTime to this message's time.
					if(GeneralUtils.timeDiff(entity.getTime(), String.valueOf(startTime))>60){
						entity.setIsShowTime("0");
						startTime = Long.parseLong(entity.getTime());
						messageDB.update(entity);
					}else{
						entity.setIsShowTime("1");
						messageDB.update(entity);
					}
				}else{
					if(GeneralUtils.timeDiff(entity.getTime(), String.valueOf(startTime))>60){
						entity.setIsShowTime("0");
						startTime = Long.parseLong(entity.getTime());
						messageDB.update(entity);
					}else{
						entity.setIsShowTime("1");
						messageDB.update(entity);
					}
				}
			}
		}
		// A value of "1" hides the time row, and "0" shows it formatted by splitdateToGroup; any
		// other value leaves the visibility as inflated.
		if(entity.getIsShowTime().equals("1")){
			mHolder.time.setVisibility(View.GONE);
		}else if(entity.getIsShowTime().equals("0")){
			mHolder.time.setVisibility(View.VISIBLE);
			mHolder.time.setText(GeneralUtils.splitdateToGroup(entity.getTime()));
		}
		//转圈圈
		if(entity.getType().equals(String.valueOf(0))){
			if(entity.isSending == 1){
				mHolder.isSending.setVisibility(View.VISIBLE);
			}else if(entity.isSending == 0){
				mHolder.isSending.setVisibility(View.GONE);
			}
		}else if(entity.getType().equals(String.valueOf(1))){
			if(entity.isSending == 1){
				mHolder.isSending.setVisibility(View.VISIBLE);
			}else if(entity.isSending == 0){
				mHolder.isSending.setVisibility(View.GONE);
			}
		}
		//信息
		if("0".equals(entity.getContentType())){
			show(mHolder,"0");
			mHolder.text.setText(entity.getText());
		}else if("1".equals(entity.getContentType())){
			show(mHolder,"1");
			if(!"".equals(entity.getThumbnailLocal()) && new File(entity.getThumbnailLocal()).exists()){
				mHolder.image.setVisibility(View.VISIBLE);
				mHolder.loadingImg.setVisibility(View.GONE);
				imageOptions = new BitmapFactory.Options();
				// This first pass reads only the image bounds into imageOptions; decodeFile
				// returns no bitmap here.
				imageOptions.inJustDecodeBounds = true;
				Bitmap bitmap =BitmapFactory.decodeFile(entity.getThumbnailLocal(), imageOptions);
				// The sample size targets a width of about 150 px. A 600 px wide thumbnail gives 4
				// and decodes at 150 px, while widths under 150 give 0, which BitmapFactory treats
				// as 1.
				imageOptions.inSampleSize = imageOptions.outWidth / 150;
				imageOptions.inJustDecodeBounds = false;
				// RGB_565 uses two bytes per pixel instead of four.
				imageOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				imageOptions.inPurgeable = true;
				imageOptions.inInputShareable = true;
				bitmap = BitmapFactory.decodeFile(entity.getThumbnailLocal(),imageOptions);
				mHolder.image.setImageBitmap(bitmap);
				mHolder.image.setOnClickListener(listener);
				mHolder.image.setTag(entity.id);
			}else{
				mHolder.loadingImg.setVisibility(View.VISIBLE);
				mHolder.image.setVisibility(View.GONE);
				// When the thumbnail is not on disk, the spinner is shown and the image is loaded
				// from the server. Each loader callback posts what 1 to the handler: started sends
				// arg1 2, and complete, failed or cancelled send arg1 3 to swap the spinner back
				// for the image.
				imageLoader.displayImage(entity.getThumbnailServer(), mHolder.image, options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = mHolder;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = mHolder;
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = mHolder;
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = mHolder;
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
				});
				mHolder.image.setOnClickListener(listener);
				mHolder.image.setTag(entity.id);
			}
		}else if("2".equals(entity.getContentType())){
			show(mHolder,"2");
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("type", entity.getType());
			map.put("view", mHolder.voice);
			// A voice file already on disk is used directly with its stored duration. Otherwise,
			// if a server URL is set, the duration is hidden, the spinner is shown and the file is
			// downloaded, and the handler attaches the click later. With neither a file nor a URL,
			// no click is attached.
			if(!"".equals(entity.getLocalUrl()) && new File(entity.getLocalUrl()).exists()){
				map.put("url", entity.getLocalUrl());
				mHolder.voiceTime.setText(entity.getVoiceTime());
				mHolder.msgLayout.setOnClickListener(listener);
				mHolder.msgLayout.setTag(map);
				setVoiceWidth(mHolder,entity.getVoiceTime());
			}else{
				if(!"".equals(entity.getServerUrl())){
					mHolder.voiceTimeLay.setVisibility(View.GONE);
					mHolder.isSending.setVisibility(View.VISIBLE);
					startThread(entity,mHolder,position);
				}
			}
		}else{
			mHolder.isSending.setVisibility(View.GONE);
		}
		// When sendOk is "1", the resend button is shown and gets the bean as its tag, with the
		// bean's current list position set.
		if(entity.sendOk.equals("0")){
			mHolder.sendAgain.setVisibility(View.GONE);
		}else if(entity.sendOk.equals("1")){
			mHolder.sendAgain.setVisibility(View.VISIBLE);
			mHolder.sendAgain.setOnClickListener(listener);
			entity.setPosition(position);
			mHolder.sendAgain.setTag(entity);
		}
		return convertView;
	}

	static class ViewHolder{
		public TextView time;
		public ImageView sendAgain;
		public ProgressBar isSending;
		public ProgressBar loadingImg;
		public LinearLayout msgLayout;
		public LinearLayout imageLay;
		public ImageView image;
		public TextView text;
		public LinearLayout voiceLay;
		public LinearLayout voiceTimeLay;
		public ImageView voice;
		public TextView voiceTime;
		public ImageView head;
	}
	
	/**
	 * 添加去掉内容
	 * @param mHolder
	 * @param contentType
	 */
	private void show(ViewHolder mHolder,String contentType){
		// Shows exactly one content section: 0 for text, 1 for image, or 2 for voice together with
		// its duration row; any other number leaves the views as inflated.
		switch (Integer.parseInt(contentType)) {
		case 0:
			mHolder.text.setVisibility(View.VISIBLE);
			mHolder.imageLay.setVisibility(View.GONE);
			mHolder.voiceLay.setVisibility(View.GONE);
			mHolder.voiceTimeLay.setVisibility(View.GONE);
			break;
		case 1:
			mHolder.text.setVisibility(View.GONE);
			mHolder.imageLay.setVisibility(View.VISIBLE);
			mHolder.voiceLay.setVisibility(View.GONE);
			mHolder.voiceTimeLay.setVisibility(View.GONE);
			break;
		case 2:
			mHolder.text.setVisibility(View.GONE);
			mHolder.imageLay.setVisibility(View.GONE);
			mHolder.voiceLay.setVisibility(View.VISIBLE);
			mHolder.voiceTimeLay.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * 设置播放语音时的背景大小
	 * @param mHolder 
	 * @param time 语音长度
	 */
	private void setVoiceWidth(ViewHolder mHolder,String time){
		// Width in dp is 70 plus 3 per second, capped at 176, and the height is fixed at 40. For
		// example, 10 s gives 100 dp, and 36 s gives 178, which is capped to 176; "0" gives 70 and
		// 60 gives 176. An empty string leaves the layout unchanged.
		if(!"".equals(time)){
			if("0".equals(time)){
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 70), DisplayUtil.dip2px(context, 40));
				mHolder.voiceLay.setLayoutParams(param);
			}else{
				int widthTime = Integer.parseInt(time);
				if(widthTime==60){
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 176), DisplayUtil.dip2px(context, 40));
					mHolder.voiceLay.setLayoutParams(param);
				}else{
					widthTime = 70+widthTime*3;
					if(widthTime>176){
						widthTime = 176;
					}
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, widthTime), DisplayUtil.dip2px(context, 40));
					mHolder.voiceLay.setLayoutParams(param);
					mHolder.voiceLay.setLayoutParams(param);
				}
			}
		}
	}
	/**
	 * 下载音频
	 * @param entity 当前消息实体
	 * @param mHolder view控件
	 * @param position 当前位置
	 */
	private void startThread(final HistoryComplaintBean entity,final ViewHolder mHolder,final int position){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the UI thread. A non-empty path from FileUtil.getAudiaFile sends what 0
				// with the path, holder, id and position, and an empty one sends what 4 with the
				// holder.
				String file = FileUtil.getAudiaFile(entity.getServerUrl(),context,Global.getUserId(context));
				if(!"".equals(file)){
					Message msg = new Message();
					msg.what = 0;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("file", file);
					map.put("mHolder", mHolder);
					map.put("id", entity.id);
					map.put("position", position);
					msg.obj = map;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 4;
					msg.obj = mHolder;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * 关闭语音播放
	 */
	public void closeMedia(){
		// Releases the shared duration player if one was created.
		if(mediaTime!=null)
			mediaTime.release();
	}
}
