/*
 * Shows the user's saved products in a two-column grid and lets them tick several and delete them
 * in one request. onCreate builds the views, then findCollectList asks the server for the list.
 * netBack handles both the list reply and the delete reply, and switches the screen between grid,
 * empty message and error text. The title-bar toggle flips editCollected, which the inner adapter
 * reads on every bind to show checkboxes. Ticked items collect in deleteCollectsList; reqDelAll
 * joins their ids into one string, and a successful delete removes those same objects from the
 * list the adapter wraps.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.DelCollectResponse;
import com.dorvalix.cloudcentral.bean.ProductCollect;
import com.dorvalix.cloudcentral.bean.ProductCollectResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as click listener for the back area, the edit toggle, the delete button and every cell's
 * checkbox, and as the grid's item listener.
 */
public class MyCollectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 收藏产品列表
	private GridView my_collect_products;
	// 加载中的图层
	private LinearLayout loadingLayout;
	// 失败显示
	private LinearLayout loading_failed;
	/**
	 * Reused for three messages: the generic load failure, the empty-collection text and the
	 * server's own retinfo.
	 */
	private TextView loading_failed_txt;
	// 标题
	private TextView title_name;
	// 加载图层
	private NetLoadingDailog loadingDialog;
	// 编辑布局
	private LinearLayout title_call_layout;
	// 编辑按钮
	private Button title_btn_call;
	// 删除布局
	private LinearLayout deleteLayout;
	// 删除按钮
	private Button deleteBtn;
	// 返回按钮
	private LinearLayout ll_back;

	// 我的收藏列表
	private ArrayList<ProductCollect> productCollects;
	// 我的收藏列表适配器
	private MyCollectAdapter myCollectAdapter;
	// 编辑状态开关
	private boolean editCollected = false;
	// 删除选中的收藏列表
	private ArrayList<ProductCollect> deleteCollectsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		// initView runs before findCollectList so the views, adapter and both lists exist when
		// netBack handles the reply.
		initView();
		findCollectList();
	}

	private void initView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loading_failed = (LinearLayout) findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView) findViewById(R.id.loading_failed_txt);
		loading_failed_txt.setText(R.string.loading_failed);
		ll_back = (LinearLayout) findViewById(R.id.title_back_layout);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.my_central_collection);
		title_call_layout = (LinearLayout) findViewById(R.id.title_call_layout);
		title_btn_call = (Button) findViewById(R.id.title_btn_call);
		title_btn_call.setText("编辑");
		title_btn_call.setTextColor(getResources().getColor(
				R.color.home_menu_newselected));
		// The edit toggle stays hidden until a non-empty list arrives in netBack.
		title_call_layout.setVisibility(View.GONE);
		title_call_layout.setOnClickListener(this);
		my_collect_products = (GridView) findViewById(R.id.my_collect_products);

		productCollects = new ArrayList<ProductCollect>();
		// The adapter holds this same list object, so the later clear, addAll and removeAll calls
		// on productCollects are what the grid shows after notifyDataSetChanged.
		myCollectAdapter = new MyCollectAdapter(this, productCollects);
		my_collect_products.setAdapter(myCollectAdapter);
		my_collect_products.setOnItemClickListener(this);

		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(this);

		// Holds the very objects taken from the adapter, so productCollects.removeAll in netBack
		// can drop exactly the ticked items.
		deleteCollectsList = new ArrayList<ProductCollect>();

		loadingDialog = new NetLoadingDailog(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (editCollected) {
			// Assumes the checkbox is the fourth direct child of the item layout's root;
			// reordering my_collect_item breaks this cast.
			CheckBox checkBox = (CheckBox) ((ViewGroup) view).getChildAt(3);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				deleteCollectsList
						.remove((ProductCollect) myCollectAdapter.getItem(position));
			} else {
				checkBox.setChecked(true);
				deleteCollectsList
						.add((ProductCollect) myCollectAdapter.getItem(position));
			}
		} else {
			// Outside edit mode a tap opens the product page for that item's SKU, passing type
			// "0".
			Intent intent = new Intent(MyCollectActivity.this,
					ProductDetailsNewActivity.class);
			intent.putExtra("type", "0");
			intent.putExtra("skuid", productCollects.get(position).getSkuId());
			startActivity(intent);
		}
	}

	@Override
	public void netBack(Object ob) {
		// Both request kinds end here, so the dialog and loading layer are hidden before either
		// reply is examined.
		loadingDialog.dismissDialog();
		loadingLayout.setVisibility(View.GONE);
		if (ob instanceof ProductCollectResponse) {
			ProductCollectResponse temp = (ProductCollectResponse) ob;
			// A null or empty retcode falls to the final else and is shown as an HTTP failure.
			if (GeneralUtils.isNotNullOrZeroLenght(temp.getRetcode())) {
				// 返回码为正常值
				if ("000000".equals(temp.getRetcode())) {
					// 正常
					title_call_layout.setVisibility(View.VISIBLE);
					ArrayList<ProductCollect> tempList = temp.getDoc();
					// Clearing and refilling keeps the adapter's list object while replacing its
					// contents.
					productCollects.clear();
					productCollects.addAll(tempList);
					myCollectAdapter.notifyDataSetChanged();
					// A success code with an empty doc is treated the same as the "000001"
					// no-collection code.
					if (productCollects == null || productCollects.size() == 0) {
						// 没有收藏列表
						loading_failed.setVisibility(View.VISIBLE);
						my_collect_products.setVisibility(View.GONE);
						loading_failed_txt.setText(R.string.home_no_collect);
						title_call_layout.setVisibility(View.GONE);
					} else {
						loading_failed.setVisibility(View.GONE);
						my_collect_products.setVisibility(View.VISIBLE);
						title_call_layout.setVisibility(View.VISIBLE);
					}
				} else if ("000001".equals(temp.getRetcode())) {
					// 没有收藏列表
					loading_failed.setVisibility(View.VISIBLE);
					my_collect_products.setVisibility(View.GONE);
					loading_failed_txt.setText(R.string.home_no_collect);
					title_call_layout.setVisibility(View.GONE);
				} else {
					// 访问失败
					loading_failed.setVisibility(View.VISIBLE);
					my_collect_products.setVisibility(View.GONE);
					// Any other code shows the server's retinfo text as the failure message.
					loading_failed_txt.setText(temp.getRetinfo());
					title_call_layout.setVisibility(View.GONE);
				}
			} else {
				// 访问失败
				loading_failed.setVisibility(View.VISIBLE);
				my_collect_products.setVisibility(View.GONE);
				loading_failed_txt.setText(R.string.http_get_failed);
				title_call_layout.setVisibility(View.GONE);
			}
		}
		// A separate if rather than else-if; a reply matches at most one of the two response
		// types.
		if (ob instanceof DelCollectResponse) {
			DelCollectResponse delObj = (DelCollectResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(delObj.getRetcode())) {
				if ("000000".equals(delObj.getRetcode())) {
					Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
					editCollected = false;
					deleteLayout.setVisibility(View.GONE);
					// The ticked objects are removed locally instead of re-fetching. For example,
					// 5 items with 2 ticked leaves 3 cells after notifyDataSetChanged.
					productCollects.removeAll(deleteCollectsList);
					deleteCollectsList.clear();
					myCollectAdapter.notifyDataSetChanged();
					title_btn_call.setText("编辑");
					// When every item was deleted, the edit button and grid are hidden and the
					// empty-collection message is shown.
					if (productCollects.size() == 0) {
						title_btn_call.setVisibility(View.GONE);
						loading_failed.setVisibility(View.VISIBLE);
						my_collect_products.setVisibility(View.GONE);
						loading_failed_txt.setText(R.string.home_no_collect);
						title_call_layout.setVisibility(View.GONE);
					}
				} else {
					ToastUtil.makeText(this, delObj.getRetinfo(), false);
				}
			} else {
				ToastUtil.makeText(this,
						getResources().getString(R.string.http_get_failed),
						false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.delete_btn:
			deleteMyCollections();
			break;
		case R.id.title_call_layout:
			// The button's own label holds the toggle state. "编辑" enters edit mode; "完成" leaves it
			// and discards all ticks.
			if (title_btn_call.getText().toString().equals("编辑")) {
				title_btn_call.setText("完成");
				editCollected = true;
				deleteLayout.setVisibility(View.VISIBLE);
				// Rebinding every cell makes getView show or hide the checkboxes for the new mode.
				myCollectAdapter.notifyDataSetChanged();
			} else if (title_btn_call.getText().toString().equals("完成")) {
				title_btn_call.setText("编辑");
				editCollected = false;
				deleteLayout.setVisibility(View.GONE);
				deleteCollectsList.clear();
				myCollectAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.collect_checked:
			// The tag is refreshed with the position on every bind, so a recycled cell's checkbox
			// points at its current item. isChecked already reflects the state after this click.
			int position = (Integer) v.getTag();
			CheckBox box = (CheckBox) v;
			if (box.isChecked()) {
				deleteCollectsList.add((ProductCollect) myCollectAdapter
						.getItem(position));
			} else {
				deleteCollectsList.remove((ProductCollect) myCollectAdapter
						.getItem(position));
			}
			break;

		default:
			break;
		}

	}

	private void deleteMyCollections() {
		// With nothing ticked, only a toast is shown and no request is sent.
		if (deleteCollectsList.size() > 0) {
			loadingDialog.loading();
			reqDelAll();
		} else {
			Toast.makeText(this, "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求服务器删除我的收藏的选中产品
	 */
	private void reqDelAll() {
		// Builds ids such as "12,15,20". deleteCharAt drops the trailing comma, and the builder is
		// never empty because deleteMyCollections calls this only with at least one item.
		StringBuilder favIds = new StringBuilder();
		for (ProductCollect pro : deleteCollectsList) {
			favIds.append(pro.getFavId()).append(",");
		}
		favIds.deleteCharAt(favIds.length() - 1);
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(this).getuserId()));
			param.put("favId", SecurityUtils.encode2Str(favIds.toString()));
			param.put("type", SecurityUtils.encode2Str("0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "Bus600901" with type "0" names the delete service. Its reply comes back to netBack as a
		// DelCollectResponse.
		ConnectService.instance().connectServiceReturnResponse(MyCollectActivity.this, param,
				this, DelCollectResponse.class, "Bus600901", "simple");
	}

	/**
	 * 请求服务器收藏列表
	 */
	private void findCollectList() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(this).getuserId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "Bus600701" names the list service. Its reply comes back to netBack as a
		// ProductCollectResponse.
		ConnectService.instance().connectServiceReturnResponse(MyCollectActivity.this, param,
				this, ProductCollectResponse.class, "Bus600701", "simple");
	}

	@Override
	public void onBackPressed() {
		// In edit mode, Back only leaves edit mode and clears the ticks; a second press closes the
		// screen.
		if (editCollected) {
			title_btn_call.setVisibility(View.VISIBLE);
			title_btn_call.setText("编辑");
			editCollected = false;
			deleteLayout.setVisibility(View.GONE);
			deleteCollectsList.clear();
			myCollectAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Reads the outer editCollected and deleteCollectsList on each bind, so changing either needs
	 * notifyDataSetChanged to take effect.
	 */
	class MyCollectAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<ProductCollect> mProductCollects;

		public MyCollectAdapter(Context context,
				ArrayList<ProductCollect> productCollects) {
			mContext = context;
			mProductCollects = productCollects;
		}

		@Override
		public int getCount() {
			return mProductCollects != null ? mProductCollects.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mProductCollects != null ? mProductCollects.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The image options are rebuilt on every bind and stored in the options field that the
			// displayImage call below reads.
			setDisplayImageOptions();
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_collect_item, null);
				// Each image is square: (screen width − 30dp) / 2. On a 1080px screen at density
				// 3, 30dp is 90px, giving 495 by 495.
				int w = (mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil
						.dip2px(mContext, 30)) / 2;
				int h = w;
				// LinearLayout params assume collect_img's parent in my_collect_item is a
				// LinearLayout.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
				viewHolder.collect_img = (ImageView) convertView
						.findViewById(R.id.collect_img);

				viewHolder.collect_img.setLayoutParams(param);

				viewHolder.collect_name = (TextView) convertView
						.findViewById(R.id.collect_name);
				viewHolder.collect_price = (TextView) convertView
						.findViewById(R.id.collect_price);
				viewHolder.collect_off = (ImageView) convertView
						.findViewById(R.id.collect_off);
				viewHolder.collect_checked = (CheckBox) convertView
						.findViewById(R.id.collect_checked);
				viewHolder.margin_bottom = (View) convertView
						.findViewById(R.id.margin_bottom);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(
					mProductCollects.get(position).getImageUrl(),
					viewHolder.collect_img, options);

			viewHolder.collect_name.setText(mProductCollects.get(position)
					.getName());
			viewHolder.collect_price.setTextColor(MyCollectActivity.this
					.getResources().getColor(R.color.home_menu_newselected));
			viewHolder.collect_price.setText("￥"
					+ mProductCollects.get(position).getPrice());

			if (editCollected == true) {
				viewHolder.collect_off.setVisibility(View.GONE);
				// In edit mode each bind shows the box ticked only when deleteCollectsList
				// holds the item.
				viewHolder.collect_checked.setChecked(deleteCollectsList
						.contains(mProductCollects.get(position)));
				viewHolder.collect_checked.setVisibility(View.VISIBLE);
				viewHolder.collect_checked.setTag(position);
				viewHolder.collect_checked.setOnClickListener(MyCollectActivity.this);
				// outFlag "0" gets a black price. In normal mode it also shows the collect_off
				// mark, which edit mode hides so the checkbox is visible instead.
				if (mProductCollects.get(position).getOutFlag().equals("0")) {
					viewHolder.collect_price.setTextColor(MyCollectActivity.this
							.getResources().getColor(R.color.black_color));
				} else {
					viewHolder.collect_price.setTextColor(MyCollectActivity.this
							.getResources().getColor(R.color.home_menu_newselected));
				}
			} else {
				viewHolder.collect_checked.setVisibility(View.GONE);
				if (mProductCollects.get(position).getOutFlag().equals("0")) {
					viewHolder.collect_off.setVisibility(View.VISIBLE);
					viewHolder.collect_price.setTextColor(MyCollectActivity.this
							.getResources().getColor(R.color.black_color));
				} else {
					viewHolder.collect_off.setVisibility(View.GONE);
					viewHolder.collect_price.setTextColor(MyCollectActivity.this
							.getResources().getColor(R.color.home_menu_newselected));
				}
			}

			// Only the last cell shows the bottom spacer. The else branch resets recycled cells
			// that previously held the last position.
			if (position == mProductCollects.size()-1) {
				viewHolder.margin_bottom.setVisibility(View.VISIBLE);
			}else{
				viewHolder.margin_bottom.setVisibility(View.GONE);
			}
			return convertView;
		}

		private DisplayImageOptions options;

		/**
		 * Caches images in memory and on disc, shows default_load9 while loading and on failure,
		 * and fades images in over 1000 ms.
		 */
		void setDisplayImageOptions() {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageOnFail(R.drawable.default_load9)
					.showImageOnLoading(R.drawable.default_load9)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(1000)).build();
		}

		/**
		 * Caches the cell's child views in the convertView tag so recycled cells skip
		 * findViewById.
		 */
		class ViewHolder {
			ImageView collect_img;
			TextView collect_name;
			TextView collect_price;
			ImageView collect_off;
			CheckBox collect_checked;
			View margin_bottom;
		}

	}

}
