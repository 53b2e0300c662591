/*
 * Maps between section indexes and row positions for a grouped list, built from parallel arrays of
 * titles and counts. The constructor computes each section's start as a running total. Lookups by
 * section are a plain array read; lookups by position binary-search the starts.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 品牌列表的 A-Z 分组索引：由每组的标题和条目数算出每组第一行的位置。
 * 例如 sections {"A","B","C"}、counts {2,1,3} 得到起始位置 {0,2,3}，共 6 行。
 */
public class MySectionIndexer implements SectionIndexer {

	private final String[] mSections;
	private final int[] mPositions;
	private final int mCount;

	public MySectionIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}
		if (sections.length != counts.length) {
			throw new IllegalArgumentException(
					"The sections and counts arrays must have the same length");
		}
		// The caller's array is kept, and its entries are trimmed in place, with null becoming
		// empty text.
		this.mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			if (mSections[i] == null) {
				mSections[i] = "";
			} else {
				mSections[i] = mSections[i].trim();
			}
			mPositions[i] = position;
			position += counts[i];
		}
		// Total row count; positions at or beyond it map to no section.
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * 返回该组第一行的位置；组号越界时返回 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	/**
	 * 返回该行所在的组号；位置越界时返回 -1
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int index = Arrays.binarySearch(mPositions, position);
		// 条目数为 0 的组与下一组起始位置相同，取最后一个起始于该位置的组
		if (index >= 0) {
			while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
				index++;
			}
			return index;
		}
		// With no exact match, binarySearch returns minus the insertion point minus one, so this
		// gives the section just before the insertion point. With starts {0,2,3}, position 4
		// yields -4 and section 2; position 1 yields -2 and section 0.
		return -index - 2;
	}
}
