/*
 * Lets the user withdraw part of their balance to a bank card. onCreate builds the views and sends
 * two requests at once: code 52 loads the member, which sets the maximum amount, and code 49 loads
 * the saved bank account, which fills the form. Submit runs validateWithdrawForm, and if every
 * check passes, submitBankAccount runs next. That method either uploads the edited account (code
 * 50) and lets OnCompleteNew call submitWithdraw, or calls submitWithdraw directly, which sends
 * the withdrawal (code 51). The code button sends request 9, keeps the returned code_key and runs
 * countdownRunnable to hold the button disabled for 60 seconds.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOMobile;
import com.zalvanex.model.VOMobileRes;
import com.zalvanex.util.BankCardUtil;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.UserMember;
import com.cydelio.model.UserMemberRes;
import com.cydelio.model.WorkerAccount;
import com.cydelio.model.WorkerAccountRes;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.velbelio.utils.RegExpUtil;

import java.math.BigDecimal;

/**
 * 提现
 */
public class DoGetCashActivity extends ActionBaseActivity{
	
	private Spinner bankSpinner;
	
	EditText amountEdit;
	private EditText bankCityEdit;	
	private EditText bankUsernameEdit;
	private EditText bankCardEdit;
	private EditText smsCodeEdit;
	private Button submitButton;
	private TextView allAmountText;
	Button getCodeButton;
	
