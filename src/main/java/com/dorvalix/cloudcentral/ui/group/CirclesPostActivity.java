/*
 * Composes a text-and-image post for the circle whose id arrives in the "circleId" extra. Images
 * come from the camera or the gallery; each is scaled into the post directory and appended to
 * imgList. syncListThumb keeps a trailing BLANK "add" tile while fewer than PICK_MAX images exist.
 * Sending validates the input and shows a loading dialog. doCompress then posts a message to
 * myHandler, which calls getNetData on the main thread to upload, and netBack handles the reply.
 * The post directory is cleared on create and on back.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.PicturePropertiesBean;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.group.adapter.CirclesPostAdapter;
import com.dorvalix.cloudcentral.ui.group.adapter.ImgPicker;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.util.BitmapUtil;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.FileSystemManager;
import com.dorvalix.cloudcentral.util.FileUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CirclesPostActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	protected static final int CAMERA = 0;
	protected static final int PICTURE = 1;
	/**
	 * Target width and height passed to BitmapUtil when scaling each added image.
	 */
	protected static final float IMG_SCALE = 640f;
	/**
	 * Image cap for this screen, also enforced by CirclesImgPickActivity.
	 */
	protected static final int PICK_MAX = 6;

	private static final String TAG = CirclesPostActivity.class.getSimpleName();

	private CirclesPostAdapter adapter;
	private GridView circlePostPicGv;

	/**
	 * Reset to false by doPost and set to true when the handler's upload message arrives.
	 */
	private boolean hasComp = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. As a
	 * result, getNetData runs there even though the message is sent from a background thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hasComp = true;
				CMLog.w(TAG, hasComp+" handler do: "+imgList.get(0).path);
				getNetData();
				break;
			}
		}
	};
	/**
	 * Shared sentinel for the "add image" tile. onItemClick compares it by reference and
	 * getNetData compares it by its path.
	 */
	public static final ImgPicker BLANK = new ImgPicker("", "", 0);

	private EditText circlePosttxtEdit;
	private TextView circlePosttxtFree, circlePosttxtNum;
	private String circleId;

	private ArrayList<ImgPicker> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_circles_post);

		circleId = getIntent().getStringExtra("circleId");
		// The activity can be recreated while the camera app is in front. Restoring the capture
		// path lets onActivityResult find the file.
		if (savedInstanceState != null) {
			cameraImage = savedInstanceState.getString("cameraImage");
		}
		setViews();

		// Removes scaled copies left from any earlier post session before new ones are written.
		FileUtil.deleteDirectory(FileSystemManager.getPostPath(CirclesPostActivity.this));
		imgList = new ArrayList<ImgPicker>(PICK_MAX);
		adapter = new CirclesPostAdapter(CirclesPostActivity.this, imgList);
		circlePostPicGv.setAdapter(adapter);
		setListeners();
	}

	private void setViews() {
		View titleBack = findViewById(R.id.title_back_layout);
		titleBack.setOnClickListener(this);

		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.home_circles_post_title);

		View callBtn = findViewById(R.id.title_call_layout);
		Button btnCall = (Button) callBtn.findViewById(R.id.title_btn_call);
		if (btnCall != null) {
			btnCall.setBackgroundResource(R.drawable.selector_register_btn);
			btnCall.setText(R.string.home_circles_post_send);
		}
		callBtn.setOnClickListener(this);

		circlePosttxtEdit = (EditText) findViewById(R.id.circle_post_txtedit);
		circlePosttxtFree = (TextView) findViewById(R.id.circle_post_txtfree);
		circlePostPicGv = (GridView) findViewById(R.id.circle_post_pic_grid);
		// The pick view is inserted at index 0 of the grid's parent and set as the grid's empty
		// view. It therefore shows only while imgList is empty, before the first image adds the
		// BLANK tile, and its clicks go to onClick.
		View pickView = LayoutInflater.from(this).inflate(R.layout.home_circles_post_pick, null);
		pickView.setVisibility(View.GONE);
		LinearLayout.LayoutParams pickLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		pickLp.weight = 1;
		((ViewGroup)circlePostPicGv.getParent()).addView(pickView, 0, pickLp);
		circlePostPicGv.setEmptyView(pickView);
		pickView.setOnClickListener(this);
		
		circlePosttxtNum = (TextView) findViewById(R.id.circle_post_txt_num);
	}

	private void setListeners() {
		circlePosttxtEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int leng = circlePosttxtEdit.getText().length();
				// Shows the remaining characters against 200. For example, 37 characters give
				// "163/200"; the count can go negative because nothing here limits the input.
				circlePosttxtFree.setText((200 - leng) + "/200");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		circlePostPicGv.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored without a message.
		if (resultCode ==  RESULT_OK) {
			if (requestCode == CAMERA) {
				// Registers the new camera file with the media scanner, then scales it into the
				// post directory under a timestamped name. An empty returned path means scaling
				// failed, and the image is not added.
				MediaScannerConnection.scanFile(CirclesPostActivity.this, new String[] { cameraImage }, null, null);
				String toFileName = FileSystemManager.getPostPath(CirclesPostActivity.this);
				toFileName += "username_" + System.currentTimeMillis() + ".jpg";
				toFileName = BitmapUtil.getImageScaleByPath(new PicturePropertiesBean(cameraImage, toFileName, IMG_SCALE, IMG_SCALE),
						CirclesPostActivity.this);
				if (TextUtils.isEmpty(toFileName)) {// failed to scale to local;
					CMLog.w(TAG, "failed: getImageScaleByPath()");
				} else {
					ImgPicker picker = new ImgPicker(toFileName, cameraImage, 1);
					imgList.add(picker);
					syncListThumb();
				}
			} else if (requestCode == PICTURE && data != null && data.getData() != null) {
				// The gallery returns a content URI. Its file path is read from the DATA column so
				// it can be scaled like a camera file.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null, null,
						null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String picPath = cursor.getString(column_index);
				cursor.close();
				String toFileName = FileSystemManager.getPostPath(CirclesPostActivity.this);
				toFileName += "username_" + System.currentTimeMillis() + ".jpg";
				toFileName = BitmapUtil.getImageScaleByPath(new PicturePropertiesBean(picPath, toFileName, IMG_SCALE, IMG_SCALE),
						CirclesPostActivity.this);
				if (TextUtils.isEmpty(toFileName)) {// failed to scale to local;
					CMLog.w(TAG, "failed: getImageScaleByPath()");
				} else {
					ImgPicker picker = new ImgPicker(toFileName, picPath, 1);
					imgList.add(picker);
					syncListThumb();
				}
			} else {
				CMLog.e(TAG, "RESULT_OK but nodata: " + data);
			}
		}
	}
	
	// images are already scaled when added; this only hands over to the handler, which uploads
	private void doCompress(final ArrayList<ImgPicker> list) {
		new Thread(){
			public void run() {
				// The background thread only hands off. The real work happens in handleMessage, on
				// the handler's thread, where views are touched.
				Message m = myHandler.obtainMessage();
				m.what = 0;
				myHandler.sendMessage(m);
			}
		}.start();
	}
	
	/**
	 * Rebuilds the BLANK tile and counter after every add or delete. Adding to 5 images plus BLANK
	 * gives size 7, so BLANK is removed and 6 images show "6/6" with no add tile. With a single
	 * image and no BLANK, "1/6" is shown and BLANK is appended. A lone BLANK is removed, hiding
	 * the counter and revealing the empty view.
	 */
	private void syncListThumb() {
		int size = imgList.size();
		CMLog.w(TAG, "sync.size:"+size);
		if (size > PICK_MAX) {
			imgList.remove(BLANK);
			circlePosttxtNum.setText(imgList.size()+"/"+PICK_MAX);
			circlePosttxtNum.setVisibility(View.VISIBLE);
		} else if (size == 1 && imgList.contains(BLANK)) {
			imgList.remove(BLANK);
			circlePosttxtNum.setVisibility(View.GONE);
		} else {
			imgList.remove(BLANK);
			circlePosttxtNum.setText(imgList.size() + "/" + PICK_MAX);
			circlePosttxtNum.setVisibility(View.VISIBLE);
			imgList.add(BLANK);
		}

		adapter.notifyDataSetChanged();
	}

	private String cameraImage;

	/**
	 * Builds a full-width dialog anchored to the bottom of the screen.
	 */
	private Dialog createPopDiaLog() {
		Dialog popDialog = new Dialog(this, R.style.image_select_dialog);
		popDialog.setContentView(R.layout.image_select_dialog);
		popDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		popDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		popDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popDialog.getWindow().setWindowAnimations(R.style.dialog_style);
		return popDialog;
	}

	/**
	 * Wires the dialog's camera, gallery and cancel buttons, and hides the soft keyboard before
	 * showing it.
	 */
	private void addImgDiaLog(final Dialog popDialog) {
		Button camera = (Button) popDialog.findViewById(R.id.camera);
		Button gallery = (Button) popDialog.findViewById(R.id.gallery);
		Button cancel = (Button) popDialog.findViewById(R.id.cancel);

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				try {
					// 启动MediaStore相机
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to a timestamped file in the public DCIM folder through
					// EXTRA_OUTPUT. The path is kept in cameraImage and saved in
					// onSaveInstanceState.
					cameraImage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
					cameraImage += File.separator +System.currentTimeMillis() + ".jpg";
					CMLog.w(TAG, "DCIM:::"+cameraImage);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImage)));
					startActivityForResult(intent, CAMERA);
				} catch (ActivityNotFoundException e) {
					ToastUtil.makeText(CirclesPostActivity.this, "无法启动相机", false);
				}
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PICTURE);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
			}
		});
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		popDialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImage", cameraImage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CMLog.w(TAG, "itemclick list size:"+imgList.size());
		if (view.getTag(R.id.circle_img_index) == null) {
			ToastUtil.makeText(CCApplication.ccApplication, " no tag data!", false);
			return;
		}
		int index = (Integer) view.getTag(R.id.circle_img_index);
		CMLog.w(TAG, position +"<pos  index>"+index);
		
		if (index == imgList.size()-1 && imgList.get(index) == BLANK) {
			addImgDiaLog(createPopDiaLog());
		} else {
			Intent pickIntent = new Intent(this, ViewPagerActivity.class);
			ArrayList<String> pathes = new ArrayList<String>(imgList.size());
			for (ImgPicker it: imgList) {
				if (it != BLANK) {
					String path = "file://"+it.path;
					pathes.add(path);
				}
			}
			pickIntent.putStringArrayListExtra("photoUrls", pathes);
			pickIntent.putExtra("currentItem", index);
			startActivity(pickIntent);
		}
	}
	
	@Override
	public void onClick(View v) {
		CMLog.w(TAG,"post click v:"+v);
		switch (v.getId()) {
		case R.id.title_back_layout:
			onBackPressed();
			break;
		case R.id.title_call_layout:
			doPost();
			break;
		case R.id.circle_post_img_del:
			// The delete button carries its cell's index. Removing by int index and resyncing
			// restores the BLANK tile and the counter.
			int index = (Integer) v.getTag(R.id.circle_img_index);
			CMLog.w(TAG, imgList.size()+":size~DEL~index:"+index);
			imgList.remove(index);
			syncListThumb();
			break;
		case R.id.circle_post_pick_lyt:
			addImgDiaLog(createPopDiaLog());
			break;
		}
	}
	
	private NetLoadingDailog loadingDialog;

	private void getNetData() {
		// Collects every entry whose path differs from BLANK's and keeps only files that exist as
		// regular files. Missing files are silently left out of the upload.
		ArrayList<File> fileList = new ArrayList<File>(imgList.size());
		File file;
		for (ImgPicker it: imgList) {
			if (!it.path.equals(BLANK.path)) {
				file = new File(it.path);
				if (file.exists() && file.isFile()) {
					fileList.add(file);
				}
				CMLog.i(TAG, file.getPath()+"<-net do->"+file.length());
			}
		}
		
		// Both the circle id and the user id are required. Otherwise the loading dialog is closed
		// and a toast explains the failure.
		if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(Global
				.getUserId(CirclesPostActivity.this))) {
			if (loadingDialog != null) {
				loadingDialog.dismissDialog();
			}
			ToastUtil.makeText(CirclesPostActivity.this, "没有ID", false);
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("uId", Global.getUserId(CirclesPostActivity.this));
		param.put("circleId", circleId);
		param.put("content", circlePosttxtEdit.getText().toString());
		param.put("type", "0");
		param.put("model", android.os.Build.MODEL);

		// All images go under the single multipart key "file". The reply arrives in netBack.
		Map<String, List<File>> fileMap = new HashMap<String, List<File>>(1);
		fileMap.put("file", fileList);

		ConnectService.instance().connectServiceUploadFile(
				CirclesPostActivity.this, param, fileMap,
				CirclesPostActivity.this,
				BaseResponse.class, "Bus101501", "none");
	}
	
	/**
	 * Requires non-blank text and an imgList size from 1 to PICK_MAX. The size includes the BLANK
	 * tile when present, so one image gives [image, BLANK] with size 2 and passes.
	 */
	private void doPost() {
		if (circlePosttxtEdit.getText().toString().trim().length() < 1) {
			ToastUtil.makeText(CirclesPostActivity.this, getString(R.string.home_circles_post_warn_txt), false);
			return;
		}
		int size = imgList.size();
		if (size > PICK_MAX || size < 1) {
			ToastUtil.makeText(CirclesPostActivity.this, getString(R.string.home_circles_post_warn_img), false);
			return;
		}
		loadingDialog = new NetLoadingDailog(CirclesPostActivity.this);
		loadingDialog.loading();
		CMLog.w(TAG, "will doCompress!");
		hasComp = false;
		doCompress(imgList);
	}
	
	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
		if (ob instanceof BaseResponse) {
			BaseResponse res = (BaseResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(res.getRetcode())) {
				if ("000000".equals(res.getRetcode())) {
					ToastUtil.makeText(CirclesPostActivity.this, "已发表！", true);
					setResult(2);
					onBackPressed();
				} else {
					ToastUtil.makeText(CirclesPostActivity.this, res.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(CirclesPostActivity.this);
			}
		} else {
			ToastUtil.makeText(CirclesPostActivity.this, ob+"", false);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Deletes the scaled copies on every exit through back, including after a successful post.
		FileUtil.deleteDirectory(FileSystemManager.getPostPath(CirclesPostActivity.this));
		super.onBackPressed();
	}
}
