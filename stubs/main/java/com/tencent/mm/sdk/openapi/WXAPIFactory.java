/* Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi; no registry serves this package).
 * WeChat is a billing service this host cannot reach, so the IWXAPI made here plays WeChat's part and
 * always answers "not paid": sendReq of a PayReq opens the app's own <package>.wxapi.WXPayEntryActivity
 * (when the package has one) with a PayResp of errCode -2 (user cancelled) in the intent extras, the way
 * WeChat opens that activity after a payment screen; handleIntent reads such an intent back. */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context, appId);
	}

	private static class LocalWXAPI implements IWXAPI {
		private final Context context;
		private String appId;

		LocalWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				Log.w(TAG, "unsupported request type " + req.getType());
				return false;
			}
			PayReq payReq = (PayReq) req;
			Log.i(TAG, "pay request app=" + appId + " prepayId=" + payReq.prepayId);

			PayResp resp = new PayResp();
			resp.prepayId = payReq.prepayId;
			resp.errCode = BaseResp.ERR_USER_CANCEL;
			resp.errStr = "用户取消";

			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
			if (context.getPackageManager().resolveActivity(intent, 0) == null) {
				Log.w(TAG, "no " + pkg + ".wxapi.WXPayEntryActivity to answer");
				return false;
			}
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			intent.putExtras(extras);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent.getExtras();
			if (extras == null || extras.getInt(BaseResp.EXTRA_TYPE, 0) != PayReq.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}
	}
}
