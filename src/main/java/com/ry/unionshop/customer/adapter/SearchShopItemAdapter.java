/*
 * Builds one row view for every search result up front and serves them from a position-keyed map
 * instead of recycling convertView. setDatas replaces the result maps and rebuilds every row
 * through initView, and getView only looks up the prebuilt row, so the rows and the data list must
 * stay aligned by index. initDistance later walks the built rows, overwrites each distance label
 * from the caller's coordinates, and notifies the list. Tapping the collect button of an unbound
 * shop ends the hosting Activity with the shop id as its result, so the context must be an
 * Activity.
 */
package com.ry.unionshop.customer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.MapUtil;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "UseSparseArrays", "NewApi" })
public class SearchShopItemAdapter extends BaseAdapter {
	private static final String TAG = "SearchShopItemAdapter";

	public static final int pageSize = 20;
	// Prebuilt rows keyed by list position; initView clears this map and then fills it, and
	// nothing else adds to it.
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	public int total = 0;
	private LayoutInflater layoutInflater;
	private Context context;

	public List<Map<String, Object>> getDatas() {
		return datas;
	}

	public void setDatas(List<Map<String, Object>> datas) {
		this.datas = datas;
		initView();
	}

	@SuppressWarnings("deprecation")
	public SearchShopItemAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	// Reads the position that initView stored in the row's tag, so the view must carry an Integer
	// tag or the unboxing cast fails.
	public Map<String, Object> getProduct(View view) {
		int postion = (Integer) view.getTag();
		return datas.get(postion);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}

	public void initView() {
		views.clear();
		if (datas != null && datas.size() > 0) {
			for (int position = 0; position < datas.size(); position++) {
				View convertView = layoutInflater.inflate(
						R.layout.listview_search_shop_item, null);
				final ImageView ivShopLog = (ImageView) convertView
						.findViewById(R.id.ivShopLog);
				TextView tvTagType = (TextView) convertView
						.findViewById(R.id.tvTagType);
				TextView tvShopName = (TextView) convertView
						.findViewById(R.id.tvShopName);
				ProgressBar pbStar = (ProgressBar) convertView
						.findViewById(R.id.pbStar);
				TextView tvDistance = (TextView) convertView
						.findViewById(R.id.tvDistance);
				Button btnGuanzhu = (Button) convertView
						.findViewById(R.id.btnGuanzhu);

				Map<String, Object> data = datas.get(position);

				String logo = StringUtil.toText(data.get("storeimg"));
				ImageLoaderUtil.load(context, logo, ivShopLog,
						R.drawable.icondef_shop,
						R.drawable.icondef_shop);

				// tag
				int tagType = StringUtil.toInt(data.get("sellertype"), -1);
				// A sellertype of 0 or 1 picks one of two tag backgrounds and labels; a missing or
				// unparsable value becomes -1 and hides the tag.
				if (tagType == 0) {
					tvTagType.setVisibility(View.VISIBLE);
					tvTagType.setBackground(context.getResources().getDrawable(
							R.drawable.shop_search_type_1));
					tvTagType.setText("水果");
				} else if (tagType == 1) {
					tvTagType.setVisibility(View.VISIBLE);
					tvTagType.setBackground(context.getResources().getDrawable(
							R.drawable.shop_search_type_2));
					tvTagType.setText("餐饮");
				} else {
					tvTagType.setVisibility(View.GONE);
				}

				// name
				tvShopName.setText(StringUtil.toText(data.get("storename")));
				// star
				pbStar.setProgress((StringUtil.toInt(data.get("star"), 0) * 100) / 5);
				// distance
				String juli = StringUtil.toText(data.get("juli"), null);
				// The server-supplied juli value goes through MapUtil.showDistance, and a null
				// result leaves the label empty; initDistance may overwrite it later.
				juli = MapUtil.showDistance(juli);
				if (juli == null) {
					tvDistance.setText(StringUtil.empt);
				} else {
					tvDistance.setText(juli);
				}
				// gzBuy
				int isBind = StringUtil.toInt(data.get("is_bind"), -1);
				// A missing or unparsable id becomes -1, and the click handler then returns the
				// string -1.
				final int seid = StringUtil.toInt(data.get("id"), -1);
				// 已绑定
				if (isBind == 1) {
					// Already bound shops get a disabled button and no click listener.
					btnGuanzhu.setEnabled(false);
					btnGuanzhu.setText("已经收藏");
				} else {
					btnGuanzhu.setText("点击收藏");
					btnGuanzhu.setTextColor(context.getResources().getColor(
							R.color.mainTabsSelBg));
					btnGuanzhu.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// The id is sent as a decimal string under the SCAN_RESULT extra, so
							// id 42 is sent as "42".
							intent.putExtra("SCAN_RESULT", ""+ seid);
							// The cast requires the adapter's context to be an Activity, and
							// finish hands the result to the screen that started it for a result.
							Activity con = (Activity) context;
							con.setResult(Activity.RESULT_OK, intent);
							con.finish();
						}
					});
				}

				// getProduct reads this tag back to find the row's data.
				convertView.setTag(position);
				views.put(position, convertView);
			}
		}
	}

	public void initDistance(double latitude, double longitude) {
		Log.d(TAG, "----initDistAAance:" + latitude + "-" + longitude);
		Log.d(TAG, "----m:" + views);
		// Walks only the rows built by initView and uses each key as an index into datas, so datas
		// must not have changed since the last setDatas.
		if (views != null && !views.isEmpty()) {
			for (int po : views.keySet()) {
				View view = views.get(po);
				TextView tvDistance = (TextView) view
						.findViewById(R.id.tvDistance);
				Map<String, Object> shop = datas.get(po);
				double shop_lat = StringUtil.toDouble(
						shop.get("latitude"), -1);
				double shop_lon = StringUtil.toDouble(
						shop.get("longitude"), -1);
				// Every coordinate must be strictly positive; a missing shop coordinate defaults
				// to -1 and clears the label, and so does a zero or negative caller position.
				if (shop_lat > 0 && shop_lon > 0 && latitude > 0 && longitude > 0) {
					// MapUtil.getDistance takes longitude before latitude for both points.
					double distance = MapUtil.getDistance(longitude, latitude,
							shop_lon, shop_lat);
					String juli = MapUtil.showDistance("" + distance);
					if (juli == null) {
						tvDistance.setText(StringUtil.empt);
					} else {
						tvDistance.setText(juli);
					}
				} else {
					tvDistance.setText(StringUtil.empt);
				}
			}
		}
		notifyDataSetChanged();
	}
}
