/*
 * Shows one cleaning order, fetched by the id passed as the "order_id" extra, and offers the
 * actions that fit its status. onCreate binds views, hides every action and sends request 13. The
 * reply reaches OnCompleteNew, which stores the order, resets the views, shows the buttons for the
 * status and fills the text. Clicks lead to the pay screen, the add screen (edit or re-order), a
 * cancel request (14) or a comment request (16). Results from the pay and edit screens return
 * through onActivityResult, which either closes this screen with RESULT_OK or reloads the order.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvanex.constant.ApiConstants;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.NumberUtils;
import com.zalvanex.util.OrderStatusFormatter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.model.CleanOrderResBean;
import com.cydelio.model.CleanTypeBean;
import com.cydelio.model.CommentReqBean;
import com.google.gson.Gson;

public class Activity_Cleaning_detail extends ActionBaseActivity {

	/**
	 * Set only when a request-13 reply has error "0"; the drawing methods do nothing while it is
	 * still null.
	 */
	private CleanOrderBean order;

	private TextView maintainTypeText;
	private TextView orderNoText;
	private TextView addressText;
	private TextView submitTimeText;
	private TextView priceText;
	private TextView memoText, infoText;
	private TextView statusText;

	/**
	 * All of these stay hidden until a loaded order's status makes some visible, so the click
	 * handlers that read order are reachable only after a load.
	 */
	Button allPayButton, payButton, editButton, cancelButton, finishButton, readOrderButton, commentButton;
	LinearLayout workerComeLayout, infoLayout, commentLayout;

	RatingBar ratingBar;
	EditText commentEdit;

	/**
	 * This code and requestPayCode are constant values, so onActivityResult can use them as switch
	 * case labels.
	 */
	public final int requestEditOrderCode = 2002;

	public final int requestPayCode = 1001;

	private String orderId = "";

	/**
	 * Only evaluate is used: the star rating held as a string, set to "5" in onCreate, overwritten
	 * by the rating listener and parsed in submitComment.
	 */
	CommentReqBean commentReq = new CommentReqBean();

	/**
	 * The Gson round trip builds a separate CleanOrderBean, so changes made in the add screen
	 * never touch this.order. With reorder true (re-order from a cancelled order), this screen
	 * reports RESULT_OK and closes at once. Only the edit path also passes the rebuilt
	 * CleanTypeBean and waits for a result.
	 */
	private void openEditOrder(boolean reorder) {
		if (order != null) {
			String orderJson = new Gson().toJson(order);
			CleanOrderBean orderCopy = new Gson().fromJson(orderJson, CleanOrderBean.class);

			CleanTypeBean type = buildCleanTypeBean();

			Intent intent = new Intent(this, Activity_Cleaning_add.class);

			if (reorder) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("ORDER_EDIT", true);
				bundle.putSerializable(CleanOrderBean.class.getName(), orderCopy);
				intent.putExtras(bundle);
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				finish();

			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("ORDER_EDIT", true);
				bundle.putSerializable(CleanOrderBean.class.getName(), orderCopy);
				bundle.putSerializable(CleanTypeBean.class.getName(), type);
				intent.putExtras(bundle);
				// onActivityResult closes this screen whenever the edit screen returns, whatever
				// its result.
				startActivityForResult(intent, requestEditOrderCode);
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.btn_comment:
			submitComment();
			break;
		case R.id.btn_pay:
		// Both pay buttons open the same pay screen with the current order; the outcome comes back
		// under requestPayCode.
		case R.id.btn_all_pay:
			Intent intent = new Intent(mContext, Activity_Order_Pay.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(CleanOrderBean.class.getName(), order);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestPayCode);
			break;
		case R.id.btn_edit:
			openEditOrder(false);
			break;

		case R.id.btn_readdorder:
			openEditOrder(true);
			break;

		case R.id.btn_cancel:
			cancelOrder();
			break;
		case R.id.btn_finish:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Must run before hideAllButtons and any drawing, since those use these fields without null
	 * checks; infoText and the comment widgets are looked up inside their own layouts.
	 */
	private void bindViews() {
		maintainTypeText = (TextView) findViewById(R.id.txt_maintain_type);
		orderNoText = (TextView) findViewById(R.id.txt_orderno);
		addressText = (TextView) findViewById(R.id.txt_address);
		submitTimeText = (TextView) findViewById(R.id.txt_submittime);
		priceText = (TextView) findViewById(R.id.txt_price);
		statusText = (TextView) findViewById(R.id.txt_status);
		memoText = (TextView) findViewById(R.id.txt_memo);

		infoLayout = (LinearLayout) findViewById(R.id.linearlayout_info);
		infoText = (TextView) infoLayout.findViewById(R.id.txt_info);

		commentLayout = (LinearLayout) findViewById(R.id.linearlayout_comment);
		ratingBar = (RatingBar) commentLayout.findViewById(R.id.ratingBar_1);
		commentEdit = (EditText) commentLayout.findViewById(R.id.ed_comment_content);

		editButton = ((Button) findViewById(R.id.btn_edit));
		editButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);

		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);

		allPayButton = (Button) findViewById(R.id.btn_all_pay);
		allPayButton.setOnClickListener(this);

		readOrderButton = (Button) findViewById(R.id.btn_readdorder);
		readOrderButton.setOnClickListener(this);

		commentButton = (Button) findViewById(R.id.btn_comment);
		commentButton.setOnClickListener(this);

	}

	/**
	 * Called before updateButtonsByStatus because that method mostly only turns views on, so
	 * without this reset a reload would leave the earlier status's buttons showing.
	 */
	private void hideAllButtons() {
		infoLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		finishButton.setVisibility(View.GONE);
		payButton.setVisibility(View.GONE);
		allPayButton.setVisibility(View.GONE);
		readOrderButton.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
	}

	private void updateButtonsByStatus() {
		int status;
		if (order != null) {
			status = order.getStatus();
			// status 99 (cancelled) maps to the 7th enum entry
			if (status == 99) {
				status = 7;
			}
			// Status numbers map to enum entries by position: status 1 gives values()[0], and 99
			// (turned into 7) gives values()[6]; a status of 0 or one past the enum's size throws
			// ArrayIndexOutOfBoundsException.
			ApiConstants.OrderStatus curStatus = ApiConstants.OrderStatus.values()[status - 1];
			switch (curStatus) {
			case WEIJIEDAN:
				// allow edit
				editButton.setVisibility(View.VISIBLE);

				cancelButton.setVisibility(View.VISIBLE);

				infoLayout.setVisibility(View.VISIBLE);
				infoText.setText("您的预约已经提交，请等待客服与您联系");
				break;
			case YIJIEDAN:
				payButton.setVisibility(View.VISIBLE);

				cancelButton.setVisibility(View.VISIBLE);

				// The deposit notice appears only for a positive prepay_price, in red; e.g.
				// prepay_price 50 puts 50 into the message.
				if (NumberUtils.isPositive(order.prepay_price)) {
					infoLayout.setVisibility(View.VISIBLE);
					infoText.setText("您的订单还需要支付定金 " + order.prepay_price + "元，之后我们会尽快联系您。");
					infoText.setTextColor(getResources().getColor(com.velbelio.updater.R.color.red));
				} else {
					cancelButton.setVisibility(View.VISIBLE);
				}

				break;
			case DAIPAIDAN:

				if (NumberUtils.isPositive(order.prepay_price)) {
					infoLayout.setVisibility(View.VISIBLE);
					infoText.setText("您的订单已支付定金" + order.prepay_price + "元");
				} else {
					cancelButton.setVisibility(View.VISIBLE);
				}
				infoLayout.setVisibility(View.VISIBLE);
				infoText.setText("正在为您安排保洁师傅,我们将在预定时间上门为您服务");
				infoText.setTextColor(getResources().getColor(com.velbelio.updater.R.color.red));
				break;
			case DAIZHIFU:

				// The deposit text is optional here, but the full-pay button is shown in every
				// case.
				if (NumberUtils.isPositive(order.prepay_price)) {
					infoLayout.setVisibility(View.VISIBLE);
					infoText.setText("您的订单已支付定金" + order.prepay_price + "元\n已为您安排保洁师傅,我们将在预定时间上门为您服务。");
					infoText.setTextColor(getResources().getColor(com.velbelio.updater.R.color.red));
				}
				allPayButton.setVisibility(View.VISIBLE);
				break;
			case DAIBAOJIE:
				// In this state the comment area and its submit button appear; the rating listener
				// also reveals them whenever the stars change.
				infoLayout.setVisibility(View.GONE);
				commentLayout.setVisibility(View.VISIBLE);
				commentButton.setVisibility(View.VISIBLE);
				break;
			case WANCHENG:
				infoLayout.setVisibility(View.GONE);
				commentLayout.setVisibility(View.GONE);
				break;
			case QUXIAO:
				readOrderButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The price line adds a breakdown only when amount_flag is non-null and not "0": order_price
	 * 120, amount 3 and price_value 40 give "订单价格：120元(3 x 40元)".
	 */
	private void fillOrderInfo() {
		if (order != null) {
			CleanOrderBean od = order;
			maintainTypeText.setText(od.type_name);
			orderNoText.setText("订单号码：" + od.no);
			addressText.setText("报修地址：" + od.address);
			submitTimeText.setText("报修时间：" + od.subscribe_time);

			String price = "订单价格：" + od.order_price + "元";
			if (od.amount_flag != null && !"0".equals(od.amount_flag)) {
				price += "(" + od.amount + " x " + od.price_value + "元)";
			}
			priceText.setText(price);

			statusText.setText(OrderStatusFormatter.getStatusText(od.status));
			String colorStr = "#ff9a16";
			// Unlike the button logic, this switch uses the raw status: 1 is red, 6 green and 99
			// grey; every other status keeps the default orange.
			switch (od.getStatus()) {
			case 1:
				colorStr = "#ff2121";
				break;
			case 6:
				colorStr = "#02a740";
				break;
			case 99:
				colorStr = "#999999";
				break;
			}
			statusText.setTextColor(Color.parseColor(colorStr));
		}

		workerComeLayout = (LinearLayout) findViewById(R.id.worker_come);

		// Registering the listener again on each load replaces the old one; the fractional part of
		// the rating is dropped, so 3.5 stars store "3".
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				commentReq.evaluate = (int) rating + "";
				commentLayout.setVisibility(View.VISIBLE);
				commentButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The reply arrives in OnCompleteNew case 13; this runs on create and again after some pay
	 * results.
	 */
	private void loadOrderDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("oid", orderId);
		mHttpReq.execute(mContext, 13, bundle);
	}

	private void cancelOrder() {
		Bundle bundle = new Bundle();
		bundle.putString("oid", order.id);
		mHttpReq.execute(mContext, 14, bundle);
	}

	/**
	 * The stored rating decides the checks: "0" only shows a toast; "1" or "2" with an empty
	 * trimmed comment asks for a comment; "3" or above submits even when the comment is empty.
	 */
	private void submitComment() {
		String evaluate = commentReq.evaluate;
		Integer evaluateLevel = Integer.valueOf(evaluate);
		String comment = commentEdit.getText().toString().trim();

		if (evaluateLevel == 0) {
			showToast("请给您的师傅一个评价吧。");
		} else if (evaluateLevel <= 2 && comment.equals("")) {
			showToast("请写下本次服务让您不满意的地方。");
		} else {

			hideKeyboard(commentEdit);

			Bundle bundle = new Bundle();
			bundle.putString("oid", order.id);
			bundle.putString("evaluate", evaluate);
			bundle.putString("comment", comment);
			// The loading view is dismissed in OnCompleteNew case 16, whether the request succeeds
			// or fails.
			showLoading("正在添加评论中...");
			mHttpReq.execute(mContext, 16, bundle);
		}
	}

	/**
	 * Copies the order's type fields into a new bean for the edit screen; with a null order the
	 * bean is returned empty.
	 */
	private CleanTypeBean buildCleanTypeBean() {
		CleanTypeBean bean = new CleanTypeBean();
		if (order != null) {
			bean.id = order.type_id;
			bean.name = order.type_name;
			bean.amount_flag = order.amount_flag;
			bean.price = order.price;
			bean.price_base = order.price_base;
			bean.price_value = order.price_value;
			bean.memo = order.type_memo;
			bean.prepay_flag = order.prepay_flag;
		}
		return bean;
	}

	@Override
	public void OnCompleteNew(int method_id, Bean bean) {
		switch (method_id) {
		case 13:
			if (bean.error.equals("0")) {
				CleanOrderResBean res = (CleanOrderResBean) bean;
				this.order = res.data;
			}

			hideAllButtons();
			updateButtonsByStatus();
			fillOrderInfo();
			break;
		case 14:
			// A failed cancel shows nothing and the screen stays open.
			if (bean.error.equals("0")) {
				showToast("取消订单成功");
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		case 16:
			dismissLoading();
			if (bean.error.equals("0")) {
				showToast("评论成功");

				// The order-list reload broadcast goes out before this screen closes, so other
				// screens can refresh the list.
				sendBroadCastReloadOrderList();
				commentLayout.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				showToast(bean.errorMsg);
			}

			break;
		default:
			break;

		}
	}

	public void hideKeyboard(TextView tv) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tv.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestEditOrderCode:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
			}
			finish();
			break;
		case requestPayCode:
			if (resultCode == Activity.RESULT_OK) {
				// With no result data, the payment counts as successful and the status falls back
				// to the loaded order's status, with 99 mapped to 7 as in updateButtonsByStatus.
				boolean payStatus = true;
				int orderStatus = -1;
				if (data != null) {
					payStatus = data.getBooleanExtra("SUCCESS", true);
					orderStatus = data.getIntExtra("ORDER_STATUS", -1);
				}

				if (orderStatus == -1 && order != null) {
					orderStatus = order.getStatus();
					if (orderStatus == 99) {
						orderStatus = 7;
					}
				}

				if (payStatus) {
					// If there is no result data and no loaded order, orderStatus stays -1 and
					// this index is -2, which throws.
					ApiConstants.OrderStatus curStatus = ApiConstants.OrderStatus.values()[orderStatus - 1];
					if (curStatus == ApiConstants.OrderStatus.YIJIEDAN) {
						// finish
						setResult(RESULT_OK);
						finish();
					} else if (curStatus == ApiConstants.OrderStatus.DAIZHIFU) {
						// After a successful payment, a YIJIEDAN status closes the screen, a
						// DAIZHIFU status reloads the order, and any other status only sends the
						// list broadcast.
						loadOrderDetail();
					}
					sendBroadCastReloadOrderList();
					
				} else {
					// A failed payment reloads the order and returns early, so
					// super.onActivityResult is skipped on this path.
					loadOrderDetail();
					return;
				}

			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_clean_order_detail);


		//init title
		button_right.setVisibility(View.VISIBLE);
		button_right.setText("客服");
		button_right.setOnClickListener(new CustomerServiceClickListener(this));

		Bundle bundle = getIntent().getExtras();
		// The id is stored before any request, because loadOrderDetail sends it as "oid".
		orderId = bundle.getString("order_id");

		if (commentReq != null) {
			// This default lets a comment be submitted without touching the stars, sending "5".
			commentReq.evaluate = "5";
		}

		// bindViews must come before hideAllButtons, which uses the bound fields; the detail
		// request finishes later in OnCompleteNew.
		bindViews();
		hideAllButtons();
		loadOrderDetail();
	}
}
