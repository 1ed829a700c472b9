/*
 * Completes the card purchase after a payment result: hides loading, adds the paid price to the
 * stored balance on success when a mobile is bound, reports RESULT_OK, broadcasts
 * "ACTION_FINISH_SHOPPING_VIP" and finishes.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;

import com.cydelio.util.ParamUtils;

import java.math.BigDecimal;

class PayCardSuccessRunnable implements Runnable {
    final Activity_payforcard.PayResultReceiver owner;
    private final boolean success;

    PayCardSuccessRunnable(Activity_payforcard.PayResultReceiver receiver, boolean success) {
        super();
        this.owner = receiver;
        this.success = success;
    }

    @Override
    public void run() {
        this.owner.activity.dismissLoading();
        if(this.success && ParamUtils.isMobileBound()) {
            // BigDecimal keeps the sum exact: lastPrice "100.00" and balance "20.5" store
            // "120.50". Both strings must be numeric.
            ParamUtils.setUserBalance(new BigDecimal(this.owner.activity.lastPrice).add(new BigDecimal(ParamUtils.getUserBalance())).toString());
        }

        this.owner.activity.setResult(Activity.RESULT_OK, null);
        Intent finishIntent = new Intent();
        finishIntent.setAction("ACTION_FINISH_SHOPPING_VIP");
        this.owner.activity.sendBroadcast(finishIntent);
        this.owner.activity.finish();
    }
}
