/*
 * Collects the repair fee for an order, optionally applies a coupon, and settles payment by
 * Alipay, WeChat or cash. The fee field's watcher and the coupon check both recompute newPrice as
 * the fee minus mVOCoupon's amount, floored at zero, and show it in textView_totalprice, which the
 * payment buttons then read. Alipay results arrive through mHandler, and WeChat results arrive
 * through onResp after getPrepay fetches a trade from the server and wxPay starts the client. Each
 * successful path, and the cash button, ends in updatePayOrderSuucessThread, which reports the
 * payment with a pay_type code and finishes the activity on a 200 reply.
 */
package com.zalvanex.zalvanex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanex.alipay.AlipayHelper;
import com.zalvanex.alipay.AliPayResult;
import com.zalvanex.wxpay.WxPayHelper;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOCoupon;
import com.zalvanex.model.VOOrder;
import com.zalvanex.model.VOOutTrade;
import com.zalvanex.model.VOPay;
import com.zalvanex.net.GateWay;
import com.zalvanex.net.TextFailureJsonHandler;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.velbelio.utils.LogUtil;
import com.velbelio.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_AddPrice extends CommonActivity implements View.OnClickListener,
		IWXAPIEventHandler {
	static final String TAG = null;
	Button button_coupon;
	LinearLayout linearlayout_alipay;// 支付宝支付
	LinearLayout linearlayout_wechat;// 微信支付
	LinearLayout linearlayout_cash;// 现金支付

	TextView editText_fee;
	TextView editText_coupon;
	TextView textView_minus;
	TextView textView_coupon_error;
	TextView textView_totalprice;//总价
	/**
	 * Amount still to pay: the fee minus the coupon amount, floored at zero. It is rewritten by
	 * the fee watcher, the coupon check and cleanCoupons, and shown in textView_totalprice.
	 */
	double newPrice ;
	VOOrder order;
	/**
	 * Starts as an empty coupon so the watcher can read its amount before any code is checked.
	 * cleanCoupons and a rejected check put an empty one back, and a valid check replaces it with
	 * the server's data.
	 */
	VOCoupon mVOCoupon = new VOCoupon();
	/**
	 * Created on the first WeChat tap or new intent, then kept for later taps.
	 */
	WxPayHelper wxpay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_price);

		button_coupon = (Button) findViewById(R.id.button_coupon);// 试优惠券
		linearlayout_alipay = (LinearLayout) findViewById(R.id.linearlayout_alipay);// 支付宝支付按钮
		linearlayout_wechat = (LinearLayout) findViewById(R.id.linearlayout_wechat);// 微信支付按钮
		linearlayout_cash = (LinearLayout) findViewById(R.id.linearlayout_cash);// 现金支付按钮

		button_coupon.setOnClickListener(this);
		linearlayout_alipay.setOnClickListener(this);
		linearlayout_wechat.setOnClickListener(this);
		linearlayout_cash.setOnClickListener(this);

		editText_fee = (EditText) findViewById(R.id.editText_fee);// 维修费用

		editText_coupon = (EditText) findViewById(R.id.editText_coupon);// 优惠码
		textView_coupon_error = (TextView) findViewById(R.id.textView_coupon_error);// 错误文字
		// 优惠额
		textView_minus = (TextView) findViewById(R.id.textView_minus);
		textView_totalprice = (TextView) findViewById(R.id.textView_totalprice);
		
		
		// The launching intent must carry the order as a Serializable under VOOrder's class name;
		// its _id, no and trade_no feed the payment requests below.
		order = (VOOrder) this.getIntent().getExtras().getSerializable(VOOrder.class.getName());	
		editText_fee.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {
            }
            // Caps the fee at two decimals by deleting the character right after the second
            // decimal. Editing the Editable here makes the platform call this watcher again, so a
            // pasted "12.3456" loses one digit per call: posDot 2, 7-2-1=4, delete(5,6) gives
            // "12.346", then the next call gives "12.34".
            public void afterTextChanged(Editable editable) {
                String feeText = editable.toString();
                // 保留两位小数
                int posDot = feeText.indexOf(".");
                // 以小数点开头时补0（"."为"0."），费用总能按数字读
                if (posDot == 0) {
                    editable.insert(0, "0");
                }
                if (posDot > 0) {
                    if (feeText.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                }
                try {
                	textView_minus.setText("优惠￥："+ mVOCoupon.getAmount()) ;
                	// An empty fee counts as 0.00. For example, a fee of 50 with a 20 coupon gives
                	// 30, and a fee of 10 with the same coupon gives -10, which is clamped to 0
                	// below.
                	newPrice = Double.parseDouble(
        					editText_fee.getText().toString().length()<1?"0.00":editText_fee.getText().toString())
        					-mVOCoupon.getAmount()
        					;
        			if(newPrice<=0){
        				newPrice = 0.00d;
        			}
                	// Rounds half-up to two places, then prints through float, so a total of 30
                	// shows as "30.0".
                	textView_totalprice.setText(new BigDecimal(newPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"");

                } catch (NumberFormatException e) {
                    // A fee the parser rejects leaves the previous total on screen.
                    e.printStackTrace();
                }
            }
        });
		initViews();
	}

	/* 初始化UI */
	private void initViews() {

	}

	final void enablePay(boolean isEnable) {
	}

	/**
	 * Checks the typed coupon code with the server and, on a 200 reply, stores the returned coupon
	 * and recomputes the total. The old coupon is cleared first, so a blank field or a rejected
	 * code leaves the full fee as the total.
	 */
	private void chackCouponsCanUse() {
		enablePay(true);
		cleanCoupons();
		if (editText_fee.getText().length() < 1) {
			showToast("请输入维修费用");
			return;
		}
		if (editText_coupon.getText().length() < 1) {
			showToast("请输入优惠码");
			return;
		}
		VOCoupon vo = new VOCoupon();
		vo.code = editText_coupon.getText().toString();
		vo.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		showLoading("正在验证优惠码...");
		String request_JsonObject = new Gson().toJson(vo);
		// 不输出token
		LogUtil.e(TAG, "request code=" + vo.code);
		try {
			GateWay.getInstance(Activity_AddPrice.this).isCouponsCanUse(
					request_JsonObject, new TextFailureJsonHandler() {
						// 返回为成功
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject result) {
							LogUtil.e(TAG, "response=" + result.toString());
							VOBase vobase = new Gson().fromJson(result
									.toString(), VOBase.class);
							// Only resultCode "200" applies a coupon; any other code shows the
							// server's message and falls back to the full fee with an empty
							// coupon.
							if (vobase.resultCode.equals("200")) {// 请求成功
								try {
									// The coupon body sits under "data"; if that key is missing,
									// the JSONException leaves the coupon and total as
									// cleanCoupons set them.
									String data = result.get("data").toString();
									mVOCoupon = new Gson().fromJson(data,
											VOCoupon.class);
									// 界面
									textView_coupon_error.setVisibility(View.VISIBLE);
									textView_coupon_error.setText("恭喜您，您的优惠卷能使用,具体优惠"+mVOCoupon.getAmount());
									//设置优惠
									textView_minus.setText("优惠￥："+ mVOCoupon.getAmount()) ;
									
				        			newPrice = Double.parseDouble(
				        					editText_fee.getText().toString().length()<1?"0.00":editText_fee.getText().toString())
				        					-mVOCoupon.getAmount()
				        					;

				        			// A coupon worth at least the fee makes the total 0 and calls
				        			// enablePay(false). The Alipay and WeChat buttons also refuse
				        			// a zero total and point the user to cash.
				        			if(newPrice<=0){
				        				newPrice = 0.00d;
				        				enablePay(false);
				        			}
				                	textView_totalprice.setText(new BigDecimal(newPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"");
									
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							} else {
								showToast(vobase.resultMessage);
								textView_minus.setText("优惠￥：0") ;
			        			newPrice = Double.parseDouble(
			        					editText_fee.getText().toString().length()<1?"0.00":editText_fee.getText().toString())
			        					;
			        			if(newPrice<=0){
			        				newPrice = 0.00d;
			        			}
			                	// Unlike the success path, this prints the raw double, for example
			                	// "50.0".
			                	textView_totalprice.setText(newPrice+"");
			                	mVOCoupon = new VOCoupon();
								// 界面
								textView_coupon_error.setVisibility(View.VISIBLE);
								textView_coupon_error.setText(vobase.resultMessage);
							}
							dismissLoading();
							super.onSuccess(statusCode, headers, result);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							dismissLoading();
							super.onSuccess(statusCode, headers,
									responseString);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							dismissLoading();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onProgress(int bytesWritten,
								int totalSize) {
							LogUtil.w(TAG, bytesWritten + "/" + totalSize);
							super.onProgress(bytesWritten, totalSize);
						}
					});
		} catch (UnsupportedEncodingException e) {
			dismissLoading();
			LogUtil.e(TAG, "传递的JSon格式不对， code=" + vo.code);
			e.printStackTrace();
		}
	}

	/**
	 * Drops any applied coupon. The total goes back to the plain fee (empty counts as 0) and is
	 * shown without rounding, and the discount line reads zero.
	 */
	private void cleanCoupons() {
		textView_minus.setText("优惠￥：0") ;
		newPrice = Double.parseDouble(
					editText_fee.getText().toString().length()<1?"0.00":editText_fee.getText().toString())
					;
		if(newPrice<=0){
			newPrice = 0.00d;
		}
		textView_totalprice.setText(newPrice+"");
		mVOCoupon = new VOCoupon();
	}

	/**
	 * Treats text as zero when it rounds half-up to 0.00, so "0.004" counts as zero while "0.01"
	 * does not. The text must parse as a float; the button handlers check the fee for empty input
	 * before calling this.
	 */
	private boolean checkTextZero(TextView textView) {
		float newTotal = Float.valueOf(textView.getText().toString());
		BigDecimal bd = new BigDecimal(newTotal);
		float retFloat= bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return retFloat==0.00f;
	}

	



	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Built during field setup on the activity's thread, so its messages run there and the UI
	 * calls in updatePayOrderSuucessThread can run from here. Only SDK_PAY_FLAG is handled, and
	 * msg.obj must be the raw result string.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				AliPayResult payResult = new AliPayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					updatePayOrderSuucessThread("1");// 支付宝支付成功
				} else {
					// “8000”时不提示，其他值判断为支付失败
					if (!TextUtils.equals(resultStatus, "8000")) {
						showToast("支付失败");
					}
				}
				break;
			}

			default:
				break;
			}
		};
	};

	
	/**
	 * Reports a finished payment to the server. It sends the raw fee text as original_price, the
	 * applied coupon object (empty if none), the order's trade_no and the given pay_type. Callers
	 * pass "1" after an Alipay success, "2" after a WeChat success and "3" for cash.
	 */
	final void updatePayOrderSuucessThread(final String pay_type) {
		VOPay mVOPay = new VOPay();
		mVOPay.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		mVOPay.order_id = order._id;
		mVOPay.original_price = editText_fee.getText().toString();
		mVOPay.pay_type = pay_type;
		mVOPay.coupon_object = mVOCoupon;
		// trade_no is whatever the payment path last stored on order: the Alipay tap, wxPay, or,
		// for cash, the value the order arrived with.
		mVOPay.trade_no = order.trade_no;
		String request_JsonObject = new Gson().toJson(mVOPay);
		showLoading("正在回传信息给服务器，请稍候！");
		// 不输出token
		LogUtil.e(TAG, "request order_id=" + mVOPay.order_id + ", pay_type=" + pay_type);
		try {
			GateWay.getInstance(Activity_AddPrice.this).payOrderSuccess(
					request_JsonObject, new TextFailureJsonHandler() {
						// 返回为成功
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject result) {
							LogUtil.e(TAG, "response=" + result.toString());
							VOBase vobase = new Gson().fromJson(result
									.toString(), VOBase.class);
							// A 200 reply broadcasts a list reload, returns RESULT_OK and closes
							// the screen. Otherwise the message stays on screen and the user can
							// try again.
							if (vobase.resultCode.equals("200")) {// 支付成功
								showToast("付款成功");
								sendBroadCastReloadOrderList();
								setResult(RESULT_OK);
								finish();
							} else {
								showToast(vobase.resultMessage);
								// 界面
								textView_coupon_error.setVisibility(View.VISIBLE);
								textView_coupon_error.setText(vobase.resultMessage);
							}
							dismissLoading();
							super.onSuccess(statusCode, headers, result);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							dismissLoading();
							super.onSuccess(statusCode, headers,
									responseString);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							dismissLoading();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onProgress(int bytesWritten,
								int totalSize) {
							LogUtil.w(TAG, bytesWritten + "/" + totalSize);
							super.onProgress(bytesWritten, totalSize);
						}
					});
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对， order_id=" + mVOPay.order_id);
			dismissLoading();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Starts the WeChat client payment for the trade the server created in getPrepay. The server's
	 * out_trade_no becomes order.trade_no and is also saved in default preferences. The amount
	 * passed on is reqParam.pay_fee, which is already in hundredths.
	 */
	final void wxPay(final VOOutTrade reqParam,
			final VOOutTrade outTrade){
		
		order.trade_no = outTrade.out_trade_no;
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "order.trade_no", order.trade_no);
		wxpay.setOutTradeNo(outTrade.out_trade_no);
		wxpay.setNotifyUrl(outTrade.notify_url);
		wxpay.pay(reqParam.body,String.valueOf(reqParam.pay_fee));
		
		
		
		//注册广播接收者(支付成功返回时)
		BroadcastReceiver payReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent){
				// Closes this screen when a broadcast with action
				// "com.velbelio.broadcast.addprice" carries the extra "addprice" set to "true".
				// The intent must have extras containing that key.
				String addprice = intent.getExtras().getString("addprice");
				if(addprice.equals("true")){
					finish();
				}
			}
		};

		// 动态注册广播接收者
		IntentFilter intentFilter = new IntentFilter("com.velbelio.broadcast.addprice");
		registerReceiver(payReceiver, intentFilter);
	}
	/**
	 * Asks the server to create a prepaid trade, sending amounts converted to whole hundredths,
	 * and hands the returned VOOutTrade to wxPay on a 200 reply. Any other reply only shows the
	 * server's message.
	 */
	public void getPrepay(final String body,final String total_fee, final String pay_fee,
			final String order_id,final String order_type,
			final String coupons) {
		final VOOutTrade vo = new VOOutTrade();
		//商品描述
		vo.body =  body;
		//整型，订单所涉及的金额,单位为分，不能带小数点
		vo.total_fee = String.valueOf(Math.round(Float.parseFloat(total_fee)*100));
		
		vo.pay_fee = String.valueOf(Math.round(Float.parseFloat(pay_fee)*100));
		// 订单ID
		vo.order_id =  order_id;
		//订单类型
		vo.order_type =  order_type;
		//优惠卷ID
		vo.coupons =  coupons;
		String request_JsonObject = new Gson().toJson(vo);
		LogUtil.e(TAG, "request_JsonObject=" + request_JsonObject);

			try {
				GateWay.getInstance(this).getPrepay(
						request_JsonObject, new JsonHttpResponseHandler() {
							// 返回为成功
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject result) {
								LogUtil.e(TAG, "response=" + result.toString());
								VOBase vobase = new Gson().fromJson(result
										.toString(), VOBase.class);
								if (vobase.resultCode.equals("200")) {// 请求成功
									try {
										String data = result.get("data").toString();
										final VOOutTrade outTrade = new Gson().fromJson(data,
												VOOutTrade.class);
										wxPay(vo,outTrade);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								} else {
									showToast(vobase.resultMessage);
								}

								super.onSuccess(statusCode, headers, result);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {

								super.onFailure(statusCode, headers,
										responseString, throwable);
							}

							@Override
							public void onProgress(int bytesWritten,
									int totalSize) {
								LogUtil.w(TAG, bytesWritten + "/" + totalSize);
								super.onProgress(bytesWritten, totalSize);
							}
						});

			} catch (UnsupportedEncodingException e) {
				LogUtil.e(TAG, "传递的JSon格式不对， json=" + new Gson().toJson(vo));
				e.printStackTrace();
			} finally {
				dismissLoading();
			}
		}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_coupon:// 点了试优惠券按键
			chackCouponsCanUse();
			break;
		case R.id.linearlayout_alipay:// 点了支付宝支付按键,点了之前判断是否试用优惠卷，如果用则需要支付的是点了后的文本框变化的数字，否则为0
			//是否有输入
			if(editText_fee.getText().toString().length()<1){
				showToast("请输入您此次服务费用");
				return;
			}
			//是否有0
			if(checkTextZero(editText_fee)){
				showToast("请输入您此次服务费用");
				return;
			}
			if(checkTextZero(textView_totalprice)){
				showToast("如无须支付费用，请点击［现金支付］");
				return;
			}
			// mHandler, whose SDK_PAY_FLAG case reads Alipay result strings, is handed to the
			// helper. The helper's out trade number is stored on order before paying so the later
			// success report carries it.
			AlipayHelper alipayer = new AlipayHelper(mContext,mHandler);
			order.trade_no = alipayer.getOutTradeNo();
			
			// The charge is the displayed total after the coupon, not the raw fee.
			alipayer.pay(
					v,
					"示例店服务费",
					"示例店订单" + order.no,
					textView_totalprice.getText().toString(),
					order.trade_no);
			break;
		case R.id.linearlayout_wechat:
			//是否有输入
			if(editText_fee.getText().toString().length()<1){
				showToast("请输入您此次服务费用");
				return;
			}
			//是否有0
			if(checkTextZero(editText_fee)){
				showToast("请输入您此次服务费用");
				return;
			}
			if(checkTextZero(textView_totalprice)){
				showToast("如无须支付费用，请点击［现金支付］");
				return;
			}
			if(wxpay==null){
				// handleIntent gives the SDK the current intent with this activity as handler;
				// that is how onResp gets called.
				wxpay = new WxPayHelper(mContext);
				wxpay.getApi().handleIntent(getIntent(), this);
			}
			// The order id, displayed total and coupon id are saved under these preference keys
			// before the prepay request.
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "order._id", order._id);
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "order.original_price", textView_totalprice.getText().toString());
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "coupon._id", mVOCoupon._id);
			
			// total_fee is the raw fee and pay_fee is the discounted total; order_type is sent as
			// "1".
			getPrepay("示例店订单" + order.no, editText_fee.getText().toString(),
					textView_totalprice.getText().toString(), order._id,
					"1",
					mVOCoupon._id);
			break;
		case R.id.linearlayout_cash:
			// Cash only needs some fee text, so a zero or fully discounted total is accepted here.
			if(editText_fee.getText().toString().length()<1){
				showToast("请输入订单价格");
				return;
			}
			updatePayOrderSuucessThread("3");
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return the new intent, which is what handleIntent reads. The
		// helper is built, and the intent handled, only while wxpay is still null.
		setIntent(intent);
		if(wxpay==null){
			wxpay = new WxPayHelper(mContext);
			wxpay.getApi().handleIntent(getIntent(), this);
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each response shows its errCode in a dialog, but only type 5 is acted on. ERR_OK reports
		// the payment with pay_type "2"; any other code shows errStr and the code in a second
		// dialog.
		showDialog("提示", resp.errCode + "");
		LogUtil.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: 微信支付的返回
		if(resp.getType()==5){
			if(resp.errCode==BaseResp.ERR_OK){
				showToast("支付成功");
				updatePayOrderSuucessThread("2");
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("提示");
	        builder.setMessage(resp.errStr + ";code=" + String.valueOf(resp.errCode));
	        builder.show();			
		}		
	}
}
