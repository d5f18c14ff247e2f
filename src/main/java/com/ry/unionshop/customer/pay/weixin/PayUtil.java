package com.ry.unionshop.customer.pay.weixin;

import android.app.Activity;
import android.content.Context;

import com.ry.unionshop.customer.util.PropertiesUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton. The app id and secret are read once, when the first instance is created.
 */
public class PayUtil {
	private  static WeakReference<Activity>   nowContext;
	private static PayUtil instance = null;
	private static Context context;
	
	public  String APP_ID = null;
	
	public  String APP_SECRET = null;

	/**
	 * 是私有的，
	 * @param context
	 */
	private PayUtil(Context context) {
		// Keeping the application context means the singleton never holds on to an activity.
		PayUtil.context = context.getApplicationContext();
		
		APP_ID =  PropertiesUtil.getInstance(context).get("weixinpay_appid");
		APP_SECRET = PropertiesUtil.getInstance(context).get("weixinpay_appsecret");
	}

	public static PayUtil getIntance(Context context) {
		if (instance == null) {
			instance = new PayUtil(context);
		}
		// The caller must pass an Activity or the cast throws. Each call replaces the stored one,
		// held weakly so that a closed screen can go.
		nowContext = new WeakReference<Activity>((Activity)context);
		return instance;
	}

	public void pay(String orderNo, String orderName, String orderDes,
			String totalMoney,PayBackListener payback) {

		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		//将该app注册到微信
		api.registerApp(APP_ID);
	}

	/**
	 * 微信支付回调的接口
	 *
	 */
	public interface PayBackListener{
		void success();
		
		void failed(String msg);
	}
}
