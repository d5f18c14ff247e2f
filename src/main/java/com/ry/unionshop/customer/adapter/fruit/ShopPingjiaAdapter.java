/*
 * Shows review rows from maps keyed "head_img", "star", "pingjiatime", "phone" and "word": a round
 * avatar, a star bar, the review time, a phone number and the review text. Each position is
 * inflated and bound once and then cached until setDatas swaps the list and clears the cache.
 */
package com.ry.unionshop.customer.adapter.fruit;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.widget.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopPingjiaAdapter extends BaseAdapter{
	private static final String TAG = "PingjiaAdapter";
	private Activity context;
	private List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
	private LayoutInflater layoutInflater;
	/**
	 * Built rows keyed by position; a cached row is returned without rebinding.
	 */
	private HashMap<Integer, View> m  = new HashMap<Integer, View>();
	public static final int pageSize = 10;
	public int total = 0;
	public ShopPingjiaAdapter(Activity context) {
		super();
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	public List<Map<String,Object>> getDatas() {
		return datas;
	}
	public void setDatas(List<Map<String,Object>> datas) {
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
	@Override
	public View getView(int position, View view, ViewGroup group) {
		View v = m.get(position);
		// All binding happens here, only when a position is first built.
		if(v == null){
			v = layoutInflater.inflate(R.layout.listview_fruit_shop_pingjia_item, null);
			CircularImage pingjiaHead = (CircularImage) v.findViewById(R.id.pingjiaHead);
			ProgressBar pbStar = (ProgressBar) v.findViewById(R.id.pbStar);
			TextView tvPingjiaTime = (TextView) v.findViewById(R.id.tvPingjiaTime);
			TextView tvPingjiaPhone = (TextView) v.findViewById(R.id.tvPingjiaPhone);
			TextView tvWord = (TextView) v.findViewById(R.id.tvWord);

			Map<String,Object> data = datas.get(position);
			//将图片设置上
			String head_img = StringUtil.toText(data.get("head_img"));

			ImageLoaderUtil.load(context, head_img, pingjiaHead);

			// Logs the whole row map each time a row is first built.
			Log.d(TAG, "data:" + data);
			// star rating out of 5 as a percentage
			pbStar.setProgress((StringUtil.toInt(data.get("star"), 0) * 100) /5);
			tvPingjiaTime.setText(StringUtil.toText(data.get("pingjiatime")));
			tvPingjiaPhone.setText(StringUtil.toText(data.get("phone")));
			String word =  (StringUtil.toText(data.get("word")));
			tvWord.setText(word);
		}
		m.put(position, v);
		return v;
	}
}
