/*
 * Shows notice rows built from maps keyed "img", "title", "suocontent", "show_time" and "id", each
 * with a square image sized to the window. Rows are inflated and bound once per position and
 * cached; setDatas replaces the list and clears the cache. Tapping a row's image area opens
 * FruitGgDetialActivity with that notice's id.
 */
package com.ry.unionshop.customer.adapter.fruit;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitGgDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGgAdapter extends BaseAdapter{
	private static final String TAG = "ShopGgAdapter";
	private Activity context;
	private List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
	private LayoutInflater layoutInflater;
	/**
	 * Built rows keyed by position, returned unchanged on later calls until setDatas resets the
	 * map.
	 */
	private HashMap<Integer, View> m  = new HashMap<Integer, View>();
	public static final int pageSize = 20;
	public int total = 0;
	public ShopGgAdapter(Activity context) {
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
		if(v == null){
			v = layoutInflater.inflate(R.layout.listview_fruit_shop_gg_item, null);
			// Final so the click listener can read this row's map later.
			final Map<String,Object> data = datas.get(position);
			ImageView ivNoticeImg = (ImageView) v.findViewById(R.id.ivNoticeImg);
			TextView tvNoticeTitle = (TextView) v.findViewById(R.id.tvNoticeTitle);
			TextView tvNoticeSuo = (TextView) v.findViewById(R.id.tvNoticeSuo);
			TextView tvNoticeDate = (TextView) v.findViewById(R.id.tvNoticeDate);
			FrameLayout layoutShowImag = (FrameLayout) v.findViewById(R.id.layoutShowImag);

			//将图片设置上
			String img = StringUtil.toText(data.get("img"));
			ImageLoaderUtil.load(context, img, ivNoticeImg,R.drawable.icondef_notice,R.drawable.icondef_notice);
			tvNoticeTitle.setText(StringUtil.toText(data.get("title")));
			// An ellipsis is always appended to the summary, even when it is short or empty.
			tvNoticeSuo.setText(StringUtil.toText(data.get("suocontent")) + "...");
			tvNoticeDate.setText(StringUtil.toText(data.get("show_time")));

			// square image, window width minus 50dp
			int width = AndroidSysUtil.getWindowWidth(context) - AndroidSysUtil.dp2px(context, 50);
			ivNoticeImg.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			ivNoticeImg.setScaleType(ImageView.ScaleType.FIT_XY);

			layoutShowImag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					// The id is read at click time from the row's map, with -1 passed as the
					// fallback to StringUtil.toInt, and sent as the INTENT_NOTICEID extra.
					int id = StringUtil.toInt(data.get("id"), -1);
					Intent intent = new Intent(context,FruitGgDetialActivity.class);
					intent.putExtra(FruitGgDetialActivity.INTENT_NOTICEID, id);
					context.startActivity(intent);
				}
			});
		}
		m.put(position, v);
		return v;
	}
}
