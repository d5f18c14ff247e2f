/*
 * Receives the WeChat Pay result. onCreate builds the API with the app id read from the properties
 * file and hands the launching intent to it, which calls onResp. onResp maps the error code to a
 * message in a WxCallBack, posts it on the default EventBus and closes the screen.
 */
package com.ry.unionshop.customer.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ry.unionshop.customer.util.PropertiesUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果页，微信支付完成后由微信启动。
 * 把支付结果通过EventBus发给等待的页面（WxCallBack），然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, PropertiesUtil.getInstance(this).get("weixinpay_appid"));
		// handleIntent reads the intent that WeChat started this screen with and passes its
		// response to onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		WxCallBack callBack = new WxCallBack();
		callBack.setEcode(resp.errCode);
		// Only 0 and -2 get their own message. Any other code, for example -1, reads as a failure,
		// and the raw code still travels in ecode.
		switch (resp.errCode) {
			case 0:
				callBack.setEcodeMsg("支付成功");
				break;
			case -2:
				callBack.setEcodeMsg("支付已取消");
				break;
			default:
				callBack.setEcodeMsg("支付失败");
				break;
		}
		// Subscribers receive the WxCallBack first, then the screen closes, so nothing is left
		// showing once the result is handed on.
		EventBus.getDefault().post(callBack);
		finish();
	}
}
