/*
 * Sells a VIP card: it fetches the card's name and price, lets the user pick WeChat Pay or Alipay,
 * asks the server to create a payment order, and hands the returned parameters to the matching
 * payment helper. onCreate reads the card id, sends request 47 for the card detail and registers a
 * receiver for the "payresult" broadcast; OnCompleteNew fills price and lastPrice from that reply.
 * The confirm button checks that details loaded and a method is chosen, then prepareOrder fills
 * orderReq and payByWx or payByAlipay sends request 21 or 25. Their replies launch startWxPay or
 * startAlipay, whose outcome returns through the receiver or PayCardHandler.
 */
package com.cydelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanex.alipay.AlipayHelper;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.NetworkUtils;
import com.zalvanex.util.NumberUtils;
import com.zalvanex.model.VOBase;
import com.zalvanex.pay.WeChatPayHelper;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.OrderPayBean;
import com.cydelio.model.OrderPayReqBean;
import com.cydelio.model.OrderPayResBean;
import com.cydelio.model.ShopBean;
import com.cydelio.model.VIPCardDetailBean;
import com.cydelio.util.ParamUtils;

import java.math.BigDecimal;

public class Activity_payforcard extends ActionBaseActivity {
	private TextView nameText;
	private TextView mobileText;
	private Button confirmButton;
	private RelativeLayout wxLayout;
	private RelativeLayout alLayout;
	private TextView payPriceText;
	private TextView lastPriceText;
	private CheckBox wxCheck;
	private CheckBox alCheck;
	private EditText recommendEdit;

	private PayResultReceiver resultReceiver;

