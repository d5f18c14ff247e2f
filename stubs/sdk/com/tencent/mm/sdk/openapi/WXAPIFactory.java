// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi); called members only.
// The API it makes acts as the WeChat app would, except that no payment is ever made: sendReq
// starts the app's <package>.wxapi.WXPayEntryActivity with the answer "cancelled by the user"
// (errCode -2), and handleIntent hands that answer to the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(BaseResp.EXTRA_ERR_CODE, ERR_USER_CANCEL);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
