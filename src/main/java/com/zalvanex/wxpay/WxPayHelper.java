/*
 * Builds and signs a payment request and hands it to the WeChat API. The constructor registers the
 * app id. setOutTradeNo and setNotifyUrl must be called before pay, because pay reads both into
 * the request and the sign text; a value not yet set appears there as "null". pay makes a fresh
 * nonce and timestamp on each call.
 */
package com.zalvanex.wxpay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：订单号和通知地址由服务器给出（setOutTradeNo、setNotifyUrl），pay 组成 PayReq 发给微信。
 * The answer comes back through getApi().handleIntent(intent, handler).
 */
public class WxPayHelper {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
	private static final String API_KEY = "YOUR_WECHAT_API_KEY";

	private IWXAPI api;
	private String outTradeNo;
	private String notifyUrl;

	public WxPayHelper(Context context) {
		// The API is created with no app id and then registered with APP_ID.
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(APP_ID);
	}

	public IWXAPI getApi() {
		return api;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * @param body 商品描述
	 * @param fee  支付金额，单位分
	 */
	public void pay(String body, String fee) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		// The server's trade number identifies the payment.
		req.prepayId = outTradeNo;
		req.packageValue = "Sign=WXPay";
		// The nonce is a random int in hex, one to eight digits: 255 gives "ff" and -1 gives
		// "ffffffff".
		req.nonceStr = Integer.toHexString(new Random().nextInt());
		// The timestamp is in whole seconds, for example 12345678 ms gives "12345".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Parameters in name order, then the key, MD5 in upper case.
		String signText = "appid=" + req.appId
				+ "&body=" + body
				+ "&noncestr=" + req.nonceStr
				+ "&notify_url=" + notifyUrl
				+ "&out_trade_no=" + outTradeNo
				+ "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId
				+ "&prepayid=" + req.prepayId
				+ "&timestamp=" + req.timeStamp
				+ "&total_fee=" + fee
				+ "&key=" + API_KEY;
		// The sign covers the same nonce and timestamp values that are placed on the request, so
		// those fields must not change after this line.
		req.sign = md5(signText).toUpperCase(Locale.US);
		api.sendReq(req);
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			// Each byte becomes two lowercase hex digits, 32 characters in all; the & 0xff keeps a
			// byte such as -1 as "ff" instead of a sign-extended value.
			for (byte b : digest.digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so neither exception is expected
			// here.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
