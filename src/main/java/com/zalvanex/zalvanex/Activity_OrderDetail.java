/*
 * Shows one repair order and offers the follow-up actions for its status. The displayed order
 * starts from the extras. It is replaced later from the server whenever loadOrder runs, which
 * happens at start when only an id was given and again after a successful pay or edit. showOrder
 * redraws every field, the photos and the button visibility from the current order. The buttons
 * open screens for a result, and onActivityResult ties these to the reload.
 */
package com.zalvanex.zalvanex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.activity.Activity_Order_Pay;
import com.cydelio.activity.Activity_Repair_add;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velbelio.utils.LogUtil;
import com.zalvanex.constant.ApiConstants;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOImage;
import com.zalvanex.model.VOOrder;
import com.zalvanex.model.VOOrderReq;
import com.zalvanex.net.GateWay;
import com.zalvanex.util.OrderStatusFormatter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Repair order detail. The order is either passed whole under VOOrder's class name, or loaded by
 * the "order_id" extra through order/getOrderDetailById. "支付" is offered while the order waits for
 * payment, "修改" while no worker has taken it or after it was cancelled; a RESULT_OK from either
 * screen reloads the order and is passed on to the caller.
 */
public class Activity_OrderDetail extends ActionBaseActivity {
	static final String TAG = "Activity_OrderDetail";
	/**
	 * The two request codes let onActivityResult tell a return from the pay screen apart from one
	 * from the edit screen.
	 */
	final int requestPay = 12101;
	final int requestEdit = 12102;

	/**
	 * Kept separately from the order so that a reload can send the id even when the screen was
	 * opened with a whole order.
	 */
	private String orderId;
	private VOOrder order;

