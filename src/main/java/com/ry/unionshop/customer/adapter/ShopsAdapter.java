/*
 * Builds a row for every Shop eagerly in setDatas, filling logo, name, monthly sales, open state,
 * rating, delivery price and promotion tags, and keeps the rows in a position-keyed map that
 * getView returns without recycling. The first build has no location, so distance labels start
 * blank, and initDistance later recomputes each label from the caller's coordinates and the shop's
 * stored ones. Each row's tag holds its position, which getSeid uses to map a clicked row back to
 * its shop id. Every rebuild or distance update ends with notifyDataSetChanged.
 */
package com.ry.unionshop.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.model.Shop;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.MapUtil;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ShopsAdapter extends BaseAdapter {
	private static final String TAG = "ShopsAdapter";

	/**
	 * Rows keyed by position and rebuilt as a whole by initView; initDistance relies on these keys
	 * matching indexes in datas.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private List<Shop> datas = new ArrayList<Shop>();

	private LayoutInflater layoutInflater;
	private Context context;

	public List<Shop> getDatas() {
		return datas;
	}

	public void setDatas(List<Shop> datas) {
		this.datas = datas;
		initView();
	}

	@SuppressWarnings("deprecation")
	public ShopsAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// setDatas accepts null, builds no rows for it, and this count then reports zero.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the tag set in initView as an index into datas; the id's string form must parse as an
	 * int, or Integer.parseInt throws NumberFormatException.
	 */
	public Integer getSeid(View view) {
		int postion = (Integer) view.getTag();
		return Integer.parseInt(datas.get(postion).getId().toString());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null for positions never built, and convertView is never reused.
		return views.get(position);
	}

	private void initView() {
		// Passing -1 for both coordinates fails the positive check further down, so every distance
		// label gets null text.
		initView(-1, -1);
	}

	private void initView(double latitude, double longitude) {
		views.clear();
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				Shop shop = datas.get(i);
				View convertView = layoutInflater.inflate(
						R.layout.listview_shops_item, null);
				convertView.setTag(i);
				ImageView ivShopLog = (ImageView) convertView
						.findViewById(R.id.ivShopLog);
				TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
				ProgressBar pbStar = (ProgressBar) convertView
						.findViewById(R.id.pbStar);
				TextView tvMonethSales = (TextView) convertView
						.findViewById(R.id.tvMonethSales);
				TextView tvSendIndicator = (TextView) convertView
						.findViewById(R.id.tvSendIndicator);
				TextView tvSendPriceQ = (TextView) convertView.findViewById(R.id.tvSendPriceQ);
				TextView tvSendPrice = (TextView) convertView.findViewById(R.id.tvSendPrice);
				TextView tvSendPriceN = (TextView) convertView.findViewById(R.id.tvSendPriceN);
				TextView tvSendAllow = (TextView) convertView.findViewById(R.id.tvSendAllow);
				TextView tvManjian = (TextView) convertView
						.findViewById(R.id.tvManjian);
				TextView tvZhekou = (TextView) convertView
						.findViewById(R.id.tvZhekou);
				TextView tvQuling = (TextView) convertView
						.findViewById(R.id.tvQuling);
				ImageView ivHasMessage = (ImageView) convertView
						.findViewById(R.id.ivHasMessage);
				TextView tvTagState = (TextView) convertView
						.findViewById(R.id.tvTagState);
				TextView tvTag = (TextView) convertView
						.findViewById(R.id.tvTag);

				// Any non-empty notice id shows the message icon.
				if (StringUtil.hasEmpty(StringUtil.toString(shop
						.getNew_notice_id()))) {
					ivHasMessage.setVisibility(View.GONE);
				} else {
					ivHasMessage.setVisibility(View.VISIBLE);
				}

				// logo
				String storelogo = StringUtil.toText(shop.getStorelogo());
				ImageLoaderUtil.load(context, storelogo, ivShopLog,
						R.drawable.icondef_shop,
						R.drawable.icondef_shop);
				
				// name
				tvName.setText(StringUtil.toText(shop.getStorename()));
				// month_sales
				tvMonethSales.setText(""
						+ StringUtil.toInt(shop.getMonthsellcount(), 0));
				// is_work
				int is_work = StringUtil.toInt(shop.getIsworking(), -1);
				int is_dayang = StringUtil.toInt(shop.getIsdayang(), -1);
				// Order matters: a resting shop (isworking 0) shows the rest label even when
				// isdayang is unknown; otherwise a missing value in either field shows the unknown
				// label, and only after that does isdayang 0 show the closed label. When none
				// match, the tag keeps its layout visibility. For example, isworking 1 with
				// isdayang -1 gives the unknown label.
				if (is_work == 0) {
					tvTagState.setVisibility(View.VISIBLE);
					tvTagState.setText("休息");
				} else if (is_work == -1 || is_dayang == -1) {
					tvTagState.setVisibility(View.VISIBLE);
					tvTagState.setText("未知");
				} else if (is_dayang == 0) {
					tvTagState.setVisibility(View.VISIBLE);
					tvTagState.setText("打烊");
				}
				// star
				pbStar.setProgress((StringUtil.toInt(shop.getStar(), 0) * 100) / 5);
				// sendPrice
				if (shop.getPeison() == null
						|| shop.getPeison().equals("0")) {
					// A null or "0" delivery price hides the price and its prefix and shows the
					// alternative label instead.
					tvSendPriceQ.setVisibility(View.GONE);
					tvSendPrice.setVisibility(View.GONE);
					tvSendPriceN.setVisibility(View.VISIBLE);
				} else {
					tvSendPrice.setText(
							StringUtil.toMoney(shop.getPeison()));
				}
				tvSendAllow.setText(
						StringUtil.toMoney(shop.getSendAllow()));
				// sendTag
				String mianpei = StringUtil.toMoney(shop.getMianpei());
				// Must run after the delivery-price block because it reads tvSendPrice's
				// visibility, so with no delivery price the free-delivery threshold is hidden too.
				// For example, peison "5" with mianpei "30" shows the threshold text with 30
				// formatted by StringUtil.toMoney.
				if (shop.getMianpei() == null
						|| shop.getMianpei().equals("0")
						|| tvSendPrice.getVisibility() == View.GONE) {
					tvSendIndicator.setVisibility(View.GONE);
				} else {
					tvSendIndicator.setText("满" + mianpei + "免配");
				}
				// manjian
				String manjianTop = StringUtil.toMoney(shop.getManjiantop(), "0");
				// Shown only when ismanjian is exactly 1, with "0" and "-1" passed as the
				// StringUtil.toMoney defaults for the threshold and the discount amount.
				if (StringUtil.toInt(shop.getIsmanjian(), -1) != 1) {
					tvManjian.setVisibility(View.GONE);
				} else {
					tvManjian.setVisibility(View.VISIBLE);
					String manjianmoney = StringUtil.toMoney(shop
							.getManjianmoney(), "-1");
					tvManjian.setText("满" + manjianTop + "减"
							+ manjianmoney);
				}
				// zhekou
				if (StringUtil.toInt(shop.getIsdiscount(), -1) != 1) {
					tvZhekou.setVisibility(View.GONE);
				} else {
					tvZhekou.setVisibility(View.VISIBLE);
				}
				// quling
				int quling = StringUtil.toInt(shop.getQuling(), -1);
				// -1 means missing or unparsable and hides the tag; any other value, 0 included,
				// shows it.
				if (quling == -1) {
					tvQuling.setVisibility(View.GONE);
				} else {
					tvQuling.setVisibility(View.VISIBLE);
				}
				// youhui
				int is_curmonth_oldcus = StringUtil.toInt(shop.getIscurmontholdcus(), -1);
				// && binds tighter than ||, so the tag shows when quling is 0, or when quling and
				// the old-customer count are both positive. For example, quling 2 with
				// iscurmontholdcus 0 hides it, and quling 0 shows it whatever the count.
				if (is_curmonth_oldcus > 0 && quling > 0 || quling == 0) {
					tvTag.setVisibility(View.VISIBLE);
				} else {
					tvTag.setVisibility(View.GONE);
				}
				// distance
				TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
				double shop_lat = StringUtil.toDouble(shop.getLatitude(), -1);
				double shop_lon = StringUtil.toDouble(shop.getLongitude(), -1);
				// All four coordinates must be strictly positive or the label gets null text; a
				// build through the no-argument initView always takes that branch.
				if (shop_lat > 0 && shop_lon > 0 && latitude > 0 && longitude > 0) {
					double distance = MapUtil.getDistance(longitude,
							latitude, shop_lon, shop_lat);
					String juli = MapUtil.showDistance(distance + "");
					// A null from showDistance falls back to StringUtil.empt.
					if (juli == null) {
						tvDistance.setText(StringUtil.empt);
					} else {
						tvDistance.setText(juli);
					}
				} else {
					tvDistance.setText(null);
				}
				
				views.put(i, convertView);
			}
		}
		// Notifies even when datas is null or empty, so the list redraws with zero rows.
		notifyDataSetChanged();
	}

	public void initDistance(double latitude, double longitude) {
		// Updates the existing rows in place without rebuilding them, using each key as an index
		// into datas.
		if (views != null && !views.isEmpty()) {
			for (int po : views.keySet()) {
				View view = views.get(po);
				TextView tvDistance = (TextView) view
						.findViewById(R.id.tvDistance);
				Shop shop = datas.get(po);
				double shop_lat = StringUtil.toDouble(shop.getLatitude(), -1);
				double shop_lon = StringUtil.toDouble(shop.getLongitude(), -1);
				if (shop_lat > 0 && shop_lon > 0 && latitude > 0 && longitude > 0) {
					double distance = MapUtil.getDistance(longitude,
							latitude, shop_lon, shop_lat);

					String juli = MapUtil.showDistance(distance + "");
					if (juli == null) {
						tvDistance.setText(StringUtil.empt);
					} else {
						tvDistance.setText(juli);
					}
				} else {
					// The initial build leaves null text for missing coordinates, but here a fixed
					// unknown label is shown.
					tvDistance.setText("未知");
				}
			}
		}
		notifyDataSetChanged();
	}
}
