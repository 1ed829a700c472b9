/* Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay; no registry serves this package):
 * the answer to a PayReq, carrying the prepay id it answers. */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public static final String EXTRA_PREPAY_ID = "wxapi_payresp_prepay_id";

	public String prepayId;

	@Override
	public int getType() {
		return PayReq.TYPE;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString(EXTRA_PREPAY_ID, prepayId);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		prepayId = bundle.getString(EXTRA_PREPAY_ID);
	}
}
