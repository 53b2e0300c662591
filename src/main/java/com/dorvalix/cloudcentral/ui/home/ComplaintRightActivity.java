/*
 * Runs a chat screen in which the user sends text, photo and voice messages to the current shop
 * and sees the shop's replies. onCreate marks the conversation read, binds the views, creates a
 * ComplaintRigntFactory for the shop id and fills historyList, which the adapter shares, from
 * local storage with a welcome entry on top. It then registers mHandler and asks the server for
 * history. Each send builds a HistoryComplaintBean, stores it through the factory to get its id,
 * appends it to the list and uploads it. The factory reports replies and send results back as
 * handler messages that append or update list entries.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.HistoryComplaintBean;
import com.dorvalix.cloudcentral.bean.HistoryComplaintDocResponse;
import com.dorvalix.cloudcentral.bean.PicturePropertiesBean;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.ComplaintTips;
import com.dorvalix.cloudcentral.database.HistoryComplaintMessageDao;
import com.dorvalix.cloudcentral.database.HistoryComplaintTimeDao;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.ComplaintRightAdapter;
import com.dorvalix.cloudcentral.ui.home.factory.ComplaintRigntFactory;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.util.BitmapUtil;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.FileSystemManager;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商场意见/投诉 客户端
 * 
 */
public class ComplaintRightActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener {

	/** 返回 */
	private ImageView backlayout;
	/** title */
	private TextView tv_title;

	/** 意见/投诉list */
	private ListView mList;
	/**
	 * Holds HistoryComplaintBean entries. The same list object is handed to the adapter in initDB,
	 * so adds, removes and clears here show up after notifyDataSetChanged; requeryDB refills it in
	 * place for that reason.
	 */
	private List<Object> historyList;
	/** 查看原图时的图片list */
	private ArrayList<Object> imageList;
	private ComplaintRightAdapter complaintAdapter;
	/** 按下说话label */
	private TextView talkLabel;
	/** 取消说话label */
	private TextView cancleTalkLabel;
	/** 取消音频 */
	private ImageView cancleVoice;
	/** 音频view */
	private ImageView voice;
	/** 发送语音按钮 */
	private ImageView voiceImg;
	/** 切换键盘 */
	private ImageView keyImg;
	/** 打开相机 */
	private ImageView sendImage;
	/** 拨打电话 */
	private ImageView complaint_phone_btn;
	/** 发送文字 */
	private Button sendText;
	/** 键盘布局 */
	private RelativeLayout keybordLayout;
	/** 按住说话图片 */
	private Button pressSpeakBut;

	/** 原图路径 */
	private String imageFile;

	/**
	 * Created once in onCreate and reused: startRecording resets it for each press. It is released
	 * and nulled on back and in onDestroy, and updateMicStatus stops polling once it is null.
	 */
	private MediaRecorder record;
	/**
	 * Created lazily on the first tap of a voice message and reused for later playback.
	 */
	private MediaPlayer play;
	/**
	 * Absolute path of the current recording, or "" after startRecording failed; the "" checks
	 * gate the mic timer, sending and file deletion.
	 */
	private String recordFile;

	/** 是否按住说话 */
	private boolean isPressed = false;
	/** 开始时间 */
	private long startTime = -1;
	/** 结束时间 */
	private long endTime = -1;
	/** y轴开始的坐标 */
	private float startY;

	/** 长按说话弹窗 */
	private PopupWindow menuWindow;
	private PopupWindow popup;

	/** list的y轴的坐标 */
	private float listViewStartY;
	/**
	 * Together with listViewStartY, set in onTouch from the list's down and up events;
	 * onScrollStateChanged compares their difference.
	 */
	private float listViewEndY;

	/**
	 * Icon of the voice message now playing, or null; playVoice uses it to restore the previous
	 * icon when another clip starts.
	 */
	private ImageView isPlaying;

	/**
	 * Request code for the gallery pick started in showPhotoDiaLog and matched in
	 * onActivityResult.
	 */
	private static final int CAMERA_IMG = 10;
	/**
	 * Request code for the camera capture; the photo lands at imageFile, which is set before the
	 * camera starts.
	 */
	private static final int TAKE_PHOTO = 11;

	/**
	 * Root of the recording popup, inflated again on each press in initPopupWindow.
	 */
	private View view;

	private HistoryComplaintMessageDao messageDB;
	/**
	 * Created in onCreate before initDB, because initDB reads local history through it.
	 */
	private ComplaintRigntFactory factory;
	/** 门店id */
	private String shopId;

	/** DB时间天 */
	private HistoryComplaintTimeDao timeDB;
	private List<HistoryComplaintBean> tempList = new ArrayList<HistoryComplaintBean>();
	/**
	 * Bean taken from the tapped resend button's tag and kept in a field, because the confirmation
	 * callback runs later and reads it from here.
	 */
	private HistoryComplaintBean sendAgain;
	/** 开始下拉刷新时间time */
	private String pullDownTime = "";

