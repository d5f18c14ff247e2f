/*
 * A full-screen popup lists notices for the shop identified by seid, titled with the name from
 * FruitActivity.nowShopInfo, with pull-to-refresh and load-more paging. Both listeners send a
 * request to the URL configured under "url_cusshop_selGongaos" and share one params map. seid is
 * set once; a refresh sends a null start, and a load-more sends the show_time of the last loaded
 * row, each with ShopGgAdapter.pageSize as the size. Each response is read as a map holding
 * "datas" and "total". Comparing the adapter's row count with total decides whether the list may
 * ask for another page. The first refresh starts from the constructor, before the window is shown.
 */
package com.ry.unionshop.customer.popupwindow.fruit;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.adapter.fruit.ShopGgAdapter;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.widget.AutoLoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGGPonupWin extends PopupWindow {

	String TAG="FruitGGPonupWin";
	private Activity context;
	private View mainview;
	View parentview;
	private TextView tvShopName;

	private PopupWindow popupWindow=this;
	private LinearLayout ibBack;
	SwipeRefreshLayout swipeRefresh;
	AutoLoadListView listView;
	ShopGgAdapter shopGgAdapter;
	/**
	 * Request parameters are shared by refresh and load-more, so each request overwrites start and
	 * size, while seid stays the same throughout.
	 */
	Map<String, Object> params = new HashMap<>();
	private Integer seid;

	public ShopGGPonupWin(Activity context, View parentview, Integer seid) {
		this.parentview = parentview;
		this.context = context;
		this.seid=seid;
		initWin();
		findViewsById();
		initView();
		setListener();
	}

	private void initWin() {
		mainview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_fruit_gg, null);

		// 设置弹出窗体的View
		this.setContentView(mainview);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.shopDefAnim);
	}

	private void findViewsById(){
		this.ibBack = (LinearLayout) mainview.findViewById(R.id.ibBack);
		this.listView =(AutoLoadListView) mainview.findViewById(R.id.listView);
        swipeRefresh = (SwipeRefreshLayout) mainview.findViewById(R.id.swipeRefresh);
        this.tvShopName=(TextView) mainview.findViewById(R.id.tvShopName);
	}

	private void initView(){
		LinearLayout hearderViewLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.listview_null_head, null);
		// The empty header is added before setAdapter, because on older Android versions a
		// ListView rejects header views once an adapter is set.
		this.listView.addHeaderView(hearderViewLayout);
		shopGgAdapter = new ShopGgAdapter(this.context);
		listView.setAdapter(shopGgAdapter);

		// FruitActivity.nowShopInfo must already be set when this popup is constructed, since the
		// title is read from it here.
		tvShopName.setText(FruitActivity.nowShopInfo.getStorename()+" - 果实百科");


        swipeRefresh.setColorSchemeResources(R.color.yellor1);
        // The spinner's end position is 100 dp converted to pixels for the current display.
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100, this.context.getResources()
                        .getDisplayMetrics()));
	}

	private void setListener(){
		//返回
		this.ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // seid is stored once here and carried by every later request, because the params map is
        // never cleared.
        params.put("seid", seid);
        swipeRefresh.setOnRefreshListener(refreshListener);
        listView.setOnLoadmoreListener(ionLoadMore, context);
        // Loading starts as soon as the constructor finishes, so the first page may already be
        // arriving when show is called.
        autoRefresh();
    }


	public void show() {
		if(!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parentview, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else{
			popupWindow.dismiss();
		}
	}

	private void autoRefresh() {
        // The call is posted to run on the layout's message queue, once the view is attached.
        // setRefreshing(true) only draws the spinner and does not notify the listener, so
        // onRefresh is called directly.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

	SwipeRefreshLayout.OnRefreshListener refreshListener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Setting start to null drops any cursor left by load-more, so this request asks for
            // rows from the beginning.
            params.put("start",null);
            params.put("size", ShopGgAdapter.pageSize);
            String url = PropertiesUtil.getInstance(context).getUrl("url_cusshop_selGongaos");
            OkhttpUtil.getInstance(context).getJsonEnqueue(url, params, new JsonCallback(new MapParser(), context) {
                @Override
                public void onSuccess(Object result) {
                    swipeRefresh.setRefreshing(false);
                    Map<String, Object> map = (Map<String, Object>) result;
                    List<Map<String, Object>> nowDatas = (List<Map<String, Object>>) map.get("datas");

                    // When a response has no "total", the adapter keeps its previous total.
                    if (map.get("total") != null) {
                        shopGgAdapter.total = Integer.parseInt(map.get("total").toString());
                    }

                    // A missing list is replaced with an empty one, so later calls to
                    // getDatas().size() always have a list to read.
                    if (nowDatas == null) {
                        shopGgAdapter.setDatas(new ArrayList<Map<String, Object>>());
                    } else {
                        shopGgAdapter.setDatas(nowDatas);
                    }
                    shopGgAdapter.notifyDataSetChanged();
                    // Paging stays enabled only while fewer rows are loaded than total. For
                    // example, 20 rows against a total of 35 allows another page, while 35 against
                    // 35 stops it.
                    if (shopGgAdapter.getDatas().size() >= shopGgAdapter.total) {
                        listView.setHasLoad(false);
                    } else {
                        listView.setHasLoad(true);
                    }
                }

                @Override
                public void onOver() {
                    // The spinner is also cleared in the callback's onOver hook, not only on
                    // success.
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
    };



	/**
	 * Runs when AutoLoadListView asks for the next page, which it only does while setHasLoad(true)
	 * is in effect.
	 */
	AutoLoadListView.IonLoadMore ionLoadMore = new AutoLoadListView.IonLoadMore() {
        @Override
        public void onLoadMore() {
            // The cursor is the show_time of the last loaded row, so at least one row must already
            // be loaded. For example, if the last row's show_time is T, the next request asks for
            // rows starting after T.
            params.put("start", shopGgAdapter.getDatas().get(shopGgAdapter.getDatas().size() - 1).get("show_time"));
            params.put("size", ShopGgAdapter.pageSize);
            String url = PropertiesUtil.getInstance(context).getUrl("url_cusshop_selGongaos");
            OkhttpUtil.getInstance(context).getJsonEnqueue(url, params, new JsonCallback(new MapParser(), context) {
                @Override
                public void onSuccess(Object result) {
                    // Clearing the loading flag lets the list request another page the next time
                    // it triggers.
                    listView.setLoading(false);
                    Map<String, Object> map = (Map<String, Object>) result;
                    // Rows are appended in place to the adapter's own list; a page without a list adds none.
                    List<Map<String, Object>> nowDatas = (List<Map<String, Object>>) map.get("datas");
                    if (nowDatas != null) {
                        shopGgAdapter.getDatas().addAll(nowDatas);
                    }

                    if (map.get("total") != null) {
                        shopGgAdapter.total = Integer.parseInt(map.get("total").toString());
                    }

                    shopGgAdapter.notifyDataSetChanged();
                    // The same row-count versus total check as in refresh, now made after
                    // appending, decides whether paging continues.
                    if (shopGgAdapter.getDatas().size() >= shopGgAdapter.total) {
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
}
