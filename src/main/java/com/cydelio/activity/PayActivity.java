/*
 * Screen where the user enters a service-fee amount and tops it up through WeChat or Alipay. A
 * button click checks the amount, fills orderReq, and sends it to the server with action 21 for
 * WeChat or 25 for Alipay. OnCompleteNew takes the reply and passes the returned OrderPayBean to
 * the matching pay helper, and the Alipay helper is given payHandler for its callbacks. A
 * "payresult" broadcast, caught by PayResultReceiver, closes the screen with RESULT_OK; that
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cydelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvanex.zalvanex.R;
import com.zalvanex.alipay.AlipayHelper;
import com.zalvanex.util.NumberUtils;
import com.zalvanex.pay.WeChatPayHelper;
import com.zalvanex.model.VOBase;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.OrderPayBean;
import com.cydelio.model.OrderPayReqBean;
import com.cydelio.model.OrderPayResBean;
import com.cydelio.util.ParamUtils;

import java.math.BigDecimal;

public class PayActivity extends ActionBaseActivity {

	private EditText  etAmount;
	private Button btnWxAdd,btnAliAdd;
	/**
	 * Created in onCreate and filled by prepareRechargeOrder; the same object supplies the request
	 * parameters and later the Alipay body and fee.
	 */
	OrderPayReqBean orderReq;
	private PayResultReceiver payResultReceiver;
	
	/**
	 * Built with the activity and handed to AlipayHelper in startAliPay.
	 */
	Handler payHandler=new PayHandler(this);
	
	/**
	 * Must run after setContentView so findViewById searches the inflated layout; both pay buttons
	 * send their clicks to this activity's onClick.
	 */
	private void bindViews(){
		etAmount        = (EditText) findViewById(R.id.et_amount);
		btnWxAdd        =(Button) findViewById(R.id.btn_pay_add_wx);
		btnAliAdd       =(Button) findViewById(R.id.btn_pay_add_ali);
		btnWxAdd.setOnClickListener(this);
		btnAliAdd.setOnClickListener(this);
		
	}
	
	/**
	 * Created on the first WeChat payment and reused after that.
	 */
	WeChatPayHelper wxPayHelper;

	 /**
	  * Passes the server-supplied WeChat fields to the helper unchanged; a null bean skips payment
	  * without any message.
	  */
	 private void startWxPay(OrderPayBean payed){
			if(payed!=null){
				if(wxPayHelper==null)wxPayHelper=new WeChatPayHelper(mContext);
				wxPayHelper.startPay(payed.prepay_id, payed.app_id, payed.mch_id, payed.timestamp, payed.nonce, payed.packageValue, payed.sign);
			}
			
		}
	 
     /**
      * Listens for the "payresult" action and is registered in registerPayReceiver.
      */
     class PayResultReceiver extends BroadcastReceiver
     {
         final PayActivity activity = PayActivity.this;
         private PayResultReceiver() {}

         @Override
         public void onReceive(Context context, Intent intent)
         {
        	 // A missing extra counts as failure. On success a loading indicator shows and the
        	 // screen closes after 1000 ms; on failure it closes after 100 ms. Both cases return
        	 // RESULT_OK with no data.
        	 boolean payResult=intent.getBooleanExtra("SUCCESS", false);
        	 int delay=100;
        	 if(payResult){
        		 showLoading("正在加载");
        		 delay=1000;
        	 }
			new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						dismissLoading();
                        PayActivity.this.setResult(RESULT_OK,null);
               	        finish();
					}
				},delay);
         }
     }
	 
    /**
     * Builds the Alipay call from orderReq's body and pay_fee plus the trade number, notify URL,
     * partner and seller from the server reply; payed must be non-null here.
     */
    private void  startAliPay(OrderPayBean payed){
    	AlipayHelper alipayHelper=new AlipayHelper(mContext,payHandler);
		  alipayHelper.pay("优匠服务费",
			orderReq.body, 
			orderReq.pay_fee,
			payed.out_trade_no,
			payed.notify_url, 
			payed.partner,
			payed.seller_id);
	}
    
    /**
	 * 提交到服务器生成数据提交支付
	 */
	private void submitWxRecharge() {
		
		// Both checks must pass before any request is sent; prepareRechargeOrder also rewrites
		// every field of orderReq used below.
		if(!checkAmountInput()){
			return;
		}
		if (!prepareRechargeOrder()) {
			return;
		}

		Bundle params = new Bundle();
		params.putString("body", orderReq.body);
		// The fee strings come from the WeChat getters, while the Alipay path uses getTotalFeeStr
		// and getPayFeeStr.
		params.putString("total_fee",orderReq.getWXTotalFee());
		params.putString("pay_fee",orderReq.getWXpayFee());
		params.putString("order_id", orderReq.order_id);
		params.putString("order_type", orderReq.order_type);
		params.putString("amount", orderReq.amount);
		params.putString("pay_type",orderReq.pay_type);
		params.putString("coupons", orderReq.coupons);

		showLoading("正在加载");
		// Action 21 selects the WeChat branch when OnCompleteNew receives the reply.
		mHttpReq.execute(mContext, 21, params);

	}

	private void submitAliRecharge() {
		if(!checkAmountInput()){
			return;
		}
		if (!prepareRechargeOrder()) {
			return;
		}
		Bundle params = new Bundle();
		// The Alipay request names the text field "subject" where the WeChat request uses "body".
		params.putString("subject", orderReq.body);
		params.putString("total_fee", orderReq.getTotalFeeStr());
		params.putString("pay_fee",orderReq.getPayFeeStr());
		params.putString("order_id", orderReq.order_id);
		params.putString("order_type", orderReq.order_type);
		params.putString("amount", orderReq.amount);
		params.putString("pay_type",orderReq.pay_type);
		params.putString("coupons", orderReq.coupons);

		showLoading("正在加载");
		// Action 25 selects the Alipay branch of OnCompleteNew.
		mHttpReq.execute(mContext, 25, params);

	}

	/**
	 * Accepts only trimmed, non-empty text that NumberUtils.isNumeric approves; otherwise it shows
	 * a toast and returns false.
	 */
	private boolean checkAmountInput(){
		boolean result=false;
		String text=etAmount.getText().toString().trim();
		if (text != null && !TextUtils.isEmpty(text) && NumberUtils.isNumeric(text)) {
			result=true;
		}else{
			showToast("请输入正确服务费");
		}
		return result;
	}
	
	/**
	 * Turns the entered amount into a one-unit recharge order with no coupon on orderReq, and
	 * returns true once the fields are set.
	 */
	private boolean prepareRechargeOrder() {
		showLoading("正在加载。。。");
		boolean innerResult = false;
		BigDecimal balanceFee = new BigDecimal("0");
		BigDecimal payFee = new BigDecimal("0");

		String moneyText=etAmount.getText().toString().trim();
		if (moneyText == null || TextUtils.isEmpty(moneyText)) {
			if (!NumberUtils.isNumeric(moneyText)) {
				showToast("请输入正确价格");
				return false;
			}
		}
		// new BigDecimal throws NumberFormatException on text it cannot parse, so callers run
		// checkAmountInput first.
		payFee = new BigDecimal(moneyText);
		orderReq.subject = "优匠服务费充值";
		orderReq.body = "优匠服务费充值";
		// The order id is the user's member id from ParamUtils.
		orderReq.order_id = ParamUtils.getUsermemberId();
		orderReq.order_type ="102";
		orderReq.amount = "1";
		// Example: input "12.345" gives total_fee and pay_fee of "12.35", and "5" gives "5.00";
		// the two fees are always equal here.
		orderReq.total_fee = payFee.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		orderReq.coupons ="";
		orderReq.pay_fee = payFee.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		orderReq.pay_type = "2";
		innerResult = true;

		return innerResult;
	}

	/**
	 * Both older callbacks show the server message and hide the loading indicator.
	 */
	@Override
	public void OnComplete(int action, VOBase resultInfo) {
		showToast(resultInfo.resultMessage);
		dismissLoading();
	}

	@Override
	public void OnLoginError(int action, VOBase resultInfo) {
		showToast(resultInfo.resultMessage);
		dismissLoading();
	}

	/**
	 * Success means error equals "0"; the reply is then cast to OrderPayResBean, so a successful
	 * reply for action 21 or 25 must be of that type. Loading is dismissed on both paths, and the
	 * base class receives every callback as well.
	 */
	@Override
	public void OnCompleteNew(int action, Bean resBaseBean) {
		switch (action) {
		case 21:
			if (resBaseBean.error
					.equals("0")) {
				OrderPayResBean res = (OrderPayResBean) resBaseBean;
				
				OrderPayBean payBean = res.data;
				if(res!=null){
					// Records the recharge order id in ParamUtils before the payment app is
					// opened.
					ParamUtils.SetCurActionCleaningOrderID(orderReq.order_id);
				   startWxPay(payBean);
				}
				
			} else {
				showToast(resBaseBean.errorMsg);
			}
			dismissLoading();
			break;
		case 25:
			if (resBaseBean.error
					.equals("0")) {
				OrderPayResBean res = (OrderPayResBean) resBaseBean;
				
				OrderPayBean payBean = res.data;
				if(res!=null){
					ParamUtils.SetCurActionCleaningOrderID(orderReq.order_id);
					startAliPay(payBean);
				}
				
			} else {
				showToast(resBaseBean.errorMsg);
			}
			dismissLoading();
			break;
		default:
			break;
		}
		super.OnCompleteNew(action, resBaseBean);
	}

	/**
	 * After the pay buttons are handled, every click is also passed on to the base class.
	 */
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		
		case R.id.btn_pay_add_wx:
			this.submitWxRecharge();
			break;
		case R.id.btn_pay_add_ali:
			this.submitAliRecharge();
		    break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		bindViews();
		orderReq=new OrderPayReqBean();
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerPayReceiver(); 
	}
	
	private void registerPayReceiver(){
		payResultReceiver=new PayResultReceiver();
	  	  IntentFilter filter=new IntentFilter();
	        filter.addAction("payresult");
	        registerReceiver(payResultReceiver,filter);
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
		unregisterReceiver(payResultReceiver);
	}
	
	
}
