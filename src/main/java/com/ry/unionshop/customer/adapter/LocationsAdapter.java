/*
 * Lists the customer's saved delivery addresses from the shared LocationManageDatas singleton and
 * lets each row be edited, deleted or picked as the order address. The constructor calls
 * loadLocations, which fetches the list over HTTP, stores it in the singleton and notifies the
 * adapter. delLocation deletes one address on the server and then removes it from the singleton.
 * notifyDataSetChanged re-reads the singleton's list, so the singleton is where rows come from.
 * Editing and selecting cast context to Activity, so the adapter must be built with an Activity.
 */
package com.ry.unionshop.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.LocationEditActivity;
import com.ry.unionshop.customer.activity.LocationManageActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.SureorderActivity;
import com.ry.unionshop.customer.datas.LocationManageDatas;
import com.ry.unionshop.customer.datas.model.Location;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationsAdapter extends BaseAdapter {
	private static final String TAG = "LocationsAdapter";
	private Context context;
	private List<ViewHolder> viewHolders = new ArrayList<>();
	/**
	 * This is only the initial snapshot; the field is replaced on every notifyDataSetChanged.
	 */
	private List<Location> datas = LocationManageDatas.getInstance().selDatas();
	private LayoutInflater layoutInflater;
	/**
	 * Only when this equals LocationManageActivity.INTENT_OPT_SEL does tapping a row return that
	 * address to the caller.
	 */
	private String opt;

	public LocationsAdapter(Context context, String opt) {
		super();
		this.context = context;
		this.opt = opt;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadLocations();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The field is reassigned after super is notified; the list asks for the count and rows
		// again on its next layout pass, and by then datas holds the singleton's current list.
		datas = LocationManageDatas.getInstance().selDatas();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call, but it is kept only when a view is inflated; a
		// recycled view brings the holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_location_item, null);
			convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			holder.tvInfo1 = (TextView) convertView.findViewById(R.id.tvInfo1);
			holder.tvInfo2 = (TextView) convertView.findViewById(R.id.tvInfo2);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.btnEdit = (LinearLayout) convertView.findViewById(R.id.btnEdit);
			holder.btnDel = (LinearLayout) convertView.findViewById(R.id.btnDel);
			holder.layoutSelLocation = (LinearLayout) convertView.findViewById(R.id.layoutSelLocation);
			// viewHolders grows by one for each inflated row, not for each getView call.
			viewHolders.add(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder holderFinal = holder;
		// Only the select handler uses this captured row; the delete handler looks up
		// datas.get(position) after confirmation, so it sees the list as it is at that moment.
		final Location data = datas.get(position);

		// The name and phone number are joined by two spaces.
		holderFinal.tvInfo1.setText(data.getShPerName() + "  " + data.getShTelephone());
		holderFinal.tvInfo2.setText(data.getAddress());
		// 编辑
		holderFinal.btnEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, LocationEditActivity.class);
				// The row is read by position at click time, and the editor gets it under the key
				// "data".
				intent.putExtra("data", datas.get(position));
				((Activity) context).startActivityForResult(intent, LocationManageActivity.REQUEST_EDIT_CODE);
			}
		});
		// 删除
		holderFinal.btnDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.confirmDialog(context, "提示", "确定删除该地址么", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Location data = datas.get(position);
						// The address is deleted by its id, not by its position.
						delLocation(data.getId());
					}
				});
			}
		});
		// 选取地址
		holder.layoutSelLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In any other mode, tapping the row does nothing.
				if (LocationManageActivity.INTENT_OPT_SEL.equals(opt)) {
					// The Activity's own launching intent is reused as the result data, with the
					// chosen Location added under SureorderActivity.INTENT_SEL_LOCATION.
					Intent intent = ((Activity) context).getIntent();
					intent.putExtra(SureorderActivity.INTENT_SEL_LOCATION, data);
					((Activity) context).setResult(SureorderActivity.RESULT_SEL_LOCATION, intent);
					((Activity) context).finish();
				}
			}
		});
		return convertView;
	}

	/**
	 * Shows a loading dialog and sends contactId to the delete URL. On success it removes that id
	 * from the singleton, refreshes the adapter and closes the dialog; onOver also closes it.
	 */
	private void delLocation(final Integer conId) {
		final LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog(context);
		loadingProgressDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("contactId", conId);
		OkhttpUtil instance = OkhttpUtil.getInstance(context);
		instance.getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusinfo_delLocation"),
				params, new JsonCallback(new MapParser(), context) {
					@Override
					public void onSuccess(Object result) {
						Map<String, Object> resultMap = (Map<String, Object>) result;
						LocationManageDatas.getInstance().removeData(conId);
						LocationsAdapter.this.notifyDataSetChanged();
						loadingProgressDialog.dismiss();
					}

					@Override
					public void onOver() {
						loadingProgressDialog.dismiss();
					}
				});
	}

	/**
	 * Public, so the host can reload. Unlike delLocation, it sends no params, and it replaces the
	 * singleton's whole list.
	 */
	public void loadLocations() {
		final LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog(context);
		loadingProgressDialog.show();
		OkhttpUtil instance = OkhttpUtil.getInstance(context);
		instance.getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusinfo_selLocations"),
				new JsonCallback(new MapParser(), context) {
					@Override
					public void onSuccess(Object result) {
						Map<String, Object> resultMap = (Map<String, Object>) result;
						// The raw list under "datas" in the response becomes the singleton's new
						// address list.
						LocationManageDatas.getInstance().setDatasListMap((List) resultMap.get("datas"));
						LocationsAdapter.this.notifyDataSetChanged();
						loadingProgressDialog.dismiss();
					}

					@Override
					public void onOver() {
						loadingProgressDialog.dismiss();
					}
				});
	}

	/**
	 * Keeps a row's child views so that a recycled row skips findViewById.
	 */
	public class ViewHolder {
		TextView tvInfo1;
		TextView tvInfo2;
		LinearLayout btnDel;
		LinearLayout btnEdit;
		CheckBox checkBox;
		LinearLayout layoutSelLocation;
	}
}
