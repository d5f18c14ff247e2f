/*
 * Shows a shop's profile tab. It reads the shop held in FruitActivity.nowShopInfo, then fills the
 * header, delivery fee rows, rating bars, contact details and open/closed tag. Taps open the
 * notice and review popups, the dialer and a web page, or send an unfollow request. findViewsById
 * must have run before initView and setListener, since both use the view fields it sets. The seid
 * given to the constructor is used only for the popups and the unfollow request. Once unfollowing
 * succeeds, ShopsFragment.isLazyLoad is set and the host activity is finished.
 */
package com.ry.unionshop.customer.fragment.fruit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.WebViewActivity;
import com.ry.unionshop.customer.datas.model.FruitShopInfo;
import com.ry.unionshop.customer.fragment.ShopsFragment;
import com.ry.unionshop.customer.popupwindow.fruit.ShopGGPonupWin;
import com.ry.unionshop.customer.popupwindow.fruit.ShopPingjiaPonupWin;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.LazyFragment;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;
import com.ry.unionshop.customer.widget.fruit.ShopPingjiaLayout;

import java.util.HashMap;
import java.util.Map;

public class ShopinfoFragment extends LazyFragment {
	private static String TAG = "ShopInfoFragment";
	/* 类属性 */
	private Activity context;

	/* 数据属性 */
	private Integer seid;

	/**
	 * Created in initView but used by the unfollow callback in setListener, so the confirm button
	 * relies on initView having run first.
	 */
	LoadingProgressDialog loaddialog;

	/* UI属性 */
	private FrameLayout layoutGonggao;
	private FrameLayout layoutPingjia;
	private ImageView ivShopLog;
	private TextView tvShopName;
	private ProgressBar pbStar;
	private TextView tvSalesInfo;
	private LinearLayout layoutMianpei;
	private TextView tvMianpei;
	private TextView tvSendAllow, tvSendMoney, tvSendMoneyM;
	private LinearLayout layoutSendMoney;
	private LinearLayout layoutQuling;
	private TextView tvQuling;
	private TextView tvStoreDesc, tvStorePhone, tvStoreAddress, tvStoreWorkDate;
	private ShopPingjiaLayout layoutShopPingJia;
	private Button btnCancelFocus;
	private TextView tvTagState;
	private LinearLayout layoutHG, layoutH, layoutHH;
	private LinearLayout layoutShuoming;