	private TextView typeText;
	private TextView orderNoText;
	private TextView statusText;
	private TextView addressText;
	private TextView timeText;
	private TextView contactText;
	private TextView introduceText;
	private TextView priceText;
	private TextView photoCountText;
	private LinearLayout photoLayout;
	private Button payButton;
	private Button editButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_order_detail);
		// The views are bound before showOrder or loadOrder can write to them.
		bindViews();

		Bundle extras = getIntent().getExtras();
		order = (VOOrder) extras.getSerializable(VOOrder.class.getName());
		if (order != null) {
			orderId = order._id;
			showOrder();
		} else {
			orderId = extras.getString("order_id");
			loadOrder();
		}
	}

	private void bindViews() {
		typeText = (TextView) findViewById(R.id.s_txt_type);
		orderNoText = (TextView) findViewById(R.id.s_txt_orderno);
		statusText = (TextView) findViewById(R.id.s_txt_status);
		addressText = (TextView) findViewById(R.id.s_txt_address);
		timeText = (TextView) findViewById(R.id.s_txt_time);
		contactText = (TextView) findViewById(R.id.s_txt_contact);
		introduceText = (TextView) findViewById(R.id.s_txt_introduce);
		priceText = (TextView) findViewById(R.id.s_txt_price);
		photoCountText = (TextView) findViewById(R.id.s_txt_photo_count);
		photoLayout = (LinearLayout) findViewById(R.id.s_photo_layout);
		payButton = (Button) findViewById(R.id.s_btn_pay);
		editButton = (Button) findViewById(R.id.s_btn_edit);
		payButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	/**
	 * Asks the old API for the order by its id; the answer's data is the whole VOOrder.
	 */
	final void loadOrder() {
		VOOrderReq req = new VOOrderReq();
		req._id = orderId;
		req.token = ParamUtils.getToken();
		// The request body is the VOOrderReq as JSON, with the order id and the stored token.
		String json = new Gson().toJson(req);
		showLoading("正在加载订单");
		try {
			GateWay.getInstance(this).getOrderDetailById(json, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					dismissLoading();
					LogUtil.e(TAG, "response=" + response.toString());
					VOBase result = new Gson().fromJson(response.toString(), VOBase.class);
					// Success is the string "200"; any other code shows the server's message in a
					// dialog and keeps the current display.
					if (result.resultCode.equals("200")) {
						try {
							// The data object replaces the current order completely before the
							// screen is redrawn.
							order = new Gson().fromJson(response.get("data").toString(), VOOrder.class);
							showOrder();
						} catch (JSONException e) {
							// When there is no data field, only the stack trace is printed and the
							// screen keeps what it was showing.
							e.printStackTrace();
						}
					} else {
						showDialog("提示", result.resultMessage);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					dismissLoading();
					showToast("加载订单失败");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					dismissLoading();
					showToast("加载订单失败");
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// When the request cannot be encoded no callback will come, so the loading indicator
			// is hidden here instead.
			dismissLoading();
		}
	}

	private void showOrder() {
		String type = order.maintain_class_name;
		if (type == null || "".equals(type)) {
			// When the class name is empty, the type name falls back to the name of the class
			// object.
			type = order.maintain_class_object.name;
		}
		typeText.setText(type);
		orderNoText.setText("订 单 号:  " + order.no);
		statusText.setText(OrderStatusFormatter.format(order.status));
		addressText.setText("报修地址：" + order.address);
		timeText.setText("预约时间：" + order.subscribe_time);
		contactText.setText("联 系 人：" + order.contact_person + " " + order.contact_mobile);
		introduceText.setText("故障描述：" + order.introduce);
		// An order is priced once the worker has reported the fee; until then the service's own
		// price is the guide.
		if (order.order_price != null && !"".equals(order.order_price)) {
			priceText.setText("订单价格：" + order.order_price + "元");
		} else {
			priceText.setText("参考价格：" + order.maintain_class_object.price);
		}

		// The old thumbnails are cleared so that a reload does not add the photos a second time.
		photoLayout.removeAllViews();
		photoCountText.setText("照片：" + order.image_list.size() + "张");
		// Each thumbnail is 64dp converted to pixels, for example 128px at density 2, with a gap
		// of one eighth of that (16px).
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		for (VOImage image : order.image_list) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 8;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoLayout.addView(imageView);
			loadImage(imageView, image.img_small);
		}

		ApiConstants.OrderStatus orderStatus = getOrderStatus();
		// Pay is shown only for DAIZHIFU; an unknown status (null) hides it.
		payButton.setVisibility(orderStatus == ApiConstants.OrderStatus.DAIZHIFU ? View.VISIBLE : View.GONE);
		// A cancelled order is sent again as a new one by the edit screen.
		boolean editable = orderStatus == ApiConstants.OrderStatus.WEIJIEDAN
				|| orderStatus == ApiConstants.OrderStatus.DAIPAIDAN
				|| OrderStatusFormatter.OrderStatus.DIANDANQUXIAO.code.equals(order.status);
		editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Status codes are 1-based positions in ApiConstants.OrderStatus, as Activity_Order_Pay reads
	 * them; any other code gives null.
	 */
	private ApiConstants.OrderStatus getOrderStatus() {
		for (ApiConstants.OrderStatus s : ApiConstants.OrderStatus.values()) {
			// For example, status "1" matches the first constant (ordinal 0) and "2" the second;
			// "0", an empty string or a non-number matches none and gives null.
			if (String.valueOf(s.ordinal() + 1).equals(order.status)) {
				return s;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.s_btn_pay:
			intent = new Intent(this, Activity_Order_Pay.class);
			// The pay screen gets the whole order under VOOrder's class name.
			intent.putExtra(VOOrder.class.getName(), order);
			startActivityForResult(intent, requestPay);
			break;
		case R.id.s_btn_edit:
			intent = new Intent(this, Activity_Repair_add.class);
			Bundle bundle = new Bundle();
			// The edit screen gets the ORDER_EDIT flag set to true together with the whole order.
			bundle.putBoolean(ParamUtils.ORDER_EDIT, true);
			bundle.putSerializable(VOOrder.class.getName(), order);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestEdit);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == requestPay || requestCode == requestEdit) && resultCode == RESULT_OK) {
			// The result is set before the reload, so the caller learns of the change even if the
			// reload fails.
			setResult(RESULT_OK);
			loadOrder();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
