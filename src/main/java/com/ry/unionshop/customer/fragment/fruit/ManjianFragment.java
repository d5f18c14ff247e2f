/*
 * Shows the fruits of the shop's manjian category as a three-column grid of ManjianItemLayout
 * cells inside a swipe-to-refresh view. A refresh, whether pulled or started by lazyLoad through
 * autoRefresh, fetches the list asynchronously, replaces datas and rebuilds the whole grid through
 * refreshView and appendView. The built cells are kept in manjians so that dismissing the
 * CatLayout popup can make each one reload its count. The seid and CatLayout given to the
 * constructor are handed to every cell.
 */
package com.ry.unionshop.customer.fragment.fruit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.FruitParse;
import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.datas.model.FruitShopInfo;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.widget.LazyFragment;
import com.ry.unionshop.customer.widget.fruit.CatLayout;
import com.ry.unionshop.customer.widget.fruit.ManjianItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because the fragment receives its seid and CatLayout through a
 * non-default constructor.
 */
@SuppressLint("ValidFragment")
public class ManjianFragment extends LazyFragment {
    private static String TAG = "ManjianFragment";
    private Activity context;
    private GridLayout gridLayout;
    private TextView tvHeadInfo;
    private LinearLayout layoutHead;
    SwipeRefreshLayout swipeRefresh;
    private CatLayout catLayout;
    /**
     * Read from FruitActivity's static field once, when the fragment object is created; initView
     * builds the header from this snapshot, while each refresh reads FruitActivity.nowShopInfo
     * anew.
     */
    FruitShopInfo nowShopInfo = FruitActivity.nowShopInfo;

    private Integer seid;
    private List<Fruit> datas = new ArrayList<>();
    /**
     * Index in datas from which appendView starts adding cells; every successful refresh resets it
     * to 0, so the grid is rebuilt from the first fruit.
     */
    private Integer hisDatasCount = 0;
    /**
     * Cells currently in the grid, in data order; refreshView clears it together with the grid, so
     * loadCounts only reaches the cells on screen.
     */
    private List<ManjianItemLayout> manjians = new ArrayList<ManjianItemLayout>();
    /**
     * Stays true until a refresh reaches onSuccess, so lazyLoad keeps starting the automatic load
     * until data has arrived once.
     */
    public boolean isLazyLoad = true;

    public ManjianFragment(Integer seid, CatLayout catLayout){
        this.seid = seid;
        this.catLayout = catLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fruit_manjian, container, false);
    }


    @Override
    protected void findViewsById() {
        // Caches the host activity for the HTTP client, the properties lookup and the cell
        // constructors; initView and the refresh use these views and this context.
        context = getActivity();
        gridLayout = (GridLayout) getView().findViewById(R.id.gridLayout);
        tvHeadInfo = (TextView) getView().findViewById(R.id.tvHeadInfo);
        layoutHead = (LinearLayout) getView().findViewById(R.id.layoutHead);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
    }

    @Override
    protected void initView() {
        // The header and the pull-to-refresh listener are set up only when getIsmanjian() is
        // exactly 1, else pulling is off; the first load still happens through autoRefresh, which
        // calls the listener directly.
        if(nowShopInfo.getIsmanjian()!=1){
            layoutHead.setVisibility(View.GONE);
            swipeRefresh.setEnabled(false);
        }else{
            layoutHead.setVisibility(View.VISIBLE);
            tvHeadInfo.setText("搭配满减 满"+StringUtil.toMoney(nowShopInfo.getManjianTop())+"减"+StringUtil.toMoney(nowShopInfo.getManjianMoney()));

            swipeRefresh.setColorSchemeResources(R.color.yellor1);
            // Pushes the spinner's end position 100 dp down, converted to pixels for the screen
            // density, so 300 px at a density of 3.0.
            swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
            swipeRefresh.setOnRefreshListener(refreshListener);
        }
    }

    @Override
    protected void setListener() {
        // Whenever the CatLayout popup is dismissed, loadCounts runs over the cells currently in
        // the grid.
        catLayout.onDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                loadCounts();
            }
        });
    }

    public void loadCounts(){
        for (ManjianItemLayout manjian : manjians) {
            manjian.loadCount();
        }
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Map<String, Object> params = new HashMap<>();
            // Only the shop's manjian category id is sent; seid is not part of this query.
            params.put("caid", FruitActivity.nowShopInfo.getManjianCategoryId());
            OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusFruit_selFruits"), params, new JsonCallback(new MapParser(), context) {
                @Override
                public void onSuccess(Object obj) {
                    swipeRefresh.setRefreshing(false);
                    // The parsed response is a map whose "datas" entry holds the row maps; a
                    // missing entry gives an empty list, so the rebuild below just empties the
                    // grid.
                    List<Map<String, Object>> nowDatas = (List<Map<String, Object>>) ((Map<String, Object>) obj).get("datas");
                    if (nowDatas == null) {
                        datas = new ArrayList<>();
                    } else {
                        datas = FruitParse.getFruitList(nowDatas);
                    }
                    // Reset before refreshView so appendView starts at index 0 and adds a cell for
                    // every fruit in the new list.
                    hisDatasCount = 0;
                    refreshView();
                    isLazyLoad = false;
                }

                @Override
                public void onOver() {
                    swipeRefresh.setRefreshing(false);
                }
            });

        }
    };

    private void refreshView() {
        // Removes the old cells without requesting a layout pass itself; manjians is cleared in
        // the same step so it never holds removed cells.
        gridLayout.removeAllViewsInLayout();
        manjians.clear();
        appendView();
    }

    private void appendView() {
        if (datas != null) {
            // Each cell is a third of the window width minus 2 px, with 2 px margins on every
            // side: on a 1080 px window a cell is 358 px wide.
            int sysWidth = AndroidSysUtil.getWindowWidth(context);
            for (int i = hisDatasCount; i < datas.size(); i++) {
                Fruit data = datas.get(i);

                ManjianItemLayout manjianItemLayout = new ManjianItemLayout(context);
                // Position i maps to row i / 3 and column i % 3, so fruit 4 lands in row 1, column
                // 1.
                GridLayout.Spec rowSpec = GridLayout.spec(i / 3);
                GridLayout.Spec columnSpec = GridLayout.spec(i % 3);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                gridLayout.addView(manjianItemLayout, params);
                manjians.add(manjianItemLayout);

                // The params are read back after addView, then sized and given margins; initData
                // runs last, once the cell is attached and sized.
                GridLayout.LayoutParams linearParams = (GridLayout.LayoutParams) manjianItemLayout.getLayoutParams();
                linearParams.width = sysWidth / 3 - 2;
                linearParams.setMargins(2, 2, 2, 2);
                manjianItemLayout.setLayoutParams(linearParams);

                manjianItemLayout.initData(data, seid, catLayout);
            }
        }
    }

    @Override
    protected boolean lazyLoad() {
        // Loads only when the base check passes and no load has succeeded yet; true reports that a
        // load was started.
        if (super.lazyLoad() && isLazyLoad) {
            autoRefresh();
            return true;
        }
        return false;
    }

    private void autoRefresh() {
        // Posted to the view's queue so it runs on the UI thread after the current pass;
        // setRefreshing(true) only shows the spinner and does not call the listener, which is why
        // onRefresh is invoked directly.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }
}
