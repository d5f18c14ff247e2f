/*
 * Shows the discounted fruits of the shop currently held in FruitActivity.nowShopInfo as a
 * two-column grid of DazheItemLayout cards. A refresh, pulled by the user or started by
 * autoRefresh from lazyLoad, requests the fruits of that shop's discount category. It replaces
 * datas, resets hisDatasCount and rebuilds the grid through refreshView, which clears the grid and
 * calls appendView. appendView builds one card for each item from index hisDatasCount onward and
 * gives each card the seid passed to the constructor.
 */
package com.ry.unionshop.customer.fragment.fruit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.FruitParse;
import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.widget.LazyFragment;
import com.ry.unionshop.customer.widget.fruit.DazheItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DazheFragment extends LazyFragment {
    private static String TAG = "DazheFragment";
    private Activity context;
    private GridLayout gridLayout;
    SwipeRefreshLayout swipeRefresh;
    // 已经加载的数据
    private List<Fruit> datas = new ArrayList<>();
    // 已经添加的视图数量
    private Integer hisDatasCount = 0;
    // 是否需要获取远程的数据
    public boolean isLazyLoad = true;
    // 商店ID
    private Integer seid;
    // 下拉刷新监听事件
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // The request reads the static FruitActivity.nowShopInfo, so it must already be set when a
        // refresh runs; the seid field is not sent.
        @Override
        public void onRefresh() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("caid",FruitActivity.nowShopInfo.getDazheCategoryId());
            OkhttpUtil.getInstance(context).getJsonEnqueue(
                    PropertiesUtil.getInstance(context).getUrl("url_cusFruit_selFruits"),params,
                    new JsonCallback(new MapParser(),context){
                        @Override
                        public void onSuccess(Object obj) {
                            swipeRefresh.setRefreshing(false);
                            List<Map<String, Object>> nowDatas = (List<Map<String, Object>>)((Map<String, Object>)obj).get("datas");
                            // A reply without "datas" becomes an empty list, so the grid ends up
                            // empty rather than keeping old cards.
                            if (nowDatas==null)
                                datas = new ArrayList<Fruit>();
                            else
                                datas = FruitParse.getFruitList(nowDatas);
                            // Reset to 0 because refreshView removes every card, so appendView
                            // must rebuild from the first item.
                            hisDatasCount = 0;
                            refreshView();
                            // Cleared only after success; it is an instance field, so each
                            // fragment tracks its own first load.
                            isLazyLoad = false;
                        }

                        @Override
                        public void onOver() {
                            // 关闭下拉刷新
                            swipeRefresh.setRefreshing(false);
                        }
                    }
            );
        }
    };

    /**
     * The id is kept only to hand to each card in appendView.
     */
    public DazheFragment(Integer seid) {
        this.seid = seid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fruit_dazhe, container, false);
    }
    @Override
    protected void findViewsById() {
        context = getActivity();
        gridLayout = (GridLayout) getView().findViewById(R.id.gridLayout);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
    }
    @Override
    protected void initView() {
        //加载颜色是循环播放的，只要没有完成刷新就会一直循环，color1>color2>color3>color4
        swipeRefresh.setColorSchemeResources(R.color.yellor1);
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,getResources().getDisplayMetrics()));
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void setListener() {

    }

    private void refreshView() {
        gridLayout.removeAllViewsInLayout();
        appendView();
    }
    private void appendView() {
        if (datas!=null) {
            int sysWidth = AndroidSysUtil.getWindowWidth(context);
            // Starts at hisDatasCount, so items before that index are assumed to already have
            // cards in the grid.
            for (int i = hisDatasCount; i < datas.size(); i++) {
                final Fruit data = datas.get(i);
                DazheItemLayout dazheItemLayout = new DazheItemLayout(context);
                // 创建行列对象
                GridLayout.Spec rowSpec = GridLayout.spec(i/2);
                GridLayout.Spec columnSpec = GridLayout.spec(i%2);
                // 使用spec创建参数
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                gridLayout.addView(dazheItemLayout, layoutParams);
                // 必须放到视图添加之后再设置属性
                GridLayout.LayoutParams gParams = (GridLayout.LayoutParams)dazheItemLayout.getLayoutParams();
                // 设置宽度
                int w = sysWidth/2-20;
                gParams.width = w;
                // 设置间距
                gParams.setMargins(10, 10, 10, 10);
                dazheItemLayout.setLayoutParams(gParams);
                // 设置数据
                dazheItemLayout.initData(data, seid);
                // 设置图片尺寸
                dazheItemLayout.setIvHead(w, w);
            }
        }
    }

    @Override
    protected boolean lazyLoad() {
        // Loads only when the base class allows it and this fragment has not yet loaded
        // successfully.
        if (super.lazyLoad() && isLazyLoad) {
            autoRefresh();
            return true;
        }else {
            return false;
        }
    }

    // 自动刷新
    private void autoRefresh() {
        // setRefreshing(true) does not notify the listener, so onRefresh is called directly after
        // the spinner is shown.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }
}
