package com.ry.unionshop.customer.pay.ali;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;

/**
 * 支付宝支付。Process-wide singleton, like pay.weixin.PayUtil.
 */
public class PayUtil {
	private  static WeakReference<Activity>   nowContext;
	private static PayUtil instance = null;

	private Handler handler = new Handler(Looper.getMainLooper());

	private PayUtil() {
	}

	public static PayUtil getIntance(Context context) {
		if (instance == null) {
			instance = new PayUtil();
		}
		// The caller must pass an Activity: PayTask needs it. Each call replaces the stored one,
		// held weakly so that a closed screen can go.
		nowContext = new WeakReference<Activity>((Activity)context);
		return instance;
	}

	/**
	 * 调起支付宝支付，结果在主线程回调payback
	 */
	public void pay(String orderNo, String orderName, String orderDes,
			String totalMoney, final PayBackListener payback) {
		final String orderInfo = "out_trade_no=\"" + orderNo + "\""
				+ "&subject=\"" + orderName + "\""
				+ "&body=\"" + orderDes + "\""
				+ "&total_fee=\"" + totalMoney + "\"";
		final Activity activity = nowContext.get();
		// PayTask.pay blocks until the payment ends, so it must not run on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				final String resultStatus = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(resultStatus)) {
							payback.success();
						} else {
							payback.failed(memo);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 从 key={value};key={value} 形式的结果中取值
	 */
	private static String getValue(String result, String key) {
		for (String item : result.split(";")) {
			if (item.startsWith(key + "={") && item.endsWith("}")) {
				return item.substring(key.length() + 2, item.length() - 1);
			}
		}
		return null;
	}

	/**
	 * 支付宝支付回调的接口
	 *
	 */
	public interface PayBackListener{
		void success();
		
		void failed(String msg);
	}
}
