/*
 * Holds two tabbed fragments, square and dynamic, in R.id.group_content and switches between them.
 * isDynamic records which tab is current; changeButtonView restyles both buttons from it, and
 * viewChange hides the other fragment and then shows or adds the chosen one. Fragments are found
 * by their class name used as a tag and are reused on later switches. The screen opens on square,
 * the dynamic tab needs a login, and switchFragment lets a fragment send the user back to square.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.callback.FragmentCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.ui.BaseFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;

public class GroupHomeActivity extends BaseFragmentActivity implements View.OnClickListener,FragmentCallBack{

	private LinearLayout back,user;
	//动态，广场
	private Button dynamic,square;
	//fragment管理
	private FragmentManager fragmentManager;
	//当前要显示的是动态，true表示是动态，false表示是广场
	private boolean isDynamic = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_home);
		init();
		initData();
	}
	private void init(){
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		user = (LinearLayout) findViewById(R.id.user);
		dynamic = (Button) findViewById(R.id.dynamic);
		square = (Button) findViewById(R.id.square);
		back.setOnClickListener(this);
		user.setOnClickListener(this);
		dynamic.setOnClickListener(this);
		square.setOnClickListener(this);
	}
	private void initData(){
		fragmentManager = getSupportFragmentManager();
		isDynamic = false;
		changeButtonView();
		viewChange(GroupSquareFragment.class);
	}
	/**
	 * Two transactions run one after the other: detachView hides the other fragment, then this one
	 * shows the chosen fragment, or adds it on the first visit. An existing fragment is only
	 * shown, never recreated, so its state survives tab switches.
	 */
	private void viewChange(Class clas){
		detachView(clas);
		Fragment mFragment = fragmentManager.findFragmentByTag(clas.getName());
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (mFragment != null) {
			if (mFragment.isHidden()) {
				ft.show(mFragment);
			}
		}else {
			// Fragment.instantiate creates the fragment by class name through its no-argument
			// constructor. It is tagged with the same name that findFragmentByTag uses.
			mFragment = Fragment.instantiate(this, clas.getName());
			ft.add(R.id.group_content, mFragment, clas.getName());
		}
		ft.commit();
	}
	
	/**
	 * Hides, without detaching, each of the two known fragments whose class differs from clas.
	 * Fragments that were never added are skipped.
	 */
	private void detachView(Class clas){
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment mFragment;
		if (!clas.equals(GroupDynamicFragment.class)) {
			mFragment = fragmentManager.findFragmentByTag(GroupDynamicFragment.class.getName());
			if (mFragment != null) {
				ft.hide(mFragment);
			}
		}
		if (!clas.equals(GroupSquareFragment.class)) {
			mFragment = fragmentManager.findFragmentByTag(GroupSquareFragment.class.getName());
			if (mFragment != null) {
				ft.hide(mFragment);
			}
		}
		ft.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			GroupHomeActivity.this.finish();
			break;
		case R.id.square:
			// Tapping the tab that is already current does nothing, so no fragment is shown or
			// added twice.
			if (isDynamic) {
				isDynamic = false;
				changeButtonView();
				viewChange(GroupSquareFragment.class);
			}
			break;
		case R.id.dynamic:
			if (!isDynamic) {
				if (Global.isLogin(this)) {
					isDynamic = true;
					changeButtonView();
					viewChange(GroupDynamicFragment.class);
					// A committed transaction runs later, not at once. On a first visit this
					// lookup can return null, and showInfo is then skipped.
					Fragment mFragment = fragmentManager.findFragmentByTag(GroupDynamicFragment.class.getName());
					GroupDynamicFragment dynamicFragment = (GroupDynamicFragment) mFragment;
					if (dynamicFragment != null) {
						dynamicFragment.showInfo();
					}
				}else {
					//跳转到登录
					Intent intent =new Intent(GroupHomeActivity.this, LoginActivity.class);
					// After the login, onActivityResult refreshes square. isDynamic stays false,
					// so the user taps the dynamic tab again.
					startActivityForResult(intent, 0);
				}
			}
			break;
		case R.id.user:
			//如果未登录跳转到登录界面，否则跳转到个人中心
			if (Global.isLogin(this)) {
				// With a nickname the user goes to the person page. Without one they go to
				// settings; no extras are passed, so that screen returns no result.
				if (GeneralUtils.isNotNullOrZeroLenght(Global.getNickName(GroupHomeActivity.this))) {
					Intent intent = new Intent(GroupHomeActivity.this,GroupPersonActivity.class);
					startActivity(intent);
				}else{
					//去设置昵称界面
					Intent intent = new Intent(GroupHomeActivity.this,GroupPersonSettingActivity.class);
					startActivity(intent);
				}			
			}else {
				Intent intent =new Intent(GroupHomeActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}
	
	//动态和广场按钮状态改变
	private void changeButtonView(){
		if (isDynamic) {
			dynamic.setTextColor(getResources().getColor(R.color.black_color));
			square.setTextColor(getResources().getColor(R.color.white_color));
			dynamic.setBackgroundResource(R.drawable.group_dongtai_press);
			square.setBackgroundResource(R.drawable.group_guangchang);
		}else {
			dynamic.setTextColor(getResources().getColor(R.color.white_color));
			square.setTextColor(getResources().getColor(R.color.black_color));
			dynamic.setBackgroundResource(R.drawable.group_dongtai);
			square.setBackgroundResource(R.drawable.group_guangchang_press);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen comes back to the front while the dynamic tab is current, the
		// dynamic fragment is asked to refresh through showInfo.
		if (isDynamic) {
			Fragment mFragment = fragmentManager.findFragmentByTag(GroupDynamicFragment.class.getName());
			GroupDynamicFragment dynamicFragment = (GroupDynamicFragment) mFragment;
			if (dynamicFragment != null) {
				dynamicFragment.showInfo();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the square fragment is refreshed after a login. The dynamic tab is not opened
		// automatically.
		if (requestCode == 0 && resultCode == 4) {
			// 登录返回
			if(!isDynamic){
				Fragment mFragment = fragmentManager.findFragmentByTag(GroupSquareFragment.class.getName());
				GroupSquareFragment squareFragment=(GroupSquareFragment)mFragment;
				if (squareFragment != null) {
					squareFragment.refresh();
				}
			}		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}
	
	@Override
	public void switchFragment() {
		// FragmentCallBack entry point: returns to the square tab with the same three steps
		// initData uses.
		isDynamic = false;
		changeButtonView();
		viewChange(GroupSquareFragment.class);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