	/**
	 * Starts as "0" in onCreate; onClick treats "0" as card details not yet loaded and refuses to
	 * pay.
	 */
	private String price;
	private String cardName;
	private String cardId;
	/**
	 * 0 means no method chosen, 1 WeChat Pay, 2 Alipay; only the two row taps in onClick change
	 * it.
	 */
	private int payType = 0;
	/**
	 * Set from the card detail reply as amount plus award, and sent as balance_fee with both
	 * payment methods.
	 */
	String lastPrice;
	private OrderPayReqBean orderReq;
	WeChatPayHelper payHelper;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_card);
		
		Intent intent = getIntent();
		price = "0";
		lastPrice = "0";
		cardName = "VIP尊享卡";
		cardId = intent.getStringExtra("id");
		
		findViews();
		loadCardDetail();
		
		orderReq = new OrderPayReqBean();
		registerPayReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(resultReceiver);
	}

	/**
	 * Converts a yuan amount string to whole fen, rounding half up: "12.345" becomes 1234.5 and
	 * then "1235". A non-numeric string makes the BigDecimal constructor throw
	 * NumberFormatException.
	 */
	private String toFenString( String amount){
		BigDecimal value = new BigDecimal(amount);
		BigDecimal hundred = new BigDecimal(100);
		value = value.multiply(hundred);
		return value.setScale(0,BigDecimal.ROUND_HALF_UP).toString();
	}
	
	private void findViews(){
		nameText = (TextView)findViewById(R.id.tv_name);
		mobileText = (TextView)findViewById(R.id.user_mobile);
		
		recommendEdit = ((EditText)findViewById(R.id.et_recommend_id));
		
		wxLayout = (RelativeLayout)findViewById(R.id.rl_wx);
		alLayout = (RelativeLayout)findViewById(R.id.rl_al);
		wxLayout.setOnClickListener(this);
		alLayout.setOnClickListener(this);
		
		if (ParamUtils.isMobileBound())
			mobileText.setText(ParamUtils.getMobile());
		else
			mobileText.setText("请先绑定用户！");
		payPriceText = (TextView)findViewById(R.id.pay_price);
		payPriceText.setText(price);
		lastPriceText = (TextView)findViewById(R.id.last_price);
		lastPriceText.setText(lastPrice);
		
		confirmButton = (Button)findViewById(R.id.btn_confirm_ayment);
		confirmButton.setOnClickListener(this);
		wxCheck = (CheckBox)findViewById(R.id.wx_pay);
		alCheck = (CheckBox)findViewById(R.id.al_pay);
		
		// The check boxes only display the choice; selection happens through the row layouts in
		// onClick.
		wxCheck.setClickable(false);
		alCheck.setClickable(false);
	}
	
	private void startWxPay(OrderPayBean payBean){
		
		if (payBean != null) {
			// The helper is created on the first WeChat payment and reused for later ones.
			if (payHelper==null) {
				payHelper = new WeChatPayHelper(mContext);
			}
			payHelper.startPay(payBean.prepay_id, payBean.app_id, payBean.mch_id, payBean.timestamp, payBean.nonce, payBean.packageValue, payBean.sign);
		}
		
	}

	private String formatAmount(String fee){	
		// Unlike toFenString, input that NumberUtils.isNumeric rejects gives "0.00" instead of an
		// exception; "12.5" gives "12.50".
		BigDecimal bd = new BigDecimal(0);
		if( NumberUtils.isNumeric(fee))
			bd = new BigDecimal(fee);
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	private void loadCardDetail(){
		Bundle b = new Bundle();
		b.putString("cid", cardId);
		mHttpReq.execute(this, 47, b);
	}
	
	private void refreshCardInfo(){
		// The loaded card details are shown only when a mobile number is bound, although price and
		// lastPrice are stored either way and still used for payment.
		if (ParamUtils.isMobileBound()) {
			nameText.setText(cardName);
			payPriceText.setText(price);
			lastPriceText.setText(lastPrice);
		}
	}
	
	private void payByWx(){
		if( checkPriceValid()){
			if( prepareOrder()){
				Bundle b = new Bundle();
				b.putString("body", orderReq.body);
				b.putString("total_fee", orderReq.getWXTotalFee());
				b.putString("pay_fee", orderReq.getWXpayFee());
				b.putString("order_id", orderReq.order_id);
				b.putString("order_type", orderReq.order_type);
				b.putString("amount", orderReq.amount);
				b.putString("pay_type", orderReq.pay_type);
				b.putString("coupons", orderReq.coupons);
				// The balance goes to the WeChat request in fen, while payByAlipay sends it in
				// yuan with two decimals via formatAmount.
				b.putString("balance_fee", toFenString(lastPrice));
				// The recommender's worker id is optional and is added only when it is not blank
				// after trimming.
				String worker_id = recommendEdit.getText().toString().trim();
				if(!TextUtils.isEmpty(worker_id))
					b.putString("worker_id", worker_id); // 工人id
				showLoading("正在加载");
				mHttpReq.execute(mContext, 21, b);
			}
		}
	}
	
	private void payByAlipay(){
		if( checkPriceValid()){
			if( prepareOrder()){
				Bundle b = new Bundle();
				b.putString("subject", orderReq.body);
				b.putString("total_fee", orderReq.getTotalFeeStr());
				b.putString("pay_fee", orderReq.getPayFeeStr());
				b.putString("order_id", orderReq.order_id);
				b.putString("order_type", orderReq.order_type);
				b.putString("amount", orderReq.amount);
				b.putString("pay_type", orderReq.pay_type);
				b.putString("coupons", orderReq.coupons);
				b.putString("balance_fee", formatAmount(lastPrice));
				String worker_id = recommendEdit.getText().toString().trim();
				if(!TextUtils.isEmpty(worker_id))
				  b.putString("worker_id", worker_id); // 工人id
				showLoading("正在加载");
				mHttpReq.execute(mContext, 25, b);
			}
		}
	}
	
	private boolean checkPriceValid(){
		// Only emptiness is checked here; the request code and units are chosen by the caller.
		if (price!=null&&!TextUtils.isEmpty(price)) {
			return true;
		}else{
			showToast("价格不合理");
			return false;
		}
	}
	
	private boolean prepareOrder(){
		showLoading("正在加载。。。");
		// Fills the shared orderReq that the payment methods and both reply handlers read: the
		// member id doubles as order id, amount is 1, and pay_fee equals total_fee with no
		// coupons. Both are rounded to two decimals, so price "99.9" gives "99.90".
		BigDecimal totalFee = new BigDecimal("0");
		BigDecimal fee = new BigDecimal("0");
		if ((price==null||TextUtils.isEmpty(price))&&!NumberUtils.isDecimal(price)) {
			showToast("价格不合理");
			return false;
		}else{
			totalFee = new BigDecimal( price);
		}
		orderReq.subject = "好帮手服务费充值";
		orderReq.body = "好帮手服务费充值";
		orderReq.order_id = ParamUtils.getUsermemberId();
		orderReq.order_type = "102";
		orderReq.amount = "1";
		orderReq.total_fee = totalFee.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		orderReq.coupons = "";
		orderReq.pay_fee = totalFee.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		orderReq.pay_type = "2";
		return true;
	}
	
	private void registerPayReceiver(){
		resultReceiver = new PayResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("payresult");
		registerReceiver(resultReceiver, filter);
	}
	
	/**
	 * Passed to AlipayHelper in startAlipay, so Alipay results are delivered to a PayCardHandler
	 * that holds this activity.
	 */
	Handler handler = new PayCardHandler(this);
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wx:
			// Choosing one row unchecks the other and leaves only the other row clickable, so
			// tapping the chosen row again does nothing.
			alCheck.setChecked(false);
			wxCheck.setChecked(true);
			wxLayout.setClickable(false);
			alLayout.setClickable(true);
			payType = 1;
			break;
		case R.id.rl_al:
			wxCheck.setChecked(false);
			alCheck.setChecked(true);
			alLayout.setClickable(false);
			wxLayout.setClickable(true);
			payType = 2;
			break;	
		case R.id.btn_confirm_ayment:
			
			// The checks run in order: details loaded, method chosen, network available; each
			// failure shows a toast and returns before super.onClick.
			if (price.equals("0")) {
				showToast("请确保数据加载完毕");
				return;
			}
			
			if (payType==0) {
				showToast("请选择支付方式");
				return;
			}
			
			if( !NetworkUtils.isNetworkAvailable(this)) {
				showToast("网络请求失败，请检查您的网络设置");
				return;
			}
			
			if( payType == 1){
				payByWx();
			}else if (payType == 2) {
				payByAlipay();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	class PayResultReceiver extends BroadcastReceiver{
		final Activity_payforcard activity = Activity_payforcard.this;
		private PayResultReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A success shows a loading dialog and waits 1000 ms before PayCardSuccessRunnable
			// runs; a failure waits only 100 ms.
			boolean isSuccess = intent.getBooleanExtra("SUCCESS", false);
			int delay = 100;
			if (isSuccess) {
				delay = 1000;
				showLoading("正在加载");
			}
			Handler handler = new Handler();
			handler.postDelayed(new PayCardSuccessRunnable(this, isSuccess), delay);
		}

	}

	@Override
	public void OnCompleteNew(int iReqCode, Bean res) {
		
		switch (iReqCode) {
		case 21:
			if (res.error.equals("0")) {
				OrderPayResBean wxPayResBean = (OrderPayResBean)res;
				OrderPayBean bean = wxPayResBean.data;
				if (wxPayResBean != null) {
					Log.d("PayLog", bean.toString());
					
					// The order id from prepareOrder is stored through ParamUtils before control
					// passes to the payment app.
					ParamUtils.SetCurActionCleaningOrderID(orderReq.order_id);
					
					startWxPay(bean);
				}
			} else {
				showToast(res.errorMsg);
			}
			dismissLoading();
			break;
		case 25:
			if (res.error.equals("0")) {
				OrderPayResBean resBean = (OrderPayResBean) res;
				OrderPayBean alipayBean = resBean.data;
				if (resBean != null) {
					ParamUtils.SetCurActionCleaningOrderID(orderReq.order_id);
					
					startAlipay(alipayBean);
				}
			} else {
				showToast(res.errorMsg);
			}
			dismissLoading();
			break;
		case 47:
			if (res.error.equals("0")) {
				VIPCardDetailBean bean = (VIPCardDetailBean)res;
				ShopBean shop = bean.data;
				cardName = shop.name;
				price = shop.amount;
				// lastPrice is the card amount plus its award, computed exactly with BigDecimal:
				// amount "100" and award "20" give "120".
				lastPrice = new BigDecimal( shop.award).add(new BigDecimal( shop.amount)).toString();
				refreshCardInfo();
			}
			break;
		default:
			break;
		}
		// The base handler runs after this screen's own handling, for every request code.
		super.OnCompleteNew(iReqCode, res);
	}

	@Override
	public void OnLoginError(int iReqCode, VOBase data) {
		// Only the server's message is shown for a login error, whatever the request code.
		showToast(data.resultMessage);
	}

	
	/* 功能: 使用支付宝支付
	*/
	private void startAlipay(OrderPayBean  orderPayBean) {
		AlipayHelper alipayHelper = new AlipayHelper(mContext, handler);
		// Alipay receives orderReq.pay_fee in yuan with two decimals, plus the trade number,
		// notify URL, partner and seller id taken from the server's order reply.
		alipayHelper.pay("好帮手服务费", orderReq.body, orderReq.pay_fee, orderPayBean.out_trade_no, orderPayBean.notify_url,
				orderPayBean.partner, orderPayBean.seller_id);

	}

}
