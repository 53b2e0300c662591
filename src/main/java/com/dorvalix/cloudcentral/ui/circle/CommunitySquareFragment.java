/*
 * Loads the community square with one plain-parameter request and builds three sections from the
 * reply: a paging banner of pinned circles, up to three recommended-circle tiles in one row, and a
 * vertical list of hot circles. onActivityCreated binds the views and the banner adapter, then
 * calls querySquare. netBack switches between the loading, failed and content views and passes a
 * successful reply to showSquare. BannerAdapter reads the fragment's shared topList, so showSquare
 * refills that list before notifying the adapter. A Handler re-posts itself every SKIP_TIME ms to
 * advance the banner while it holds more than one item, and every tile, row and banner page opens
 * the circle detail screen through openDetail.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物圈“广场”标签：置顶圈子横幅、官方推荐圈子、热门圈子和云中央圈子入口。不需要登录。
 * <p>
 * 数据：Bus100402(COMMUNITY_SQUARE_QUERY，none：uId(已登录时)、storeId)，应答 {@link SquareResponse}。
 * 官方推荐/热门圈子/云中央圈子的标题打开 CommunityCircleListActivity(type "2"/"3"/"4")；
 * 圈子打开 CommunityGroupDetailActivity(circleId、circleName)。
 */
public class CommunitySquareFragment extends BaseFragment implements View.OnClickListener {

	/** 广场应答：topList 置顶横幅，ocList 官方推荐，hcList 热门圈子 */
	public static class SquareResponse extends BaseResponse {

		private static final long serialVersionUID = 1L;
		/**
		 * Pinned circles shown as banner pages; may be null, which showSquare treats as empty.
		 */
		private List<Group> topList;
		/**
		 * Recommended circles; only the first three are shown.
		 */
		private List<Group> ocList;
		/**
		 * Hot circles; each one becomes a full row in hotContent.
		 */
		private List<Group> hcList;

		public List<Group> getTopList() {
			return topList;
		}

		public void setTopList(List<Group> topList) {
			this.topList = topList;
		}

		public List<Group> getOcList() {
			return ocList;
		}

		public void setOcList(List<Group> ocList) {
			this.ocList = ocList;
		}

		public List<Group> getHcList() {
			return hcList;
		}

		public void setHcList(List<Group> hcList) {
			this.hcList = hcList;
		}
	}

	/**
	 * Delay in milliseconds before each banner advance, used both for the first post in showSquare
	 * and for every re-post in the handler.
	 */
	private static final int SKIP_TIME = 5000;

