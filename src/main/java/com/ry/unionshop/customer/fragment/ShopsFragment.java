/*
 * Shows the user's shops as a pull-to-refresh list filtered by tag tabs. A refresh, whether pulled
 * by the user or started by autoRefresh from lazyLoad, fetches every shop and stores it in the
 * ShopDatas singleton. It then rebuilds the tab strip through initTagData. Checking a tab fills
 * the adapter with that tag's shops and starts a one-shot location fix, whose result updates the
 * adapter's distances. Tapping a row loads that shop's details and opens FruitActivity; a
 * long-press offers a cancel action, and closing the tag-manager popup after a change reloads
 * everything.
 */
package com.ry.unionshop.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.adapter.SelSimpleAdapter;
import com.ry.unionshop.customer.adapter.ShopsAdapter;
import com.ry.unionshop.customer.datas.FruitShopInfoParse;
import com.ry.unionshop.customer.datas.ShopDatas;
import com.ry.unionshop.customer.datas.model.FruitShopInfo;
import com.ry.unionshop.customer.popupwindow.MainTagPonupWin;
import com.ry.unionshop.customer.popupwindow.SelSimplePonupWin;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.LazyFragment;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;
import com.ry.unionshop.customer.widget.TabListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopsFragment extends LazyFragment {
    private static String TAG = "ShopsFragment";
    /**
     * This flag is static, so every instance shares it. Once any instance loads successfully,
     * lazyLoad no longer auto-refreshes until a pull-down refresh; a newly set up view sets it
     * again, since it holds no shops yet.
     */
    public static boolean isLazyLoad = true;
    /**
     * Set from getActivity() in findViewsById; initView and every callback below use it, so
     * findViewsById has to run before initView.
     */
    private Activity context;
    private ImageView ivTagManage;
    private LinearLayout layoutTagManage;
    private LinearLayout layoutClose;
    private TabListView tabListView;
    ListView listview;
    ShopsAdapter shopsAdapter;
    SwipeRefreshLayout swipeRefresh;
    // 记录选中的分类
    private int selTabPosition;
    // 定位相关
    private AMapLocationClient locationClient = null;
    /**
     * Configured once in initView: battery-saving mode and a single fix per startLocation call.
     */
    private AMapLocationClientOption locationOption = null;
    // 经纬度
    private double latitude = -1;
    /**
     * -1 for both coordinates means no valid fix; only the location listener in initView writes
     * these fields.
     */
    private double longitude = -1;
    // 加载框
    private LoadingProgressDialog dialog;
    // 下拉刷新监听事件
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Sends no parameters, so the reply is the full shop set; tab filtering later happens
            // locally through ShopDatas.
            OkhttpUtil.getInstance(context).getJsonEnqueue(
                    PropertiesUtil.getInstance(context).getUrl("url_cusshop_selShops"),
                    new JsonCallback(new MapParser(),context){
                        @Override
                        public void onSuccess(Object obj) {
                            // The spinner is stopped in both onSuccess and onOver, so it stops
                            // whichever of the two the callback runs.
                            swipeRefresh.setRefreshing(false);
                            // 这里数据不多，没有再次解析，直接放到内存里面了
                            Map<String, Object> dataMap = (Map<String, Object>)obj;
                            ShopDatas.getInstance().parseDatas( (List)dataMap.get("datas") );
                            // 查询Tag标签，刷新数据
                            initTagData(ShopDatas.getInstance().getTags());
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
    /**
     * Replaced on every long-press; the cancel handler dismisses the popup through this field, so
     * it always refers to the latest one.
     */
    SelSimplePonupWin selSimplePonupWin = null;

    @Override
    protected void findViewsById() {
        context = getActivity();
        ivTagManage = (ImageView) getView().findViewById(R.id.ivTagManage);
        layoutTagManage = (LinearLayout) getView().findViewById(R.id.layoutTagManage);
        layoutClose = (LinearLayout) getView().findViewById(R.id.layoutClose);
        listview = (ListView) getView().findViewById(R.id.listview);
        tabListView = (TabListView) getView().findViewById(R.id.tabListView);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
    }

    @Override
    protected void initView() {
        isLazyLoad = true;
        // A new client is created for each view; onDestroyView destroys it.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式，设置定位监听
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An error code of 0 means the fix succeeded; any other code resets both
                // coordinates to -1 and leaves the adapter's distances untouched.
                if(aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    // The adapter is created later in initView, but this listener only fires after
                    // startLocation, which is called from a tab check once the adapter exists.
                    shopsAdapter.initDistance(latitude, longitude);
                }else {
                    latitude = -1;
                    longitude = -1;
                }
            }
        });
        // 单次定位
        locationOption.setOnceLocation(true);
        // With once-location set, each startLocation yields a single fix, so every tab check asks
        // for a fresh position.
        locationClient.setLocationOption(locationOption);
        final LinearLayout hearderViewLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_null_head, null);
        shopsAdapter = new ShopsAdapter(getActivity());
        listview.setAdapter(shopsAdapter);
        dialog = new LoadingProgressDialog(context);
        //加载颜色是循环播放的，只要没有完成刷新就会一直循环，color1>color2>color3>color4
        swipeRefresh.setColorSchemeResources(R.color.yellor1);
        // The spinner's end offset is 100dp in pixels; at a density of 2.0 that is 200px.
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,getResources().getDisplayMetrics()));
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void setListener() {
        // 点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // 根据seid查询商店
                Integer seid = shopsAdapter.getSeid(view);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("seid", seid);
                // 开启加载框
                dialog.show();
                OkhttpUtil.getInstance(context).getJsonEnqueue(
                        PropertiesUtil.getInstance(context).getUrl("url_cusshop_selShopInfo"),map,
                        new JsonCallback(new MapParser(),context){
                            @Override
                            public void onSuccess(Object obj) {
                                dialog.dismiss();
                                // Takes the "data" map from the reply; if FruitShopInfoParse
                                // returns null an error dialog is shown, otherwise the parsed info
                                // travels to FruitActivity as an intent extra.
                                Map<String, Object> dataMap = (Map<String, Object>)((Map<String, Object>)obj).get("data");
                                final FruitShopInfo shopInfo = FruitShopInfoParse.getShopInfo(dataMap);
                                if (shopInfo == null) {
                                    DialogUtil.defDialog(context,"数据解析失败");
                                }else {
                                    Intent intent = new Intent(getActivity(), FruitActivity.class);
                                    intent.putExtra(FruitActivity.INTENT_SHOPINFO, shopInfo);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onOver() {
                                dialog.dismiss();
                            }
                        }
                );
            }
        });
        // 长按事件
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                List<SelSimpleAdapter.SimpleData> simpleDataList = new ArrayList<SelSimpleAdapter.SimpleData>();
                // The popup has one entry. It dismisses the popup, posts the row's seid to the
                // cancel endpoint, and on success reloads the whole list with autoRefresh.
                SelSimpleAdapter.SimpleData simpleData1 = new SelSimpleAdapter.SimpleData("取消收藏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selSimplePonupWin.dismiss();
                        Integer seid = shopsAdapter.getSeid(view);
                        // Each cancel gets its own dialog rather than the shared one, and both
                        // callbacks dismiss it.
                        final LoadingProgressDialog loaddialog = new LoadingProgressDialog(context);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("seid", seid);
                        loaddialog.show();
                        OkhttpUtil.getInstance(context).getJsonEnqueue(
                                PropertiesUtil.getInstance(context).getUrl("url_cusshop_cancelBindShop"),map,
                                new JsonCallback(new MapParser(),context){
                                    @Override
                                    public void onSuccess(Object obj) {
                                        loaddialog.dismiss();
                                        autoRefresh();
                                    }

                                    @Override
                                    public void onOver() {
                                        loaddialog.dismiss();
                                    }
                                }
                        );
                    }
                });
                simpleDataList.add(simpleData1);
                selSimplePonupWin = new SelSimplePonupWin(context, view, null, simpleDataList);
                selSimplePonupWin.show();
                // Returning true consumes the long-press, so the item click handler does not also
                // run.
                return true;
            }
        });
        // 创建主界面菜单PopuWindow，但是创建时不显示，所以数据只要创建一次就行了
        final MainTagPonupWin main = new MainTagPonupWin(context, ivTagManage);
        ivTagManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTagManage.setVisibility(View.VISIBLE);
                // 显示PopuWindow
                main.hasUpdate = false;
                main.show();
                // Set again on every click, replacing the previous listener on the same popup
                // instance.
                main.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        layoutTagManage.setVisibility(View.GONE);
                        if (main.hasUpdate) {
                            autoRefresh();
                        }
                    }
                });
            }
        });
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the listener set above, which hides the overlay and refreshes if
                // the tags changed.
                main.dismiss();
            }
        });
    }


    // 列表标签初始化
    private void initTagData(List<ShopDatas.Tag> tags) {
        // 标签相关数据
        List<TabListView.TabData> tabDatas = new ArrayList<TabListView.TabData>();
        // 遍历标签
        if (tags != null && tags.size()>0) {
            // Each tag becomes one tab, using its name as the label and its image path.
            for (ShopDatas.Tag tag:tags) {
                // 获取到文件的路径
                String filefullpath = StringUtil.toText(tag.getTagimg());
                tabDatas.add(tabListView.createTabData(StringUtil.toString(tag.getTagname()), filefullpath));
            }
        }else {
            // When there are no tags, the list is emptied and the selection goes back to the first
            // index; the tab strip is still initialised, with no tabs.
            shopsAdapter.setDatas(null);
            shopsAdapter.notifyDataSetChanged();
            selTabPosition = 0;
        }
        // 标签监听
        tabListView.setOnCheckTabListener(new TabListView.OnCheckTabListener() {
            // Each check stores the index so the next rebuild reselects it.
            @Override
            public void checkTab(int position, TabListView.TabItem tabItem) {
                // 记录标签
                selTabPosition = position;
                // 通过tag查询商家列表，刷新数据
                shopsAdapter.setDatas(
                        ShopDatas.getInstance().getShopByTagname(tabItem.getTagText().getText().toString()));
                // The shops come from ShopDatas looked up by the tab's visible label text, so that
                // text must match the tag names stored by parseDatas.
                shopsAdapter.notifyDataSetChanged();
                // 刷新列表时开启定位
                locationClient.startLocation();
            }
        });
        // 初始化标签
        tabListView.initView(tabDatas, selTabPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shops, container, false);
    }

    @Override
    public void onDestroyView() {
        // The location client made by initView goes with the view.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean lazyLoad() {
        // Refreshes only when the base class allows a load and no successful load has happened
        // since the flag was last set.
        if (super.lazyLoad() && isLazyLoad) {
            autoRefresh();
            return true;
        }else
            return false;
    }

    // 自动刷新
    private void autoRefresh() {
        // Posting runs the refresh on the UI thread through the view's queue. Because
        // setRefreshing(true) does not notify the listener, onRefresh is called directly so the
        // spinner and the request start together.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }
}
