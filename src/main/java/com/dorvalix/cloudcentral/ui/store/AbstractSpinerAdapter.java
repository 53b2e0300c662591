/*
 * Generic adapter for a drop-down list that renders each item's toString and colours the selected
 * row red. Callers set items and the selection together through refreshData, which clamps the
 * index into range. getView then compares each row position with that index. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框(SpinerPopWindow)的通用列表适配器。每行显示条目的 toString()，当前选中的条目用红色文字标出。
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 下拉框条目点击回调，pos 为被点击的位置
	 */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	/**
	 * Position of the highlighted row; it becomes -1 after refreshing with an empty list, so no
	 * row is red.
	 */
	private int mSelectItem = 0;
	private LayoutInflater mInflater;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 替换数据并记录选中位置
	 */
	public void refreshData(List<T> objects, int selIndex) {
		// Null becomes an empty list; a non-null list is stored as given, not copied.
		mObjects = objects != null ? objects : new ArrayList<T>();
		if (selIndex < 0) {
			selIndex = 0;
		}
		// Example: 3 items and selIndex 7 gives 2; 0 items and selIndex 0 gives -1.
		if (selIndex >= mObjects.size()) {
			selIndex = mObjects.size() - 1;
		}
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.spiner_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object item = getItem(pos);
		// Null items show as empty text instead of the string "null".
		viewHolder.mTextView.setText(item != null ? item.toString() : "");
		viewHolder.mTextView.setTextColor(pos == mSelectItem ? Color.parseColor("#E02E24")
				: Color.parseColor("#333333"));
		return convertView;
	}

	public static class ViewHolder {
		public TextView mTextView;
	}
}