	private View view;
	private TextView loading;
	private TextView failed;
	private View content;
	private ViewPager banner;
	private LinearLayout officialContent;
	private LinearLayout hotContent;
	private TextView noHot;
	private DisplayImageOptions options;
	/**
	 * Filled only by showSquare and read by BannerAdapter and the handler. It starts empty, so the
	 * banner has no pages until a reply arrives.
	 */
	private List<Group> topList = new ArrayList<Group>();
	private BannerAdapter bannerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.community_square, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = CCApplication.setAllDisplayImageOptions(getActivity(), "circle_detail",
				"circle_detail", "circle_detail");
		loading = (TextView) view.findViewById(R.id.community_square_loading);
		failed = (TextView) view.findViewById(R.id.community_square_failed);
		content = view.findViewById(R.id.community_square_content);
		banner = (ViewPager) view.findViewById(R.id.community_square_banner);
		officialContent = (LinearLayout) view.findViewById(R.id.community_square_official_content);
		hotContent = (LinearLayout) view.findViewById(R.id.community_square_hot_content);
		noHot = (TextView) view.findViewById(R.id.community_square_no_hot);
		view.findViewById(R.id.community_square_official).setOnClickListener(this);
		view.findViewById(R.id.community_square_hot).setOnClickListener(this);
		view.findViewById(R.id.community_square_yun).setOnClickListener(this);
		failed.setOnClickListener(this);
		// The adapter is attached before querySquare runs, because a successful reply reaches
		// showSquare, which calls notifyDataSetChanged on it.
		bannerAdapter = new BannerAdapter();
		banner.setAdapter(bannerAdapter);
		querySquare();
	}

	/**
	 * Shows the loading text and hides the failure text, then posts the request with this fragment
	 * as callback, so the reply arrives in netBack. Tapping the failure text calls this again,
	 * which is the retry path.
	 */
	private void querySquare() {
		loading.setVisibility(View.VISIBLE);
		failed.setVisibility(View.GONE);
		Map<String, String> param = new HashMap<String, String>();
		// uId is sent only for a logged-in user; storeId is always sent.
		if (Global.isLogin(getActivity())) {
			param.put("uId", Global.getUserId(getActivity()));
		}
		param.put("storeId", new SharePref_Shop(getActivity()).getShopID());
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this,
				SquareResponse.class, "Bus100402", "none");
	}

	@Override
	public void onClick(View v) {
		// The three section headers open the circle list with type "2", "3" or "4"; tapping the
		// failure text starts a new query.
		switch (v.getId()) {
		case R.id.community_square_official:
			openList("2");
			break;
		case R.id.community_square_hot:
			openList("3");
			break;
		case R.id.community_square_yun:
			openList("4");
			break;
		case R.id.community_square_failed:
			querySquare();
			break;
		default:
			break;
		}
	}

	private void openList(String type) {
		Intent intent = new Intent(getActivity(), CommunityCircleListActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * Passes id and name so the detail screen can show the title before its own data loads.
	 */
	private void openDetail(Group group) {
		Intent intent = new Intent(getActivity(), CommunityGroupDetailActivity.class);
		intent.putExtra("circleId", group.getId());
		intent.putExtra("circleName", group.getName());
		startActivity(intent);
	}

	/**
	 * Rebuilds all three sections from scratch on every successful reply, so a retry never
	 * duplicates tiles or rows.
	 */
	private void showSquare(SquareResponse response) {
		// 横幅
		topList.clear();
		if (response.getTopList() != null) {
			topList.addAll(response.getTopList());
		}
		bannerAdapter.notifyDataSetChanged();
		// The banner is hidden when there are no pinned circles.
		banner.setVisibility(topList.size() > 0 ? View.VISIBLE : View.GONE);
		// Clears any pending advance before deciding whether to start one. Without this, each
		// reload would add another timer chain and the banner would advance faster each time.
		handler.removeCallbacksAndMessages(null);
		// With zero or one page there is nothing to scroll, so no timer starts. With two pages, a
		// single 5000 ms chain starts.
		if (topList.size() > 1) {
			handler.sendEmptyMessageDelayed(0, SKIP_TIME);
		}

		// 官方推荐：一行最多三个
		officialContent.removeAllViews();
		if (GeneralUtils.isNotNullOrZeroSize(response.getOcList())) {
			officialContent.setVisibility(View.VISIBLE);
			// Caps the row at three tiles: an ocList of 5 shows items 0 to 2 only.
			int size = Math.min(3, response.getOcList().size());
			for (int i = 0; i < size; i++) {
				final Group group = response.getOcList().get(i);
				View tile = LayoutInflater.from(getActivity()).inflate(
						R.layout.community_square_official_item, null);
				ImageView icon = (ImageView) tile.findViewById(R.id.community_square_official_icon);
				TextView name = (TextView) tile.findViewById(R.id.community_square_official_name);
				ImageLoader.getInstance().displayImage(group.getIcon(), icon, options);
				name.setText(GeneralUtils.dealNull(group.getName()));
				tile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openDetail(group);
					}
				});
				// Each tile gets width 0 and weight 1, so one, two or three tiles share the row
				// width equally.
				officialContent.addView(tile, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		} else {
			officialContent.setVisibility(View.GONE);
		}

		// 热门圈子
		hotContent.removeAllViews();
		// A null or empty hot list leaves hotContent empty and shows the noHot text instead.
		if (GeneralUtils.isNotNullOrZeroSize(response.getHcList())) {
			noHot.setVisibility(View.GONE);
			for (final Group group : response.getHcList()) {
				View row = LayoutInflater.from(getActivity()).inflate(
						R.layout.community_circle_item, null);
				ImageView icon = (ImageView) row.findViewById(R.id.community_circle_item_icon);
				TextView name = (TextView) row.findViewById(R.id.community_circle_item_name);
				TextView manage = (TextView) row.findViewById(R.id.community_circle_item_manage);
				ImageLoader.getInstance().displayImage(group.getIcon(), icon, options);
				name.setText(GeneralUtils.dealNull(group.getName()));
				// The badge shows only when manage is exactly "1"; null or any other value hides
				// it.
				manage.setVisibility("1".equals(group.getManage()) ? View.VISIBLE : View.GONE);
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openDetail(group);
					}
				});
				hotContent.addView(row);
			}
		} else {
			noHot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles both a reply and a failed request, which arrives as null. It returns early when the
	 * fragment is detached or its views are not yet bound. Replies of other types are ignored.
	 */
	@Override
	public void netBack(Object ob) {
		if (getActivity() == null || loading == null) {
			return;
		}
		if (ob == null || ob instanceof SquareResponse) {
			loading.setVisibility(View.GONE);
			SquareResponse response = (SquareResponse) ob;
			// Only retcode "000000" counts as success. Any other code, or a null reply, shows the
			// failure text.
			if (response != null && "000000".equals(response.getRetcode())) {
				content.setVisibility(View.VISIBLE);
				failed.setVisibility(View.GONE);
				showSquare(response);
			} else {
				content.setVisibility(View.GONE);
				failed.setVisibility(View.VISIBLE);
				// Uses the server's retinfo, followed by a retry hint, when there is one;
				// otherwise shows a generic retry message.
				if (response != null && GeneralUtils.isNotNullOrZeroLenght(response.getRetinfo())) {
					failed.setText(response.getRetinfo() + "，点击重试");
				} else {
					failed.setText("请求失败，请稍后再试，点击重试");
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending advance messages so the handler does not touch the banner after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/** 横幅每 SKIP_TIME 毫秒翻一页，到最后一页后回到第一页 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checks the size again because topList may have changed since the message was posted.
			// The modulo wraps to the start: with 3 pages, page 2 goes to (2+1)%3 = 0.
			if (topList.size() > 1) {
				banner.setCurrentItem((banner.getCurrentItem() + 1) % topList.size(), true);
				handler.sendEmptyMessageDelayed(0, SKIP_TIME);
			}
		}
	};

	/**
	 * Builds one ImageView page per topList entry; tapping a page opens that circle's detail.
	 */
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return topList.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			return v == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, so a reload shows the new images rather than the old pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Group group = topList.get(position);
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(group.getIcon(), imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openDetail(group);
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned, which matches the
			// rule in isViewFromObject that a page is its own view.
			container.removeView((View) object);
		}
	}
}
