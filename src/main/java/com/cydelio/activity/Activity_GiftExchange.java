/*
 * Redeems a card password entered by the user. A click on the exchange button sends request 45
 * with the trimmed password. OnCompleteNew handles a reply whose error is "0" by storing the
 * returned balance when a mobile number is bound, showing success and refreshing the account
 * display. Any other reply shows its errorMsg. refreshAccountInfo shows the mobile number and
 * balance, or placeholders when no number is bound.
 */
package com.cydelio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DialogUtils;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOGiftInfo;
import com.zalvanex.model.VOGiftResInfo;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.util.ParamUtils;

/**
 * Title: Activity_GiftExchange.java
 * Description:赠送充值卡
 */
public class Activity_GiftExchange extends ActionBaseActivity {

	private TextView accountText;
	private TextView balanceText;
	private EditText cardPwdInput;
	private Button giftButton;

	private void initViews() {
		accountText = (TextView) this.findViewById(R.id.tv_account);
		balanceText = (TextView) this.findViewById(R.id.tv_yu_e);
		giftButton = (Button) this.findViewById(R.id.btn_gift);
		giftButton.setOnClickListener(this);

		cardPwdInput = (EditText) this.findViewById(R.id.ed_contacts_name);

	}

	/**
	 * Both branches clear the password field, so after a successful exchange the used password is
	 * not left in the input.
	 */
	private void refreshAccountInfo() {
		boolean isMobileBound = ParamUtils.isMobileBound();

		if (isMobileBound) {
			String mobile = ParamUtils.getMobile();
			accountText.setText(mobile);
			String balance = DialogUtils.getBalance();
			balanceText.setText(balance);
			cardPwdInput.setText("");
		} else {
			accountText.setText("绑定手机号码");
			balanceText.setText("0.00");
			cardPwdInput.setText("");
		}

	}

	// 网络请求回调
	@Override
	public void OnCompleteNew(int requestCode, Bean obj) {
		switch (requestCode) {
		case 45:
			if (obj.error.equals("0")) {
				VOGiftInfo exchangeInfo = ((VOGiftResInfo) obj).data;
				String balance = exchangeInfo.blance;
				boolean isLogined = ParamUtils.isMobileBound();
				if (isLogined) {
					// The stored balance is updated only for a bound mobile number; unbound users
					// just see the toast and the placeholder balance.
					ParamUtils.setUserBalance(exchangeInfo.blance);
				}

				showToast("兑换成功！");
				Log.d("devtag", "余额：" + exchangeInfo.blance.toString());
				// 刷新界面上的余额信息：
				refreshAccountInfo();
			} else {
				showToast(obj.errorMsg);
			}
			break;
		}
	}

	// /////////////////事件响应处理/////////////////////
	@Override
	public void OnLoginError(int requestCode, VOBase result) {
		showToast(result.resultMessage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gift: // 兑换按钮
			// Input is trimmed, so a password of only spaces counts as empty and shows the prompt
			// instead of sending.
			String pwd = cardPwdInput.getText().toString().trim();
			if (pwd != null && !TextUtils.isEmpty(pwd)) {
				Bundle params = new Bundle();
				params.putString("card_pwd", pwd);
				mHttpReq.execute(this, 45,
						params);
			} else {
				showToast("请输入VIP尊享卡密码");
			}
			break;
		default:
			break;
		}
		// The base class also gets every click, including the exchange button.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_exchange);
		initViews();
		refreshAccountInfo();
	}

}
