/*
 * Shows the customer's order list, optionally filtered by an order type passed in the launching
 * intent, and keeps it in sync with the server. onCreate finds the views, sets the title and
 * adapter, and then fills the shared request map and starts the first load. Pull-to-refresh and
 * load-more both post that same params map to the orders endpoint; refresh clears the "start"
 * cursor and load-more sets it to the last row's ordertime. When a child screen returns a change,
 * one order is fetched again and its row is updated or removed in the adapter, and an OrderResult
 * is posted on EventBus.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.adapter.MeOrdersAdapter;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.AutoLoadListView;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class OrderActivity extends Activity {

    private String TAG = "OrderActivity";
    /**
     * Kept so the anonymous listeners and callbacks below can reach the activity, since "this"
     * inside them is the inner object.
     */
    private Activity context = this;


    private LinearLayout ibBack;
    private TextView headeText;

    /**
     * -1 means all orders, and 0 to 3 are the filtered lists titled in initView; refreshChange
     * uses it to choose between updating a row and removing it.
     */
    public int orderType;
    private MeOrdersAdapter meOrdersAdapter;
    /**
     * onActivityResult only acts when the request code is this value and the result code is
     * RESULT_CHANGE.
     */
    public static int REQUEST_REFRESH = 12;
    public static int RESULT_CHANGE = 0x63;
    public static String INTENT_ORDERTYPE = "ordertype";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_order);

        // Views must be found before initView and setListener use them, and setListener starts the
        // first load, so it runs last.
        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {


        ibBack = (LinearLayout) findViewById(R.id.ibBack);
        headeText = (TextView) findViewById(R.id.headeText);
        listView = (AutoLoadListView) findViewById(R.id.listView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }


    private void initView() {
        // A missing extra gives -1, so the list shows all orders and no orderType filter is sent.
        orderType = getIntent().getIntExtra(INTENT_ORDERTYPE, -1);
        switch (orderType) {
            case -1:
                headeText.setText("全部订单");
                break;
            case 0:
                headeText.setText("待付款");
                break;
            case 1:
                headeText.setText("待收货");
                break;
            case 2:
                headeText.setText("待评价");
                break;
            case 3:
                headeText.setText("退款/售后");
                break;
            // Any other value keeps the layout's default title, but setListener still sends it as
            // orderType.
            default:
                break;
        }

        // Inflated with a null parent, so the root layout params from the XML are not applied.
        LinearLayout hearderViewLayout = (LinearLayout) ((LayoutInflater) context.
                getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_null_head, null);
        listView.addHeaderView(hearderViewLayout);
        meOrdersAdapter = new MeOrdersAdapter(context);
        listView.setAdapter(meOrdersAdapter);

        swipeRefresh.setColorSchemeResources(R.color.yellor1);
        // The spinner comes to rest 100dp down, converted to pixels for the screen; at density 2.0
        // that is 200px.
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                        getResources().getDisplayMetrics()));
    }

    private void setListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        // Page size and filter go into the shared map once and are sent with every refresh and
        // load-more request.
        params.put("size", MeOrdersAdapter.pageSize);
        if (orderType != -1) {
            params.put("orderType", orderType);
        }


        // Listeners are attached only after params is filled, so the first request already carries
        // size and orderType.
        swipeRefresh.setOnRefreshListener(refreshListener);
        listView.setOnLoadmoreListener(ionLoadMore, context);

        autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_CHANGE the returned intent is used directly, so the child screen must supply
        // one.
        if (requestCode == REQUEST_REFRESH && resultCode == RESULT_CHANGE) {
            int orderId = data.getIntExtra("orderId", -1);
            refreshChange(orderId);
        }
    }

    public static class OrderResult {
        public OrderResult() {
        }

        public String msg;


        public OrderResult(String msg) {
            this.msg = msg;
        }

    }


    /**
     * Fetches one order by id and looks for the adapter row with an equal "id". In the all-orders
     * list the row's orderstate is replaced in place (StringUtil.toInt is given -1 as fallback).
     * In a filtered list the row is removed. Only the first match is handled, and if no row
     * matches nothing changes.
     */
    public void refreshChange(int orderId) {
        // The dialog is dismissed in both onSuccess and onOver, so it closes whatever the outcome.
        final LoadingProgressDialog load = new LoadingProgressDialog(context);
        load.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusorder_selOrder"), params, new JsonCallback(new MapParser(), context) {
            @Override
            public void onSuccess(Object o) {
                load.dismiss();
                Map<String, Object> map = (Map<String, Object>) o;
                Map<String, Object> order = (Map<String, Object>) map.get("data");
                // With no loaded rows or no order in the reply, the user is asked to refresh by
                // hand and nothing is changed.
                if (meOrdersAdapter.getDatas() == null || order == null) {
                    ToastUtil.showDef(context, "数据更新失败，请刷新");
                    return;
                }
                int i = 0;
                for (Map<String, Object> data : meOrdersAdapter.getDatas()) {
                    // Each loaded row must have a non-null "id" for this comparison.
                    if (data.get("id").equals(order.get("id"))) {
                        if (orderType == -1) {
                            data.put("orderstate", StringUtil.toInt(order.get("orderstate"), -1));
                            meOrdersAdapter.setView(i);
                            meOrdersAdapter.notifyDataSetChanged();
                        } else {
                            meOrdersAdapter.removeView(i);
                            meOrdersAdapter.notifyDataSetChanged();
                        }
                        // Posted only when a matching row was changed, so other subscribers can
                        // react to the order change.
                        EventBus.getDefault().post(new OrderResult("呵呵，改变了么"));
                        return;
                    }
                    i++;
                }
            }

            @Override
            public void onOver() {
                load.dismiss();
            }

        });

    }


    /**
     * 数据解析、下拉刷新、加载更多代码
     */
    Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Both are assigned in findViewsById before any listener uses them.
     */
    AutoLoadListView listView;
    SwipeRefreshLayout swipeRefresh;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears any cursor left by load-more so the first page is requested again; size and
            // orderType stay in the shared map.
            params.put("start", null);

            OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusorder_selOrders"), params, new JsonCallback(new MapParser(), OrderActivity.this) {
                @Override
                public void onSuccess(Object result) {
                    swipeRefresh.setRefreshing(false);
                    Map<String, Object> map = (Map<String, Object>) result;
                    List<Map<String, Object>> nowDatas = (List<Map<String, Object>>) map.get("datas");

                    // When the reply has no total, the adapter keeps its previous total.
                    if (map.get("total") != null) {
                        meOrdersAdapter.total = Integer.parseInt(map.get("total").toString());
                    }
                    // A missing list becomes an empty one, so later getDatas() calls get a list
                    // rather than null.
                    if (nowDatas == null)
                        meOrdersAdapter.setDatas(new ArrayList<Map<String, Object>>());
                    else
                        meOrdersAdapter.setDatas(nowDatas);
                    meOrdersAdapter.notifyDataSetChanged();
                    Log.d(TAG, "total:" + meOrdersAdapter.total);
                    Log.d(TAG, "size:" + meOrdersAdapter.getDatas().size());
                    // Paging stops once the loaded rows reach the total; with total 25 and 25
                    // rows, load-more is switched off.
                    if (meOrdersAdapter.getDatas().size() >= meOrdersAdapter.total) {
                        listView.setHasLoad(false);
                    } else {
                        listView.setHasLoad(true);
                    }
                }

                @Override
                public void onOver() {
                    swipeRefresh.setRefreshing(false);
                }

            });
        }
    };
    AutoLoadListView.IonLoadMore ionLoadMore = new AutoLoadListView.IonLoadMore() {
        @Override
        public void onLoadMore() {
            // Uses the ordertime of the last loaded row as the cursor for the next page, so at
            // least one row must already be loaded.
            params.put("start", meOrdersAdapter.getDatas().get(meOrdersAdapter.getDatas().size() - 1).get("ordertime"));
            OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusorder_selOrders"), params, new JsonCallback(new MapParser(), OrderActivity.this) {
                @Override
                public void onSuccess(Object result) {
                    Map<String, Object> map = (Map<String, Object>) result;
                    List<Map<String, Object>> moreDatas = (List<Map<String, Object>>) map.get("datas");
                    if (moreDatas != null) {
                        // New rows are appended to the adapter's own list in place, after the rows
                        // already shown.
                        meOrdersAdapter.getDatas().addAll(moreDatas);
                    }

                    if (map.get("total") != null) {
                        meOrdersAdapter.total = Integer.parseInt(map.get("total").toString());
                    }
                    meOrdersAdapter.notifyDataSetChanged();


                    // Same stop rule as refresh, now counted over the grown list.
                    if (meOrdersAdapter.getDatas().size() >= meOrdersAdapter.total) {
                        listView.setHasLoad(false);
                    } else {
                        listView.setHasLoad(true);
                    }
                    // The loading flag is cleared on success and again in onOver, so the list can
                    // request another page.
                    listView.setLoading(false);
                }

                @Override
                public void onOver() {
                    listView.setLoading(false);
                }
            });
        }
    };


    private void autoRefresh() {
        // Posted so it runs once the view is attached. setRefreshing(true) only shows the spinner
        // and does not fire onRefresh, so the listener is called directly.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

}
