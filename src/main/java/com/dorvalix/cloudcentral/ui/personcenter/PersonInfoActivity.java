/*
 * Shows the signed-in user's profile, first from saved preferences and then refreshed by the
 * Bus600401 request. Each field can be edited in a child screen, and the avatar can be replaced
 * from the gallery. Every network reply arrives in netBack, which tells the profile reply from the
 * upload reply by type and closes the loading dialog opened before each request. The changed flag
 * is set by returned edits and successful uploads and is read only by back, which both the title
 * bar and the back key go through. uploadPath links uploadHead to the success branch of netBack,
 * so a second upload started before the first reply overwrites it.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.PicturePropertiesBean;
import com.dorvalix.cloudcentral.bean.UploadHeadPhotoResponse;
import com.dorvalix.cloudcentral.bean.VipCenterInfoResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.BitmapUtil;
import com.dorvalix.cloudcentral.util.FileSystemManager;
import com.dorvalix.cloudcentral.util.FileUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料：头像、昵称、姓名、性别、地址、手机号。
 * <p>
 * 由个人中心以 startActivityForResult(.., 17761) 打开，无 extra。各项点击后进入 PersonInfoModifyActivity
 * (extra "flag" 与对应的值，结果码 4 带回 "flag"/"usertext")；头像从相册选取后以 Bus600501 上传。
 * 资料或头像有改动时，返回时以 setResult(17761, intent) 通知个人中心刷新。
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * A result code rather than a request code; it is set only when changed is true.
	 */
	public static final int RESULT_PERSON_INFO = 17761;
	/**
	 * Used as the request code, and onActivityResult also expects result code 4 back from the edit
	 * screen.
	 */
	private static final int REQUEST_MODIFY = 4;
	private static final int REQUEST_PICK = 5;
	/**
	 * showText displays this for any null or empty value.
	 */
	private static final String UNSET = "未设置";

	private ImageView headImage;
	private TextView tvNickname;
	private TextView tvName;
	private TextView tvSex;
	private TextView tvAddress;
	private TextView tvPhone;
	private NetLoadingDailog dailog;
	/**
	 * Never reset once set, so one edit is enough for back to report a change, even if a later
	 * edit restores the old value.
	 */
	private boolean changed = false;
	/** 正在上传的头像(已缩放到头像目录) */
	private String uploadPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_activity);
		initView();
		initData();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("个人资料");
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.person_info_head);
		tvNickname = (TextView) findViewById(R.id.person_info_nickname);
		tvName = (TextView) findViewById(R.id.person_info_name);
		tvSex = (TextView) findViewById(R.id.person_info_sex);
		tvAddress = (TextView) findViewById(R.id.person_info_address);
		tvPhone = (TextView) findViewById(R.id.person_info_phone);
		findViewById(R.id.person_info_head_layout).setOnClickListener(this);
		findViewById(R.id.person_info_nickname_layout).setOnClickListener(this);
		findViewById(R.id.person_info_name_layout).setOnClickListener(this);
		findViewById(R.id.person_info_sex_layout).setOnClickListener(this);
		findViewById(R.id.person_info_address_layout).setOnClickListener(this);
		dailog = new NetLoadingDailog(this);
	}

	private void initData() {
		SharePref pref = new SharePref(this);
		showText(tvNickname, pref.getNickName());
		showText(tvName, pref.getName());
		showText(tvPhone, pref.getPhone());
		// Sex and address have no saved copy, and the Bus600401 reply does not fill them either,
		// so they show the placeholder until edited here.
		showText(tvSex, null);
		showText(tvAddress, null);
		showHead(pref.getImage());

		// Cached values are already on screen while the request runs; netBack closes this dialog
		// and overwrites them on success.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		// If encoding fails, the request is still sent, just without userId.
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				VipCenterInfoResponse.class, "Bus600401", "simple");
	}

	private void showText(TextView view, String text) {
		view.setText(GeneralUtils.isNotNullOrZeroLenght(text) ? text : UNSET);
	}

	private void showHead(String url) {
		// 优先显示本地头像目录里的第一张图
		File[] files = new File(FileSystemManager.getUserHeadPath(this, Global.getUserId(this)))
				.listFiles();
		// A file in the per-user head directory takes priority over the given URL. A missing
		// directory gives null from listFiles and an empty one gives an empty array, so in both
		// cases the URL is used.
		String uri = url;
		if (files != null && files.length > 0) {
			uri = "file://" + files[0].getAbsolutePath();
		}
		ImageLoader.getInstance().displayImage(uri, headImage,
				CCApplication.setRoundDisplayImageOptions(this, "default_head_pic",
						"default_head_pic", "default_head_pic"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			back();
			break;
		case R.id.person_info_head_layout:
			// If no gallery app handles ACTION_PICK, startActivityForResult throws, and a toast is
			// shown instead of crashing.
			Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				startActivityForResult(pick, REQUEST_PICK);
			} catch (Exception e) {
				ToastUtil.makeText(this, "无法打开相册", false);
			}
			break;
		case R.id.person_info_nickname_layout:
			// The first argument is the flag echoed back in the result, and the second is the
			// extra key under which the current text is passed; only the nickname uses two
			// different strings.
			modify("nickName", "nickname", tvNickname);
			break;
		case R.id.person_info_name_layout:
			modify("uname", "uname", tvName);
			break;
		case R.id.person_info_sex_layout:
			modify("sex", "sex", tvSex);
			break;
		case R.id.person_info_address_layout:
			modify("address", "address", tvAddress);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开单项修改页面，未设置的项传 "未设置"
	 */
	private void modify(String flag, String key, TextView view) {
		Intent intent = new Intent(this, PersonInfoModifyActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra(key, view.getText().toString());
		startActivityForResult(intent, REQUEST_MODIFY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An edit counts only with result code 4 and non-null data, so backing out of the edit
		// screen leaves every field untouched.
		if (requestCode == REQUEST_MODIFY && resultCode == 4 && data != null) {
			String flag = data.getStringExtra("flag");
			String text = data.getStringExtra("usertext");
			if ("nickName".equals(flag)) {
				showText(tvNickname, text);
				// Only the nickname is written back to SharePref; name, sex and address change on
				// screen only, so initData shows the old saved name the next time the screen
				// opens.
				new SharePref(this).saveNickName(text);
			} else if ("uname".equals(flag)) {
				showText(tvName, text);
			} else if ("sex".equals(flag)) {
				showText(tvSex, text);
			} else if ("address".equals(flag)) {
				showText(tvAddress, text);
			}
			// Set for any flag, even one not handled above, as long as the result code matched.
			changed = true;
		} else if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			// The gallery URI is turned into a file path because both the scaler and the multipart
			// upload work on files.
			String path = getPath(data.getData());
			if (GeneralUtils.isNotNullOrZeroLenght(path)) {
				uploadHead(path);
			} else {
				ToastUtil.makeText(this, "无法读取该图片", false);
			}
		}
	}

	private String getPath(Uri uri) {
		// A file: URI already carries the path. Content URIs are queried for the DATA column, and
		// an empty cursor, a provider exception or a null column all yield null, which the caller
		// reports as an unreadable image.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 头像缩放到 300x300 以内存入缓存目录后上传，成功后再放进头像目录
	 */
	private void uploadHead(String srcPath) {
		// The timestamp in the name keeps successive uploads from overwriting each other in the
		// cache directory.
		String dest = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg")
				.getAbsolutePath();
		String scaled = BitmapUtil.getImageScaleByPath(
				new PicturePropertiesBean(srcPath, dest, 300, 300), this);
		// If scaling returns nothing, the original picture is uploaded unscaled.
		uploadPath = GeneralUtils.isNotNullOrZeroLenght(scaled) ? scaled : srcPath;

		List<File> fileList = new ArrayList<File>();
		fileList.add(new File(uploadPath));
		Map<String, List<File>> fileMap = new HashMap<String, List<File>>(1);
		// "file" is the multipart field name the picture is sent under.
		fileMap.put("file", fileList);
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// netBack dismisses this dialog on success and failure replies alike.
		dailog.loading();
		ConnectService.instance().connectServiceUploadFile(this, param, fileMap, this,
				UploadHeadPhotoResponse.class, "Bus600501", "simple");
	}

	/**
	 * 头像目录只保留新头像(个人中心显示目录里的第一张图)
	 */
	private File saveHead(String path) {
		String headDir = FileSystemManager.getUserHeadPath(this, Global.getUserId(this));
		// Clearing the whole directory first leaves only the new file, which showHead relies on
		// when it takes files[0].
		FileUtil.deleteDirectory(headDir);
		File dir = new File(headDir);
		dir.mkdirs();
		File dst = new File(dir, "head_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(path);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// On a copy error, the uploaded file itself is returned so the new avatar is still
			// displayed from its upload path.
			return new File(path);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return dst;
	}

	@Override
	public void netBack(Object ob) {
		// The dialog is dismissed before the type check, so any reply closes it, including one of
		// an unexpected type.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof VipCenterInfoResponse) {
			VipCenterInfoResponse response = (VipCenterInfoResponse) ob;
			// On any other retcode, the values shown by initData stay on screen.
			if ("000000".equals(response.getRetcode())) {
				showText(tvNickname, response.getNickname());
				showText(tvName, response.getName());
				showText(tvPhone, response.getPhone());
				// An empty imageUrl keeps the avatar already displayed.
				if (GeneralUtils.isNotNullOrZeroLenght(response.getImageUrl())) {
					showHead(response.getImageUrl());
				}
			}
		} else if (ob instanceof UploadHeadPhotoResponse) {
			UploadHeadPhotoResponse response = (UploadHeadPhotoResponse) ob;
			// An empty retcode gets the generic error toast; a non-success code shows the server's
			// retinfo text.
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					// uploadPath is the file set by the most recent uploadHead call.
					File dst = saveHead(uploadPath);
					ImageLoader.getInstance().displayImage("file://" + dst.getAbsolutePath(),
							headImage, CCApplication.setRoundDisplayImageOptions(this,
									"default_head_pic", "default_head_pic", "default_head_pic"));
					changed = true;
					ToastUtil.makeText(this, "头像修改成功", true);
				} else {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that it goes through back() and still reports changes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 有改动时以 17761 返回，个人中心据此刷新头像和会员信息
	 */
	private void back() {
		if (changed) {
			// The intent carries no extras; the result code alone signals the change.
			setResult(RESULT_PERSON_INFO, new Intent());
		}
		finish();
	}
}
