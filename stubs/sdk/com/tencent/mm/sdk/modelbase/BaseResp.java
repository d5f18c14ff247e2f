// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): the answer
// IWXAPIEventHandler.onResp receives; called members only.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/** Intent extra (int) under which the stand-in WeChat hands the answer's errCode to the app. */
	public static final String EXTRA_ERR_CODE = "stub_wxapi_resp_errcode";

	/** 0 = paid, -1 = error, -2 = cancelled by the user. */
	public int errCode;
}
