// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app); called members only.
// No payment is ever made: pay answers at once "cancelled by the user" (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Answers in the form resultStatus={…};memo={…};result={…}.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
