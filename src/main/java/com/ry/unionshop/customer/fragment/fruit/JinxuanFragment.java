/*
 * Lists the featured fruits of the shop currently held in FruitActivity.nowShopInfo, with
 * pull-to-refresh. A refresh, pulled by the user or started by autoRefresh from lazyLoad, requests
 * the fruits of that shop's featured category and swaps them into JinxuanAdapter. Tapping a row
 * opens FruitDetialActivity with the shop id and the row's product. It starts through the host
 * activity, so the result goes to that activity, not to this fragment.
 */
package com.ry.unionshop.customer.fragment.fruit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.FruitDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.adapter.fruit.JinxuanAdapter;
import com.ry.unionshop.customer.datas.FruitParse;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.widget.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JinxuanFragment extends LazyFragment {
    private static String TAG = "RexiaoFragment";
    private Activity context;
    ListView listview;
    JinxuanAdapter jinxuanAdapter;
    SwipeRefreshLayout swipeRefresh;
    // 列表ITEM点击事件
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 跳转到商品详情页
            Intent intent = new Intent(context, FruitDetialActivity.class);
            // The seid comes from the constructor; the product is read from the row view through
            // the adapter, not from the position.
            intent.putExtra(FruitDetialActivity.INTENT_SEID, seid);
            intent.putExtra(FruitDetialActivity.INTENT_PRODUCT, jinxuanAdapter.getProduct(view));
            // Started on the activity, so onActivityResult for this request code arrives at the
            // activity.
            context.startActivityForResult(intent, FruitActivity.REQUEST_FRUIT_DETIAL_CODE);
        }
    };
    // 下拉刷新监听事件
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Map<String, Object> map = new HashMap<>();
            // The request reads the static FruitActivity.nowShopInfo, which must be set before any
            // refresh runs.
            map.put("caid",FruitActivity.nowShopInfo.getJinxuanCategoryId());
            OkhttpUtil.getInstance(context).getJsonEnqueue(
                    PropertiesUtil.getInstance(context).getUrl("url_cusFruit_selFruits"),map,
                    new JsonCallback(new MapParser(),context){
                        @Override
                        public void onSuccess(Object obj) {
                            swipeRefresh.setRefreshing(false);
                            List<Map<String, Object>> nowDatas = (List<Map<String, Object>>)((Map<String, Object>)obj).get("datas");
                            // A reply without "datas" clears the list with an empty one instead of
                            // keeping the old rows.
                            if (nowDatas==null)
                                jinxuanAdapter.setDatas(new ArrayList<>());
                            else
                                jinxuanAdapter.setDatas( FruitParse.getFruitList(nowDatas) );
                            jinxuanAdapter.notifyDataSetChanged();
                            // Cleared only on success, so after a failed request the next lazyLoad
                            // tries again.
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
    // 控制是否需要从远程服务器获取数据，加载成功后设置为false
    public boolean isLazyLoad = true;
    // 商店ID
    private Integer seid;

    /**
     * The shop id is kept only for the detail intent built in the click listener.
     */
    public JinxuanFragment(Integer seid) {
        this.seid = seid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fruit_jinxuan, container, false);
    }

    @Override
    protected void findViewsById() {
        context = getActivity();
        listview = (ListView) getView().findViewById(R.id.listview);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
    }

    @Override
    protected void initView() {
        // 插入头部
        final LinearLayout hearderViewLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_null_head, null);
        // With a header at position 0, list positions are one ahead of adapter indexes, which is
        // why the click handler reads the product from the view.
        listview.addHeaderView(hearderViewLayout);
        // The footer is a second spacer: one view can't stand in the list twice.
        listview.addFooterView(((LayoutInflater) context.getSystemService(context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_null_head, null));
        // Header and footer are added before setAdapter, which older platform versions require.
        jinxuanAdapter = new JinxuanAdapter(getActivity());
        listview.setAdapter(jinxuanAdapter);
        //加载颜色是循环播放的，只要没有完成刷新就会一直循环，color1>color2>color3>color4
        swipeRefresh.setColorSchemeResources(R.color.yellor1);
        // The spinner's end offset is 100dp converted to pixels for the current screen density.
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,getResources().getDisplayMetrics()));
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void setListener() {
        listview.setOnItemClickListener(listViewItemClickListener);
    }

    @Override
    protected boolean lazyLoad() {
        // Loads only when the base class allows it and this fragment has not yet loaded
        // successfully.
        if (super.lazyLoad() && isLazyLoad) {
            autoRefresh();
            return true;
        }else
            return false;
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
