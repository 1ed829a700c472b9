/*
 * Runs the payment screen for either a cleaning order or a repair order, both received as
 * serializable intent extras. onCreate works out the order kind, binds the views and shows the
 * amount due. Price and quantity edits and coupon choices then recompute the displayed total. Each
 * pay button runs checkInput and then fillPayRequest to build the shared payRequest, and sends it
 * with request tag 21 (WeChat), 25 (Alipay) or 44 (balance). OnCompleteNew passes the server reply
 * to the matching payment helper or to the balance update. A "payresult" broadcast is handled by
 * PayResultReceiver, which the static isPaying flag mutes while PayActivity is open.
 */
package com.cydelio.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanex.constant.ApiConstants;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DialogUtils;
import com.zalvanex.util.NumberUtils;
import com.zalvanex.alipay.AlipayHelper;
import com.zalvanex.pay.WeChatPayHelper;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOCoupon;
import com.zalvanex.model.VOOrder;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.model.OrderPayBean;
import com.cydelio.model.OrderPayReqBean;
import com.cydelio.model.OrderPayResBean;
import com.cydelio.util.ParamUtils;

import java.math.BigDecimal;

/**
 * Registered as the TextWatcher of the price, service-price and quantity fields, so every text
 * change, typed or set in code, recomputes the total. Its onClick override handles the buttons of
 * the screen and of both dialogs.
 */
public class Activity_Order_Pay extends ActionBaseActivity implements TextWatcher {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	final int requestCoupon = 10002;
	final int requestPay = 10003;

	/**
	 * Copied from repairOrder.pay_type. The values "1" and "3" mean the user types the price; any
	 * other value means a fixed price_value multiplied by a typed quantity. It stays null for
	 * cleaning orders, so checkInput lets them through.
	 */
	private String payType;
	private CleanOrderBean cleanOrder;
	/**
	 * If both extras are present, orderKind ends as REPAIR because that check runs second. If
	 * neither is present, orderKind stays null and only the balance is shown.
	 */
	private VOOrder repairOrder;
	/**
	 * Static so that it outlives this instance. It is set when PayActivity is opened from the pay
	 * dialog and cleared when that activity returns. While it is true, PayResultReceiver ignores
	 * every "payresult" broadcast.
	 */
	public static boolean isPaying = false;

	private RelativeLayout cleanPayLayout;// 保洁的付款列表
	private RelativeLayout priceInputLayout;// 需要输入费用的付款方式
	private RelativeLayout quantityLayout;// 确定了价格 需输入数量的方式
	private RelativeLayout couponLayout;

	private EditText priceInput;// 价格
	private TextView servicePriceText;// 价格
	private EditText quantityInput;// 数量

	private TextView priceText;

	private TextView couponCodeText;
	private TextView couponErrorText;

	private TextView originalPriceText;
	private TextView minusText;

	private TextView totalPriceText;
	private TextView balanceText;

	private Button couponButton;
	private Button aliPayButton;
	private Button wxPayButton;
	private Button balancePayButton;
	private PayResultReceiver payResultReceiver;
	private VOCoupon coupon = null;
	private OrderPayReqBean payRequest;
	/**
	 * Holds the status as a 1-based index into ApiConstants.OrderStatus.values(). It is set in
	 * refreshPayViews and read again by fillPayRequest.
	 */
	int orderStatus;
	private Button sureButton;
	private Button payButton;
	private Button cancelButton;
	WeChatPayHelper wxPayHelper;
	private ApiConstants.ServiceType orderKind;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Also fires when refreshPayViews sets servicePriceText and quantityInput from code, because
	 * the listeners are attached in initViews first.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateTotalPrice();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void backToPreviousActivity() {
		super.backToPreviousActivity();
	}

