/*
 * Confirms a newly placed cleaning order by showing the order passed in the "cleanorder" extra and
 * playing a frame animation. On create it also sends request 52; a reply with error "0" saves the
 * user's balance figures through ParamUtils. The finish button closes the screen and, if a
 * MainActivity instance exists, calls its showOrderTabAgent.
 */
package com.cydelio.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.model.UserMember;
import com.cydelio.model.UserMemberRes;
import com.cydelio.util.ParamUtils;

public class Activity_Cleaningadd_succ extends ActionBaseActivity {
	ImageView workerRunImage;

	AnimationDrawable workerAnimation;

	/**
	 * Null when the "cleanorder" extra is missing; the text views then keep their layout contents.
	 */
	private CleanOrderBean order;

	private TextView maintainTypeText;
	private TextView orderNoText;
	private TextView addressText;
	private TextView submitTimeText;

	LinearLayout workerComeLayout;
	Button finishButton;

	private void loadUserBalance() {
		Bundle bundle = new Bundle();
		mHttpReq.execute(this, 52, bundle);
	}

	/**
	 * Saves both the balance and the withdrawable balance from the request-52 reply.
	 */
	private void saveUserBalance(UserMember u) {
		ParamUtils.setUserBalance(u.balance);
		ParamUtils.setUserBalanceCanwithdraw(u.balance_canwithdraw);
	}

	/**
	 * Relies on onCreate reading the order first, because it fills the text here.
	 */
	private void bindViews() {
		maintainTypeText = (TextView) findViewById(R.id.txt_maintain_type);
		orderNoText = (TextView) findViewById(R.id.txt_orderno);
		addressText = (TextView) findViewById(R.id.txt_address);
		submitTimeText = (TextView) findViewById(R.id.txt_submittime);
		if (order != null) {
			CleanOrderBean od = order;
			maintainTypeText.setText(od.type_name);
			orderNoText.setText("订单号码：" + od.no);
			addressText.setText("报修地址：" + od.address);
			submitTimeText.setText("报修时间：" + od.subscribe_time);
		}

		workerRunImage = (ImageView) findViewById(R.id.worker_run);
		workerComeLayout = (LinearLayout) findViewById(R.id.worker_come);



		workerRunImage.setBackgroundResource(R.anim.animation);
		workerAnimation = (AnimationDrawable) workerRunImage.getBackground();
		// AnimationDrawable.start has no effect while the animation is running, so stopping first
		// makes it restart from its first frame.
		workerAnimation.stop();
		workerAnimation.start();

		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
	}

	@Override
	public void OnCompleteNew(int method_id, Bean bean) {
		switch (method_id) {
		case 4:
			bean.error.equals("0");
			break;
		case 52:
			// The balance is saved only when the reply's error is "0"; other replies are ignored
			// without a message.
			if (bean.error.equals("0")) {
				UserMemberRes res = (UserMemberRes) bean;
				UserMember u = res.data;
				saveUserBalance(u);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {

		case R.id.btn_finish:
			// The screen finishes first, then the order tab is requested only if
			// MainActivity.getInstance() returns an instance.
			finish();
			if (MainActivity.getInstance() != null) {
				MainActivity.getInstance().showOrderTabAgent();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_clean_order_succ);

		order = (CleanOrderBean) getIntent().getSerializableExtra("cleanorder");

		bindViews();

		// The balance request runs after the views are bound; its reply arrives in OnCompleteNew
		// case 52.
		loadUserBalance();
	}
}
