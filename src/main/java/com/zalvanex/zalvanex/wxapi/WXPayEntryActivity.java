/*
 * Receives the payment SDK's reply in an activity that shows nothing of its own. onCreate and
 * onNewIntent pass each Intent to the IWXAPI, which calls back onResp. onResp sends the outcome as
 * a broadcast inside this app and then closes the activity. The action type shared in ParamUtils
 * decides which broadcast action is used.
 */
package com.zalvanex.zalvanex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydelio.util.ParamUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后由微信打开，把结果转为广播后关闭。
 * 保洁预约的定金（当前操作类型为"prepay"）发 "prepayresult"，其余支付发 "payresult"，
 * SUCCESS 为 errCode == 0。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		// When handleIntent returns false no onResp follows, and onResp is the only other place
		// that finishes the activity, so it must finish itself here.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest Intent when this instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String action = "payresult";
		// 定金的结果只通知一次，之后的支付按普通支付处理
		if ("prepay".equals(ParamUtils.getCurActionType())) {
			action = "prepayresult";
			ParamUtils.SetCurActionType("");
		}
		Intent intent = new Intent(action);
		// setPackage keeps the broadcast to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("SUCCESS", resp.errCode == BaseResp.ERR_OK);
		sendBroadcast(intent);
		finish();
	}
}
