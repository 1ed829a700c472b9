/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; no registry serves it).
 * Alipay is a billing service this host cannot reach, so pay() plays Alipay's part and always answers
 * "not paid": resultStatus 6001 (the user left the payment), in Alipay's answer form
 * resultStatus={..};memo={..};result={..}. Like the SDK call, pay() blocks, so callers run it off the
 * main thread. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param orderInfo the signed order text
	 * @param isShowPayLoading whether Alipay shows its own loading screen (it has none here)
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", activity.getClass().getSimpleName() + " pays " + orderInfo);
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
