/* Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase; no registry serves this package):
 * the answer that IWXAPI.handleIntent reads back out of the intent WeChat opens the app with.
 * The intent extras carrying it are named by the EXTRA_* constants below (a test that wants a paid
 * answer puts EXTRA_TYPE = 5 and EXTRA_ERR_CODE = ERR_OK into an intent itself). */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public static final String EXTRA_TYPE = "wxapi_resp_type";
	public static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
	public static final String EXTRA_ERR_STR = "wxapi_resp_err_str";

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	public String errStr;

	/** The kind of request this answers; 5 is a payment. */
	public abstract int getType();

	/** Writes this answer into intent extras. */
	public void toBundle(Bundle bundle) {
		bundle.putInt(EXTRA_TYPE, getType());
		bundle.putInt(EXTRA_ERR_CODE, errCode);
		bundle.putString(EXTRA_ERR_STR, errStr);
	}

	/** Reads this answer from intent extras. */
	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(EXTRA_ERR_CODE);
		errStr = bundle.getString(EXTRA_ERR_STR);
	}
}
