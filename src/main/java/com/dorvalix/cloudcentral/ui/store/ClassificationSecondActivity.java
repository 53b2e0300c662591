/*
 * Shows the second and third category levels of the one first-level category passed in under
 * "data", as an expandable list. initData copies the second-level items into groupList and their
 * third-level items into childList; the two lists run in parallel, so index i in childList holds
 * the children of group i. initView must run after initData, because the adapter reads both lists
 * and the first group is expanded straight away. Tapping a child opens ProductListActivity with
 * that child's name and id.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ClassificationItem1;
import com.dorvalix.cloudcentral.bean.ClassificationItem2;
import com.dorvalix.cloudcentral.bean.ClassificationItem3;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ClassificationSecondActivity extends SwipeBackActivity implements
		OnChildClickListener, OnGroupClickListener, OnClickListener {
	private View view, mLeft;

	/**
	 * Replaced in initData by the object from the intent, so this initial instance is never read.
	 */
	private ClassificationItem1 mInfo = new ClassificationItem1();

	private ExpandableListView expandableListView;
	private MyexpandableListAdapter adapter;
	/**
	 * groupList and childList are read by the inner adapter through the outer instance, so both
	 * must be filled before the adapter is set.
	 */
	private ArrayList<ClassificationItem2> groupList = new ArrayList<ClassificationItem2>();
	private ArrayList<ArrayList<ClassificationItem3>> childList = new ArrayList<ArrayList<ClassificationItem3>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classification_second_activity);
		initData();
		initView();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initView() {
		view = findViewById(R.id.classificationsecond_topline);

		mLeft = findViewById(R.id.classificationsecond_left_view);
		mLeft.setOnClickListener(this);

		expandableListView = (ExpandableListView) findViewById(R.id.classificationsecond_expandablelist);

		adapter = new MyexpandableListAdapter(this);

		expandableListView.setAdapter(adapter);
		// Opens the first group by default. This relies on initData having already filled
		// groupList.
		expandableListView.expandGroup(0);

		expandableListView.setOnChildClickListener(this);

		expandableListView.setOnGroupClickListener(this);
	}

	private void initData() {

		// The sender must put a ClassificationItem1 under "data";
		// ClassificationFirstActivity.onItemClick does this with putSerializable.
		mInfo = (ClassificationItem1) getIntent().getSerializableExtra("data");

		// The group copies keep the id, name, image URL and the raw child list; the adapter reads
		// only the name.
		for (int i = 0; i < mInfo.getList().size(); i++) {
			ClassificationItem2 mInfo2 = new ClassificationItem2();
			mInfo2.setId(mInfo.getList().get(i).getId());
			mInfo2.setName(mInfo.getList().get(i).getName());
			mInfo2.setImageUrl(mInfo.getList().get(i).getImageUrl());
			mInfo2.setList(mInfo.getList().get(i).getList());
			groupList.add(mInfo2);
		}

		// Builds the parallel child lists, keeping only the id and name of each third-level item.
		// A group with no children still gets an empty list, so getChildrenCount returns 0 for it
		// instead of failing on a missing index.
		for (int i = 0; i < mInfo.getList().size(); i++) {
			ArrayList<ClassificationItem3> childTemp = new ArrayList<ClassificationItem3>();
			for (int j = 0; j < mInfo.getList().get(i).getList().size(); j++) {
				ClassificationItem3 mInfo3 = new ClassificationItem3();
				mInfo3.setId(mInfo.getList().get(i).getList().get(j).getId());
				mInfo3.setName(mInfo.getList().get(i).getList().get(j)
						.getName());
				childTemp.add(mInfo3);
			}

			childList.add(childTemp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classificationsecond_left_view:
			// The slide-out transition is set before finish is called.
			overridePendingTransition(0, R.anim.base_slide_rightout);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false leaves the click to ExpandableListView's own expand and collapse
		// handling.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent intent=new Intent(ClassificationSecondActivity.this,ProductListActivity.class);
		intent.putExtra("source", "classification");
		// The child is looked up by the same group and child positions the adapter used to draw
		// it, so the parallel layout of childList must hold.
		intent.putExtra("productname", childList.get(groupPosition).get(childPosition).getName());
		intent.putExtra("productid", childList.get(groupPosition).get(childPosition).getId());
		startActivity(intent);
		// Returning false reports the click as not consumed after the product list has been
		// started.
		return false;
	}

	/**
	 * Reads the outer activity's groupList and childList directly, with list positions used as the
	 * ids.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {

			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {
				groupHolder = new GroupHolder();

				convertView = inflater.inflate(
						R.layout.classification_second_group_item, null);

				groupHolder.name = (TextView) convertView
						.findViewById(R.id.classificationsecond_group_text);
				groupHolder.arrow = (ImageView) convertView
						.findViewById(R.id.classificationsecond_group_arrow);
				groupHolder.view = (View) convertView
						.findViewById(R.id.classificationsecond_group_view);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			groupHolder.name
					.setText(((ClassificationItem2) getGroup(groupPosition))
							.getName());

			// The divider under the last group is 1 px high and the one under every other group is
			// 2 px. Both branches set the height because group views are recycled, and a view last
			// used for the final group would otherwise keep its 1 px.
			if (groupPosition == groupList.size() - 1) {
				RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) groupHolder.view
						.getLayoutParams();
				Params.height = 1;
				groupHolder.view.setLayoutParams(Params);
			} else {
				RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) groupHolder.view
						.getLayoutParams();
				Params.height = 2;
				groupHolder.view.setLayoutParams(Params);
			}

			// The arrow icon follows the expanded state that the list passes in on each bind.
			if (isExpanded)
				groupHolder.arrow.setImageResource(R.drawable.expanded_arrow);
			else
				groupHolder.arrow.setImageResource(R.drawable.collapse_arrow);

			return convertView;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder;
			if (convertView == null) {
				childHolder = new ChildHolder();

				convertView = inflater.inflate(
						R.layout.classification_second_child_item, null);

				childHolder.name = (TextView) convertView
						.findViewById(R.id.classificationsecond_child_text);

				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}

			childHolder.name
					.setText(((ClassificationItem3) getChild(groupPosition,
							childPosition)).getName());

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}
	}

	class GroupHolder {
		TextView name;
		ImageView arrow;
		View view;
	}

	class ChildHolder {
		TextView name;
		View view;
	}
}
