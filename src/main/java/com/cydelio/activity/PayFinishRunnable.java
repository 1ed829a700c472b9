/*
 * Delayed step that closes Activity_Order_Pay after a payment result: it hides loading, then
 * finishes with RESULT_OK. When ParamUtils reports the current action type as "3", the result
 * intent also carries the success flag and the owner's orderStatus; otherwise no data is returned.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;

import com.cydelio.util.ParamUtils;

class PayFinishRunnable implements Runnable {
    final Activity_Order_Pay.PayResultReceiver finishTarget;
    private final boolean paySuccess;

    PayFinishRunnable(Activity_Order_Pay.PayResultReceiver receiver, boolean paySuccess) {
        finishTarget = receiver;
        this.paySuccess = paySuccess;
    }

    @Override
    public void run() {
        finishTarget.owner.dismissLoading();
        Intent finishIntent;
        // Calling equals on the literal gives false, not a NullPointerException, when no action
        // type is stored.
        if ("3".equals(ParamUtils.getCurActionType())) {
            finishIntent = new Intent();
            finishIntent.putExtra("SUCCESS", paySuccess);
            finishIntent.putExtra("ORDER_STATUS", finishTarget.owner.orderStatus);
            finishTarget.owner.setResult(Activity.RESULT_OK, finishIntent);
            finishTarget.owner.finish();
            return;
        }
        finishTarget.owner.setResult(Activity.RESULT_OK, null);
        finishTarget.owner.finish();
    }
}
