/*
 * Hosts two complaint tabs in one container, switching between an order fragment and a record
 * fragment by hiding the other one and then showing or adding the chosen one, each tagged with its
 * class name. onCreate wires the title bar and the two tab labels, then calls init, which sets
 * fragmentManager before the first switch. currentPosition records the selected tab and is set
 * through changeHeader. A title button opens a bottom dialog, then a confirm dialog, then a
 * phone-call intent. Activity results are forwarded to the order fragment while it is shown.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.ui.BaseFragmentActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;

/**
 * 投诉列表主页面
 * 
 */
public class ComplaintListFragmentActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Fragment控件，用于显示左右2个子页面
	 */

	private FragmentManager fragmentManager;

	/**
	 * Left and right tab labels; both use this activity as click listener, and changeHeader swaps
	 * their colors and backgrounds.
	 */
	private TextView orderComplaint;
	private TextView orderComplaintList;

	/**
	 * 当前选中的页面位置
	 */
	private int currentPosition = 0;

	private LinearLayout llRight;
	private LinearLayout llLeft;
	private Button btRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_list_main);
		// The order matters: init attaches listeners to the tab labels that initView looks up.
		initTitle();
		initView();
		init();
	}

	/**
	 * 初始化Title部分
	 */
	private void initTitle() {
		llRight = (LinearLayout) findViewById(R.id.shopping_cart_title_call_layout);
		// The layout and the button inside it both route to onClick, which handles both ids the
		// same way by opening the phone dialog.
		llRight.setOnClickListener(this);
		llLeft = (LinearLayout) findViewById(R.id.shopping_cart_title_back_layout);
		btRight = (Button) findViewById(R.id.title_btn_call);

		btRight.setBackgroundResource(R.drawable.complaint_btn_call);
		btRight.setClickable(true);

		btRight.setTextSize(16.0f);
		btRight.setText("");
		btRight.setTextColor(getResources().getColor(R.color.white));
		btRight.setOnClickListener(this);
		// The back area closes the activity directly instead of going through onClick.
		llLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				ComplaintListFragmentActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		orderComplaint = (TextView) findViewById(R.id.shopping_cart_change_store_bt);
		orderComplaintList = (TextView) findViewById(R.id.shopping_cart_change_outlet_bt);
		orderComplaint.setText("订单投诉");
		orderComplaintList.setText("投诉记录");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive here because the order list adapter starts its child activity on this
		// activity. They are passed on only when the order fragment exists and is not hidden, so a
		// result that arrives while the record tab is shown is dropped.
		Fragment mFragment = fragmentManager.findFragmentByTag(ComplaintOrderFragment.class.getName());
		if (mFragment != null && !mFragment.isHidden()) {
			mFragment.onActivityResult(requestCode, resultCode, data);
		}
	};

	private void init() {
		// fragmentManager must be set before viewChange, which uses it both in detachView and in
		// its own transaction.
		fragmentManager = getSupportFragmentManager();
		// currentPosition still holds 0 from its initializer, so the order tab opens first.
		if (currentPosition == 0) {
			viewChange(ComplaintOrderFragment.class);
			changeHeader(currentPosition, ComplaintOrderFragment.class);
		} else {
			viewChange(ComplaintRecordFragment.class);
			changeHeader(currentPosition, ComplaintRecordFragment.class);
		}

		orderComplaint.setOnClickListener(this);
		orderComplaintList.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click on the tab that is already selected is ignored, so its fragment is not shown or
		// added again.
		switch (v.getId()) {
		case R.id.title_btn_call:
		case R.id.shopping_cart_title_call_layout:

			showTelDiaLog();
			break;
		case R.id.shopping_cart_change_store_bt:
			if (currentPosition != 0) {
				viewChange(ComplaintOrderFragment.class);
				changeHeader(0, ComplaintOrderFragment.class);
			}
			break;
		case R.id.shopping_cart_change_outlet_bt:
			if (currentPosition != 1) {
				viewChange(ComplaintRecordFragment.class);
				changeHeader(1, ComplaintRecordFragment.class);
			}
			break;
		}

	}

	private void showTelDiaLog() {
		// Builds a full-width dialog anchored to the bottom. The number button opens a second
		// confirm dialog through DialogUtil, and only that dialog's confirm callback starts the
		// call. The cancel button just dismisses this dialog.
		final Dialog telSelectDialog = new Dialog(this, R.style.image_select_dialog);
		telSelectDialog.setContentView(R.layout.tel_select_dialog);
		LayoutParams lp2 = telSelectDialog.getWindow().getAttributes();
		lp2.width = LayoutParams.MATCH_PARENT;
		lp2.height = LayoutParams.WRAP_CONTENT;
		lp2.gravity = Gravity.BOTTOM;
		telSelectDialog.getWindow().setWindowAnimations(R.style.dialog_style);
		Button tel_btn = (Button) telSelectDialog.findViewById(R.id.tel_btn);
		Button tel_cancel = (Button) telSelectDialog.findViewById(R.id.tel_cancel);
		tel_btn.setText("联系电话：55500100");
		telSelectDialog.show();
		tel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showTwoButtonDialog(ComplaintListFragmentActivity.this, "温馨提示", "呼叫 ：55500100", new DialogCallBack() {
					@Override
					public void dialogBack() {
						Intent intent = new Intent();
						// ACTION_CALL dials without opening the dialer first, which on Android
						// requires the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + 55500100));
						startActivity(intent);
					}
				});

			}
		});

		tel_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				telSelectDialog.dismiss();
			}
		});

	}

	/**
	 * 切换页面
	 * 
	 * @param clas
	 *            需要显示的Fragment类
	 */
	private void viewChange(Class clas) {

		// Hiding the other fragment is committed as its own transaction before this one shows or
		// adds the target.
		detachView(clas);

		// Fragments are found by their class-name tag, so this code keeps one instance per class:
		// an existing one is shown if hidden, otherwise a new one is created by reflection and
		// added to the container.
		Fragment mFragment = fragmentManager.findFragmentByTag(clas.getName());

		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (mFragment != null) {
			if (mFragment.isHidden()) {
				ft.show(mFragment);
			}
		} else {
			mFragment = Fragment.instantiate(this, clas.getName());
			ft.add(R.id.shopping_cart_change_store_outlet_fl, mFragment, clas.getName());
		}
		ft.commit();
	}

	/**
	 * 修改选中的Tab
	 * 
	 * @param position
	 *            需要修改的位置. 0:选中左侧Tab，1:选中右侧Tab
	 */
	private void changeHeader(int position, Class cls) {
		// currentPosition is updated here and not in viewChange, so the same-tab check in onClick
		// relies on this call following every switch.
		currentPosition = position;
		// Position 1 marks the right label selected and the left one unselected, and 0 does the
		// reverse. Any other value only updates currentPosition.
		if (position == 1) {
			orderComplaint.setTextColor(getResources().getColor(R.color.black_color));
			orderComplaint.setBackgroundResource(R.drawable.complain_top_left_title_noselect);

			orderComplaintList.setTextColor(getResources().getColor(R.color.white_color));
			orderComplaintList.setBackgroundResource(R.drawable.complain_top_right_title_select);
		} else if (position == 0) {
			orderComplaint.setTextColor(getResources().getColor(R.color.white_color));
			orderComplaint.setBackgroundResource(R.drawable.complain_top_left_title_select);

			orderComplaintList.setTextColor(getResources().getColor(R.color.black_color));
			orderComplaintList.setBackgroundResource(R.drawable.complain_top_right_title_noselect);
		}
	}

	/**
	 * 隐藏View
	 * 
	 */
	private void detachView(Class clas) {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		Fragment mFragment;
		// Every known fragment other than the target is hidden. For example, switching to
		// ComplaintRecordFragment hides ComplaintOrderFragment if it was added; a fragment that
		// was never added is skipped.
		if (!clas.equals(ComplaintOrderFragment.class)) {
			mFragment = fragmentManager.findFragmentByTag(ComplaintOrderFragment.class.getName());
			if (mFragment != null) {
				ft.hide(mFragment);
			}
		}

		if (!clas.equals(ComplaintRecordFragment.class)) {
			mFragment = fragmentManager.findFragmentByTag(ComplaintRecordFragment.class.getName());
			if (mFragment != null) {
				ft.hide(mFragment);
			}
		}

		ft.commit();
	}
}
