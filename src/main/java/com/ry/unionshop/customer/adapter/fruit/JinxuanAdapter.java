/*
 * Lists Fruit items with image, name, description, sales count, price and unit, inflating and
 * binding each row once per position and caching it. setDatas swaps the list and drops the cache,
 * so rows are rebuilt for the new data; each row's tag is its position, which getProduct turns
 * back into the Fruit.
 */
package com.ry.unionshop.customer.adapter.fruit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JinxuanAdapter extends BaseAdapter{
	private static final String TAG = "JinxuanAdapter";
	private Context context;
	private List<Fruit> datas = new ArrayList<Fruit>();
	private LayoutInflater layoutInflater;
	/**
	 * Built rows keyed by position; a cached row is returned as is, so a changed item at an
	 * existing position is shown only after setDatas clears this map.
	 */
	private HashMap<Integer, View> m  = new HashMap<Integer, View>();
	public static final int pageSize = 20;
	public int total = 0;
	public JinxuanAdapter(Context context) {
		super();
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public List<Fruit> getDatas() {
		return datas;
	}
	public void setDatas(List<Fruit> datas) {
		m  = new HashMap<Integer, View>();
		this.datas = datas;
	}
	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Works on a view tagged by getView, whose tag is its Integer list position.
	 */
	public Fruit getProduct(View view) {
		int postion = (Integer) view.getTag();
		return datas.get(postion);
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		View v = m.get(position);
		// Binding happens only in this branch, on first inflation for the position.
		if(v == null){
			v = layoutInflater.inflate(R.layout.listview_fruit_jinxuan_item, null);
			Fruit data = datas.get(position);
			ImageView ivFruit = (ImageView) v.findViewById(R.id.ivFruit);
			TextView tvGoodName = (TextView) v.findViewById(R.id.tvGoodName);
			TextView tvDesc = (TextView) v.findViewById(R.id.tvDesc);
			TextView tvSellsum = (TextView) v.findViewById(R.id.tvSellsum);
			TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice);
			TextView tvUnit = (TextView) v.findViewById(R.id.tvUnit);
			//将图片设置上
			ImageLoaderUtil.load(context, data.getImgsmall(), ivFruit);
			tvGoodName.setText(data.getName());
			tvDesc.setText(data.getDesc());
			// The sales count is wrapped in a fixed Chinese label.
			tvSellsum.setText("已售出 " + data.getSellsum() + " 笔");
			tvPrice.setText(StringUtil.toMoney(data.getPrice()));
			tvUnit.setText(data.getUnit());
			v.setTag(position);
		}
		m.put(position, v);
		return v;
	}
}
