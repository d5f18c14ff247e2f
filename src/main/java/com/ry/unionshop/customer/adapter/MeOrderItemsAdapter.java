/*
 * Shows the line items of one order, one row per OrderItem in the list passed in. Each row shows
 * the goods name, the item's total price as money after a yuan sign, the quantity after an X, and
 * the goods image loaded through ImageLoaderUtil. getView ignores convertView and inflates and
 * binds a new row whenever viewCache has no view for the position.
 */
package com.ry.unionshop.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.model.OrderItem;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeOrderItemsAdapter extends BaseAdapter {
	private static final String TAG = "MeOrderItemsAdapter";
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	private List<OrderItem> datas = new ArrayList<OrderItem>();
	private LayoutInflater layoutInflater;
	private Context context;

	/**
	 * The adapter keeps the caller's list itself in place of the empty default, so later changes
	 * to that list show up after notifyDataSetChanged.
	 */
	public MeOrderItemsAdapter(Context context, List<OrderItem> datas) {
		super();
		this.datas = datas;
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The lookup is keyed by list position, not by item.
		View itemView = viewCache.get(position);
		if (itemView == null) {
			itemView = layoutInflater.inflate(R.layout.listview_me_order_item, null);
			OrderItem orderItem = datas.get(position);
			TextView tvGoodName = (TextView) itemView.findViewById(R.id.tvGoodName);
			TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
			TextView tvAmonut = (TextView) itemView.findViewById(R.id.tvAmonut);
			ImageView ivGoodImg = (ImageView) itemView.findViewById(R.id.ivGoodImg);
			tvGoodName.setText(orderItem.getGoodName());
			// This column shows the item's total price, not its unit price.
			tvPrice.setText("￥" + StringUtil.toMoney(orderItem.getTotalPrice()));
			// The quantity is prefixed with X; an amount of 3 shows as X3.
			tvAmonut.setText("X" + orderItem.getAmount());
			ImageLoaderUtil.load(context, orderItem.getGoodHeadImg(), ivGoodImg);
		}
		return itemView;
	}
}
