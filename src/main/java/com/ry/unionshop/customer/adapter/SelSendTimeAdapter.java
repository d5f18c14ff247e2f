/*
 * Keeps a list of map rows and a position-keyed view cache that setDatas replaces. getView returns
 * the cached row for a position or inflates a new shop-item row tagged with that position, and it
 * never binds the row to any map. getCount reports zero and getItem returns null.
 */
package com.ry.unionshop.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ry.unionshop.customer.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SelSendTimeAdapter extends BaseAdapter {
	private static final String TAG = "ShopsAdapter";

	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	private LayoutInflater layoutInflater;
	private Context context;

	@SuppressWarnings("deprecation")
	public SelSendTimeAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDatas(List<Map<String, Object>> datas) {
		// A new map is created rather than the old one cleared, so rows held for the previous list
		// are dropped.
		this.views = new HashMap<Integer, View>();
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = views.get(position);
		
		if (view == null) {
			view = layoutInflater.inflate(R.layout.listview_shops_item, null);
			view.setTag(position);
		}
		

		return view;
	}

}
