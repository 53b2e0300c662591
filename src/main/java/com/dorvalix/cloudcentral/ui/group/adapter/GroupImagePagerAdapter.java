/*
 * Feeds a ViewPager with one full-size ImageView per Group, showing the group's icon. Tapping a
 * page opens GroupDetailActivity for that group. instantiateItem creates each view, adds it to the
 * container and returns the view itself as the page key; destroyItem removes it again. Views are
 * never recycled.
 */
package com.dorvalix.cloudcentral.ui.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.bean.group.Group;
import com.dorvalix.cloudcentral.ui.group.GroupDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子广场顶部的置顶圈子横幅。每页显示圈子图片，点击进入该圈子。
 */
public class GroupImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<Group> list;
	private DisplayImageOptions options;

	public GroupImagePagerAdapter(Context context, List<Group> list) {
		this.context = context;
		// A null list is replaced by an empty one so getCount and instantiateItem never see null;
		// a non-null list is kept by reference.
		this.list = list != null ? list : new ArrayList<Group>();
		options = CCApplication.setAllDisplayImageOptions(context, "default_load9",
				"default_load9", "default_load9");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, matching what instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Final so the click listener below captures this page's group.
		final Group group = list.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage(group.getIcon(), imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The group's id and name travel as the "circleId" and "circleName" extras.
				Intent intent = new Intent(context, GroupDetailActivity.class);
				intent.putExtra("circleId", group.getId());
				intent.putExtra("circleName", group.getName());
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view instantiateItem added for this page.
		container.removeView((View) object);
	}
}
