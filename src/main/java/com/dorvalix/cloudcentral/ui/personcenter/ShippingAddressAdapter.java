/*
 * Binds a list of shipping addresses to list rows, where the default address uses its own layout
 * and each row can be swiped left to reveal a delete button. Only one row stays swiped open at a
 * time: the shared isSilding and lastPosition fields record the open row, and a touch on any other
 * row first rebinds the list, which scrolls every row shut. A tap with no scroll opens the edit
 * screen for that address. Confirming a delete sends a request and, on success, removes the item
 * from the list object passed to the constructor, which the owning activity shares, then
 * refreshes.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShippingAddress;
import com.dorvalix.cloudcentral.bean.ShippingAddressBaseResponse;
import com.dorvalix.cloudcentral.bean.ShippingAddressResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流地址适配
 * 
 */

public class ShippingAddressAdapter extends BaseAdapter {

	/**
	 * Cast to Activity to start the edit screen, and to ShippingAddressManagerActivity after the
	 * last address is deleted, so it has to be that activity.
	 */
	private Context mContext;

	private List<ShippingAddress> list;

	private ConnectService AddressService;

	/**
	 * True while some row is scrolled open to show its delete button; one flag shared by all rows.
	 */
	private boolean isSilding; // 是否已经向左滑动删除

	/**
	 * Position of the row that is open while isSilding is true; -1 before any row has been opened.
	 */
	private int lastPosition = -1; // 记录上一次滑动的位置

