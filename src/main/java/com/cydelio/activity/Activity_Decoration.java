/*
 * Shows a DecorationView booking form and submits it as request 20, built from the view's
 * arguments. Submission starts either when the view's switch is turned on or on event 10001, which
 * first sends the user through LoginHelper if no mobile is bound. A reply whose error is "0" opens
 * the success screen with the DecorationBean and closes this one. Failures reported through
 * OnComplete show a toast.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalvanex.model.VOBase;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.callback.SwitchListener;
import com.cydelio.model.Bean;
import com.cydelio.model.DecorationBean;
import com.cydelio.util.LoginHelper;
import com.cydelio.util.ParamUtils;
import com.cydelio.view.DecorationView;

/*
 * 装修预约
 */
public class Activity_Decoration extends ActionBaseActivity implements SwitchListener {

	private DecorationView 	decorationView = null;
	private LoginHelper loginHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		decorationView = new DecorationView(this, null);
		setContentView(decorationView.getView());
		loginHelper = new LoginHelper(mContext, this);
	}

	/**
	 * Only turning the switch on submits. Turning it off does nothing.
	 */
	@Override
	public void onSwitch(int id, boolean isChecked) {
		if(isChecked)
		{
		    showLoading("提交预约订单");
            Bundle bundle = decorationView.getArguments();
            mHttpReq.execute(this, 20, bundle);
		}
	}

	@Override
	public void OnComplete(int requestCode, VOBase baseVO) {
		// Only failures are handled here: a toast is shown and the loading indicator set in
		// onSwitch or OnEvent is cleared. Success arrives through OnCompleteNew.
		if(!baseVO.resultCode.equals("200"))
		{
			showToast(baseVO.resultMessage);
            dismissLoading();
		}
	}

	@Override
	public void OnEvent(int event, Bundle bundle) {
		switch (event) {
			case 10001: {
				if (!ParamUtils.isMobileBound()) {
					loginHelper.login(17);
				} else {
                    showLoading("提交预约订单");
                    // The incoming bundle is ignored and replaced with the form's current
                    // arguments.
                    bundle = decorationView.getArguments();
                    mHttpReq.execute(this, 20, bundle);
				}
				break;
			}

			case 10002: {
				// ACTION_CALL dials straight away rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				startActivity(phoneIntent);
				break;
			}
		}
	}

	@Override
	public void OnCompleteNew(int requestCode, Bean serverBean) {
		switch (requestCode) {
			case 20: {
                // Loading is dismissed for every code-20 reply, but only error "0" moves on to the
                // success screen.
                dismissLoading();
				if (serverBean.error.equals("0")) {
					final DecorationBean decorationBean = (DecorationBean)serverBean;

					if(decorationBean != null) {
						Intent intent = new Intent(this, Activity_Deroration_succ.class);
						intent.putExtra(DecorationBean.class.getName(), decorationBean);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the login started in OnEvent can finish inside LoginHelper.
		loginHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