	private HistoryComplaintBean tempBean;

	/**
	 * Animation on the voice message that is playing; playVoice replaces it per clip and stops the
	 * old one first.
	 */
	AnimationDrawable ani = null;
	/** 按下说话音频图片属性标识 */
	private boolean popupDrawable = true;

	/** 头像 */
	private String imgHead = "";
	/**
	 * Shop phone number delivered by handler message 13; setTelUi hides the phone button while it
	 * is empty.
	 */
	private String tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved "path" restores imageFile so a camera result can still be handled if the
		// activity was recreated while the camera app ran.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_right);
		if (savedInstanceState != null) {
			imageFile = (String) savedInstanceState.get("path");
		}

		// 设置该消息会话为已读
		ComplaintTips tip = ComplaintTips.getInstance(this);
		// Marks the conversation for this user and shop as read before anything is shown.
		tip.updateReadStatus(Global.getUserId(this), new SharePref_Shop(this).getShopID());
		// Views must be bound before setListener attaches listeners to them.
		initView();
		setListener();

		SharePref_Shop sharePref_shop = new SharePref_Shop(ComplaintRightActivity.this);
		shopId = sharePref_shop.getShopID();
		// The factory must exist before initDB, which calls factory.queryImage.
		factory = new ComplaintRigntFactory(ComplaintRightActivity.this, shopId);
		initDB();
		// The handler is registered before the server query so the query's results can reach
		// mHandler.
		factory.registerHandler(mHandler);
		factory.queryHistoryFromServer(shopId);
		if (record == null) {
			record = new MediaRecorder();
		}
	}

	/**
	 * Shows the phone button only when tel is non-null and non-empty; it is called after message
	 * 13 delivers the number.
	 */
	private void setTelUi() {
		if (tel == null || "".equals(tel)) {
			complaint_phone_btn.setVisibility(View.GONE);
		} else {
			complaint_phone_btn.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		backlayout = (ImageView) findViewById(R.id.new_back_img);
		tv_title = (TextView) findViewById(R.id.new_title);
		tv_title.setText(getResources().getString(R.string.home_shop_complaints));
		mList = (ListView) findViewById(R.id.complaint_list);

		keybordLayout = (RelativeLayout) findViewById(R.id.keybord_layout);
		voiceImg = (ImageView) findViewById(R.id.voice_img);
		keyImg = (ImageView) findViewById(R.id.key_img);
		sendImage = (ImageView) findViewById(R.id.send_image);
		sendText = (Button) findViewById(R.id.send_text);
		writeText = (EditText) findViewById(R.id.write_text);
		pressSpeakBut = (Button) findViewById(R.id.press_speak);
		complaint_phone_btn = (ImageView) findViewById(R.id.complaint_phone_btn);

	}

	private void setListener() {
		backlayout.setOnClickListener(this);
		voiceImg.setOnClickListener(this);
		keyImg.setOnClickListener(this);
		sendImage.setOnClickListener(this);
		sendText.setOnClickListener(this);
		complaint_phone_btn.setOnClickListener(this);

		// Touching the input box scrolls the list to its last row so the newest messages stay
		// visible above the keyboard.
		writeText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (complaintAdapter != null) {
					mList.setSelection(complaintAdapter.getCount());
				}
				return false;
			}
		});

		writeText.addTextChangedListener(new TextWatcher() {

			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// Swaps the send button and the photo button: any typed text shows send; an empty
				// box shows the photo button again.
				if (writeText.getEditableText().length() > 0) {
					sendText.setVisibility(View.VISIBLE);
					sendImage.setVisibility(View.GONE);
				} else {
					sendText.setVisibility(View.GONE);
					sendImage.setVisibility(View.VISIBLE);
				}
			}
		});

		// Drives press-to-talk. Down starts recording and the popup, move toggles the cancel view,
		// and up stops the recorder and either sends or deletes the file. Returning false lets the
		// button handle the event too.
		pressSpeakBut.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isPressed = true;

					// The down time is compared with endTime on release to reject clips under 1 s
					// and, in pressUp, over 60 s.
					startTime = System.currentTimeMillis();
					startY = event.getX();
					pressSpeakBut.setText("松开结束");

					// The popup must be inflated before recording, since updateMicStatus and the
					// move and up branches use its voice and label views.
					initPopupWindow();

					startRecording();
					if (!"".equals(recordFile)) {
						// The amplitude animation is polled only when recording started; a failed
						// start leaves recordFile "".
						mHandler.postDelayed(mUpdateMicStatusTimer, 1000);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (menuWindow != null) {
						menuWindow.dismiss();
					}

					endTime = System.currentTimeMillis();
					pressSpeakBut.setText("按下说话");
					popupDrawable = true;

					isPressed = false;
					// Stops the amplitude polling before the recorder is stopped.
					mHandler.removeCallbacks(mUpdateMicStatusTimer);
					if (record != null) {
						try {
							// stop() throws RuntimeException when no valid audio was captured, for
							// example on a very short press; it is caught so the release still
							// completes.
							record.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
					// 录制时间太短
					if (endTime - startTime < 1000) {
						if (!"".equals(recordFile) && new File(recordFile).exists()) {
							new File(recordFile).delete();
						}

						ToastUtil.makeText(ComplaintRightActivity.this, "时间太短", false);
						break;
					}

					// The voice view is visible unless the finger was dragged into the cancel
					// zone; visible sends through pressUp, gone deletes the recording.
					if (voice.getVisibility() == View.VISIBLE) {
						pressUp();
					} else if (voice.getVisibility() == View.GONE) {
						if (!"".equals(recordFile) && new File(recordFile).exists()) {
							new File(recordFile).delete();
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:
					if (isPressed) {
						// Y is relative to the button, so below -100 means the finger is more than
						// 100 px above its top. popupDrawable makes each crossing toggle the views
						// only once.
						if (event.getY() < -100 && popupDrawable) {
							cancleVoice.setVisibility(View.VISIBLE);
							cancleTalkLabel.setVisibility(View.VISIBLE);
							voice.setVisibility(View.GONE);
							talkLabel.setVisibility(View.GONE);

							popupDrawable = false;
							break;
						} else if (event.getY() > -100 && !popupDrawable) {
							cancleVoice.setVisibility(View.GONE);
							cancleTalkLabel.setVisibility(View.GONE);
							voice.setVisibility(View.VISIBLE);
							talkLabel.setVisibility(View.VISIBLE);
							popupDrawable = true;
						}
					}
					break;
				}

				return false;
			}
		});

	}

	/**
	 * 长按说话弹窗
	 */
	private void initPopupWindow() {
		// A fresh 350×350 popup is built on each press. It is not touchable, so the press keeps
		// reaching the button underneath.
		view = LayoutInflater.from(this).inflate(R.layout.complaint_audio_recorder_ring, null);

		voice = (ImageView) view.findViewById(R.id.voice);
		talkLabel = (TextView) view.findViewById(R.id.talk_label);
		cancleTalkLabel = (TextView) view.findViewById(R.id.cancle_talk_label);
		cancleVoice = (ImageView) view.findViewById(R.id.cancle_voice);

		menuWindow = new PopupWindow(view, 350, 350, true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setOutsideTouchable(false);
		menuWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		menuWindow.setTouchable(false);
		menuWindow.update();

		menuWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER | Gravity.CENTER, 0, 0);
	}

	/**
	 * 录音结束发送语音
	 */
	private void pressUp() {
		// Example: a 65000 ms hold exceeds 60000, so the file is deleted and "时间太长" is shown
		// instead of sending.
		if (endTime - startTime > 60000) {
			if (!"".equals(recordFile) && new File(recordFile).exists()) {
				new File(recordFile).delete();
			}

			ToastUtil.makeText(ComplaintRightActivity.this, "时间太长", false);
			return;
		}

		if (!"".equals(recordFile)) {
			{
				// Integer division truncates the length to whole seconds: a 2500 ms press is sent
				// with voice time "2".
				long tempTime = (endTime - startTime) / 1000;
				sendVoice(recordFile, tempTime + "");
			}

		}
	}

	/**
	 * Loads the stored history and image lists from the factory's map and puts the welcome entry
	 * at index 0. It binds the adapter, scrolls to the bottom and makes this activity the list's
	 * touch and scroll listener.
	 */
	private void initDB() {
		messageDB = HistoryComplaintMessageDao.getInstance(ComplaintRightActivity.this);
		Map<String, List<Object>> map = factory.queryImage();
		if (historyList != null)
			historyList.clear();
		historyList = (List<Object>) map.get("historyList");
		HistoryComplaintBean temp = addWelcome();
		historyList.add(0, temp);

		imageList = (ArrayList<Object>) map.get("imageList");
		complaintAdapter = new ComplaintRightAdapter(ComplaintRightActivity.this, historyList, this, messageDB);
		mList.setAdapter(complaintAdapter);
		mList.setSelection(complaintAdapter.getCount());
		mList.setItemsCanFocus(true);
		mList.setOnTouchListener(ComplaintRightActivity.this);
		mList.setOnScrollListener(ComplaintRightActivity.this);
	}

	/**
	 * Builds the welcome entry shown at the top of the list. Type "1" marks it as sent by the
	 * shop; it has no id or time and is not stored.
	 */
	private HistoryComplaintBean addWelcome() {
		HistoryComplaintBean values = new HistoryComplaintBean();
		values.setUserId(Global.getUserId(this));
		values.setType(String.valueOf(1));
		values.setContentType("0");
		values.setText("欢迎来到星河购物广场，我们将竭诚为您服务！");
		values.setIsShowTime("1");

		return values;
	}

	/**
	 * 发送文本消息
	 * 
	 * @param text
	 */
	private void sendText(String text) {
		// The type and content codes used by the send methods are: type "0" for user-sent, content
		// "0" text, "1" image, "2" voice.
		HistoryComplaintBean values = new HistoryComplaintBean();
		values.setUserId(Global.getUserId(ComplaintRightActivity.this));
		values.setHeadImg(imgHead);
		values.setStoreId(shopId);
		values.setType("0");
		values.setContentType("0");
		values.setText(text);
		values.setTime(GeneralUtils.getRightNowDateString());
		// isSending 1 marks the bean as pending until handler message 11 or 12 replaces it with
		// the result.
		values.isSending = 1;

		// 保存为数据库消息格式
		long id = factory.sendMsg(values);
		values.id = String.valueOf(id);

		// 初始化adapter
		historyList.add(values);
		complaintAdapter.notifyDataSetChanged();

		// 发送消息
		factory.sendToServer(text, "0", values);
	}

	/**
	 * 发送图片消息
	 * 
	 * @param path
	 * @param thumbnail
	 */
	private void sendImage(String path, String thumbnail) {
		HistoryComplaintBean values = new HistoryComplaintBean();
		values.setUserId(Global.getUserId(ComplaintRightActivity.this));
		values.setHeadImg(imgHead);
		values.setStoreId(shopId);
		values.setType("0");
		values.setContentType("1");
		values.setTime(GeneralUtils.getRightNowDateString());
		values.isSending = 1;

		values.setLocalUrl(path);
		values.setThumbnailLocal(thumbnail);

		// 保存为数据库消息格式
		long id = factory.sendMsg(values);
		values.id = String.valueOf(id);

		// 初始化adapter
		historyList.add(values);
		complaintAdapter.notifyDataSetChanged();

		// 将本地信息存入原图片list，用于原图查看
		imageList.add(values);

		// The uploaded file comes from the imageFile field, while the path argument is stored as
		// the bean's local URL.
		List<File> imageList = new ArrayList<File>();
		imageList.add(new File(imageFile));
		// 发送消息
		factory.sendToServer(imageList, "1", values);
	}

	/**
	 * 发送声音消息
	 * 
	 * @param path
	 */
	private void sendVoice(String path, String voiceTime) {
		HistoryComplaintBean values = new HistoryComplaintBean();
		values.setUserId(Global.getUserId(ComplaintRightActivity.this));
		values.setHeadImg(imgHead);
		values.setStoreId(shopId);
		values.setType("0");// type（0-用户发，1-商场发）
		values.setContentType("2");// contentType（1-图片，2-音频）
		values.setTime(GeneralUtils.getRightNowDateString());
		values.isSending = 1;
		values.setLocalUrl(path);
		values.setVoiceTime(voiceTime);

		// 保存为数据库消息格式
		long id = factory.sendMsg(values);
		values.id = String.valueOf(id);

		// 初始化adapter
		historyList.add(values);
		complaintAdapter.notifyDataSetChanged();
		// Scrolls to the newly added voice message, the last row.
		mList.setSelection(complaintAdapter.getCount() - 1);

		List<File> voiceList = new ArrayList<File>();
		voiceList.add(new File(recordFile));
		// 发送消息
		factory.sendToServer(voiceList, "2", values);
	}

	/**
	 * 重新查询DB
	 */
	private void requeryDB(String url) {
		// Queries local messages again with the current head image URL. It refills historyList in
		// place so the adapter keeps its reference, then prepends a new welcome entry.
		Map<String, List<Object>> map = messageDB.queryImage(Global.getUserId(this), shopId, "", url);
		if (historyList != null)
			historyList.clear();

		historyList.addAll(map.get("historyList"));
		HistoryComplaintBean temp = addWelcome();
		historyList.add(0, temp);

		if (imageList != null)
			imageList.clear();
		// imageList is replaced by the query's list rather than refilled in place.
		imageList = (ArrayList<Object>) map.get("imageList");

		complaintAdapter.notifyDataSetChanged();
		mList.setSelection(complaintAdapter.getCount());
	}

	/**
	 * 插入数据库
	 */
	private void insertMessage(ArrayList<HistoryComplaintDocResponse> tempList) {
		// Does nothing on an empty list. Otherwise it records the last response's time in the time
		// table and then inserts or updates every response for this shop.
		if (tempList.size() > 0) {
			HistoryComplaintDocResponse tempBean = tempList.get(tempList.size() - 1);
			// 插入历史聊天时间和message
			HistoryComplaintTimeDao timeDB = HistoryComplaintTimeDao.getInstance(this);
			timeDB.insert(Global.getUserId(this), shopId, tempBean.getTime());
			HistoryComplaintMessageDao messageDB = HistoryComplaintMessageDao.getInstance(this);
			messageDB.updateOrInsert(tempList, shopId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back_img:
			hideSoftInput();
			if (popup != null) {
				popup.dismiss();
			}
			// The recorder and player are released before finishing, so the hardware is freed even
			// before onDestroy runs.
			if (record != null) {
				record.release();
				record = null;
			}
			if (play != null) {
				play.release();
			}
			finish();
			break;
		case R.id.complaint_phone_btn:
			showTelDiaLog();
			break;

		case R.id.voice_img:
			sendVoiceLay();
			break;
		case R.id.key_img:
			sendTextLay();
			break;
		case R.id.send_image:
			hideSoftInput();
			// Switches to voice mode, which hides the text box and keyboard, before offering
			// camera or gallery.
			sendVoiceLay();
			showPhotoDiaLog();
			break;
		case R.id.send_text:
			String textStr = writeText.getText().toString().trim();
			// Trimmed blank input is ignored; the box is cleared only after a message was sent.
			if (!"".equals(textStr)) {
				sendText(textStr);
				writeText.setText("");
			}

			break;
		// 如果时间太短，关闭popupwin
		case R.id.press_speak:
			dismissPopup();
			Toast.makeText(this, "时间太短", Toast.LENGTH_SHORT).show();
			break;
		// 点击聊天list中的图片
		case R.id.image:
			// Image rows carry the message id as their tag; showOriginalImg uses it to pick the
			// viewer's start page.
			String messageId = (String) v.getTag();
			showOriginalImg(messageId);
			break;
		// 点击播放声音按钮
		case R.id.msg_lay:
			if (play == null)
				play = new MediaPlayer();

			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) v.getTag();
			playVoice(map);
			break;
		// 重新发送历史记录
		case R.id.send_again:
			sendAgain = (HistoryComplaintBean) v.getTag();
			sendAgain();
			break;
		default:
			break;
		}
	}

	/**
	 * 重新发送历史记录：text/image/voice
	 */
	private void sendAgain() {

		// After confirmation, the failed bean gets a new time and moves to the end of the list,
		// and of imageList for pictures. It is marked pending again and handed to the factory to
		// store and upload.
		DialogUtil.showTwoButtonDialog(this, "温馨提示", "确定重新发送？", new DialogCallBack() {

			@Override
			public void dialogBack() {

				sendAgain.setTime(GeneralUtils.getRightNowDateString());
				// indexOf returns -1 when the bean is absent; a match at 0 is also left in place.
				if (historyList.indexOf(sendAgain) > 0)
					historyList.remove(sendAgain);
				factory.resendMsg(sendAgain);
				if ("1".equals(sendAgain.getContentType())) {
					// 将本地信息存入原图片list，用于原图查看
					if (imageList.indexOf(sendAgain) > 0)
						imageList.remove(sendAgain);
					sendAgain.isSending = 1;
					sendAgain.sendOk = "0";
					imageList.add(sendAgain);

				} else {
					sendAgain.isSending = 1;
					sendAgain.sendOk = "0";
				}
				historyList.add(sendAgain);
				complaintAdapter.notifyDataSetChanged();
				factory.addResend(sendAgain);
				factory.sendToServer(sendAgain);

			}
		});

	}

	/**
	 * 播放声音
	 * 
	 * @param map
	 */
	private void playVoice(Map<String, Object> map) {
		// Stops the highlight of any clip still playing, resets the shared player and picks the
		// icon animation by type. It then prepares and starts the player; any failure restores the
		// blue icon and stops the animation.
		final ImageView imgView = (ImageView) map.get("view");
		try {
			if (play.isPlaying()) {
				if (isPlaying != null) {
					isPlaying.setBackgroundResource(R.drawable.comlpaint_voice_blue);
					isPlaying = null;
				}
			}

			String type = (String) map.get("type");
			String url = (String) map.get("url");
			isPlaying = imgView;
			// When a clip ends naturally, the animation stops, the icon returns to the static
			// image and isPlaying is cleared.
			play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					ani.stop();
					imgView.setBackgroundResource(R.drawable.comlpaint_voice_blue);
					isPlaying = null;
				}
			});

			// reset() returns the player to its idle state, which MediaPlayer requires before a
			// new data source can be set.
			play.reset();
			if (ani != null && ani.isRunning()) {
				ani.stop();
			}

			if (Integer.parseInt(type) == 0) {
				imgView.setBackgroundResource(R.anim.complaint_btn_voice_animation);
				ani = (AnimationDrawable) imgView.getBackground();
			} else if (Integer.parseInt(type) == 1) {
				// An animation with no frames: start and stop below leave the static icon.
				ani = new AnimationDrawable();
			}
			if (url == null || !url.startsWith("http://")) {
				// 设置文件播放路径
				play.setDataSource((String) map.get("url"));
			}
			play.prepare();
			ani.start();
			play.start();
		} catch (IllegalArgumentException e) {
			imgView.setBackgroundResource(R.drawable.comlpaint_voice_blue);
			ani.stop();
			e.printStackTrace();
		} catch (SecurityException e) {
			imgView.setBackgroundResource(R.drawable.comlpaint_voice_blue);
			ani.stop();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			ani.stop();
			imgView.setBackgroundResource(R.drawable.comlpaint_voice_blue);
			e.printStackTrace();
		} catch (IOException e) {
			ani.stop();
			imgView.setBackgroundResource(R.drawable.comlpaint_voice_blue);
			e.printStackTrace();
		}

	}

	/**
	 * 跳转到大图显示
	 * 
	 * @param str
	 */
	public void showOriginalImg(String str) {
		// Sends the viewer every known image in imageList order, plus the index of the tapped one.
		Intent intent = new Intent(ComplaintRightActivity.this, ViewPagerActivity.class);
		ArrayList<String> url = new ArrayList<String>();
		int current = 0;
		for (int i = 0; i < imageList.size(); i++) {
			HistoryComplaintBean image = (HistoryComplaintBean) imageList.get(i);

			// If no id matches, current stays 0 and the viewer opens at the first image.
			if (str.equals(image.id)) {
				current = i;
			}
			if (!"".equals(image.getLocalUrl()) && new File(image.getLocalUrl()).exists()) {
				url.add("file://" + image.getLocalUrl());
			} else {
				url.add(image.getServerUrl());
			}
		}

		intent.putStringArrayListExtra("photoUrls", url);
		intent.putExtra("currentItem", current);
		startActivity(intent);
	}

	/**
	 * The recorder is reused, so it is reset first; the calls then follow the order MediaRecorder
	 * requires: source, format, encoder, output file, prepare, start. On failure the recorder is
	 * reset and recordFile is emptied.
	 */
	private void startRecording() {
		try {

			record.reset();
			record.setAudioSource(MediaRecorder.AudioSource.MIC);

			if (android.os.Build.VERSION.SDK_INT >= 10) {
				record.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			} else {
				record.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			}

			record.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			// The file is named by the current millisecond time with .amr, in the user's complaint
			// voice folder, so each press writes a new file.
			File f = new File(FileSystemManager.getMallComplaintsVoicePath(this, Global.getUserId(this)), System.currentTimeMillis() + ".amr");
			recordFile = f.getAbsolutePath();
			record.setOutputFile(recordFile);
			record.prepare();
			record.start();

		} catch (RuntimeException e) {
			e.printStackTrace();
			record.reset();
			recordFile = "";
		} catch (IOException e) {
			e.printStackTrace();
			record.reset();
			recordFile = "";
		}
	}

	/**
	 * Bound in initView and read by the touch, text and click listeners.
	 */
	private EditText writeText;

	/**
	 * 隐藏输入法
	 */
	private void hideSoftInput() {
		// Hiding needs a focused view's window token; when nothing has focus, nothing is done.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 发送语音
	 */
	private void sendVoiceLay() {
		// Voice mode: text box, voice toggle and send button are hidden, and the keyboard toggle,
		// press-to-talk and photo buttons are shown.
		hideSoftInput();
		voiceImg.setVisibility(View.GONE);
		writeText.setVisibility(View.GONE);
		sendText.setVisibility(View.GONE);

		keyImg.setVisibility(View.VISIBLE);
		pressSpeakBut.setVisibility(View.VISIBLE);
		sendImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 发送文本
	 */
	private void sendTextLay() {
		// Text mode is the reverse of sendVoiceLay. The send button starts hidden, and the text
		// watcher shows it once text exists.
		dismissPopup();
		voiceImg.setVisibility(View.VISIBLE);
		writeText.setVisibility(View.VISIBLE);
		sendImage.setVisibility(View.VISIBLE);

		keyImg.setVisibility(View.GONE);
		pressSpeakBut.setVisibility(View.GONE);
		sendText.setVisibility(View.GONE);
	}

	/**
	 * 关闭popupwindow
	 */
	private void dismissPopup() {
		if (popup != null && popup.isShowing())
			popup.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dismissPopup();
		// 相册图片
		if (requestCode == CAMERA_IMG && resultCode == RESULT_OK && data != null) {

			// The gallery result is a content URI; its MediaStore DATA column gives the file path
			// of the chosen image.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToNext();
			int column_index = cursor.getColumnIndex(filePathColumn[0]);
			imageFile = cursor.getString(column_index);
			// Example: imageFile "/x/y/123.jpg" gives name "123.jpg" and a thumbnail path ending
			// in "thumb_123.jpg", scaled with 800 by 800 through BitmapUtil.
			String name = imageFile.substring(imageFile.lastIndexOf("/") + 1, imageFile.length());
			String pathThumb = FileSystemManager.getMallComplaintsPicPath(this, Global.getUserId(this)) + "thumb_" + name;

			String thumb = BitmapUtil.getImageScaleByPath(new PicturePropertiesBean(imageFile, pathThumb, 800, 800), this);

			sendImage(imageFile, thumb);
		} else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {

			// The camera branch relies on imageFile having been set in showPhotoDiaLog, or
			// restored in onCreate, before the capture.
			String name = imageFile.substring(imageFile.lastIndexOf("/") + 1, imageFile.length());
			String pathThumb = FileSystemManager.getMallComplaintsPicPath(this, Global.getUserId(this)) + "thumb_" + name;
			String thumb = BitmapUtil.getImageScaleByPath(new PicturePropertiesBean(imageFile, pathThumb, 800, 800), this);

			sendImage(imageFile, thumb);
		}
	}

	/**
	 * 声音的弹窗上的声音的动画
	 */
	private void updateMicStatus() {
		if (record != null) {
			// getMaxAmplitude returns the peak since the last call, 0 to 32767, scaled to 0–3.99.
			// Example: 20000 × 4 / 32768 ≈ 2.44, whose int part 2 selects record_animate_10.
			double ratio = (double) record.getMaxAmplitude() * 4 / 32768;

			if ((int) ratio == 0) {
				voice.setImageResource(R.drawable.record_animate_01);
			} else if ((int) ratio == 1) {
				voice.setImageResource(R.drawable.record_animate_05);
			} else if ((int) ratio == 2) {
				voice.setImageResource(R.drawable.record_animate_10);
			} else {
				voice.setImageResource(R.drawable.record_animate_14);
			}

			// Reschedules itself every 300 ms; the ACTION_UP branch removes the callback to end
			// the loop.
			mHandler.postDelayed(mUpdateMicStatusTimer, 300);
		}
	}

	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending photo path across recreation; onCreate reads it back under the same
		// key.
		outState.putString("path", imageFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popup != null) {
			popup.dismiss();
		}
		if (record != null) {
			record.release();
			record = null;
		}

		if (play != null) {
			play.release();
		}

		// Unregistering stops the factory from delivering messages to this destroyed activity's
		// handler.
		factory.unRegisterHandler();

		complaintAdapter.closeMedia();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Any touch on the list hides the keyboard; returning false lets the list scroll normally.
		hideSoftInput();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			listViewStartY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			listViewEndY = event.getY();
			break;
		default:
			break;
		}

		return false;
	}

	private void showTelDiaLog() {
		// Shows a full-width dialog anchored at the bottom. Tapping the number asks for
		// confirmation, then starts ACTION_CALL with a tel: URI, which places the call directly.
		final Dialog telSelectDialog = new Dialog(this, R.style.image_select_dialog);
		telSelectDialog.setContentView(R.layout.tel_select_dialog);
		telSelectDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		telSelectDialog.getWindow().getAttributes().height = LayoutParams.WRAP_CONTENT;
		telSelectDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		telSelectDialog.getWindow().setWindowAnimations(R.style.dialog_style);

		Button tel_btn = (Button) telSelectDialog.findViewById(R.id.tel_btn);
		Button tel_cancel = (Button) telSelectDialog.findViewById(R.id.tel_cancel);

		tel_btn.setText("联系电话：" + tel);

		telSelectDialog.show();

		tel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogUtil.showTwoButtonDialog(ComplaintRightActivity.this, "温馨提示", "呼叫 ：" + tel, new DialogCallBack() {

					@Override
					public void dialogBack() {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + tel));
						startActivity(intent);
					}
				});
			}
		});

		tel_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				telSelectDialog.dismiss();

			}
		});

	}

	private void showPhotoDiaLog() {
		// Offers gallery, camera or cancel in a bottom dialog; each button dismisses it first.
		final Dialog imageSelectDialog = new Dialog(this, R.style.image_select_dialog);
		imageSelectDialog.setContentView(R.layout.image_select_dialog);
		imageSelectDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		imageSelectDialog.getWindow().getAttributes().height = LayoutParams.WRAP_CONTENT;
		imageSelectDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		imageSelectDialog.getWindow().setWindowAnimations(R.style.dialog_style);

		Button camera = (Button) imageSelectDialog.findViewById(R.id.camera);
		Button gallery = (Button) imageSelectDialog.findViewById(R.id.gallery);
		Button cancel = (Button) imageSelectDialog.findViewById(R.id.cancel);

		imageSelectDialog.show();

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imageSelectDialog.dismiss();

				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, CAMERA_IMG);

			}
		});

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageSelectDialog.dismiss();

				// The camera path is used only when external storage is mounted, because the
				// capture is written there.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						String path = FileSystemManager.getMallComplaintsPicPath(ComplaintRightActivity.this, Global.getUserId(ComplaintRightActivity.this));
						String name = System.currentTimeMillis() + ".jpg";
						imageFile = path + name;
						File flie = new File(imageFile);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera app write the full-size photo to imageFile
						// instead of returning only a small bitmap.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(flie));
						startActivityForResult(intent, TAKE_PHOTO);
					} catch (ActivityNotFoundException ex) {
						ToastUtil.makeText(CCApplication.ccApplication, "没有找到储存目录", false);
					}
				} else {
					ToastUtil.makeText(CCApplication.ccApplication, "没有储存卡", false);
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imageSelectDialog.dismiss();

			}
		});
	}

	/**
	 * 添加查询历史数据
	 */
	private void addMoreData() {

		// Loads the next page of older messages before pullDownTime and prepends them, and their
		// images, to the lists.
		Map<String, List<Object>> map = messageDB.queryImage(Global.getUserId(this), shopId, pullDownTime, "");
		List<Object> tempList = (List<Object>) map.get("historyList");
		if (tempList.size() > 0) {
			historyList.addAll(0, tempList);

			List<Object> tempimageList = (List<Object>) map.get("imageList");
			if (tempimageList.size() > 0) {
				imageList.addAll(0, (ArrayList<Object>) map.get("imageList"));
			}

			// Ten rows means the page was full, so the oldest row's time becomes the cursor for
			// the next page. Fewer means the history is exhausted, so the cursor resets and the
			// welcome entry goes on top.
			if (tempList.size() == 10) {
				HistoryComplaintBean tempBean = (HistoryComplaintBean) historyList.get(0);
				pullDownTime = tempBean.getTime();

			} else if (tempList.size() < 10) {
				pullDownTime = "";
				HistoryComplaintBean temp = addWelcome();
				historyList.add(0, temp);
			}
			complaintAdapter.notifyDataSetChanged();
			// Keeps roughly the previous first row on screen after ten rows were inserted above
			// it.
			mList.setSelection(10);

		} else {
			HistoryComplaintBean temp = addWelcome();
			historyList.add(0, temp);
			complaintAdapter.notifyDataSetChanged();
			pullDownTime = "";
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// 判断滚动到顶部
			if (firstVisibleItem == 0) {

				// A downward drag has end Y above start Y: 100 → 250 gives 150, which is over 80.
				if (listViewEndY - listViewStartY > 80 && "".equals(pullDownTime)) {

				}
			}
			break;
		}
	}

	private int firstVisibleItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for onScrollStateChanged, which tests whether the list rests at its top.
		this.firstVisibleItem = firstVisibleItem;
	}

	/** 商店留言读消息,写在ComplaintRigntFactory中 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Codes come from the factory: 13 shop head image and phone, 10 incoming reply, 11
			// send succeeded, 12 send failed.
			switch (msg.what) {

			// 设置imgUrl,tel
			case 13:
				Bundle bundle = (Bundle) msg.obj;
				imgHead = bundle.getString("imgUrl");
				tel = bundle.getString("tel");
				// The head image URL is passed to the requery so stored messages are shown with
				// it.
				requeryDB(imgHead);
				setTelUi();
				break;
			// 回复消息时追加新消息
			case 10:

				HistoryComplaintBean beanMsg = (HistoryComplaintBean) msg.obj;
				historyList.add(beanMsg);
				complaintAdapter.notifyDataSetChanged();

				break;
			// 更新消息成功状态
			case 11:
				HistoryComplaintBean bean = (HistoryComplaintBean) msg.obj;
				int index = historyList.indexOf(bean);
				// The updated bean replaces the pending one in place. When no match is found past
				// index 0, the list is reloaded from the database instead.
				if (index > 0) {
					historyList.set(index, bean);
					complaintAdapter.notifyDataSetChanged();

				} else {
					requeryDB(imgHead);
				}

				break;
			// 更新消息失败状态
			case 12:
				HistoryComplaintBean failBean = (HistoryComplaintBean) msg.obj;
				int index1 = historyList.indexOf(failBean);
				// A failed bean is swapped in so its row shows the failure state; the adapter is
				// refreshed either way.
				if (index1 > 0) {
					historyList.set(index1, failBean);

				}

				complaintAdapter.notifyDataSetChanged();
				break;
			case 14:
				String userId = (String) msg.obj;
				break;

			}
		}

	};

}
