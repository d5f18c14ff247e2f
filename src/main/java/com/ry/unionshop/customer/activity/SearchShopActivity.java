/*
 * Shows a shop search screen that lists shops either near the device's one-shot AMap location,
 * filtered by a category tab, or matching typed text. onCreate binds views, builds the location
 * client and list, then wires listeners. Each query path writes its filters into
 * listViewOtherParams and calls autoRefresh, whose refresh listener copies those filters into an
 * HTTP request and loads the returned "datas" list into the adapter. A successful fix shows the
 * tabs, a failed fix hides them and zeroes the coordinates, and typing text hides them in favour
 * of text search.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.ry.unionshop.customer.adapter.SearchShopItemAdapter;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.ClearEditText;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;
import com.ry.unionshop.customer.widget.RadioGroupSelfLayout;
import com.ry.unionshop.customer.widget.RadioGroupSelfLayout.OnChangeSelListener;
import com.ry.unionshop.customer.widget.RadioGroupSelfLayout.RadioGroupButton;
import com.ry.unionshop.customer.widget.shop.TabTypeLayout;
import com.ry.unionshop.customer.widget.shop.TabTypeLayout.OnChangeClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家搜索
 *
 */
public class SearchShopActivity extends Activity{
	
	private String TAG = "SearchShopActivity";
	
	private Activity context = this;
	
	private LinearLayout ibBack;
	private ClearEditText filterEdit;
	private TextView tvSearch;
	
	/**
	 * Current filter text, kept in sync by the text watcher; showTabType only auto-selects a tab
	 * while it is empty.
	 */
	private String searchText = "";
	
	private TextView tvMapPosition;
	private RadioGroupSelfLayout myTabType;
	
	private ListView listView;
	private SearchShopItemAdapter searchShopItemAdapter;
	
	
	LoadingProgressDialog dialog;
	SwipeRefreshLayout swipeRefresh;
	
	//定位
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Coordinates of the last successful fix, or 0 after a failed one; they are sent with tab
	 * queries and used for distance display.
	 */
	private double latitude;
	private double longitude;
	