	private AlertDialog payDialog;
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		if (this.getIntent().getExtras() != null) {
			cleanOrder = (CleanOrderBean) this.getIntent().getSerializableExtra(
					CleanOrderBean.class.getName());
			if (cleanOrder != null)
				orderKind = ApiConstants.ServiceType.CLEAN;
			repairOrder = (VOOrder) this.getIntent().getSerializableExtra(
					VOOrder.class.getName());
			if (repairOrder != null) {
				orderKind = ApiConstants.ServiceType.REPAIR;
				payType = repairOrder.pay_type;
			}
		}
		// A single request object is reused. fillPayRequest overwrites its fields on every pay
		// attempt, and the SDK callbacks read body, pay_fee and order_id back from it.
		payRequest = new OrderPayReqBean();
		// initViews must run before refreshPayViews, which writes into the views it finds. The
		// receiver registered here is unregistered in onDestroy.
		initViews();
		registerPayReceiver();
		refreshPayViews();
	}

	private void initViews() {

		cleanPayLayout = (RelativeLayout) findViewById(R.id.relativePaytype0);
		priceInputLayout = (RelativeLayout) findViewById(R.id.relativePaytype1);
		quantityLayout = (RelativeLayout) findViewById(R.id.relativePaytype3);
		couponLayout = (RelativeLayout) findViewById(R.id.relative_coupon);

		priceInput = (EditText) priceInputLayout
				.findViewById(R.id.ed_order_price_type1);
		priceInput.addTextChangedListener(this);
		servicePriceText = (TextView) quantityLayout
				.findViewById(R.id.txt_order_pricetype3);
		// servicePriceText is a plain TextView, so only setText calls from code reach this
		// watcher.
		servicePriceText.addTextChangedListener(this);
		quantityInput = (EditText) quantityLayout
				.findViewById(R.id.ed_num_type3);
		quantityInput.addTextChangedListener(this);

		priceText = (TextView) findViewById(R.id.txt_order_price);

		couponCodeText = (TextView) findViewById(R.id.txt_coupon_cd);
		couponErrorText = (TextView) findViewById(R.id.txt_coupon_error);

		originalPriceText = (TextView) findViewById(R.id.txt_price_orgin);
		minusText = (TextView) findViewById(R.id.txt_minus);

		totalPriceText = (TextView) findViewById(R.id.txt_total_price);
		balanceText = (TextView) findViewById(R.id.txt_balance);

		clearCouponImage = (ImageView) findViewById(R.id.img_coupon_clean);
		couponButton = (Button) findViewById(R.id.btn_coupon);
		wxPayButton = (Button) findViewById(R.id.btn_pay_wx);
		aliPayButton = (Button) findViewById(R.id.btn_pay_ali);
		balancePayButton = (Button) findViewById(R.id.btn_pay_balance);

		clearCouponImage.setOnClickListener(this);
		couponButton.setOnClickListener(this);
		wxPayButton.setOnClickListener(this);
		aliPayButton.setOnClickListener(this);
		balancePayButton.setOnClickListener(this);
	}

	private ImageView clearCouponImage;

	/**
	 * 初始化支付页
	 */
	private void refreshPayViews() {
		// Stays hidden until refreshCouponPrice shows it for a chosen coupon.
		clearCouponImage.setVisibility(View.INVISIBLE);

		cleanPayLayout.setVisibility(View.GONE);
		priceInputLayout.setVisibility(View.GONE);
		quantityLayout.setVisibility(View.GONE);

		// 更新余额
		balanceText
				.setText(new StringBuilder()
						.append(DialogUtils.getBalanceText()).append("元")
						.toString());

		if (orderKind == ApiConstants.ServiceType.CLEAN) {
			cleanPayLayout.setVisibility(View.VISIBLE);
			CleanOrderBean curOrder = cleanOrder;
			// A status of 99 is mapped to 7 so that it indexes the seventh constant. Any other
			// value must lie between 1 and the number of OrderStatus constants, or the array
			// lookup below throws.
			orderStatus = curOrder.getStatus();
			if (orderStatus == 99) {
				orderStatus = 7;
			}
			ApiConstants.OrderStatus curOrderStatus = ApiConstants.OrderStatus
					.values()[orderStatus - 1];
			// YIJIEDAN charges prepay_price with coupons disabled. DAIZHIFU charges
			// getNeedPayPriceStr and allows a coupon. For any other status the layout is shown but
			// no price text is set.
			if (curOrderStatus == ApiConstants.OrderStatus.YIJIEDAN) {
				priceText.setText("您本次保洁需要支付" + curOrder.prepay_price + "元");
				minusText.setText("优惠  0" + "元");
				totalPriceText.setText(new StringBuilder()
						.append(curOrder.prepay_price).append("元").toString());
				couponButton.setEnabled(false);
				couponLayout.setVisibility(View.GONE);
				minusText.setVisibility(View.INVISIBLE);
			} else if (curOrderStatus == ApiConstants.OrderStatus.DAIZHIFU) {
				priceText.setText("您本次保洁还需支付"
						+ curOrder.getNeedPayPriceStr() + "元");
				minusText.setText("优惠  0" + "元");
				totalPriceText.setText(new StringBuilder()
						.append(curOrder.getNeedPayPriceStr()).append("元")
						.toString());
				couponButton.setEnabled(true);
				couponLayout.setVisibility(View.VISIBLE);
				minusText.setVisibility(View.VISIBLE);
			}
		} else if (orderKind == ApiConstants.ServiceType.REPAIR) {
			if ("1".equals(payType) || "3".equals(payType)) {
				priceInputLayout.setVisibility(View.VISIBLE);
				totalPriceText.setText("0元");
			} else {
				// Setting quantityInput to "1" fires updateTotalPrice, which writes a total such
				// as "25.00元". The next statement then overwrites it with the raw price_value, for
				// example "25元".
				quantityLayout.setVisibility(View.VISIBLE);
				servicePriceText.setText("服务价格 "
						+ repairOrder.maintain_class_object.price_value + "元");
				quantityInput.setText("1");
				totalPriceText.setText(repairOrder.maintain_class_object.price_value
						+ "元");
			}
			minusText.setText("优惠  0" + "元");
			minusText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dismisses the loading indicator whatever the request tag is.
	 */
	@Override
	public void OnComplete(int requestTag, VOBase vo) {
		super.OnComplete(requestTag, vo);
		switch (requestTag) {
		case 44: {
			dismissLoading();
			break;
		}
		case 21: {
			dismissLoading();
			break;
		}
		}
		dismissLoading();
	}

	/**
	 * An error value of "0" means success. Tag 44 (balance) updates the stored balance, tag 25
	 * hands the reply to Alipay and tag 21 hands it to WeChat Pay. Tag 25 does not dismiss
	 * loading, and requestAliPay never shows it.
	 */
	@Override
	public void OnCompleteNew(int requestTag, Bean VO) {
		switch (requestTag) {
		case 44: {
			if (VO.error.equals("0")) {
				OrderPayResBean vo = (OrderPayResBean) VO;
				Log.e("", vo.toString());
				OrderPayBean data = vo.data;
				Log.e("", data.toString());
				if (vo != null) {
					updateBalance(data);
				}
			} else {
				showToast(VO.errorMsg);
			}
			dismissLoading();
			break;
		}
		case 25: {
			if (VO.error.equals("0")) {
				OrderPayResBean vo = (OrderPayResBean) VO;
				OrderPayBean data = vo.data;
				if (vo != null) {
					// Stores the paid order id through ParamUtils before control passes to the
					// payment SDK.
					ParamUtils.SetCurActionCleaningOrderID(payRequest.order_id);
					startAliPay(data);
				}
			} else {
				showToast(VO.errorMsg);
			}
			break;
		}
		case 21: {
			if (VO.error.equals("0")) {
				OrderPayResBean vo = (OrderPayResBean) VO;
				OrderPayBean data = vo.data;
				if (vo != null) {
					ParamUtils.SetCurActionCleaningOrderID(payRequest.order_id);
					startWxPay(data);
				}
			} else {
				showToast(VO.errorMsg);
			}
			dismissLoading();
			break;
		}
		}
	}

	/**
	 * Only the balance request (44) is handled here. The server message is shown in a dialog whose
	 * pay button opens PayActivity.
	 */
	@Override
	public void OnLoginError(int requestTag, VOBase vo) {
		switch (requestTag) {
		case 44: {
			showPayDialog(vo.resultMessage);
			dismissLoading();
			break;
		}
		default:
			break;
		}
	}

	// 撤销已选的优惠券
	private void clearCoupon() {
		// Updates only the field and the code text. Callers must follow with refreshCouponPrice to
		// redraw the totals.
		coupon = null;
		couponCodeText.setText("");
	}

	// 使用微信支付
	private void startWxPay(OrderPayBean OrderPayRet) {
		if (OrderPayRet != null) {
			// Created on first use and then reused for later WeChat payments in this activity.
			if (wxPayHelper == null)
				wxPayHelper = new WeChatPayHelper(mContext);
			
			wxPayHelper.startPay(OrderPayRet.prepay_id, OrderPayRet.app_id,
					OrderPayRet.mch_id, OrderPayRet.timestamp,
					OrderPayRet.nonce, OrderPayRet.packageValue,
					OrderPayRet.sign);
		}
	}

	/**
	 * 支付宝支付
	 * 
	 * @param obj
	 */
	private void startAliPay(OrderPayBean obj) {
		// Combines the subject, body and pay_fee prepared by fillPayRequest with the trade number,
		// notify URL, partner and seller id returned by the server. Results come back through the
		// handler field.
		AlipayHelper aliPayHelper = new AlipayHelper(mContext, handler);
		aliPayHelper.pay("万家帮服务费", payRequest.body, payRequest.pay_fee,
				obj.out_trade_no, obj.notify_url, obj.partner, obj.seller_id);

	}

	/**
	 * Saves both balance figures as strings and redraws the balance text, without the unit suffix
	 * used in refreshPayViews. It then opens the success dialog.
	 */
	private void updateBalance(OrderPayBean data) {
		ParamUtils.setUserBalance(data.balance + "");
		ParamUtils.setUserBalanceCanwithdraw(data.balance_canwithdraw + "");
		balanceText.setText(DialogUtils.getBalanceText());
		showSuccessDialog();
	}

	/**
	 * Gives the repair price before any coupon. With price_value "25" and quantity "3" it returns
	 * 75. A non-integer quantity leaves quantity at -1, so the unmultiplied 25 is returned. A
	 * non-decimal price gives 0.
	 */
	private BigDecimal getRepairPrice() {

		BigDecimal price = new BigDecimal("0");
		int quantity = -1;
		if ("1".equals(payType) || "3".equals(payType)) {
			String priceStr = priceInput.getText().toString().trim();
			if (priceStr != null && !TextUtils.isEmpty(priceStr)
					&& NumberUtils.isDecimal(priceStr)) {
				price = new BigDecimal(priceStr);
			}
		} else {
			String priceStr = repairOrder.maintain_class_object.price_value;
			if (priceStr != null && !TextUtils.isEmpty(priceStr)
					&& NumberUtils.isDecimal(priceStr)) {
				price = new BigDecimal(priceStr);
			}
			String quantityStr = quantityInput.getText().toString().trim();
			if (!NumberUtils.isInteger(quantityStr)) {
				quantity = -1;
			} else
				quantity = NumberUtils.isInteger(quantityStr) ? Integer
						.parseInt(quantityStr) : 1;
		}
		BigDecimal needPly = price;
		if (quantity > 0)
			needPly = price.multiply(new BigDecimal(quantity));
		return needPly;
	}

	/**
	 * Worked example for a fixed-price repair: price 25, quantity 2, coupon 10 gives 50 − 10 = 40,
	 * shown as "40.00元". For any non-REPAIR order priceStr stays "", so the result is always 0.
	 */
	private void updateTotalPrice() {

		BigDecimal price = new BigDecimal("0");
		String priceStr = "";
		int quantity = -1;
		String quantityStr = "";
		if (orderKind == ApiConstants.ServiceType.REPAIR) {
			if ("1".equals(payType) || "3".equals(payType)) {
				priceStr = priceInput.getText().toString().trim();
				if (priceStr != null && !TextUtils.isEmpty(priceStr)
						&& NumberUtils.isDecimal(priceStr)) {
					price = new BigDecimal(priceStr);
				}
			} else {
				priceStr = repairOrder.maintain_class_object.price_value;
				if (priceStr != null && !TextUtils.isEmpty(priceStr)
						&& NumberUtils.isDecimal(priceStr)) {
					price = new BigDecimal(priceStr);
				}
				quantityStr = quantityInput.getText().toString().trim();
				if (TextUtils.isEmpty(quantityStr) || !NumberUtils.isInteger(quantityStr)) {
					quantity = -1;
				} else
					quantity = NumberUtils.isInteger(quantityStr) ? Integer
							.parseInt(quantityStr) : 1;
			}
		}

		BigDecimal needPly = price;
		if (quantity > 0)
			needPly = price.multiply(new BigDecimal(quantity));

		if (coupon != null)
			needPly = needPly.subtract(new BigDecimal(coupon.getAmountStr()));
		// compareTo(...) < 1 means the amount is zero or negative. Such a total is raised to 1, so
		// a 10 coupon on an 8 price shows 1.00.
		if (needPly.compareTo(new BigDecimal("0")) < 1) {
			needPly = new BigDecimal("1");
		}

		// Runs after the floor of 1, so an empty typed price shows 0 even when a coupon is set.
		if ("".equals(priceStr)) {
			needPly = new BigDecimal("0");
		}
		totalPriceText.setText(needPly.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString() + "元");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case requestCoupon: {
			// Marks this activity's own result as OK as soon as a coupon is chosen, then reads the
			// coupon and redraws the prices.
			if (resultCode == RESULT_OK) {
				this.setResult(RESULT_OK, null);
				Bundle bundle = intent.getExtras();
				coupon = (VOCoupon) bundle.getSerializable(VOCoupon.class
						.getName());
				refreshCouponPrice();
			}
			break;
		}
		case requestPay: {
			// Cleared whatever the result code is, so PayResultReceiver handles broadcasts again
			// after PayActivity closes.
			isPaying = false;
			if (resultCode == RESULT_OK) {
				this.setResult(RESULT_OK, null);
				balanceText.setText(DialogUtils.getBalanceText());
			}
			break;
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 更新优惠价格
	private void refreshCouponPrice() {
		// A null coupon is replaced by a new VOCoupon so that the code and amount texts reset from
		// its defaults. The clear icon is hidden in that case.
		VOCoupon tempCoupon = coupon;
		clearCouponImage.setVisibility(View.VISIBLE);
		if (tempCoupon == null) {
			clearCouponImage.setVisibility(View.INVISIBLE);
			tempCoupon = new VOCoupon();
		}
		if (orderKind == ApiConstants.ServiceType.CLEAN) {
			CleanOrderBean curOrder = cleanOrder;
			couponCodeText.setText(tempCoupon.code);
			couponErrorText.setText("");
			minusText.setText("优惠  " + tempCoupon.getAmountStr() + "元");
			// Cleaning example: 120 still due minus a 20 coupon gives 100.00. Anything zero or
			// below is raised to 1.
			BigDecimal needPly = new BigDecimal(curOrder.getNeedPayPriceStr())
					.subtract(new BigDecimal(tempCoupon.getAmountStr()));
			if (needPly.compareTo(new BigDecimal("0")) < 1) {
				needPly = new BigDecimal("1");
			}
			totalPriceText.setText(needPly.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString() + "元");
		} else if (orderKind == ApiConstants.ServiceType.REPAIR) {
			couponCodeText.setText(tempCoupon.code);
			couponErrorText.setText("");
			minusText.setText("优惠  " + tempCoupon.getAmountStr() + "元");
			BigDecimal totalPrice = getRepairPrice();
			// A repair price of zero or below shows "0.0元" and skips the coupon and the floor of
			// 1.
			if (totalPrice.compareTo(new BigDecimal("0")) < 1) {
				totalPriceText.setText("0.0元");
			} else {
				BigDecimal needPly = totalPrice
						.subtract(new BigDecimal(tempCoupon.getAmountStr()));
				if (needPly.compareTo(new BigDecimal("0")) < 1) {
					needPly = new BigDecimal("1");
				}
				totalPriceText.setText(needPly.setScale(2,
						BigDecimal.ROUND_HALF_UP).toString() + "元");
			}
		}
	}

	// 注册支付回调广播
	private void registerPayReceiver() {
		payResultReceiver = new PayResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("payresult");
		// From Android 13 on, a receiver registered at runtime must declare whether it is
		// exported. RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, matching the
		// package-scoped intent sent from btn_sure.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(payResultReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payResultReceiver, filter);
		}
	}

	private AlertDialog successDialog;

	// 支付结果广播接收器
	class PayResultReceiver extends BroadcastReceiver {
		final Activity_Order_Pay owner = Activity_Order_Pay.this;

		private PayResultReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isPaying) {
				boolean isSuccess = intent.getBooleanExtra("SUCCESS", false);
				int delay = 100;
				if (isSuccess) {
					delay = 1000;
					showLoading("正在确认订单");
				}
				// 支付成功时延迟1秒再处理结果
				Handler handler = new Handler();
				handler.postDelayed(new PayFinishRunnable(this, isSuccess), delay);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerPayReceiver in onCreate.
		unregisterReceiver(payResultReceiver);
	}

	/**
	 * 确认订单信息并使用微信支付
	 */
	private void requestWxPay() {
		// Sends with tag 21. The WeChat-specific fee getters are used, and the loading shown here
		// is dismissed in OnCompleteNew.
		if (checkInput() && fillPayRequest()) {
			Bundle bundle = new Bundle();
			bundle.putString("body", payRequest.body);
			bundle.putString("total_fee", payRequest.getWXTotalFee());
			bundle.putString("pay_fee", payRequest.getWXpayFee());
			bundle.putString("order_id", payRequest.order_id);
			bundle.putString("order_type", payRequest.order_type);
			bundle.putString("amount", payRequest.amount);
			bundle.putString("pay_type", payRequest.pay_type);
			bundle.putString("coupons", payRequest.coupons);

			showLoading("正在加载");
			mHttpReq.execute(mContext, 21, bundle);
		}
	}

	/**
	 * 使用支付宝支付的方法
	 */
	private void requestAliPay() {
		if (checkInput() && fillPayRequest()) {
			Bundle bundle = new Bundle();
			// The Alipay request carries the body under the key "subject" and uses the generic fee
			// getters. It is sent with tag 25.
			bundle.putString("subject", payRequest.body);
			bundle.putString("total_fee", payRequest.getTotalFeeStr());
			bundle.putString("pay_fee", payRequest.getPayFeeStr());
			bundle.putString("order_id", payRequest.order_id);
			bundle.putString("order_type", payRequest.order_type);
			bundle.putString("amount", payRequest.amount);
			bundle.putString("pay_type", payRequest.pay_type);
			bundle.putString("coupons", payRequest.coupons);
			mHttpReq.execute(mContext, 25, bundle);
		}
	}

	/**
	 * 对输入的信息做检查，如果有错直接提示
	 * */
	private boolean checkInput() {
		// Only typed-price repair orders are checked here. The price must be an integer string, so
		// "30" passes and "30.5" is rejected. The quantity check for other types is done in
		// fillPayRequest.
		if ("1".equals(payType) || "3".equals(payType)) {
			String priceStr = priceInput.getText().toString().trim();
			if (priceStr == null || TextUtils.isEmpty(priceStr) || !NumberUtils.isInteger(priceStr)) {
				showToast("请输入正确服务费");
				return false;
			}
		} 
		return true;
	}

	/*
	 * 填充订单支付的基本信息
	 */
	private boolean fillPayRequest() {
		// Records the action type through ParamUtils: "3" for cleaning orders and "1" for all
		// others.
		if (orderKind == ApiConstants.ServiceType.CLEAN)
			ParamUtils.SetCurActionType("3");
		else
			ParamUtils.SetCurActionType("1");

		if (orderKind == ApiConstants.ServiceType.CLEAN) {
			BigDecimal orderPrice = new BigDecimal("0");
			BigDecimal couponPly = new BigDecimal("0");
			BigDecimal needPly = new BigDecimal("0");

			payRequest.subject = "万家帮订单" + cleanOrder.no;
			payRequest.body = "万家帮订单" + cleanOrder.no;
			payRequest.order_id = cleanOrder.id;
			payRequest.order_type = "3";
			payRequest.amount = cleanOrder.amount;

			String orderPriceStr = cleanOrder.order_price;
			if (orderPriceStr != null && !TextUtils.isEmpty(orderPriceStr)) {
				orderPrice = new BigDecimal(orderPriceStr);
			}
			payRequest.total_fee = cleanOrder.order_price; // 总价
			payRequest.coupons = "";
			ApiConstants.OrderStatus curOrderStatus = ApiConstants.OrderStatus
					.values()[orderStatus - 1];
			// YIJIEDAN pays the prepayment with pay_type "1". DAIZHIFU pays order_price −
			// prepay_price − coupon with pay_type "2"; for example 200 − 50 − 20 gives "130.00",
			// and zero or below becomes "1.00".
			if (curOrderStatus == ApiConstants.OrderStatus.YIJIEDAN) {
				payRequest.pay_fee = cleanOrder.prepay_price;
				payRequest.pay_type = "1";
				payRequest.coupons = "";
			} else if (curOrderStatus == ApiConstants.OrderStatus.DAIZHIFU) {
				BigDecimal prepayPly = new BigDecimal(cleanOrder.prepay_price);
				if (coupon != null) {
					couponPly = new BigDecimal(coupon.getAmountStr());
					payRequest.coupons = coupon.id;
				}
				needPly = orderPrice.subtract(prepayPly).subtract(couponPly);
				if (needPly.compareTo(new BigDecimal("0")) < 1) {
					needPly = new BigDecimal("1");
				}
				payRequest.pay_fee = needPly
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				payRequest.pay_type = "2";
			}
		} else {
			BigDecimal orderPrice = new BigDecimal("0");
			BigDecimal couponPly = new BigDecimal("0");
			BigDecimal needPly = new BigDecimal("0");
			String quantityStr = "-1";
			int quantity = 1;
			if (orderKind == ApiConstants.ServiceType.REPAIR) {
				if ("1".equals(payType) || "3".equals(payType)) {
					String orderPriceStr = priceInput.getText().toString().trim();
					if ((orderPriceStr == null || TextUtils.isEmpty(orderPriceStr))
							&& !NumberUtils.isInteger(orderPriceStr)) {
						showToast("请输入正确价格");
						return false;
					}
					orderPrice = new BigDecimal(orderPriceStr);
					// 价格须为整数，否则抛出异常
					Integer.parseInt(orderPriceStr);
					quantity = 1;
				} else {
					String orderPriceStr = repairOrder.maintain_class_object.price_value;
					orderPrice = new BigDecimal(orderPriceStr);
					quantityStr = quantityInput.getText().toString().trim();
					if (TextUtils.isEmpty(quantityStr)
							|| !NumberUtils.isInteger(quantityStr)) {
						showToast("请输入正确数量");
						return false;
					}
					quantity = NumberUtils.isInteger(quantityStr) ? Integer
							.parseInt(quantityStr) : 1;
				}
			}

			payRequest.subject = "万家帮订单" + repairOrder.no;
			payRequest.body = "万家帮订单" + repairOrder.no;
			payRequest.order_id = repairOrder._id;
			payRequest.order_type = "1";
			// Holds the typed quantity, or stays "-1" for typed-price types.
			payRequest.amount = quantityStr;
			// Example: price 30 and quantity 2 give total_fee "60.00". A coupon worth 5 then gives
			// pay_fee "55.00", and the result is floored at 1.00.
			if (quantity > 0)
				orderPrice = orderPrice.multiply(new BigDecimal(quantity));
			payRequest.total_fee = orderPrice.setScale(2,
					BigDecimal.ROUND_HALF_UP).toString(); // 总价
			payRequest.coupons = "";
			if (coupon != null) {
				couponPly = new BigDecimal(coupon.getAmountStr());
				payRequest.coupons = coupon.id;
			}
			needPly = orderPrice.subtract(couponPly);
			if (needPly.compareTo(new BigDecimal("0")) < 1) {
				needPly = new BigDecimal("1");
			}
			payRequest.pay_fee = needPly
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			payRequest.pay_type = "2";
		}
		return true;
	}

	/**
	 * 显示支付成功对话框
	 * */
	private void showSuccessDialog() {
		// The sure button's click reaches onClick as btn_sure, which sends the success broadcast
		// and closes this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View paySuccessView = inflater.inflate(R.layout.success_pay, null);
		builder.setView(paySuccessView);
		sureButton = (Button) paySuccessView.findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(this);
		successDialog = builder.create();
		successDialog.show();
	}

	/**
	 * 弹出提示框，可跳转到支付界面
	 * 
	 * @param msg
	 *            弹出窗口信息
	 */
	private void showPayDialog(String msg) {

		// Its pay and cancel buttons are handled in onClick through the payDialog field.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View payView = inflater.inflate(R.layout.transferobjectdialog, null);
		builder.setView(payView);

		TextView infoTextView = (TextView) payView
				.findViewById(R.id.textView1);

		payButton = (Button) payView.findViewById(R.id.btn_pay);
		cancelButton = (Button) payView.findViewById(R.id.btn_cancle);
		payButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		infoTextView.setText(msg);
		payDialog = builder.create();
		payDialog.show();
	}

	/**
	 * 余额支付方法
	 */
	private void requestBalancePay() {
		// Sent with tag 44. Fees go as whole hundredths: "55.00" becomes 5500. Math.round guards
		// against products such as 5499.999. An empty coupon list is sent as "-1".
		if (checkInput() && fillPayRequest()) {
			Bundle bundle = new Bundle();
			int total_fee = (int) Math.round(Double.parseDouble(payRequest.total_fee) * 100);
			int pay_fee = (int) Math.round(Double.parseDouble(payRequest.pay_fee) * 100);

			bundle.putString("total_fee", String.valueOf(total_fee));
			bundle.putString("pay_fee", String.valueOf(pay_fee));
			bundle.putString("order_id", payRequest.order_id);
			bundle.putString("order_type", payRequest.order_type);
			bundle.putString("amount", payRequest.amount);
			bundle.putString("pay_type", payRequest.pay_type);
			if (payRequest.coupons.equals(""))
				bundle.putString("coupons", "-1");
			else
				bundle.putString("coupons", payRequest.coupons);

			showLoading("正在加载");
			mHttpReq.execute(mContext, 44, bundle);
		}
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		// super.onClick still runs after every case.
		switch (v.getId()) {
		case R.id.btn_coupon: {
			Intent intent = new Intent(this, Activity_Coupons.class);
			// Both orders are passed, and either may be null. For repairs, order_pay_price first
			// gets the integer part of the current price, so 12.9 becomes 12.
			intent.putExtra(CleanOrderBean.class.getName(), cleanOrder);
			if (orderKind == ApiConstants.ServiceType.REPAIR) {
				BigDecimal totalPrice = getRepairPrice();
				repairOrder.order_pay_price = totalPrice.intValue();
			}
			intent.putExtra(VOOrder.class.getName(), repairOrder);
			startActivityForResult(intent, requestCoupon);
			break;
		}
		case R.id.img_coupon_clean: {
			// 清空已选优惠券
			clearCoupon();
			refreshCouponPrice();
			break;
		}
		case R.id.btn_pay_wx: {
			// 点击微信支付
			requestWxPay();
			break;
		}
		case R.id.btn_pay_ali: {
			// 点击支付宝支付
			requestAliPay();
			break;
		}
		case R.id.btn_pay_balance: {
			// 点击余额支付
			requestBalancePay();
			break;
		}
		case R.id.btn_sure: {
			// 发送支付成功广播,PayResultReceiver 接收
			Intent intent = new Intent("payresult");
			intent.setPackage(getPackageName());
			intent.putExtra("SUCCESS", true);
			sendBroadcast(intent);
			successDialog.dismiss();
			break;
		}

		case R.id.btn_cancle: {
			payDialog.dismiss();
			break;
		}

		case R.id.btn_pay: {
			// Set before PayActivity starts so that broadcasts during that payment are ignored
			// until onActivityResult clears it.
			isPaying = true;
			Intent payIntent = new Intent();
			payIntent.setClass(Activity_Order_Pay.this, PayActivity.class);
			startActivityForResult(payIntent, requestPay);
			payDialog.dismiss();
			break;
		}
		default:
			break;
		}
		super.onClick(v);
	}

	// handler用来接收消息
	Handler handler = new PayResultHandler(this);

}
