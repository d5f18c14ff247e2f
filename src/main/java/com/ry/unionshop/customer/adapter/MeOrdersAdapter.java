/*
 * Lists the customer's orders, one row per map of order fields, and wires each row's action
 * buttons to order screens or server calls. getView serves rows from viewCache by position and
 * calls setView to inflate and bind a row when none is cached. setDatas and removeView reset the
 * cache so that positions do not map to rows built from old data. Which buttons show depends on
 * initButton's switch over orderstate. Refund, confirm-receipt and close each ask for
 * confirmation, send the order id to a server URL and, on success, ask an OrderActivity host to
 * refreshChange that order.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.EvaluateActivity;
import com.ry.unionshop.customer.activity.OrderActivity;
import com.ry.unionshop.customer.activity.OrderDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.OrderDatasParse;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeOrdersAdapter extends BaseAdapter {
	private static final String TAG = "MeOrdersAdapter";
	public static final int pageSize = 20;
	/**
	 * Inflated rows keyed by list position; a row is built once and reused until the cache is
	 * reset.
	 */
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	private LayoutInflater layoutInflater;
	private Context context;
	public int total = 0;

	public MeOrdersAdapter(Activity context) {
		super();
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<Map<String, Object>> getDatas() {
		return datas;
	}

	public void setDatas(List<Map<String, Object>> datas) {
		// A fresh cache, since the cached rows were bound to the old list's entries.
		this.viewCache = new HashMap<>();
		this.datas = datas;
	}

	/**
	 * datas.remove(int) removes by index; the cached rows are keyed by position, so all are dropped.
	 */
	public void removeView(int position) {
		datas.remove(position);
		viewCache.clear();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView passed in is discarded in favor of the cached row for this position.
		convertView = viewCache.get(position);
		if (convertView == null) {
			// setView stores the new row in viewCache and returns nothing, so the row is read back
			// from the cache.
			setView(position);
			convertView = viewCache.get(position);
		}
		viewCache.put(position, convertView);
		return convertView;
	}

	/**
	 * Builds the row for a position and puts it into viewCache, replacing any row already cached
	 * there.
	 */
	public void setView(int position) {
		View convertView = layoutInflater.inflate(R.layout.listview_me_order, null);
		final Map<String, Object> data = datas.get(position);
		TextView tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
		TextView tvState = (TextView) convertView.findViewById(R.id.tvState);
		ImageView ivShopLog = (ImageView) convertView.findViewById(R.id.ivShopLog);
		TextView tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
		TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
		TextView tvFinalMoney = (TextView) convertView.findViewById(R.id.tvFinalMoney);
		FrameLayout layoutOrderDetial = (FrameLayout) convertView.findViewById(R.id.layoutOrderDetial);
		Button btnTuikuan = (Button) convertView.findViewById(R.id.btnTuikuan);
		Button btnClose = (Button) convertView.findViewById(R.id.btnClose);
		Button btnPingjia = (Button) convertView.findViewById(R.id.btnPingjia);
		Button btnShouhuo = (Button) convertView.findViewById(R.id.btnShouhuo);
		Button btnTixing = (Button) convertView.findViewById(R.id.btnTixing);
		Button btnZhifu = (Button) convertView.findViewById(R.id.btnZhifu);

		tvCreateTime.setText(StringUtil.toText(data.get("ordertime")));
		// A missing or unparsable value gives -1 for orderstate and -2 for refund_state; -1
		// matches no case in initButton.
		final int orderstate = StringUtil.toInt(data.get("orderstate"), -1);
		final int refund_state = StringUtil.toInt(data.get("refund_state"), -2);
		tvState.setText(OrderDatasParse.getStateStr(orderstate, refund_state));
		// Because && binds tighter than ||, the state text turns grey when orderstate is 0, or
		// when orderstate is -1 or -2 and refund_state is 1. For example, orderstate -2 with
		// refund_state 0 keeps the default color.
		if ((orderstate == -2 || orderstate == -1) && refund_state == 1 || orderstate == 0) {
			tvState.setTextColor(context.getResources().getColor(R.color.greys8));
		}
		// A missing or unparsable id gives -1, and the handlers below send that value as it is.
		final int orderId = StringUtil.toInt(data.get("id"), -1);
		// The same default shop icon is passed for both fallback images.
		ImageLoaderUtil.load(context, StringUtil.toText(data.get("storelogo")), ivShopLog, R.drawable.icondef_shop, R.drawable.icondef_shop);
		tvShopName.setText(StringUtil.toText(data.get("storename")));
		// The item count is followed by the unit 份.
		tvAmount.setText(StringUtil.toText(data.get("prosum")) + "份");
		// The pay amount is formatted as money between ￥ and 元.
		tvFinalMoney.setText("￥" + StringUtil.toMoney(data.get("pay")) + "元");
		// Buttons that initButton does not make visible keep the visibility set in the layout.
		initButton(orderstate, btnTuikuan, btnClose, btnPingjia, btnShouhuo, btnTixing, btnZhifu);

		// One dialog and one params map are shared by this row's three server actions. Each
		// handler clears params before adding the id, so the map carries only the current order
		// id.
		final LoadingProgressDialog dialog = new LoadingProgressDialog(context);
		final Map<String, Object> params = new HashMap<String, Object>();
		// 评论
		btnPingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, EvaluateActivity.class);
				intent.putExtra(EvaluateActivity.INTENT_ORDERID, orderId);
				intent.putExtra(EvaluateActivity.INTENT_ORDER_TIME, StringUtil.toText(data.get("ordertime")));
				// The pay field is passed, formatted as money, as the order's total price.
				intent.putExtra(EvaluateActivity.INTENT_ORDER_TOTALPRICE, StringUtil.toMoney(data.get("pay")));
				((Activity) context).startActivityForResult(intent, OrderActivity.REQUEST_REFRESH);
			}
		});
		// 整层
		layoutOrderDetial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, OrderDetialActivity.class);
				intent.putExtra(OrderDetialActivity.INTENT_ORDERID, orderId);
				((Activity) context).startActivityForResult(intent, OrderActivity.REQUEST_REFRESH);
			}
		});
		// 支付
		btnZhifu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Paying opens the order detail screen, the same screen as tapping the row.
				Intent intent = new Intent(context, OrderDetialActivity.class);
				intent.putExtra(OrderDetialActivity.INTENT_ORDERID, orderId);
				((Activity) context).startActivityForResult(intent, OrderActivity.REQUEST_REFRESH);
			}
		});
		// 退款
		btnTuikuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.confirmDialog(context, "提示信息", "确认退单么？", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						params.clear();
						dialog.show();
						params.put("id", orderId);
						OkhttpUtil instance = OkhttpUtil.getInstance(context);
						instance.getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusorder_regretOrder"), params, new JsonCallback(
								new MapParser(), context) {
							@Override
							public void onSuccess(Object result) {
								dialog.dismiss();
								// Only an OrderActivity host is told to refresh; any other host
								// just sees the dialog close.
								if (context instanceof OrderActivity) {
									OrderActivity orderActivity = (OrderActivity) context;
									orderActivity.refreshChange(orderId);
								}
							}

							@Override
							public void onOver() {
								dialog.dismiss();
							}
						});
					}
				});
			}
		});
		// 确认收货
		btnShouhuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.confirmDialog(context, "提示信息", "确定已经收货了么？", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						params.clear();
						dialog.show();
						params.put("id", orderId);
						OkhttpUtil instance = OkhttpUtil.getInstance(context);
						// The same flow as refund, posting to url_cusorder_endOrder.
						instance.getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusorder_endOrder"), params, new JsonCallback(
								new MapParser(), context) {
							@Override
							public void onSuccess(Object result) {
								dialog.dismiss();
								if (context instanceof OrderActivity) {
									OrderActivity orderActivity = (OrderActivity) context;
									orderActivity.refreshChange(orderId);
								}
							}

							@Override
							public void onOver() {
								dialog.dismiss();
							}
						});
					}
				});
			}
		});
		// 关闭
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogUtil.confirmDialog(context, "提示信息", "确定关闭订单么？", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						params.clear();
						dialog.show();
						params.put("id", orderId);
						OkhttpUtil instance = OkhttpUtil.getInstance(context);
						// The same flow as refund, posting to url_cusorder_closeOrder.
						instance.getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusorder_closeOrder"), params, new JsonCallback(
								new MapParser(), context) {
							@Override
							public void onSuccess(Object result) {
								dialog.dismiss();
								if (context instanceof OrderActivity) {
									OrderActivity orderActivity = (OrderActivity) context;
									orderActivity.refreshChange(orderId);
								}
							}

							@Override
							public void onOver() {
								dialog.dismiss();
							}
						});
					}
				});
			}
		});
		// The tag stores the row's position.
		convertView.setTag(position);
		viewCache.put(position, convertView);
	}

	/**
	 * Only turns buttons on. Any state outside 1 to 4, including the -1 fallback, leaves every
	 * button as inflated, and btnTixing is never changed here.
	 */
	private void initButton(Integer state, Button btnTuikuan, Button btnClose, Button btnPingjia, Button btnShouhuo, Button btnTixing, Button btnZhifu) {
		switch (state) {
		case 1:// 支付、关闭
			btnZhifu.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.VISIBLE);
			break;
		case 2:// 退款
			btnTuikuan.setVisibility(View.VISIBLE);
			break;
		case 3:// 确认收货
			btnShouhuo.setVisibility(View.VISIBLE);
			break;
		case 4:// 评价
			btnPingjia.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
