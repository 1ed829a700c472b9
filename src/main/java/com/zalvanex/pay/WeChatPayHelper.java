/*
 * Sends a payment request to the WeChat app through its SDK. The constructor creates and registers
 * the IWXAPI handle, and startPay fills the single reused PayReq and then sends it.
 */
package com.zalvanex.pay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPayHelper {

	
	private Context context;
	private IWXAPI api;
	private PayReq payReq;
	private StringBuffer buffer;
	
	
	public 	WeChatPayHelper(Context context) {
		
		        this.context = context;
				
				// The handle is created without an app id, and the id is registered on the next
				// line, before any startPay call.
				api = WXAPIFactory.createWXAPI(context, null);
				api.registerApp("YOUR_WECHAT_APP_ID");
				
				buffer = new StringBuffer();
				
				payReq = new PayReq();
	
	}

	
	private void sendPayRequest()
	{
		api.sendReq(payReq);
	}
	
	// package_name, package_value and partnerId are accepted but not used
	public void startPay(String prepay_id,String package_name,String package_value,
						 String timeStamp,String noncestr,String partnerId,String sign)
	{
		// Each call overwrites these seven fields of the shared payReq before sending it.
		payReq.appId		= "YOUR_WECHAT_APP_ID";
		payReq.partnerId	= "YOUR_WECHAT_PARTNER_ID";
		payReq.prepayId		= prepay_id;
		payReq.packageValue	= "Sign=WXPay";
		payReq.nonceStr		= noncestr;
		payReq.timeStamp	= timeStamp;
		// sign is passed through unchanged, so it must match the other values as they are set
		// here.
		payReq.sign			= sign;
		
		sendPayRequest();
	}

	
	
}