	public ShippingAddressAdapter(Context mContext,
			List<ShippingAddress> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写BaseAdapter，添加两个视图条目
	 */
	@Override
	public int getItemViewType(int position) {
		// 0是不设为默认的地址，1是设为默认的地址
		return list != null
				&& GeneralUtils.isNotNullOrZeroLenght(list.get(position)
						.getIsDefault()) ? Integer.valueOf(list.get(position)
				.getIsDefault()) : 0;
	}

	/**
	 * Matches getItemViewType, which parses the item's isDefault string and falls back to 0 when
	 * it is null or empty, so "1" picks the default-row layout and "0" the plain one; ListView
	 * recycles views only within the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Because ListView keeps a separate recycle pool per view type, a reused convertView
		// always has the layout that matches this position's type.
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_shipping_nodefault_address_item, null);
			} else if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_shipping_default_address_item, null);
			}
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.scroll_view = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			holder.left = (RelativeLayout) convertView.findViewById(R.id.left);
			holder.delete_layout = (TextView) convertView
					.findViewById(R.id.delete_layout);
			// The visible content panel is sized to the screen width less 60dp (converted by
			// DisplayUtil.dip2px), so the delete button laid out to its right stays off-screen
			// until the row is scrolled.
			ViewGroup.LayoutParams lp = holder.left.getLayoutParams();
			lp.width = mContext.getResources().getDisplayMetrics().widthPixels
					- DisplayUtil.dip2px(mContext, 60);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (GeneralUtils.isNotNullOrZeroLenght(list.get(position).getName()))
			holder.tv_name.setText(list.get(position).getName());

		if (GeneralUtils.isNotNullOrZeroLenght(list.get(position).getPhone()))
			holder.tv_phone.setText(list.get(position).getPhone());

		// The address line joins province, city, area and detail with single spaces; default rows
		// also get the [默认] prefix.
		if (getItemViewType(position) == 0) {
			holder.tv_address.setText(list.get(position).getProv() + " "
					+ list.get(position).getCity() + " "
					+ list.get(position).getArea() + " "
					+ list.get(position).getAddress());
		} else if (getItemViewType(position) == 1) {
			holder.tv_address.setText("[默认]" + list.get(position).getProv()
					+ " " + list.get(position).getCity() + " "
					+ list.get(position).getArea() + " "
					+ list.get(position).getAddress());
		}
		{
			// The listener is replaced on every bind, so it captures the current position and
			// holder even when the view was recycled from another row.
			final Holder holder1 = holder;
			holder.scroll_view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					// A touch on a different row while one is open only closes the open row:
					// notifyDataSetChanged rebinds the visible rows, the scrollTo(0, 0) further
					// down resets each of them, and this event returns false.
					if (isSilding && position != lastPosition) { // 如果已经向左滑动，并且不是上次滑动的条目，则将上次滑动的条目复位
						notifyDataSetChanged();
						isSilding = false;
					} else {
						// Only ACTION_UP is handled; down and move events return false, so the
						// HorizontalScrollView still scrolls with the finger.
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:

							int scrollX = holder1.scroll_view.getScrollX(); // 获取手指抬起时的滑动距离
							int actionW = holder1.delete_layout.getWidth(); // 获取删除按钮的宽度

							// With a 180px delete button the threshold is 60px: releasing at
							// scrollX 40 snaps back, releasing at 0 counts as a tap and opens the
							// edit screen, and releasing at 100 snaps to 180 so the whole button
							// shows.
							if (scrollX < actionW / 3) { // 滑动小于删除按钮的1/3时，复位
								holder1.scroll_view.smoothScrollTo(0, 0);
								isSilding = false;
								if (scrollX == 0) { // 如果没有滑动，则直接跳转到下一个页面
									Intent intent = new Intent(mContext,
											UpdateShippingAddressActivity.class);
									// The address is passed as a Serializable extra; the result
									// comes back to the hosting activity's onActivityResult, which
									// reloads the list.
									intent.putExtra("shippingAddress",
											(Serializable) list.get(position));
									((Activity) mContext)
											.startActivityForResult(intent, 0);
								}
							} else { // 滑动大于删除按钮的1/3时，完整显示删除按钮
								// Swiping the row that is already open past the threshold closes
								// it instead of keeping it open.
								if (isSilding) {
									holder1.scroll_view.smoothScrollTo(0, 0);
									isSilding = false;
								} else {
									holder1.scroll_view
											.smoothScrollTo(actionW, 0);
									isSilding = true;
									lastPosition = position;
								}
							}
							// Returning true for the up event means the scroll view's own
							// onTouchEvent does not run for it.
							flag = true; // 处理了抬起事件后返回true
							break;
						}
					}
					return flag;
				}
			});
		}

		// Every bind shows the row closed; this is what makes the notifyDataSetChanged in the
		// touch listener close the previously open row.
		if (holder.scroll_view.getScrollX() != 0)
			holder.scroll_view.scrollTo(0, 0);

		{
			final Holder holder1 = holder;

			holder.delete_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first callback, cancel, slides the row shut; the second, confirm,
					// deletes.
					DialogUtil.showTwoButtonDialogBack(
							mContext,
							mContext.getString(R.string.tip),
							"确定删除该收货地址吗？",
							new DialogCallBack() {

								@Override
								public void dialogBack() {

									holder1.scroll_view.smoothScrollTo(0, 0);

								}
							},
							new DialogCallBack() {

								@Override
								public void dialogBack() {
									//判断删除的地址是否是选中的地址
									SharePref_Shop sp = new SharePref_Shop(mContext);
									// If the deleted address is the one stored as selected in
									// SharePref_Shop, that stored selection is cleared to an empty
									// string before the delete request is sent.
									if (sp.getSelectAddressId().equals(list.get(position).getId()))
										sp.saveSelectAddressId("");

									del(position);
								}

							});
				}
			});
		}

		return convertView;
	}

	/**
	 * Cached in the convertView tag so rebinding a recycled row skips the findViewById lookups.
	 */
	class Holder {
		public TextView tv_name, tv_phone, tv_address;
		public HorizontalScrollView scroll_view;
		public RelativeLayout left;
		public TextView delete_layout;
	}

	/**
	 * Sends the encoded user id and address id to service Bus601201. On retcode 000000 the address
	 * is removed; otherwise the server's retinfo, or a network-failure text for a null response,
	 * is shown as a toast. If encoding throws, the trace is printed and the request is still sent
	 * with whatever parameters were added.
	 */
	private void del(final int postion) {
		AddressService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(mContext).getuserId()));
			param.put("id", SecurityUtils.encode2Str(list.get(postion).getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AddressService.connectService(mContext, param, new UICallBack() {

			@Override
			public void netBack(Object ob) {
				if (ob != null) {
					if (ob instanceof ShippingAddressBaseResponse) {
						ShippingAddressBaseResponse base = (ShippingAddressBaseResponse) ob;
						if ("000000".equals(base.getRetcode())) {
							// Removes the object found at postion when the response arrives, so
							// the index has to still point at the same item then; an emptied list
							// switches the activity to its no-address panel.
							ShippingAddressAdapter.this.list.remove(ShippingAddressAdapter.this.list
									.get(postion));
							if (ShippingAddressAdapter.this.list.size() == 0) {
								((ShippingAddressManagerActivity) mContext).initUI();
							}
							notifyDataSetChanged();
						} else {
							ToastUtil.makeText(mContext,
									base.getRetinfo(), false);
						}
					}
				}else
					ToastUtil.makeText(mContext, mContext.getString(R.string.http_get_failed), false);

			}
		}, ShippingAddressBaseResponse.class, "Bus601201", "simple");
	}

	/**
	 * 设为默认收货地址
	 */
	private void setDefault(final int postion) {
		// Resends every field of the address with isDefault forced to 1 to service Bus601101; on
		// success the address becomes the default and moves to the top. Encoding exceptions are
		// ignored and the request goes out anyway.
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("id", SecurityUtils.encode2Str(list.get(postion).getId()));
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(mContext).getuserId()));
			param.put("name", SecurityUtils.encode2Str(list.get(postion).getName()));
			param.put("phone", SecurityUtils.encode2Str(list.get(postion).getPhone()));
			param.put("address",
					SecurityUtils.encode2Str(list.get(postion).getAddress()));
			param.put("provId",
					SecurityUtils.encode2Str(list.get(postion).getProvId()));
			param.put("cityId",
					SecurityUtils.encode2Str(list.get(postion).getCityId()));
			param.put("areaId",
					SecurityUtils.encode2Str(list.get(postion).getAreaId()));
			param.put("isDefault", SecurityUtils.encode2Str("1"));// 默认要设置成1，不然会修改成不是默认地址了
		} catch (Exception e) {
		}
		ConnectService.instance().connectService(mContext, param,
				new UICallBack() {

					@Override
					public void netBack(Object ob) {
						if (ob != null) {
							if (ob instanceof ShippingAddressResponse) {
								ShippingAddressResponse shippingAddressResponse = (ShippingAddressResponse) ob;
								if ("000000".equals(shippingAddressResponse
										.getRetcode())) {
									ShippingAddress curSP = list.get(postion);
									// For postion 2 and the list [A(default), B, C], C is marked
									// "1" and moved to index 0 while A is marked "0" and moved to
									// index 2, giving [C, B, A]; postion 0 only sets its own flag.
									if (postion != 0) {
										curSP.setIsDefault("1");
										ShippingAddress firstSP = list.get(0);
										firstSP.setIsDefault("0");
										list.set(0, curSP);
										list.set(postion, firstSP);
									} else {
										curSP.setIsDefault("1");
									}
									notifyDataSetChanged();
								} else {
									ToastUtil.makeText(mContext,
											shippingAddressResponse
													.getRetinfo(), false);
								}
							}
						}else
							ToastUtil.makeText(mContext, mContext.getString(R.string.http_get_failed), false);
					}
				}, ShippingAddressResponse.class, "Bus601101", "simple");
	}

}
