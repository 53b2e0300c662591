/*
 * Search screen for the floor guide, keeping up to five recent keywords, newest first. The history
 * is stored in the "base64" preferences under "history" as a Java-serialized SearchHistory that is
 * Base64-encoded; readHistory and saveHistory must keep that same format. initView reads the
 * history and shows either the history list or the empty-state layout. Pressing Enter or tapping a
 * history entry finishes the open FloorListActivity through its static floorContext, starts a new
 * one with the keyword and floor_num extras, then finishes this screen. Deleting the history saves
 * an empty list and switches to the empty-state layout.
 */
package com.dorvalix.cloudcentral.ui.home.floor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.SearchHistory;
import com.dorvalix.cloudcentral.view.CustomListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * 楼层导览页面搜索栏对应的搜索页面
 */

public class FloorSearchActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,Animation.AnimationListener {
	private TextView mCancle;// 取消按钮
	private TextView mSearchIV;// 删除历史搜索记录按钮
	private ImageView search_closed_img;// 清除按钮
	private View mFenGeXian;// 分隔线
	private CustomListView mSearchListView;
	private SharedPreferences mySharedPreferences;
	private ScrollView mSearchScrollView,mNoHistoryScrollView;// 历史记录的scrollview根布局
	private LinearLayout mSearchLL;
	private ImageView mSearchFailedImg;
	private TextView mSearchFailedTv;

