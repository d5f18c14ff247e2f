/*
 * Shows a shop's fruits as a two-column grid of QuanbuItemLayout cells, filtered by a category the
 * user can pick from a popup. Clicking the selector opens FruitCategorySelPonupWin, and a pick
 * stores the category, updates the label and starts autoRefresh. Every refresh, pulled or
 * automatic, fetches the list asynchronously, replaces datas and rebuilds the grid through
 * refreshView and appendView. The first load comes from lazyLoad and is retried on later lazyLoad
 * calls until one request succeeds.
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
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.FruitParse;
import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.datas.model.FruitCategory;
import com.ry.unionshop.customer.popupwindow.fruit.FruitCategorySelPonupWin;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.widget.LazyFragment;
import com.ry.unionshop.customer.widget.fruit.QuanbuItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class QuanbuFragment extends LazyFragment {
    private static String TAG = "QuanbuFragment";
    private Activity context;
    private GridLayout gridLayout;
    private TextView tvSelFruitType;
    SwipeRefreshLayout swipeRefresh;
    private LinearLayout btnSelStyle;
    private FrameLayout frameSel;
    /**
     * Created on the first click and reused afterwards, anchored to frameSel.
     */
    FruitCategorySelPonupWin fruitCategorySelPonupWin = null;

    private Integer seid;
    private List<Fruit> datas = new ArrayList<>();
    /**
     * Null until the user picks a category; null and a caid of -1 both lead to the unfiltered
     * query by shop and category type.
     */
    private FruitCategory selCategory_ = null;
    /**
     * Start index for appendView; every successful refresh resets it to 0 so all fruits are laid
     * out again.
     */
    private Integer hisDatasCount = 0;
    /**
     * Cleared only in onSuccess, so lazyLoad keeps starting the automatic load until one request
     * has succeeded.
     */
    public boolean isLazyLoad = true;

    public QuanbuFragment(Integer seid) {
        this.seid = seid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fruit_quanbu, container, false);
    }

    @Override
    protected void findViewsById() {
        // Caches the host activity for the popup, the HTTP client, the properties lookup and the
        // cell constructors.
        context = getActivity();
        gridLayout = (GridLayout) getView().findViewById(R.id.gridLayout);
        frameSel = (FrameLayout) getView().findViewById(R.id.frameSel);
        btnSelStyle = (LinearLayout) getView().findViewById(R.id.btnSelStyle);
        tvSelFruitType = (TextView) getView().findViewById(R.id.tvSelFruitType);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
    }

    @Override
    protected void initView() {
        swipeRefresh.setColorSchemeResources(R.color.yellor1);
        // Pushes the spinner's end position 100 dp down, converted to pixels for the screen
        // density, so 300 px at a density of 3.0.
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void setListener() {
        btnSelStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first click only, so later clicks reuse the same
                // instance.
                if (fruitCategorySelPonupWin == null) {
                    fruitCategorySelPonupWin = new FruitCategorySelPonupWin(context, frameSel);
                }
                // The current selection is passed in so the popup can start from it; the callback
                // below replaces it.
                fruitCategorySelPonupWin.show(selCategory_, new FruitCategorySelPonupWin.OnSelFruitCategory() {
                    @Override
                    public void sel(FruitCategory category) {
                        selCategory_ = category;
                        // autoRefresh only posts the request, so the label is set first; the query
                        // later reads selCategory_, which is already updated here.
                        autoRefresh();
                        tvSelFruitType.setText("" + selCategory_.getCaname());
                    }
                });
            }
        });
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Map<String, Object> params = new HashMap<>();
            params.put("catype", FruitActivity.nowShopInfo.getOtherCategorysType());
            // No specific category selected: query by shop and category type
            if (selCategory_ == null || selCategory_.getCaid() == -1) {
                params.put("seid", seid);
                params.put("catype", FruitActivity.nowShopInfo.getOtherCategorysType());
                params.put("caid", null);
            } else {
                // With a chosen category only its caid is sent; seid and catype are mapped to null
                // so the category alone narrows the query.
                params.put("seid", null);
                params.put("catype", null);
                params.put("caid", selCategory_.getCaid());
            }

            OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusFruit_selFruits"), params, new JsonCallback(new MapParser(), context) {
                @Override
                public void onSuccess(Object obj) {
                    swipeRefresh.setRefreshing(false);
                    // A missing "datas" entry in the parsed map gives an empty list, so the
                    // rebuild below just empties the grid.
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
        // Removes the old cells without requesting a layout pass itself; no list of cells is kept
        // here, so the grid is the only holder.
        gridLayout.removeAllViewsInLayout();
        appendView();
    }

    private void appendView() {
        if (datas != null) {
            // Each cell is half the window width minus 4 px, with 2 px margins on every side: on a
            // 1080 px window a cell is 536 px wide.
            int sysWidth = AndroidSysUtil.getWindowWidth(context);
            for (int i = hisDatasCount; i < datas.size(); i++) {
                Fruit data = datas.get(i);

                QuanbuItemLayout quanbuItemLayout = new QuanbuItemLayout(context);
                // Position i maps to row i / 2 and column i % 2, so fruit 5 lands in row 2, column
                // 1.
                GridLayout.Spec rowSpec = GridLayout.spec(i / 2);
                GridLayout.Spec columnSpec = GridLayout.spec(i % 2);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                gridLayout.addView(quanbuItemLayout, params);

                // The params are read back after addView, then sized and given margins before the
                // cell is filled.
                GridLayout.LayoutParams linearParams = (GridLayout.LayoutParams) quanbuItemLayout.getLayoutParams();
                linearParams.width = sysWidth / 2 - 4;
                linearParams.setMargins(2, 2, 2, 2);
                quanbuItemLayout.setLayoutParams(linearParams);

                // Unlike the manjian cells, these get only the fruit and the seid.
                quanbuItemLayout.initData(data, seid);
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
        // Posted so it runs on the UI thread after the current pass; setRefreshing(true) shows the
        // spinner without calling the listener, so onRefresh is invoked directly.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

}
