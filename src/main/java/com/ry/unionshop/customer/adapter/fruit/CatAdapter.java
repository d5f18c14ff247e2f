/*
 * Backs a cart list for one business: each row shows a FruitCat's amount, total price and product
 * name, with plus and minus buttons that change the cart by one unit. A click goes through the
 * row's ViewHolder, which updates the shared FruitCatDatas store, asks the CatLayout to refresh,
 * and posts the resulting FruitCat to the adapter's Handler. The Handler then either rewrites that
 * row's text views or, when the store returned null, calls notifyDataSetChanged. Row views are
 * cached per position in a map, so each position is inflated once and the recycled convertView is
 * not used.
 */
package com.ry.unionshop.customer.adapter.fruit;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.FruitCatDatas;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.widget.fruit.CatLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatAdapter extends BaseAdapter{
	private static final String TAG = "CatAdapter";
	private Activity context;
	private List<FruitCat> datas = new ArrayList<FruitCat>();
	private LayoutInflater layoutInflater;
	/**
	 * Built row views keyed by list position; getView reuses these instead of convertView, and
	 * each view's tag holds its ViewHolder.
	 */
	private HashMap<Integer, View> m  = new HashMap<Integer, View>();
	private Integer businessId;
	/**
	 * Inner (non-static) so its methods can reach the adapter's catLayout, handler and datas.
	 */
	public class ViewHolder{
		TextView tvMount;
		TextView tvSumprice;
		TextView tvProductName;

		ImageButton btnSubtract;
		ImageButton btnAdd;
		/**
		 * Adds the one-unit cat to the store for busid and refreshes the CatLayout before posting;
		 * the store's returned entry replaces "cat" in params so the handler shows the new totals.
		 */
		public void doAdd(int busid,FruitCat cat,Map<String,Object> params){
			FruitCat nowCat = FruitCatDatas.getInstance().addData(busid, cat);
			catLayout.refreshData(busid);
			params.put("cat", nowCat);
			handler.sendMessage(handler.obtainMessage(1, params));
		}

		/**
		 * A null result from the store is treated as the entry being gone, so the list is reloaded
		 * from the store and the null cat makes the handler redraw the whole list.
		 */
		public  void doSubstract(int busid,FruitCat cat,Map<String,Object> params){
			FruitCat nowCat = FruitCatDatas.getInstance().subtractData(busid, cat);
			catLayout.refreshData(busid);
			if(nowCat == null){
				datas = FruitCatDatas.getInstance().selDatas(busid);
			}
			params.put("cat", nowCat);
			handler.sendMessage(handler.obtainMessage(1, params));
		}
	}
	private View manview;
	private CatLayout catLayout;

	public CatAdapter(Activity context,List<FruitCat> datas,Integer businessId,CatLayout catLayout) {
		super();
		this.context = context;
		this.datas = datas;
		this.businessId = businessId;
		this.catLayout = catLayout;
		layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int id) {
		return 0;
	}
	public Integer getPostion(View view){
		return (Integer) view.getTag();
	}

	/**
	 * Messages carry a map with "viewHolder" and "cat"; the what code 1 is not checked here.
	 */
	final Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			Map<String,Object> params = (Map<String, Object>) msg.obj;
			FruitCat cat = (FruitCat) params.get("cat");
			ViewHolder viewHolder = (ViewHolder) params.get("viewHolder");
			// no item left in the cart entry: refresh the whole list
			if(cat == null){
				notifyDataSetChanged();
			}else{
				viewHolder.tvMount.setText(cat.getAmount() + "");
				viewHolder.tvSumprice.setText(StringUtil.toMoney(cat.getSumPrice()));
				viewHolder.tvProductName.setText(cat.getProductName());
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = new ViewHolder();
		View v = m.get(position);
		if(v == null){
			v = layoutInflater.inflate(R.layout.listview_fruit_cat, null);
			holder.tvMount = (TextView) v.findViewById(R.id.tvMount);
			holder.tvSumprice = (TextView) v.findViewById(R.id.tvSumprice);
			holder.tvProductName = (TextView) v.findViewById(R.id.tvProductName);
			holder.btnSubtract = (ImageButton) v.findViewById(R.id.ibSubtract);
			holder.btnAdd = (ImageButton) v.findViewById(R.id.ibAdd);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		m.put(position, v);

		final FruitCat fruitCat = datas.get(position);
		final ViewHolder holderF = holder;
		// One params map per getView call, shared by the initial fill message and both button
		// listeners; each click overwrites its "cat" entry.
		final Map<String,Object> params = new HashMap<String,Object>();
		params.put("viewHolder", holder);
		params.put("cat", fruitCat);
		// Row text is filled through the handler rather than directly, so it appears only once
		// this message is processed.
		handler.sendMessage(handler.obtainMessage(1, params));

		holderF.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int vid = v.getId();
				if(vid == holderF.btnAdd.getId()){
					// A clone with amount 1 and sumPrice equal to one unit's price is the delta
					// sent to the store, e.g. onePrice 3.5 gives amount 1 and sumPrice 3.5
					// whatever the row's current amount.
					FruitCat oneUnit = (FruitCat) fruitCat.clone();
					oneUnit.setAmount(1);
					oneUnit.setSumPrice(fruitCat.getOnePrice());
					holderF.doAdd(fruitCat.getBusinessId(),oneUnit,params);
				}
			}
		});
		holderF.btnSubtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int vid = v.getId();
				if(vid == holderF.btnSubtract.getId()){
					// Same one-unit delta as the add button, passed to doSubstract instead.
					FruitCat oneUnit = (FruitCat) fruitCat.clone();
					oneUnit.setAmount(1);
					oneUnit.setSumPrice(fruitCat.getOnePrice());
					holderF.doSubstract(fruitCat.getBusinessId(),oneUnit,params);
				}
			}
		});
		return v;
	}
}
