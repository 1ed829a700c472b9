package com.zalvanex.zalvanex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelio.base.ActionBaseActivity;
import com.zalvanex.model.VOOrder;

/**
 * Confirmation shown after a repair order is placed: the order comes under VOOrder's class name
 * and "完成" closes the screen.
 */
public class Activity_OrderAddSuccess extends ActionBaseActivity {
	private VOOrder order;

	private TextView typeText;
	private TextView orderNoText;
	private TextView addressText;
	private TextView timeText;
	private Button finishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_order_add_success);

		order = (VOOrder) getIntent().getExtras().getSerializable(VOOrder.class.getName());

		typeText = (TextView) findViewById(R.id.s_txt_type);
		orderNoText = (TextView) findViewById(R.id.s_txt_orderno);
		addressText = (TextView) findViewById(R.id.s_txt_address);
		timeText = (TextView) findViewById(R.id.s_txt_time);
		finishButton = (Button) findViewById(R.id.s_btn_finish);
		finishButton.setOnClickListener(this);

		// The list screens name the type by maintain_class_name; a fresh order may only carry
		// the chosen class object.
		String type = order.maintain_class_name;
		if (type == null || "".equals(type)) {
			type = order.maintain_class_object.name;
		}
		typeText.setText(type);
		orderNoText.setText("订单号码：" + order.no);
		addressText.setText("报修地址：" + order.address);
		timeText.setText("报修时间：" + order.subscribe_time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.s_btn_finish:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
