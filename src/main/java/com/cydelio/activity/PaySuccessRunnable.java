/*
 * Completes a payment: hides loading, adds the order's pay_fee to the stored user balance when a
 * mobile is bound, then reports RESULT_OK and finishes.
 */
package com.cydelio.activity;

import android.app.Activity;

import com.cydelio.util.ParamUtils;

import java.math.BigDecimal;

class PaySuccessRunnable implements Runnable {
    final PayActivity.PayResultReceiver owner;

    PaySuccessRunnable(PayActivity.PayResultReceiver receiver) {
        super();
        this.owner = receiver;
    }

    @Override
    public void run() {
        this.owner.activity.dismissLoading();
        if (ParamUtils.isMobileBound()) {
            // Exact decimal addition, so pay_fee and the stored balance must both be numeric
            // strings.
            ParamUtils.setUserBalance(new BigDecimal(this.owner.activity.orderReq.pay_fee).add(new BigDecimal(ParamUtils.getUserBalance())).toString());
        }

        this.owner.activity.setResult(Activity.RESULT_OK, null);
        this.owner.activity.finish();
    }
}