	//listView参数
	private Map<String, Object > listViewOtherParams = new HashMap<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_shop);
		
		findViewsById();
		initView();
		setListener();
	}

	private void findViewsById() {
		ibBack = (LinearLayout) findViewById(R.id.ibBack);
		filterEdit = (ClearEditText) findViewById(R.id.filterEdit);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		
		tvMapPosition = (TextView) findViewById(R.id.tvMapPosition);
		
		swipeRefresh = (SwipeRefreshLayout) context.findViewById(R.id.swipeRefresh);
		listView = (ListView) findViewById(R.id.listView);
		
		myTabType = (RadioGroupSelfLayout) findViewById(R.id.myTabType);
	}

	private void initView() {
		dialog = new LoadingProgressDialog(context);
		
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption.setLocationMode(AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// Error code 0 marks a successful fix; the coordinates are stored before
				// showTabType runs because its guard reads them.
				if (aMapLocation.getErrorCode() == 0) {
					tvMapPosition.setText(aMapLocation.getPoiName());
					latitude = aMapLocation.getLatitude();
					longitude = aMapLocation.getLongitude();
					showTabType();
					Log.d(TAG, "纬度:" + latitude + "-经度:" + longitude);
				} else {
					// On failure the list is cleared, the coordinates reset to 0 so showTabType's
					// guard keeps the tabs hidden later, and the error text replaces the place
					// name.
					hideTabType();
					latitude = 0;
					longitude = 0;
					tvMapPosition.setText(aMapLocation.getErrorInfo());
				}
			}
		});
		// In one-shot mode each startLocation call yields a single fix, so tapping the position
		// text is how the user asks for a new one.
		locationOption.setOnceLocation(true);
		locationClient.setLocationOption(locationOption);
		
		tvMapPosition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationClient.startLocation();
			}
		});
		locationClient.startLocation();
		
		searchShopItemAdapter = new SearchShopItemAdapter(context);
		listView.setAdapter(searchShopItemAdapter);
		
		dialog = new LoadingProgressDialog(context);
		swipeRefresh.setColorSchemeResources(R.color.yellor1);
		// Sets the pull spinner's end position 100dp down, converted to pixels for the current
		// screen density.
		swipeRefresh.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						100, getResources().getDisplayMetrics()));
		swipeRefresh.setOnRefreshListener(refreshListener);
	}
	
	/**
	 * Rebuilds the four category tabs on every call, each swapping its icon between a selected and
	 * an unselected drawable through its sel and nosel callbacks.
	 */
	private void showTabType(){
		final TabTypeLayout tabItemLayout1 = new TabTypeLayout(context);
		tabItemLayout1.getTvName().setText("全部");
		tabItemLayout1.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_0));
		tabItemLayout1.setOnChangeClickListener(new OnChangeClickListener() {
			@Override
			public void sel() {
				tabItemLayout1.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_0));
			}
			@Override
			public void nosel() {
				tabItemLayout1.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_0_1));
			}
		});
		
		final TabTypeLayout tabItemLayout2 = new TabTypeLayout(context);
		tabItemLayout2.getTvName().setText("水果");
		tabItemLayout2.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_1));
		tabItemLayout2.setOnChangeClickListener(new OnChangeClickListener() {
			@Override
			public void sel() {
				tabItemLayout2.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_1));
			}
			@Override
			public void nosel() {
				tabItemLayout2.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_1_1));
			}
		});
		
		final TabTypeLayout tabItemLayout3 = new TabTypeLayout(context);
		tabItemLayout3.getTvName().setText("餐饮");
		tabItemLayout3.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_2));
		tabItemLayout3.setOnChangeClickListener(new OnChangeClickListener() {
			@Override
			public void sel() {
				tabItemLayout3.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_2));
			}
			@Override
			public void nosel() {
				tabItemLayout3.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_2_1));
			}
		});
		
		final TabTypeLayout tabItemLayout4 = new TabTypeLayout(context);
		tabItemLayout4.getTvName().setText("便利店");
		tabItemLayout4.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_3));
		tabItemLayout4.setOnChangeClickListener(new OnChangeClickListener() {
			@Override
			public void sel() {
				tabItemLayout4.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_3));
			}
			@Override
			public void nosel() {
				tabItemLayout4.getImageHead().setBackground(getResources().getDrawable(R.drawable.icon_search_tag_3_1));
			}
		});
		
		myTabType.initRadioButtons(new RadioGroupButton[]{tabItemLayout1,tabItemLayout2,tabItemLayout3,tabItemLayout4});
		myTabType.setOnChangeSelListener(new OnChangeSelListener() {
			
			@Override
			public void sel(int pos) {
				switch (pos) {
				case 0:
					listViewOtherParams.put("shopType", null);
					break;
				case 1:
					listViewOtherParams.put("shopType", 0);
					break;
				case 2:
					DialogUtil.defDialog(context, "敬请期待");
					return;
				case 3:
					DialogUtil.defDialog(context, "敬请期待");
					return;
				}
				
				listViewOtherParams.put("latitude", latitude);
				listViewOtherParams.put("longitude", longitude);
				listViewOtherParams.put("seid", null);
				autoRefresh();
			}
		});
		
		// Tabs appear and the first is selected only when both coordinates are greater than zero
		// and no text is typed; for example, after a failed fix latitude is 0, so the list stays
		// empty and the tabs stay hidden.
		if(!(latitude <= 0) && !(longitude <= 0) && searchText.length() <= 0){
			searchShopItemAdapter.setDatas(new ArrayList<Map<String,Object>>());
			searchShopItemAdapter.notifyDataSetChanged();
			
			myTabType.setVisibility(View.VISIBLE);
			myTabType.check(0);
		}
	}
	
	/**
	 * Also clears the list, so results from the nearby mode do not linger during text entry.
	 */
	private void hideTabType(){
		myTabType.setVisibility(View.GONE);
		
		searchShopItemAdapter.setDatas(new ArrayList<Map<String,Object>>());
		searchShopItemAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded so the client is destroyed at most once; nulling also drops the option object.
		if(locationClient!=null){
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	private void setListener() {
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filterEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Any non-empty text switches to text-search mode; deleting all the text rebuilds the
			// tabs and, with a valid fix, reselects the first one.
			public void afterTextChanged(Editable s) {
				searchText = s.toString();
				if(searchText.length() > 0){
					hideTabType();
				}else{
					showTabType();
				}
			}
		});
		tvSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Queries by text only: location and category are nulled, so of the filters only
				// seid carries a value.
				if(StringUtil.hasEmpty(searchText)){
					ToastUtil.showDef(context, "查询不能为空");
					return;
				}
				
				listViewOtherParams.put("latitude", null);
				listViewOtherParams.put("longitude", null);
				listViewOtherParams.put("shopType", null);
				listViewOtherParams.put("seid", searchText);
				autoRefresh();
			}
		});
	}
	
	/**
	 * 自动刷新
	 */
	private void autoRefresh(){
		// Posting runs the refresh after the layout is ready; setRefreshing(true) shows the
		// spinner but does not fire the listener, so onRefresh is called directly.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
				refreshListener.onRefresh();
				}
			});
	}
	
	OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Copies the shared filters, so later tab or search changes do not alter this
			// request's parameters.
			Map<String, Object> params = new HashMap<>();
			params.putAll(listViewOtherParams);
			
			OkhttpUtil.getInstance(context).getJsonEnqueue(
					PropertiesUtil.getInstance(context)
							.getUrl("url_cusshop_searchShops"), params,
					new JsonCallback(new MapParser(), context) {
						public void onSuccess(Object okjson) {
							swipeRefresh.setRefreshing(false);
							
							Map<String, Object> map = (Map<String, Object>) okjson;
							List<Map<String, Object>> nowDatas = (List<Map<String, Object>>) map.get("datas");
							
							// A response without "datas" yields an empty list rather than a null
							// adapter source.
							if(nowDatas == null){
								searchShopItemAdapter.setDatas(new ArrayList<Map<String,Object>>());
							}else{
								searchShopItemAdapter.setDatas(nowDatas);
							}
							searchShopItemAdapter.notifyDataSetChanged();
							// Distances use the activity's last fix even for a text search, where
							// the request itself carried null coordinates.
							searchShopItemAdapter.initDistance(latitude, longitude);
						}

						// Stops the spinner from the callback's onOver hook as well as from
						// onSuccess.
						public void onOver() {
							swipeRefresh.setRefreshing(false);
						}
					});
		}
	};
}
