/*
 * Runs a full-screen gallery picker for the post screen. It takes the caller's current selection
 * from the "pickedList" extra and reads every external image from MediaStore. Each image gets a
 * thumbnail path and a picked flag, and the list is shown in a grid. Taps toggle each image's
 * membership in pickedList, up to CirclesPostActivity.PICK_MAX. Done returns the list as "list"
 * with RESULT_OK, and the view button opens ViewPagerActivity on the selection.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.group.adapter.CirclesImgPickAdapter;
import com.dorvalix.cloudcentral.ui.group.adapter.ImgPicker;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class CirclesImgPickActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = CirclesImgPickActivity.class.getSimpleName();

	private CirclesImgPickAdapter photoAdapter;
	
	private ArrayList<ImgPicker> photoList, pickedList;
	
	private GridView circlePhotoGv;
	
	private TextView doneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_circles_img_pick);
		
		pickedList = getIntent().getParcelableArrayListExtra("pickedList");
		if (pickedList == null) {
			pickedList = new ArrayList<ImgPicker>(CirclesPostActivity.PICK_MAX);
		}
		// Tries to drop the post screen's placeholder tile so it is not counted toward the cap or
		// the done counter.
		pickedList.remove(CirclesPostActivity.BLANK);
		
		// getPhotos reads pickedList to mark preselected images, so pickedList must be fully
		// prepared before this call.
		photoList = getPhotos();
		// A failed query or an empty gallery closes the screen before any view is bound.
		if (photoList == null || photoList.size() == 0) {
			ToastUtil.makeText(CirclesImgPickActivity.this, "未读取到图片", false);
			finish();
			return;
		}
		
		// setViews shows pickedList.size() in the counter, so it also relies on pickedList being
		// ready.
		setViews();
		
		CMLog.w(TAG, pickedList.size()+":create size:" + photoList.size());
		photoAdapter = new CirclesImgPickAdapter(CirclesImgPickActivity.this, photoList);
		circlePhotoGv.setAdapter(photoAdapter);
		circlePhotoGv.setOnItemClickListener(this);
	}
	
	private void setViews() {
		circlePhotoGv = (GridView) findViewById(R.id.circle_photo_grid);
		
		View titleBack = findViewById(R.id.title_back_layout);
		titleBack.setOnClickListener(this);

		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.home_circles_pick_title);

		View callBtn = findViewById(R.id.title_call_layout);
		Button btnCall = (Button) callBtn.findViewById(R.id.title_btn_call);
		if (btnCall != null) {
			btnCall.setBackgroundResource(R.drawable.selector_register_btn);
			btnCall.setText(R.string.cancel);
		}
		callBtn.setOnClickListener(this);
		
		findViewById(R.id.circles_pick_btn_done).setOnClickListener(this);
		findViewById(R.id.circles_pick_btn_view).setOnClickListener(this);
		doneNum = (TextView) findViewById(R.id.circles_pick_txt_num);
		doneNum.setText(String.valueOf(pickedList.size()));
	}

	/**
	 * Returns null only when the image query gives no cursor. Otherwise it returns one ImgPicker
	 * per row with a non-null id and path, sorted by bucket name. Each entry carries a thumbnail
	 * path that is empty when none exists.
	 */
	public ArrayList<ImgPicker> getPhotos(){
		ContentResolver cResolver = getContentResolver();
		String[] picIndex = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor cursor = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,picIndex, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		if (cursor != null) {
			int num = cursor.getCount();
			ArrayList<ImgPicker> ret = new ArrayList<ImgPicker>(num);
			// Preselection matches by path string, because the incoming ImgPicker objects are
			// separate from the ones built here.
			ArrayList<String> pickedPathes = new ArrayList<String>(pickedList.size());
			for (ImgPicker it : pickedList) {
				pickedPathes.add(it.path);
			}
			
			int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int pathIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String [] thbCol = {MediaStore.Images.Media.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
			
			cursor.moveToFirst();
			for (int i = 0; i < num; i++) {
				// Skipped rows still advance the cursor, so the loop always runs exactly
				// getCount() times.
				if (cursor.isNull(pathIdx) || cursor.isNull(idx)) {
					cursor.moveToNext();
					continue;
				}
				String imgId = cursor.getString(idx);
				String imgPath = cursor.getString(pathIdx);
				// Issues one thumbnail query per image, selecting rows whose image_id equals this
				// image's id. Large galleries therefore cost one extra query each.
				Cursor cursorThb = MediaStore.Images.Media.query(cResolver, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thbCol, "image_id=" + imgId, "image_id");
				CMLog.w(TAG, imgPath+"--tmb--:"+cursorThb.getCount());
				String thbPath = "";
				if (cursorThb.getCount() >= 1) {
					cursorThb.moveToFirst();
					thbPath = cursorThb.getString(0);
				}
				cursorThb.close();
				// The third argument is 1 when the path was already picked. For example, if
				// pickedList holds an entry with path /sdcard/a.jpg, that tile starts checked.
				ImgPicker picker = new ImgPicker(thbPath, imgPath,
						pickedPathes.contains(imgPath) ? 1 : 0);
				ret.add(picker);
				cursor.moveToNext();
			}
			
			cursor.close();
			return ret;
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView cb = (ImageView) view.findViewById(R.id.circle_pick_tgl);
		ImgPicker picker = (ImgPicker) view.getTag(R.id.circle_img_key);
		boolean checked = picker.picked == 1;
		CMLog.w(TAG, position+":pos - chk:"+checked);
		if (!checked && pickedList.size() >= CirclesPostActivity.PICK_MAX) {
			ToastUtil.makeText(CirclesImgPickActivity.this, "只能选择6张图片", false);
			return;
		}
		
		if (checked) {
			// Updates the flag and the list membership together so they stay in agreement for
			// later taps.
			pickedList.remove(picker);
			picker.picked = 0;
			cb.setBackgroundResource(R.drawable.home_circles_pick);
		} else {
			pickedList.add(picker);
			picker.picked = 1;
			cb.setBackgroundResource(R.drawable.home_circles_pick_press);
		}
		doneNum.setText(String.valueOf(pickedList.size()));
		CMLog.w(TAG, photoList.size()+":rs:"+pickedList.size());
	}

	@Override
	public void onClick(View v) {
		CMLog.w(TAG, "pick click v:"+v);
		switch (v.getId()) {
		case R.id.title_back_layout:
		case R.id.title_call_layout:
			onBackPressed();
			break;
		
		// At least one image is required. setResult must come before onBackPressed so the caller
		// receives the list.
		case R.id.circles_pick_btn_done:
			if (pickedList.size() == 0) {
				ToastUtil.makeText(CirclesImgPickActivity.this, getString(R.string.home_circles_pick_done_warn), false);
				return;
			}
			Intent ret = new Intent();
			Bundle bdl = new Bundle();
			bdl.putParcelableArrayList("list", pickedList);
			ret.putExtras(bdl);
			setResult(RESULT_OK, ret);
			onBackPressed();
			break;
		case R.id.circles_pick_btn_view:
			if (pickedList.size() >= 1) {
				Intent intent = new Intent(this, ViewPagerActivity.class);
				ArrayList<String> pathes = new ArrayList<String>(pickedList.size());
				for (ImgPicker it: pickedList) {
					String path = Uri.fromFile(new File(it.path)).toString();
					pathes.add(path);
				}
				intent.putStringArrayListExtra("photoUrls", pathes);
				intent.putExtra("currentItem", 0);
				startActivity(intent);
			}
			break;
		}
	}
}
