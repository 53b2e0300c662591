/*
 * Shows the user's circles on two tabs, joined and managed, each a fragment tagged with a string
 * resource and swapped by hiding every tagged fragment and then showing, attaching or adding the
 * chosen one. A cursor image under the tabs slides between them with a translate animation whose
 * distance comes from the screen width. onCreate must bind views and set fragmentManager and tags
 * before the first setTabSelection call, because both are used there. The create branch checks the
 * nickname and the number of managed circles before opening the create screen, and results from
 * that screen refresh both fragments. The manage fragment reports back through the callback's
 * switchFragment, which asks the add fragment to delete the group.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.callback.CommunityFragmentCallBack;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseFragmentActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.List;

/**
 * 我的圈子界面
 *
 */
public class CommunityMyGroupActivity extends BaseFragmentActivity implements
		View.OnClickListener,CommunityFragmentCallBack {

	private LinearLayout back;
	private TextView title;
	private TextView add;
	private LinearLayout addLayout;
	private TextView groupAdd;
	private TextView groupManage;
	private ImageView cursor;
	private FragmentManager fragmentManager;
	private String curFragmentTag;//当前Fragment 
	private Animation animation;
	private int offset;// 动画图片偏移量
	/**
	 * Starts in dp and is replaced by its pixel value in initData; for example, 100 dp at density
	 * 2 becomes 200 px.
	 */
	private int bitmapWeight = 100;// 动画图片宽度
	private String[] tags;
	private CommunityMyAddGroupFragment addGroupFragment;
	private CommunityMyManageGroupFragment myManageGroupFragment;
	private int MAX_NUM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_my_group);
		init();
		initData();
		initImageView();
		// curFragmentTag is still null here, so this first selection colours the tab without
		// animating the cursor.
		setTabSelection(getString(R.string.group_add));
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		add = (TextView) findViewById(R.id.title_btn_call);
		addLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		groupAdd = (TextView) findViewById(R.id.group_add);
		groupManage = (TextView) findViewById(R.id.group_manage);
		cursor = (ImageView) findViewById(R.id.cursor);
		back.setOnClickListener(this);
		groupAdd.setOnClickListener(this);
		groupManage.setOnClickListener(this);
	}

	private void initData() {
		title.setText("我的圈子");
		add.setTextSize(0);
		addLayout.setVisibility(View.GONE);
		fragmentManager = getSupportFragmentManager();
		bitmapWeight = DisplayUtil.dip2px(this, bitmapWeight);
		tags = new String[] {getString(R.string.group_add),getString(R.string.group_manage) };
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor under the first half-screen tab: with screenW 1080 and bitmapWeight
		// 200, offset is (540 - 200) / 2 = 170.
		offset = (screenW / 2 - bitmapWeight) / 2;
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		linearParams.setMargins(offset, 0, 0, 0);
		cursor.setLayoutParams(linearParams);
	}

	/**
	 * 动画加载效果表现
	 * @param fromXDelta
	 * @param toXDelta
	 */
	private void loadAnimation(float fromXDelta, float toXDelta) {
		cursor.clearAnimation();
		animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setFillAfter(true);// true:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * 设置fragmentmanager选中效果
	 */
	public void setTabSelection(String tag) {
		// Selecting the tab that is already current does nothing.
		if(!TextUtils.equals(tag,curFragmentTag)){
			// A fragment already held by the manager under this tag is reused; the fields are only
			// set when a new fragment is created here.
			Fragment mFragment = fragmentManager.findFragmentByTag(tag);
			if (TextUtils.equals(tag,getString(R.string.group_add))) {
				setSelection(R.id.group_add);
				if (mFragment == null) {
					mFragment = new CommunityMyAddGroupFragment();
					addGroupFragment = (CommunityMyAddGroupFragment)mFragment;
				}
			}
			if (TextUtils.equals(tag,getString(R.string.group_manage))) {
				setSelection(R.id.group_manage);
				if (mFragment == null) {
					mFragment = new CommunityMyManageGroupFragment();
					myManageGroupFragment = (CommunityMyManageGroupFragment)mFragment;
					// Registers this activity so the manage fragment can route deletions through
					// switchFragment(Object).
					myManageGroupFragment.attachCallBack(this);
				}
			}
			switchFragment(mFragment,tag);
		}
	}

	/**
	 * 跳转fragment界面
	 * @param fragment
	 * @param tag
	 */
	private void switchFragment(Fragment fragment,String tag) {
		// 先将所有Fragment隐藏掉
		detachFragment();
		// 选择显示
		attachFragment(fragment,tag);
		curFragmentTag = tag;
	}

	/**
	 * 设置fragment隐藏
	 */
	private void detachFragment() {
		// Hides every tagged fragment that exists and is not detached, committing one transaction
		// per fragment.
		for (int i = 0; i < tags.length; i++) {
			Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
			if (fragment != null && !fragment.isDetached()) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.hide(fragment);
				ft.commit();
			}
		}
	}

	/**
	 * 设置fragment显示
	 * @param fragment
	 * @param tag
	 */
	private void attachFragment(Fragment fragment,String tag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Shows a hidden fragment, re-attaches a detached one, or adds a new one under its tag; a
		// fragment already added and visible gets an empty commit.
		if (fragment.isHidden()) {
			ft.show(fragment);
		} else if (fragment.isDetached()) {
			ft.attach(fragment);
		} else if (!fragment.isAdded()) {
			ft.add(R.id.community_mygroup_content, fragment,tag);
		}
		ft.commit();
	}

	/**
	 * 选中效果显示  
	 *
	 */
	private void setSelection(int id) {
		switch (id) {
		case R.id.group_add:
			// The travel distance offset * 2 + bitmapWeight is one tab width; with the numbers
			// above that is 170 * 2 + 200 = 540, half of a 1080 px screen.
			if (GeneralUtils.isNotNullOrZeroLenght(curFragmentTag)) {
				// 游标移动动画
				loadAnimation( offset * 2+ bitmapWeight, 0);
			}
			groupAdd.setTextColor(getResources().getColor(R.color.community_dynamic));
			groupManage.setTextColor(getResources().getColor(R.color.black_color));
			break;
		case R.id.group_manage:
			if (GeneralUtils.isNotNullOrZeroLenght(curFragmentTag)) {
				loadAnimation(0, offset * 2 + bitmapWeight);
			}
			groupAdd.setTextColor(getResources().getColor(R.color.black_color));
			groupManage.setTextColor(getResources().getColor(R.color.community_dynamic));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_call_layout:
			// With no nickname stored, the user is sent to edit the profile instead of creating a
			// circle.
			if(GeneralUtils.isNotNullOrZeroLenght(new SharePref(this).getNickName())){
				if(TextUtils.equals(getString(R.string.group_add),curFragmentTag)&&addGroupFragment!=null){
						if(isOver(addGroupFragment.groups)){
							ToastUtil.makeText(CommunityMyGroupActivity.this, "至多创建三个圈子,请先删除一个再创建", false);
						}else{
							Intent intent = new Intent(CommunityMyGroupActivity.this,CommunityCreateOrEditActivity.class);
							intent.putExtra("type", "1");
							startActivityForResult(intent,0);
						}
				}else if(TextUtils.equals(getString(R.string.group_manage),curFragmentTag)&&myManageGroupFragment!=null){
						// With MAX_NUM at 2, creating is refused once the managed list holds three
						// or more groups.
						if(myManageGroupFragment.groups.size()>MAX_NUM){
							ToastUtil.makeText(CommunityMyGroupActivity.this, "至多创建三个圈子,请先删除一个再创建", false);
						}else{
							Intent intent = new Intent(CommunityMyGroupActivity.this,CommunityCreateOrEditActivity.class);
							intent.putExtra("type", "1");
							startActivityForResult(intent,0);
						}		
				}
			}
			else { 
				Intent intent = new Intent(CommunityMyGroupActivity.this,CommunityPersonInfoEditActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.group_add:
			setTabSelection(getString(R.string.group_add));
			break;
		case R.id.group_manage:
			setTabSelection(getString(R.string.group_manage));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result code 3 refresh only the joined tab; request 0 with result 1 comes
		// back from the create screen and refreshes both tabs.
		if(requestCode==3&&resultCode==3){
			if(addGroupFragment!=null){
				addGroupFragment.refresh();
			}
		}else if(requestCode==0&& resultCode==1){//创建Activity跳转返回结果
			if(addGroupFragment!=null){
				addGroupFragment.refresh();
			}
			if(myManageGroupFragment!=null){
				myManageGroupFragment.refresh();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Counts groups whose manage flag is "1" and returns true once the count passes MAX_NUM; flags
	 * 1, 0, 1, 1 reach three at the fourth entry and return true, and an empty list returns false.
	 */
	private boolean isOver(List<Group> groups){
		boolean isOver = false;
		int number=0;
		for (int i = 0; i < groups.size(); i++) {
			if("1".equals(groups.get(i).getManage())){
				number++;
			}
			if(number>MAX_NUM){
				isOver = true;
				break;
			}else if(number<MAX_NUM&&i==groups.size()-1){
				isOver = false;
			}
		}
		return isOver;
	}

	@Override
	public void switchFragment(Object ob) {
		// The manage fragment passes the Group to delete; the add fragment must already exist,
		// because it is dereferenced here.
		addGroupFragment.deleteGroup((Group)ob);
	}
}