	public ShopinfoFragment(Integer seid) {
		super();
		this.seid = seid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fruit_shopinfo, container, false);
	}

	@Override
	protected void findViewsById() {
		// Cached because the popups, the dialogs and the finish() call after unfollowing all need
		// the host activity.
		context = getActivity();
		layoutGonggao = (FrameLayout) getView().findViewById(R.id.layoutGonggao);
		layoutPingjia = (FrameLayout) getView().findViewById(R.id.layoutPingjia);

		layoutShopPingJia = (ShopPingjiaLayout) getView().findViewById(R.id.layoutShopPingJia);

		ivShopLog = (ImageView) getView().findViewById(R.id.ivShopLog);
		tvShopName = (TextView) getView().findViewById(R.id.tvShopName);
		pbStar = (ProgressBar) getView().findViewById(R.id.pbStar);
		tvSalesInfo = (TextView) getView().findViewById(R.id.tvSalesInfo);

		layoutMianpei = (LinearLayout) getView().findViewById(R.id.layoutMianpei);
		tvMianpei = (TextView) getView().findViewById(R.id.tvMianpei);

		tvSendAllow = (TextView) getView().findViewById(R.id.tvSendAllow);
		tvSendMoney = (TextView) getView().findViewById(R.id.tvSendMoney);
		tvSendMoneyM = (TextView) getView().findViewById(R.id.tvSendMoneyM);
		layoutSendMoney = (LinearLayout) getView().findViewById(R.id.layoutSendMoney);

		layoutQuling = (LinearLayout) getView().findViewById(R.id.layoutQuling);
		tvQuling = (TextView) getView().findViewById(R.id.tvQuling);

		tvStoreDesc = (TextView) getView().findViewById(R.id.tvStoreDesc);
		tvStorePhone = (TextView) getView().findViewById(R.id.tvStorePhone);
		tvStoreAddress = (TextView) getView().findViewById(R.id.tvStoreAddress);
		tvStoreWorkDate = (TextView) getView().findViewById(R.id.tvStoreWorkDate);
		
		btnCancelFocus = (Button) getView().findViewById(R.id.btnCancelFocus);
		
		tvTagState = (TextView) getView().findViewById(R.id.tvTagState);
		
		layoutHG = (LinearLayout) getView().findViewById(R.id.layoutHG);
		layoutH = (LinearLayout) getView().findViewById(R.id.layoutH);
		layoutHH = (LinearLayout) getView().findViewById(R.id.layoutHH);
		
		layoutShuoming = (LinearLayout) getView().findViewById(R.id.layoutShuoming);
	}

	@Override
	protected void initView() {
		loaddialog = new LoadingProgressDialog(context);
		
		// The shop comes from the static field set by the host activity, not from seid, so it must
		// be filled before this tab builds its views.
		final FruitShopInfo info = FruitActivity.nowShopInfo;
		
		ImageLoaderUtil.load(context, info.getStorelogo(), ivShopLog, R.drawable.icondef_shop, R.drawable.icondef_shop);
	
		tvShopName.setText(info.getStorename()+"("+info.getId()+")");
		// Converts stars out of five to a progress value; for example, a star of 4 gives 4*100/5 =
		// 80.
		pbStar.setProgress(info.getStar()*100/5);
		
		tvSalesInfo.setText("("+info.getPingjiacount()+"评价)月销"+info.getMonthsellcount()+"单");
		
		tvSendMoney.setText(""+StringUtil.toMoney(info.getSendMoney()));
		// A zero or negative fee counts as free delivery: the label says so and the amount row is
		// hidden.
		if(info.getSendMoney()<=0){
			//只提示是否有免配送费
			tvSendMoneyM.setText("免配送费");
			layoutSendMoney.setVisibility(View.GONE);
		}
		
		tvMianpei.setText(""+StringUtil.toMoney(info.getMianpei()));
		// The free-delivery threshold only matters when a fee exists; for example, a fee of 0
		// hides this row even when the threshold is 20.
		if(info.getMianpei()<=0||info.getSendMoney()<=0){
			//如果有配送费才通知
			layoutMianpei.setVisibility(View.GONE);
		}
		
		tvQuling.setText(""+StringUtil.toMoney(info.getQuling()));
		// Only -1 marks the rounding-off feature as off; a value of 0 keeps the row visible.
		if(info.getQuling()==-1){
			//没有启用
			layoutQuling.setVisibility(View.GONE);
		}
		
		// Must come after the two checks above, since it reads the visibility they set; with both
		// rows gone, the separators are hidden and the weight sum is reduced for the views left.
		if(layoutMianpei.getVisibility()==View.GONE&&layoutQuling.getVisibility()==View.GONE){
			//两个都隐
			layoutH.setVisibility(View.GONE);
			layoutHH.setVisibility(View.GONE);
			layoutHG.setWeightSum(2.6f);
		}
		
		// The guard avoids division by zero when there are no reviews. With integer counts the
		// shares truncate, so 1, 1 and 1 out of 3 give 33 each.
		if(info.getPingjiacount()!=0)
			layoutShopPingJia.initData(info.getPingjiacount1()*100/info.getPingjiacount(), info.getPingjiacount2()
				*100/info.getPingjiacount(), info.getPingjiacount3()*100/info.getPingjiacount());

		// Empty fields leave the layout's default text in place.
		if(!StringUtil.hasEmpty(info.getStoredesc()))
			tvStoreDesc.setText(info.getStoredesc());
		if(!StringUtil.hasEmpty(info.getStorephone())){
			tvStorePhone.setText("联系电话："+info.getStorephone()+"（点击可拨打）");
			// The tap handler is attached only when a phone number exists. ACTION_DIAL opens the
			// dialer with the number filled in rather than placing the call.
			tvStorePhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+info.getStorephone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(intent);
				}
			});
		}
		if(!StringUtil.hasEmpty(info.getStoreaddress()))
			tvStoreAddress.setText("地址："+info.getStoreaddress());
		// Only the opening time is checked; the closing time is appended as it is.
		if(!StringUtil.hasEmpty(info.getOpenTime()))
			tvStoreWorkDate.setText("营业时间："+info.getOpenTime()+"-"+info.getCloseTime());
		
		int is_work = info.getHasWorking();
		int is_dayang = info.getHasDayang();
		// The order of the checks matters: not working shows the rest tag even when the closing
		// state is unknown, a -1 in either value shows unknown, and a known closed state shows the
		// closed tag. In every other case the tag keeps the layout's default visibility.
		if(is_work==0){
			tvTagState.setVisibility(View.VISIBLE);
			tvTagState.setText("休息");
		}else if(is_work==-1||is_dayang==-1){//未知的
			tvTagState.setVisibility(View.VISIBLE);
			tvTagState.setText("未知");
		}else{
			if(is_dayang==0){
				tvTagState.setVisibility(View.VISIBLE);
				tvTagState.setText("打烊");
			}
		}

		tvSendAllow.setText( StringUtil.toMoney(info.getSendAllow()));
	}

	@Override
	protected void setListener() {
		layoutGonggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new popup anchored at the notice row for this shop's seid.
				ShopGGPonupWin ggPonupWin = new ShopGGPonupWin(context,
						layoutGonggao,seid);
				ggPonupWin.show();
			}
		});
		layoutPingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopPingjiaPonupWin fruitPingjiaPonupWin = new ShopPingjiaPonupWin(context,
						layoutGonggao,seid);
				fruitPingjiaPonupWin.show();
			}
		});
		
		btnCancelFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unfollow request is sent only from the dialog's confirm handler.
				DialogUtil.confirmDialog(context, "提示", "确定取消关注该店铺么", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> params = new HashMap<String, Object>();

						// 不变参数
						params.put("seid", seid);

						// The loading dialog is shown before the request is queued and dismissed
						// in both onSuccess and onOver.
						loaddialog.show();
						OkhttpUtil.getInstance(context).getJsonEnqueue(
								PropertiesUtil.getInstance(context)
										.getUrl("url_cusshop_cancelBindShop"), params,
								new JsonCallback(new MapParser(), context) {

									@Override
									public void onSuccess(Object object) {
										loaddialog.dismiss();
										
										// Marks the shop list to reload, so the unfollowed shop
										// drops off it the next time it loads.
										ShopsFragment.isLazyLoad = true;
										
										// Closes the whole host screen, since the shop is no
										// longer followed.
										context.finish();
									}

									@Override
									public void onOver() {
										loaddialog.dismiss();
									}
								});
					}
				});
			}
		});
		
		layoutShuoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入页面
				Intent intent = new Intent(context, WebViewActivity.class);
				// The page address comes from the properties entry rather than being fixed in
				// code.
				intent.putExtra(WebViewActivity.INTENT_LOAD_URL, PropertiesUtil.getInstance(context).get("page_youhui_shuoming"));
				startActivity(intent);
			}
		});
	}

	private void initData() {

	}

	@Override
	protected boolean lazyLoad() {
		return super.lazyLoad();
	}

}
