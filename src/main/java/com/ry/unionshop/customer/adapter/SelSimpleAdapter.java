/*
 * Shows SimpleData entries, each a text and an optional click listener, as rows that are built on
 * first request and cached by position. setDatas swaps the list and discards the cache, so later
 * getView calls inflate fresh rows. The listener is attached to the row's selection frame, not to
 * the row view itself.
 */
package com.ry.unionshop.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class SelSimpleAdapter extends BaseAdapter {
	private static final String TAG = "ShopsAdapter";

	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private List<SimpleData> datas = new ArrayList<SimpleData>();

	private LayoutInflater layoutInflater;
	private Context context;

	@SuppressWarnings("deprecation")
	public SelSimpleAdapter(Context context, List<SimpleData> datas) {
		super();
		this.context = context;
		// setDatas runs before the inflater is assigned, which works because setDatas never
		// inflates.
		setDatas(datas);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list is kept as given and must not be null, because getCount reads its size.
	 */
	public void setDatas(List<SimpleData> datas) {
		this.views = new HashMap<Integer, View>();
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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

		// The first request for a position inflates and binds the row; later requests return the
		// cached row and ignore convertView.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.listview_sel_simple, null);
			view.setTag(position);
			SimpleData simpleData = datas.get(position);
			TextView tvShowInfo = (TextView) view.findViewById(R.id.tvShowInfo);
			FrameLayout layoutSel = (FrameLayout) view
					.findViewById(R.id.layoutSel);
			tvShowInfo.setText(simpleData.getText());
			// A null listener from SimpleData leaves the frame with no click handler.
			layoutSel.setOnClickListener(simpleData.getClick());
		}
		views.put(position, view);
		
		return view;
	}

	/**
	 * 简单数据
	 */
	public static class SimpleData {
		/**
		 * Text shown in the row; instances built with the text-only constructor carry no click
		 * action.
		 */
		private String text;
		private View.OnClickListener click;
		
		public SimpleData() {
			super();
		}

		public SimpleData(String text, View.OnClickListener click) {
			super();
			this.click = click;
			this.text = text;
		}

		public View.OnClickListener getClick() {
			return click;
		}

		public void setClick(View.OnClickListener click) {
			this.click = click;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public SimpleData(String text) {
			super();
			this.text = text;
		}

	}

}
