/*
 * A popup list of Spiner entries built entirely in code, with a white ListView, grey dividers and
 * one TextView per row. The list is kept by reference, not copied, so callers change entries'
 * status and call refresh to redraw the rows. Tapping a row dismisses the popup first, then passes
 * the row position to the selection listener if one is set.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalix.cloudcentral.bean.Spiner;
import com.dorvalix.cloudcentral.ui.store.AbstractSpinerAdapter;

import java.util.List;

/**
 * 商品列表排序的下拉菜单。每行显示 Spiner 的名称,status 为 "1" 的一行用红色标出。
 * 点击一行先关闭菜单,再把位置交给 IOnItemSelectListener;状态由调用方修改后调用 refresh。
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private final Context mContext;
	private final List<Spiner> mItems;
	private final SpinerAdapter mAdapter;
	/**
	 * This may stay null, in which case a row tap only closes the popup.
	 */
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context, List<Spiner> items) {
		super(context);
		mContext = context;
		mItems = items;
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
		listView.setDividerHeight(1);
		mAdapter = new SpinerAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable together let a touch outside the popup close it,
		// provided a background is set.
		setOutsideTouchable(true);
		// 有背景时点击菜单外面才会关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/** 条目状态改变后重新显示 */
	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup is closed before the listener runs, so the listener sees it already gone.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}

	private class SpinerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives an empty popup. getItem and getView are only reached with
			// positions below this count.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// A recycled row is reused only if it is a TextView, the only row type built here. New
			// rows get 12dp vertical and 24dp horizontal padding.
			if (convertView instanceof TextView) {
				textView = (TextView) convertView;
			} else {
				textView = new TextView(mContext);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
						mContext.getResources().getDisplayMetrics());
				textView.setPadding(padding * 2, padding, padding * 2, padding);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			Spiner item = mItems.get(position);
			textView.setText(item.getName());
			// Calling equals on the literal means a null status shows the row in grey rather than
			// throwing.
			textView.setTextColor("1".equals(item.getStatus()) ? Color.parseColor("#e51837")
					: Color.parseColor("#333333"));
			return textView;
		}
	}
}
