/*
 * setListViewHeightBasedOnChildren sizes the list to the total that
 * getListViewHeightBasedOnChildren measures row by row.
 */
package com.ry.unionshop.customer.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在滚动页面中的ListView：高度取全部行的高度
 */
public class ListViewUtil {

	/**
	 * 全部行高度加分割线高度，无adapter时为0
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED in both directions, so each row reports the height
			// it wants with no width limit.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		if (count > 1) {
			// Dividers sit between rows only. For example, 3 rows of 100px with a 2px divider give
			// 300 + 2*2 = 304.
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		return totalHeight;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView.getAdapter() == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = getListViewHeightBasedOnChildren(listView);
		listView.setLayoutParams(params);
	}
}