	/**
	 * Account from the code-49 reply. It stays null until that reply succeeds, and while it is
	 * null submitBankAccount treats the form as changed.
	 */
	private WorkerAccount workerAccount;
	private UserMember userMember;
	/**
	 * Filled from the code-9 reply. Until then it is null, so validateWithdrawForm rejects every
	 * typed code at the equality check.
	 */
	private String verifyCodeKey;
	/**
	 * Upper limit for the amount. It stays 0.0 until the member loads, so before then any amount
	 * of at least 1 fails the balance check.
	 */
	private Double canWithdrawBalance = 0.0;
	/**
	 * Seconds left on the code button. countdownRunnable counts it down and resets it to 60 when
	 * it reaches 0.
	 */
	int countdownSeconds = 60;
	private final int countdownInterval = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_get_cash);
		// Must run before the two loads, because their replies write into these views.
		initViews();
		// Only this request shows the loading dialog. Both the 52 and the 49 branches of
		// OnCompleteNew dismiss it.
		loadUserMember();
		loadWorkerAccount();		
	}

	/**
	 * 载入用户
	 */
	private void loadUserMember(){
		showLoading("正在加载");		
		Bundle params = new Bundle();
        // The reply arrives in OnCompleteNew as code 52, is cast to UserMemberRes, and its data is
        // passed to applyUserMember.
        mHttpReq.execute(DoGetCashActivity.this, 52, params);
	}
	
	/**
	 * 填入用户的信息
	 */
	private void applyUserMember(UserMember userMember){
		this.userMember = userMember;
		String canWithdraw = this.userMember.balance_canwithdraw;
		// Parsed once to bound the amount. The raw string is kept for the hint and passed to
		// TextFillClickListener.
		canWithdrawBalance = Double.valueOf(canWithdraw);
		amountEdit.setHint("最多可提现" + canWithdraw + "元");
		allAmountText.setOnClickListener(new TextFillClickListener(this, canWithdraw));
	}
	
	/**
	 * 填入收费账户信息
	 */
	private void fillBankAccount(WorkerAccount account){
		this.workerAccount = account;
		bankUsernameEdit.setText(workerAccount.bank_username);
		bankCityEdit.setText(workerAccount.bank_city);
		bankCardEdit.setText(workerAccount.bank_card);
		String[] bankArray = getResources().getStringArray(R.array.bank);
		// Finds the position of bank_name in R.array.bank. With entries [A,B,C] and bank_name B,
		// the loop breaks with selection 1. With no match, selection ends at 3, the array length,
		// and is reset to 0.
		int selection = 0;
		for(String bank : bankArray){
			if (bank.equals(workerAccount.bank_name)) {
				break;
			}
			selection += 1;
		}
		if (selection == bankArray.length) {
			selection = 0;
		}
		// The false argument turns off the selection animation.
		bankSpinner.setSelection(selection, false);
	}
	
	/**
	 * 如果有修改， 则提交收款地址到服务器
	 */
	private void submitBankAccount(String city, String bank, String username, String card){
		// Defaults to true, so with no loaded account the form is always uploaded before the
		// withdrawal. The upload is skipped only when all four fields match the loaded account
		// exactly.
		boolean hasChange = true;
		if (this.workerAccount != null) {
			if (workerAccount.bank_city.equals(city)
					&& workerAccount.bank_name.equals(bank)
					&& workerAccount.bank_username.equals(username)
					&& card.equals(workerAccount.bank_card)) {
				hasChange = false;
			}
		}			
		if (hasChange) {
			// Blocks repeated taps during the upload. OnCompleteNew re-enables the button on
			// failure; on success it goes on to submitWithdraw.
			submitButton.setClickable(false);			
			showLoading("正在加载");			
			Bundle params = new Bundle();		
			params.putString("bank_city", city);
			params.putString("bank_name", bank);
			params.putString("bank_username", username);
			params.putString("bank_card", card);
	        mHttpReq.execute(DoGetCashActivity.this, 50, params);			
		}else {
			submitWithdraw();
		}
	}
	
	/**
	 * 载入银行卡
	 */
	private void loadWorkerAccount(){
		Bundle params = new Bundle();
        mHttpReq.execute(DoGetCashActivity.this, 49, params);
	}
	
	/**
	 * 界面初始化
	 */
	private void initViews(){
		bankSpinner = (Spinner) findViewById(R.id.sp_bank);
		// The same array that fillBankAccount searches, so spinner positions and that search line
		// up.
		String[] mItems = getResources().getStringArray(R.array.bank);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		bankSpinner.setAdapter(adapter);
		amountEdit = (EditText) findViewById(R.id.et_amount);
		bankCityEdit = (EditText) findViewById(R.id.et_bank_city);
		bankUsernameEdit = (EditText) findViewById(R.id.et_bank_username);
		bankCardEdit = (EditText) findViewById(R.id.et_bank_card);
		// The SMS code is typed into the field with id et_password.
		smsCodeEdit = (EditText) findViewById(R.id.et_password);

		submitButton = (Button) findViewById(R.id.btn_submit_cash);
		// The activity itself listens, and onClick dispatches on the view id.
		submitButton.setOnClickListener(this);
		allAmountText = (TextView) findViewById(R.id.tv_all);
		getCodeButton = (Button) findViewById(R.id.btn_get_ver);
		getCodeButton.setOnClickListener(this);
	}
	
	// 发送验证码
	private void sendVerifyCode() {
		String mobile = ParamUtils.getMobile();
		// A stored mobile number must be present and pass RegExpUtil's check before anything is
		// sent.
		if (mobile != null && !TextUtils.isEmpty(mobile)) {
			if (!RegExpUtil.isMobilePhoneNumber(mobile)) {
				showDialog("提示", "请填写正确的手机号码");
			} else {
				// Disabled at once to stop repeat sends. It is enabled again on a non-200 reply,
				// in OnLoginError when resultCode is "1", or when the countdown ends.
				getCodeButton.setEnabled(false);
				/** 请求发送验证码接口 **/
				VOMobile voMobile = new VOMobile();
				voMobile.mobile = mobile;
				voMobile.token = ParamUtils.getToken();
				String nBody = new Gson().toJson(voMobile);
				showLoading("正在加载");
				// Unlike the Bundle requests, this one sends a JSON string. Its reply comes
				// through OnComplete as code 9.
				mHttpReq.execute(this, 9, nBody);
			}
		} else {
			showToast("手机号不存在");
		}
	}
	
	/**
	 * 检验提交的内容是否正能。不正确则提示。
	 */
	private void validateWithdrawForm(){
		Double amount = 0.0;
		if (amountEdit.getText().toString().length() >= 1) {
			try {
				// Rounds to two decimals with ROUND_HALF_DOWN, so "12.345" becomes 12.34 and
				// "12.346" becomes 12.35. Text that BigDecimal cannot parse leaves amount at 0.0,
				// which the first check rejects.
				amount = Double.valueOf(new BigDecimal(
						amountEdit.getText().toString().trim())
						.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
			} catch (NumberFormatException e) {
				amount = 0.0;
			}
		}		
		String bankCity = bankCityEdit.getText().toString();
		String bankName = bankSpinner.getSelectedItem().toString();
		String bankUserName = bankUsernameEdit.getText().toString();
		String bankCard = bankCardEdit.getText().toString();
		String smsCode = smsCodeEdit.getText().toString();
		// Checks run in this order and only the first failing one shows a toast. The card must be
		// 13 to 19 characters and pass BankCardUtil. The code must equal the stored code_key.
		if (amount < 1.0) {
			showToast("提现金额不能低于1元");
		}else if (amount > canWithdrawBalance) {
			showToast("提现金额不能大于总可提现额度"+canWithdrawBalance+"元");
		}else if (bankCity.length() < 5) {
			showToast("开户支行格式请参考例：中国工商银行上海分行徐家汇支行");
		}else if (bankUserName.length() < 2) {
			showToast("开户人姓名不正确");
		}else if (bankCard.length() < 13 || bankCard.length() > 19) {
			showToast("请填写正确的银行卡号");
		}else if (!BankCardUtil.checkBankCard(bankCard)) {
			showToast("请填写正确的银行卡号");
		}else if (smsCode == null || TextUtils.isEmpty(smsCode)) {
			showToast("请输入验证码");
		}else if (!smsCode.equals(verifyCodeKey)) {
			showToast("验证码失效请重试");
		}else {
			submitBankAccount(bankCity, bankName, bankUserName, bankCard);
		}
	}

	/**
	 * 请求提交提现申请
	 */
	private void submitWithdraw(){
		// Reads the form again rather than receiving values. Both callers reach here only after
		// validateWithdrawForm accepted the amount, so this parse has no catch.
		Double orderMoney = 0.0;
		if (amountEdit.getText().toString().length() >= 1) {
			orderMoney = Double.valueOf(new BigDecimal(
					amountEdit.getText().toString().trim())
					.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
		}
		String bankCity = bankCityEdit.getText().toString();
		String bankName = bankSpinner.getSelectedItem().toString();
		String bankUserName = bankUsernameEdit.getText().toString();
		String bankCard = bankCardEdit.getText().toString();
		String smsCode = smsCodeEdit.getText().toString();
		submitButton.setClickable(false);		
		// Keeps the loading dialog from being cancelled while the withdrawal runs.
		loadingDlg.setCancelable(false);
		Bundle params = new Bundle();
		params.putString("bank_name", bankName);
		params.putString("bank_city", bankCity);
		params.putString("bank_username", bankUserName);
		params.putString("bank_card", bankCard);
		// Sends Double's text form, so an input of "100" is sent as "100.0".
		params.putString("sum", orderMoney + "");
		params.putString("name", "提现到银行卡" + bankCard);
		params.putString("smscode", smsCode);
		showLoading("正在加载");
        mHttpReq.execute(DoGetCashActivity.this, 51, params);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit_cash:
				validateWithdrawForm();
				break;
				
			case R.id.btn_get_ver:
				sendVerifyCode();
				break;
			case R.id.button_back:
				finish();
				break;				
			default:
				break;
		}
	}
	
	@Override
	public void OnComplete(int requestCode, VOBase returnVO) {
		super.OnComplete(requestCode, returnVO);
		// Dismissed for every request code before dispatching.
		dismissLoading();
		switch (requestCode) {
			case 9:
				if (returnVO.resultCode.equals("200")) {
					VOMobileRes returnMobileRes = (VOMobileRes) returnVO;
					verifyCodeKey = returnMobileRes.data.code_key;
					// 启动计时器
					getCodeButton.setText("等待(" + countdownSeconds + ")");
					// The first tick comes after one second. countdownRunnable then reposts itself
					// each second.
					getCodeButton.postDelayed(countdownRunnable, countdownInterval);
					showToast("验证码发送成功！");
				} else {
					getCodeButton.setEnabled(true);
					showToast(returnVO.resultMessage);
				}
				break;
				
			case 49:
				if (returnVO.resultCode.equals("1")){
					
				}
				break;
				
			case 50:
				if (returnVO.resultCode.equals("1")) {
					submitButton.setClickable(true);
				}
				break;
				
			case 51:
				if (returnVO.resultCode.equals("1")) {
					submitButton.setClickable(true);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void OnCompleteNew(int requestCode, Bean bean) {
		switch (requestCode) {
			// On an error reply nothing is filled, and the spinner stays at position 0.
			case 49:
				dismissLoading();
				if (bean.error.equals("0")) {
					WorkerAccountRes returnModel = (WorkerAccountRes)bean;
					fillBankAccount(returnModel.data);
				}
				break;
			case 50:				
				dismissLoading();
				if (bean.error.equals("0")) {					
					// Second step of the chain begun in submitBankAccount: the account was saved,
					// so the withdrawal is sent now.
					submitWithdraw();
				}else {
					submitButton.setClickable(true);
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case 51:
				dismissLoading();
				if (bean.error.equals("0")) {					
					showToast("提现申请已提交成功，我们将在3-5个工作日内完成操作。");
					// Opens the balance screen, then finishes with RESULT_OK for a caller that
					// used startActivityForResult.
					startActivity(new Intent(this, Activity_BalanceCanUse.class));
					this.setResult(RESULT_OK);
					finish();
				}else {
					submitButton.setClickable(true);
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case 52:
				dismissLoading();
				if (bean.error.equals("0")) {					
					UserMemberRes data = (UserMemberRes)bean;
					// Sets the amount limit. If this reply fails, canWithdrawBalance stays 0.0 and
					// every amount is rejected.
					applyUserMember(data.data);
				}else {
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void OnLoginError(int requestCode, VOBase returnVO) {
		super.OnLoginError(requestCode, returnVO);
		// Re-enables the control that the pending request disabled, but only when resultCode is
		// "1".
		switch (requestCode) {
			case 9:
				if (returnVO.resultCode.equals("1")) {
					getCodeButton.setEnabled(true);
				}
				break;
				
			case 49:
				if (returnVO.resultCode.equals("1")){
					
				}
				break;
				
			case 50:
				if (returnVO.resultCode.equals("1")) {
					submitButton.setClickable(true);
				}
				break;
				
			case 51:
				if (returnVO.resultCode.equals("1")) {
					submitButton.setClickable(true);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 使按钮定时更新
	 */
	final Runnable countdownRunnable = new Runnable() {
		// After a code-9 success the button shows 等待(60). Each run lowers the count, so the 60th
		// run reaches 0, restores the label, resets the count to 60 and enables the button without
		// reposting.
		public void run() {
			// 计时继续
			countdownSeconds--;
			getCodeButton.setText("等待(" + countdownSeconds + ")");
			if (countdownSeconds == 0) {
				// 倒计时结束
				getCodeButton.setText("获取验证码");
				countdownSeconds = 60;
				getCodeButton.setEnabled(true);
			} else {
				// 0还没到，继续计时
				getCodeButton.postDelayed(this, countdownInterval);
			}
		}
	};
}
