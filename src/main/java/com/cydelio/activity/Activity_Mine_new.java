/*
 * Runs the account tab. onCreate binds views and sets this activity as the click listener for
 * every menu row. onResume, and each login or result callback, calls refreshLoginState. That
 * method shows or hides the account-only rows by checking whether a mobile is bound, and when one
 * is bound it sends HTTP request 52. The reply reaches OnCompleteNew, which passes the member to
 * updateUserInfo to cache balance and points in ParamUtils and redraw them. Rows that need login
 * call loginHelper.login with a request code, and onSwitch receives that same code after a
 * successful login to open the target screen.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanex.zalvanex.Activity_Invite;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DialogUtils;
import com.zalvanex.model.VOBase;
import com.cydelio.base.BaseActivity;
import com.cydelio.callback.SwitchListener;
import com.cydelio.model.Bean;
import com.cydelio.model.UserMember;
import com.cydelio.model.UserMemberRes;
import com.cydelio.util.CityUtil;
import com.cydelio.util.LoginHelper;
import com.cydelio.util.ParamUtils;
import com.velbelio.updater.AndroidUpdateSDK;

public class Activity_Mine_new extends BaseActivity implements SwitchListener{
	
	LinearLayout menuInviteLayout, menuThreeLayout, menuUpdateLayout;
	
	LinearLayout loginLayout;
	
	LinearLayout contactsLayout, addressLayout, couponsLayout;
	LinearLayout pointsLayout, withdrawLayout,shoppingLayout,pmLayout;
	LinearLayout moneyLayout;
	LinearLayout cardExchangeLayout, onlinePayLayout;
	LinearLayout recommendUserLayout, recommendShifuLayout;
	
	LinearLayout aboutLayout;
	
	Button logoutButton, loginButton;

	TextView cacheSizeView, loginNameView, useMoneyView,userBalanceView,userJifenView;
	
	private LoginHelper loginHelper;
	private  UserMember userMember;
	
	/**
	 * The codes must stay distinct because onSwitch and onActivityResult switch on them.
	 * loginRequest, cardExchangeRequest and recommendRequest go to startActivityForResult. The
	 * other codes are passed to loginHelper.login.
	 */
	final int loginRequest = 11001;
	final int logoutRequest = 12001;
	final int contactsRequest = 12002;
	final int addressRequest = 12003;
	final int couponsRequest = 12004;
	final int giftExchangeRequest = 12005;
	final int cardExchangeRequest = 12006;
	final int payRequest=12007;
	final int recommendRequest=12008;
	final int shoppingRequest=12009;
	final int recommendUserRequest=12010;
	final int recommendShifuRequest=12011;
	 String cacheSize = "0M";
	 
	public final int mineRequest=1001;
	 private Double balance=0.0;
	 /**
	  * Sent as the isUserOrShifu extra to Activity_RecmendUserAndShifu: 1 for the user row, 0 for
	  * the shifu row. onClick and onSwitch both use these values.
	  */
	 private int shifuMode=0;
	 private int userMode=1;
	/**
	 * actionbar
	 */
	private void setupTitleBar()
	{
		// These title-bar fields are not declared here, so they are inherited from BaseActivity;
		// the back button is made INVISIBLE, which keeps its layout space, unlike GONE.
		actionbarTitle=(Button) findViewById(R.id.title);
		buttonBack=(ImageView) findViewById(R.id.button_back);
		buttonRight=(Button) findViewById(R.id.button_right);

		buttonBack.setVisibility(View.INVISIBLE);
		actionbarTitle.setText("我的");

	}
	
	/**
	 * Stores the member first, then returns without touching the screen if the reply has no
	 * mobile. Cached values are written and shown only when the reply's mobile equals the
	 * currently stored one, so a reply for a different account leaves ParamUtils and the views
	 * unchanged.
	 */
	private void updateUserInfo(UserMember user){
		userMember=user;
		String balance_canwithdraw=userMember.balance_canwithdraw;
		String balance=userMember.balance;
		String mobile=userMember.mobile;
		String point=userMember.point;
		if (mobile==null) {
			return;
		}
		if (mobile.equals(ParamUtils.getMobile())) {
			ParamUtils.setUserBalance(balance);
			ParamUtils.setUserBalanceCanwithdraw(balance_canwithdraw);
			ParamUtils.setUserPoint(point);
			loginNameView.setText(ParamUtils.getMobile());
			useMoneyView.setText(ParamUtils.getUserBalanceCanwithdraw());
			userBalanceView.setText(DialogUtils.getTotalBalance());
			userJifenView.setText("我的积分("+ParamUtils.getUserPoint()+"分)");
		}
	}
	/**
	 * When bound, the cached values are drawn at once and then request 52 is sent, so the screen
	 * shows the last known figures until the reply updates them. Every call while bound sends a
	 * new request.
	 */
	private void refreshLoginState() {
		
		if (ParamUtils.isMobileBound()) {
			loginNameView.setText(ParamUtils.getMobile());
			useMoneyView.setText(ParamUtils.getUserBalanceCanwithdraw());
			userBalanceView.setText(DialogUtils.getTotalBalance());
			userJifenView.setText("我的积分("+ParamUtils.getUserPoint()+"分)");
			logoutButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			withdrawLayout.setVisibility(View.VISIBLE);
			moneyLayout.setVisibility(View.VISIBLE);
			pmLayout.setVisibility(View.VISIBLE);
			requestUserMember();
		} else {
			loginLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			withdrawLayout.setVisibility(View.GONE);
			moneyLayout.setVisibility(View.GONE);
			pmLayout.setVisibility(View.GONE);
			// In the logged-out branch only the points text is reset; the other text views keep
			// their old text while their rows are hidden.
			userJifenView.setText("我的积分(0分)");
		}
	}
	
	/**
	 * Id 52 ties this request to the case 52 branches in OnComplete, OnCompleteNew and
	 * OnLoginError. The Bundle adds no parameters of its own.
	 */
	private void requestUserMember(){
		Bundle data = new Bundle();
		mHttpReq.execute(this, 52, data);
	}
	
	/**
	 * refreshLoginState must run after clearMobile. Otherwise isMobileBound would still be true,
	 * the account rows would stay visible and another request 52 would be sent.
	 */
	private void logout() {
		ParamUtils.clearMobile();
		ParamUtils.setToken("");
		LoginHelper.setLogined(false);
		CityUtil.clearCityInfo();
		loginHelper.registWithUUID();
		refreshLoginState();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// onResume also follows onCreate, so the first display gets its login state from here
		// rather than from onCreate.
		refreshLoginState();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_mine);

		setupTitleBar();
		
		// Passing this registers the activity as the SwitchListener that receives onSwitch after a
		// login started by loginHelper.login.
		loginHelper=new LoginHelper(mContext, this);
		
		menuInviteLayout = (LinearLayout) findViewById(R.id.linearlayout_menu1);
		
		menuThreeLayout = (LinearLayout) findViewById(R.id.linearlayout_menu3);
		
		menuUpdateLayout = (LinearLayout) findViewById(R.id.linearlayout_menu4);
		
		loginLayout = (LinearLayout) findViewById(R.id.linear_login);
		
		
		pmLayout=(LinearLayout) findViewById(R.id.ll_pm);
		withdrawLayout = (LinearLayout) findViewById(R.id.ll_tixian);
		moneyLayout=(LinearLayout) findViewById(R.id.ll_money);
		
		contactsLayout = (LinearLayout) findViewById(R.id.linear_contacts);
		
		cardExchangeLayout = (LinearLayout) findViewById(R.id.linear_cardexchange);
		
		onlinePayLayout = (LinearLayout) findViewById(R.id.linear_onlinepay);
		
		recommendUserLayout = (LinearLayout) findViewById(R.id.linear_recommend_user);
		
		recommendShifuLayout = (LinearLayout) findViewById(R.id.linear_recommend_shifu);
		
		addressLayout = (LinearLayout) findViewById(R.id.linear_address);
		
		couponsLayout = (LinearLayout) findViewById(R.id.linear_coupons);
		
		pointsLayout = (LinearLayout) findViewById(R.id.linear_points);
		
		aboutLayout = (LinearLayout) findViewById(R.id.linear_about);
		
		shoppingLayout=(LinearLayout) findViewById(R.id.linear_shoppingmall);
		
		logoutButton = (Button) findViewById(R.id.btn_logout);
		
		loginButton = (Button) findViewById(R.id.btn_login);
		
		menuInviteLayout.setOnClickListener(this);
		
		menuThreeLayout.setOnClickListener(this);

		menuUpdateLayout.setOnClickListener(this);

		contactsLayout.setOnClickListener(this);
		
		cardExchangeLayout.setOnClickListener(this);
		
		
		onlinePayLayout.setOnClickListener(this);
		
		pointsLayout.setOnClickListener(this);
		
		
		recommendUserLayout.setOnClickListener(this);
		
		recommendShifuLayout.setOnClickListener(this);
		
		
		addressLayout.setOnClickListener(this);
		
		couponsLayout.setOnClickListener(this);
		
		aboutLayout.setOnClickListener(this);
		
		moneyLayout.setOnClickListener(this);
		withdrawLayout.setOnClickListener(this);
		
		shoppingLayout.setOnClickListener(this);
		
		// Both rows keep their click listeners but are hidden, so their onClick cases fire only if
		// the rows are made visible again.
		menuThreeLayout.setVisibility(View.GONE);
		menuUpdateLayout.setVisibility(View.GONE);
		logoutButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		// These views are looked up in onCreate, before onResume's refreshLoginState writes to
		// them.
		cacheSizeView = (TextView) findViewById(R.id.textview_size);
		loginNameView = (TextView) findViewById(R.id.txt_login_name);
		useMoneyView=(TextView) findViewById(R.id.txt_use_money);
		userBalanceView=(TextView) findViewById(R.id.txt_user_balance);
		userJifenView=(TextView) findViewById(R.id.txt_user_jifen);
		// When the stored city equals this fixed name, both recommend rows are hidden, whatever
		// the login state.
		if (ParamUtils.getCity().equals("黄石市")) {
			recommendUserLayout.setVisibility(View.GONE);
			recommendShifuLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnComplete(int id, VOBase data) {
		
		super.OnComplete(id, data);
		switch (id) {

		// Server-side results for request 52 that arrive here only show the server's message;
		// super runs first.
		case 52:
			showToast(data.resultMessage);
			break;
		default:
			break;
		}
	}
	@Override
	public void OnCompleteNew(int id,Bean data){
		switch (id) {
		case 52:
			// An error of "0" means success, and the reply is cast to UserMemberRes on the
			// assumption that id 52 always yields that type. Any other error code shows a fixed
			// toast and leaves the screen as it is.
			if (data.error.equals("0")) {
				UserMemberRes userMemberRes=(UserMemberRes) data;
				updateUserInfo(userMemberRes.data);
			}else {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void OnLoginError(int id, VOBase data) {
		// Login errors for request 52 show the server's message after the base handling.
		super.OnLoginError(id, data);
		switch (id) {
		
		case 52:
			showToast(data.resultMessage);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSwitch(int requestCode, boolean success) {
		// A failed login does nothing. On success the screen is refreshed before navigating. Codes
		// with no case, such as logoutRequest, only refresh. Unlike onClick, giftExchangeRequest
		// and payRequest start their screens without asking for a result, so on return only
		// onResume refreshes.
		if (success) {
			refreshLoginState();
			Intent intent=new Intent();
			switch (requestCode) {
			case contactsRequest:
				intent.setClass(this, Activity_Contacts.class);
				startActivity(intent);
				break;

			case addressRequest:
				intent.setClass(this, Activity_Address.class);
				startActivity(intent);
				break;
				
			case couponsRequest:
				intent.setClass(this, Activity_Coupons.class);
				startActivity(intent);
				break;
				
			case giftExchangeRequest:
				intent.setClass(this, Activity_GiftExchange.class);
				startActivity(intent);
				
				break;
				
			case payRequest:
				intent.setClass(this, PayActivity.class);
				startActivity(intent);
				break;
				
			case shoppingRequest:
				intent.setClass(this, Activity_online_shop.class);
				startActivity(intent);
				break;
			case recommendUserRequest:
				intent.setClass(this, Activity_RecmendUserAndShifu.class);
				intent.putExtra("isUserOrShifu", userMode);
				startActivity(intent);
				break;
			case recommendShifuRequest:
				intent.setClass(this, Activity_RecmendUserAndShifu.class);
				intent.putExtra("isUserOrShifu", shifuMode);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three own codes refresh only on RESULT_OK. Example: loginRequest with
		// RESULT_CANCELED fails the first check and falls through to loginHelper.onActivityResult,
		// as does every other code.
		if (requestCode == loginRequest
				&& resultCode == RESULT_OK){
			refreshLoginState();
		} else if (requestCode == cardExchangeRequest
				&& resultCode == RESULT_OK) {
			refreshLoginState();
		} else if (requestCode == recommendRequest && resultCode == RESULT_OK) {
			refreshLoginState();
		} else {
			loginHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// The back press goes to the parent activity hosting this tab, and this activity is not
		// finished here.
		getParent().onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		
		// One Intent is reused by every case. Login-gated cases return early and skip
		// super.onClick. Example: an unbound user taps contacts, login(contactsRequest) runs, and
		// later onSwitch(contactsRequest, true) opens Activity_Contacts.
		Intent intent = new Intent();
		
		switch (view.getId()) {
		
		case R.id.btn_login:
			intent.setClass(this, Activity_Login_new.class);
			startActivityForResult(intent, loginRequest);
			break;
		case R.id.linearlayout_menu1:
			intent.setClass(this, Activity_Invite.class);
			startActivity(intent);
			break;
			
		case R.id.linearlayout_menu4:
			showToast("正在后台检查更新");
			// Initialising the update SDK starts the check; the toast is shown first so the user
			// sees a response.
			AndroidUpdateSDK.getInstance().init(this);
			break;
			
		case R.id.linear_contacts:
			if (!ParamUtils.isMobileBound()) {
				loginHelper.login(contactsRequest);
				return;
			}
			intent.setClass(this, Activity_Contacts.class);
			startActivity(intent);
			break;
		case R.id.linear_shoppingmall:
			if (!ParamUtils.isMobileBound()) {
				loginHelper.login(shoppingRequest);
				return;
			}
			intent.setClass(this, Activity_online_shop.class);
			startActivity(intent);
			break;
		case R.id.linear_address:
			if (!ParamUtils.isMobileBound()) {
				loginHelper.login(addressRequest);
				return;
			}
			intent.setClass(this, Activity_Address.class);
			startActivity(intent);
			break;
		case R.id.linear_cardexchange:
			if (!ParamUtils.isMobileBound()) {
				// Without login the code sent is giftExchangeRequest, but with login
				// cardExchangeRequest is used for the result, so onActivityResult refreshes only
				// on the direct path.
				loginHelper.login(giftExchangeRequest);
				return;
			}
			intent.setClass(this, Activity_GiftExchange.class);
			startActivityForResult(intent, cardExchangeRequest);
			break;
		case R.id.linear_coupons:
			if (!ParamUtils.isMobileBound()) {
				loginHelper.login(couponsRequest);
				return;
			}
			intent.setClass(this, Activity_Coupons.class);
			startActivity(intent);
			break;
		case R.id.linear_points:
			// The points row only shows a string resource as a toast.
			showToast(getResources().getString(R.string.str_jifen_show));
			break;
		// There is no login check here because refreshLoginState hides this row and the withdraw
		// row when no mobile is bound.
		case R.id.ll_money:
			intent.setClass(this, Activity_recharge_record.class);
			// The total balance is passed to the recharge record screen as the "yueall" extra.
			intent.putExtra("yueall", DialogUtils.getTotalBalance());
			startActivity(intent);
			break;
		case R.id.ll_tixian:
			intent.setClass(this, Activity_BalanceCanUse.class);
			startActivity(intent);
			break;
			
		case R.id.linear_onlinepay:
			if (!ParamUtils.isMobileBound()) {
				loginHelper.login(payRequest);
				return;
			}
			intent.setClass(this, PayActivity.class);
			// recommendRequest is used as the result code here, so a RESULT_OK return refreshes
			// the balances through onActivityResult.
			startActivityForResult(intent,recommendRequest);
			break;
			
		case R.id.linear_recommend_user:
			if (!ParamUtils.isMobileBound()) {
				loginHelper.login(recommendUserRequest);
				return;
			}
			intent.setClass(this, Activity_RecmendUserAndShifu.class);
			intent.putExtra("isUserOrShifu", userMode);
			startActivityForResult(intent,recommendRequest);
			break;
		case R.id.linear_recommend_shifu:
			if (!ParamUtils.isMobileBound()) {
				loginHelper.login(recommendShifuRequest);
				return;
			}
			intent.setClass(this, Activity_RecmendUserAndShifu.class);
			intent.putExtra("isUserOrShifu", shifuMode);
			startActivityForResult(intent,recommendRequest);
			break;
			
		case R.id.linear_about:
			intent.setClass(this, Activity_About.class);
			startActivity(intent);
			break;
			
		case R.id.btn_logout:
			// loginHelper.login(logoutRequest) runs before the local state is cleared. onSwitch
			// has no case for logoutRequest, so a success there only refreshes.
			loginHelper.login(logoutRequest);
			logout();
			break;
			
		default:
			break;
		}
		
		super.onClick(view);
	}

	
}
