/*
 * Shows a full-screen popup listing one shop's reviews, loaded page by page from the server. The
 * constructor inflates the layout, looks up the views, sets the adapter and title, wires the
 * listeners and starts the first load. Pull-to-refresh requests the first page with a null start.
 * Load-more sends the last loaded review's pingjiatime as the start. Both requests share the
 * params map, and both callbacks update the adapter's total and tell listView whether more can be
 * loaded by comparing the loaded count with that total.
 */
package com.ry.unionshop.customer.popupwindow.fruit;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.adapter.fruit.ShopPingjiaAdapter;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.widget.AutoLoadListView;
import com.ry.unionshop.customer.widget.AutoLoadListView.IonLoadMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopPingjiaPonupWin extends PopupWindow {

	String TAG="FruitPingjiaPonupWin"; 
	private View mainview;
	/**
	 * Alias for this popup, so calls made through it configure and show this same window.
	 */
	private PopupWindow popupWindow=this;
	private Activity context;
	// 评价列表
	AutoLoadListView listView;
	ShopPingjiaAdapter shopPingjiaAdapter;
	// 刷新
	SwipeRefreshLayout swipeRefresh;
	// VIeW 控件
	private LinearLayout ibBack;
	// 商家信息
	private Integer seid;
	// 评价商家名称
	TextView tvShopName;
	// 加载的参数
	Map<String, Object> params = new HashMap<>();
	/**
	 * 父 view
	 */
	View parentview;

	/**
	 * The call order matters: initWin creates mainview, which findViewsById searches; initView
	 * needs those views; setListener runs last because it starts the first refresh.
	 */
	public ShopPingjiaPonupWin(Activity context,View parentview,Integer seid) {
		this.parentview=parentview;
		this.context = context;
		this.seid=seid;

		initWin();
		findViewsById();
		initView();
		setListener();
	}

	private void initWin() {
		mainview = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_fruit_pingjia, null);
		// 设置ContentView
		this.setContentView(mainview);
		// Fills the parent in both directions, and being focusable it takes key and touch focus
		// while shown.
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setAnimationStyle(R.style.shopDefAnim);
	}

	private void findViewsById() {
		ibBack = (LinearLayout) mainview.findViewById(R.id.ibBack);
		listView = (AutoLoadListView) mainview.findViewById(R.id.listView);
		swipeRefresh = (SwipeRefreshLayout) mainview
				.findViewById(R.id.swipeRefresh);
		tvShopName = (TextView) mainview.findViewById(R.id.tvShopName);
	}

	private void initView() {
		shopPingjiaAdapter = new ShopPingjiaAdapter(context);
		listView.setAdapter(shopPingjiaAdapter);
		// Reads the static FruitActivity.nowShopInfo, so that value must be set before this popup
		// is built.
		tvShopName.setText(FruitActivity.nowShopInfo.getStorename()+"评价");
		
		// 初始化刷新控件
		swipeRefresh.setColorSchemeResources(R.color.yellor1);
		// Sets where the refresh spinner comes to rest, 100 dp converted to pixels; on a screen
		// with density 2 that is 200 px.
		swipeRefresh.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						100, context.getResources().getDisplayMetrics()));
		

	}
	private void setListener() {
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// seid goes into params here, before autoRefresh sends the first request.
		params.put("seid", seid);
		swipeRefresh.setOnRefreshListener(refreshListener);
		listView.setOnLoadmoreListener(ionLoadMore, context);
		autoRefresh();
	}
	/**
	 * Acts as a toggle: a call while the popup is showing dismisses it instead.
	 */
	public void show() {
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parentview, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			popupWindow.dismiss();
		}
	}
	OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A null start asks for the first page, and the result replaces the list instead of
			// adding to it.
			params.put("start", null);
			params.put("size", ShopPingjiaAdapter.pageSize);
			OkhttpUtil.getInstance(context).getJsonEnqueue(
					PropertiesUtil.getInstance(context).getUrl(
							"url_cusshop_selPingjias"), params,
					new JsonCallback(new MapParser(), context) {
						@Override
						public void onSuccess(Object response) {
							swipeRefresh.setRefreshing(false);
							Map<String, Object> results = (Map<String, Object>) response;
							List<Map<String, Object>> nowDatas = (List<Map<String, Object>>) results
									.get("datas");
							// total changes only when the response carries it; otherwise the
							// previous value stays.
							if (results.get("total") != null) {
								shopPingjiaAdapter.total = Integer
										.parseInt(results.get("total")
												.toString());
							}
							// An empty list is set when datas is missing, so getDatas() below and
							// in load-more is never null.
							if (nowDatas == null) {
								shopPingjiaAdapter
										.setDatas(new ArrayList<Map<String, Object>>());
							} else {
								
								shopPingjiaAdapter.setDatas(nowDatas);
							}
							shopPingjiaAdapter.notifyDataSetChanged();
							// Example: total 25 with 10 loaded gives setHasLoad(true); once 25 are
							// loaded it gives setHasLoad(false) and loading more stops.
							if (shopPingjiaAdapter.getDatas().size() >= shopPingjiaAdapter.total) {
								listView.setHasLoad(false);
							} else {
								listView.setHasLoad(true);
							}
						}

						// Clears the spinner on this callback path as well, so it does not keep
						// spinning.
						public void onOver() {
							swipeRefresh.setRefreshing(false);
						}
					});
		}
	};
	IonLoadMore ionLoadMore = new IonLoadMore() {
		@Override
		public void onLoadMore() {
			// The cursor is the pingjiatime of the last review in the adapter, so at least one
			// review must already be loaded.
			params.put("start", shopPingjiaAdapter.getDatas()
					.get(shopPingjiaAdapter.getDatas().size() - 1)
					.get("pingjiatime"));
			params.put("size", ShopPingjiaAdapter.pageSize);
			OkhttpUtil.getInstance(context).getJsonEnqueue(
					PropertiesUtil.getInstance(context).getUrl(
							"url_cusshop_selPingjias"), params,
					new JsonCallback(new MapParser(), context) {
						@Override
						public void onSuccess(Object response) {
							// Clears the list's loading state so a later scroll can ask for the
							// next page.
							listView.setLoading(false);
							Map<String, Object> results = (Map<String, Object>) response;
							List<Map<String, Object>> nowDatas = (List<Map<String, Object>>) results
									.get("datas");
							if (nowDatas != null) {
								// New rows are appended to the adapter's existing list in place,
								// after the rows already shown.
								shopPingjiaAdapter.getDatas().addAll(nowDatas);
							}
							if (results.get("total") != null) {
								shopPingjiaAdapter.total = Integer
										.parseInt(results.get("total")
												.toString());
							}
							shopPingjiaAdapter.notifyDataSetChanged();
							if (shopPingjiaAdapter.getDatas().size() >= shopPingjiaAdapter.total) {
								listView.setHasLoad(false);
							} else {
								listView.setHasLoad(true);
							}
						}

						@Override
						public void onOver() {
							listView.setLoading(false);
						}
					});
		}
	};

	private void autoRefresh() {
		// Posting waits until swipeRefresh has been laid out, so setRefreshing(true) shows the
		// spinner. setRefreshing does not notify the listener, so onRefresh is called directly.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
				refreshListener.onRefresh();
			}
		});
	}
	
}
