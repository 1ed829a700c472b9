package com.zalvanex.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;

/**
 * Builds the Alipay order text and runs the Alipay pay call off the main thread. The answer text
 * ("resultStatus={..};memo={..};result={..}", read with AliPayResult) reaches the handler as
 * Message{what = SDK_PAY_FLAG, obj = answer}.
 */
public class AlipayHelper {

	public static final int SDK_PAY_FLAG = 1;

	// Account used for orders whose trade number the app makes itself; server-made orders bring their own.
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	private static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	private Context context;
	private Handler handler;

	public AlipayHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 支付（订单号由服务器生成）
	 * @param price 金额，单位元
	 */
	public void pay(String subject, String body, String price, String outTradeNo,
			String notifyUrl, String partner, String sellerId) {
		final String orderInfo = getOrderInfo(subject, body, price, outTradeNo, notifyUrl, partner, sellerId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask((Activity) context);
				String result = payTask.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 支付（订单号由 getOutTradeNo 在本机生成）
	 * @param v 点击的按钮
	 */
	public void pay(View v, String subject, String body, String price, String tradeNo) {
		pay(subject, body, price, tradeNo, NOTIFY_URL, PARTNER, SELLER);
	}

	/**
	 * 生成商户订单号：时间加随机数
	 */
	public String getOutTradeNo() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		return time + String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}

	/**
	 * 订单信息：key="value" 以 & 连接
	 */
	private String getOrderInfo(String subject, String body, String price, String outTradeNo,
			String notifyUrl, String partner, String sellerId) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(partner).append("\"");
		sb.append("&seller_id=\"").append(sellerId).append("\"");
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}
}