	/**
	 * Newest keyword sits at index 0. readHistory replaces this list with the stored one, so the
	 * adapter must be built after it runs.
	 */
	public ArrayList<String> mSearchHistoryList = new ArrayList<String>();
	private Animation toLargeAnimation;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floor_search_activity);
		initView();
	}

	/**
	 * 加载控件
	 */
	private EditText mSearchEdit;// 编辑框
	private void initView() {
		search_closed_img = (ImageView) findViewById(R.id.search_closed_img);
		search_closed_img.setOnClickListener(this);
		mCancle = (TextView) findViewById(R.id.search_scanning_img);
		mCancle.setOnClickListener(this);
		// The listener callbacks below are empty; the animation only plays on the cancel text.
		toLargeAnimation = AnimationUtils.loadAnimation(this, R.anim.to_large);
		toLargeAnimation.setAnimationListener(this);
		mCancle.startAnimation(toLargeAnimation);


		mSearchScrollView = (ScrollView) findViewById(R.id.search_history_scrollview);
		mSearchListView = (CustomListView) findViewById(R.id.search_searchhistory_listview);
		mSearchListView.setOnItemClickListener(this);// 历史记录点击事件
		mSearchIV = (TextView) findViewById(R.id.search_searchhistory_delete);// 删除历史记录按钮
		/*
		 * 点击清除历史搜索记录
		 */
		mSearchIV.setOnClickListener(this);
		mFenGeXian = findViewById(R.id.search_searchhistory_view);


		// 历史记录之后的空的scrollview级所有的布局(搜索放大镜，重搜)
		mNoHistoryScrollView=(ScrollView)findViewById(R.id.search_nohistory_scrollview);
		// 历史记录之后的布局
		mSearchLL = (LinearLayout) findViewById(R.id.search_searchhistory_layout);
		mSearchFailedImg = (ImageView) findViewById(R.id.search_searchhistory_failed_img);
		mSearchFailedTv = (TextView) findViewById(R.id.search_searchhistory_failed_tv);

		/*
		 * 获取历史搜索记录，有历史记录时显示历史记录界面
		 */
		
		if (readHistory()) {
		
			// The adapter exists only when history was found. The delete button is made visible
			// only in this branch, which is why the delete handler can use mAdapter directly while
			// the Enter handler checks it for null.
			mAdapter = new FloorSearchHistoryAdapter(this, mSearchHistoryList);// 构建适配器
			
			mSearchListView.setAdapter(mAdapter);// 设置适配器
		
			mNoHistoryScrollView.setVisibility(View.GONE);
			mSearchLL.setVisibility(View.GONE);
			mSearchFailedImg.setVisibility(View.GONE);
			mSearchFailedTv.setVisibility(View.GONE);

			mSearchScrollView.setVisibility(View.VISIBLE);
			mSearchListView.setVisibility(View.VISIBLE);
			mFenGeXian.setVisibility(View.VISIBLE);
			mSearchIV.setVisibility(View.VISIBLE);

		} else {
			mNoHistoryScrollView.setVisibility(View.VISIBLE);
			mSearchLL.setVisibility(View.VISIBLE);
			mSearchFailedImg.setVisibility(View.VISIBLE);
			mSearchFailedTv.setVisibility(View.VISIBLE);

			mSearchScrollView.setVisibility(View.GONE);
			mSearchListView.setVisibility(View.GONE);
			mFenGeXian.setVisibility(View.GONE);
			mSearchIV.setVisibility(View.GONE);
		}


		/*
		 * 搜索框添加键盘按下监听器
		 */
		mSearchEdit = (EditText) findViewById(R.id.search_search_ed);
		// Returning false lets the EditText still handle the key itself. Only the Enter release
		// triggers the search, so a single press does not search twice.
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 监听键盘按键，松开回车键才执行以下操作
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {

					// 未重复的搜索词录入历史记录，最多保留五条
					if (!isRepeat()) {
						// Example: with five entries and a new keyword, index 4 (the oldest) is
						// removed, the new one goes to index 0, and the count stays at five.
						if (mSearchHistoryList.size() > 4) {
							mSearchHistoryList.remove(4);
						}
						// An empty keyword is not recorded, but the search still starts with empty
						// content, which FloorListActivity treats as no keyword.
						if (!"".equals(mSearchEdit.getText().toString().trim())) {
							mSearchHistoryList.add(0, mSearchEdit.getText()
									.toString().trim());
						}
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					mSearchListView.setVisibility(View.GONE);
					mSearchIV.setVisibility(View.GONE);

					// Saved before leaving, so the next visit to this screen shows the new
					// keyword.
					saveHistory(mSearchHistoryList);
					/*
					 * 启动搜索，跳转到另一个Activity
					 */
					if (FloorListActivity.floorContext != null) {
						((Activity)FloorListActivity.floorContext).finish();
					}
					// floor_num is passed straight through from the intent that opened this
					// screen, so the results stay on the same floor.
					Intent intent = new Intent(FloorSearchActivity.this,FloorListActivity.class);
					intent.putExtra("content", mSearchEdit.getText().toString().trim());
					intent.putExtra("floor_num", getIntent().getStringExtra("floor_num"));
					FloorSearchActivity.this.startActivity(intent);
					FloorSearchActivity.this.finish();
				}
				return false;
			}
		});


	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This id belongs to the cancel text bound to mCancle; cancelling just closes the screen.
		case R.id.search_scanning_img:
			 this.finish();
			break;
		case R.id.search_closed_img:
			// 清除按钮的点击事件
			mSearchEdit.setText("");
			break;

		case R.id.search_searchhistory_delete:
			// Clears the list, saves it empty, refreshes the adapter, then shows the same
			// empty-state views initView shows when there is no history.
			mSearchHistoryList.clear();
			saveHistory(mSearchHistoryList);
			mAdapter.notifyDataSetChanged();
			mSearchScrollView.setVisibility(View.GONE);
			mFenGeXian.setVisibility(View.GONE);
			mSearchIV.setVisibility(View.GONE);
			mNoHistoryScrollView.setVisibility(View.VISIBLE);
			mSearchLL.setVisibility(View.VISIBLE);
			mSearchFailedImg.setVisibility(View.VISIBLE);
			mSearchFailedTv.setVisibility(View.VISIBLE);

			break;

		}

	}

	/**
	 * 查询重复情况
	 */
	private boolean isRepeat() {
		// Compares the trimmed input with exact, case-sensitive equals; " cafe " matches a stored
		// "cafe" but "Cafe" does not.
		boolean repeated = false;// 根据查询情况true代表有重复项，false无重复项
		for (int i = 0; i < this.mSearchHistoryList.size(); i++) {
			if (this.mSearchEdit.getText().toString().trim()
					.equals(this.mSearchHistoryList.get(i))) {// 一旦有重复，则退出循环，repeated为true
				repeated = true;
				break;
			}
		}
		return repeated;
	}


	/**
	 * 读取历史记录
	 * 
	 */
	private Boolean readHistory() {
		// Any exception, for instance missing or undecodable data or a failed cast, yields false
		// and leaves mSearchHistoryList as it was.
		SearchHistory mItem;
		Boolean hasHistory;
		try {
			mySharedPreferences = this.getSharedPreferences("base64",Activity.MODE_PRIVATE);
			String str = mySharedPreferences.getString("history", "");
			byte[] base64 = Base64.decodeBase64(str.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream ois = new ObjectInputStream(bais);
			mItem = (SearchHistory) ois.readObject();
			ois.close();
			// Replaces the field with the stored list, which then becomes the list the adapter
			// shows and edits.
			mSearchHistoryList = mItem.getList();

			// 判断是否有记录
			if (mSearchHistoryList.size() > 0) {
				hasHistory = true;
			} else {
				hasHistory = false;
			}
		} catch (Exception e) {
			hasHistory = false;

		}
		return hasHistory;
	}

	/**
	 * 保存历史记录
	 * 
	 */
	private void saveHistory(ArrayList<String> list) {
		// The list is wrapped in SearchHistory, serialized, Base64-encoded and stored as text. On
		// an IOException the stack trace is printed and nothing is stored.
		SearchHistory mItem = new SearchHistory();
		mItem.setList(list);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(baos);
			oos.writeObject(mItem);
			byte[] base64 = Base64.encodeBase64(baos.toByteArray()); // 保存到SharedPreferences
			// Uses the same preferences file and key as readHistory, so the two stay in step.
			mySharedPreferences = this.getSharedPreferences("base64",
					Activity.MODE_PRIVATE);
			String str = new String(base64);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("history", str);
			// commit writes synchronously, so the history is on disk before the screen finishes
			// right after.
			editor.commit();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 历史记录点击事件为主体的方法
	 */
	FloorSearchHistoryAdapter mAdapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Follows the same launch path as Enter but leaves the history order unchanged.
		mSearchEdit.setText(mSearchHistoryList.get(position));
		if (FloorListActivity.floorContext != null) {
			((Activity)FloorListActivity.floorContext).finish();
		}
		Intent intent = new Intent(this,FloorListActivity.class);
		intent.putExtra("floor_num", getIntent().getStringExtra("floor_num"));
		intent.putExtra("content",  mSearchHistoryList.get(position).toString().trim());
		this.startActivity(intent);
		this.finish();
	}
}
