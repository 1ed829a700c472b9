/*
 * Closes out the cleaning order form after its PayResultReceiver gets a payment result: hides
 * loading, routes to the order detail screen or the main order tab depending on the flag, reports
 * RESULT_OK, broadcasts "closeview" and finishes.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydelio.util.ParamUtils;

class CleaningAddSuccessRunnable implements Runnable {
    final Activity_Cleaning_add.PayResultReceiver owner;

    private final boolean success;

    CleaningAddSuccessRunnable(Activity_Cleaning_add.PayResultReceiver receiver, boolean success) {
        this.owner = receiver;
        this.success = success;
    }

    @Override
    public void run() {
        this.owner.activity.dismissLoading();
        // When the flag is false, the detail screen opens for the order id held in ParamUtils.
        if (!this.success) {
            Intent detailIntent = new Intent(this.owner.activity.mContext,
                    Activity_Cleaning_detail.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", ParamUtils.getCurActionCleaningOrderID());
            detailIntent.putExtras(bundle);
            this.owner.activity.startActivity(detailIntent);
        }

        this.owner.activity.setResult(Activity.RESULT_OK, null);
        // The order tab is shown only on success and when a MainActivity instance exists.
        if (this.success && MainActivity.getInstance() != null) {
            MainActivity.getInstance().showOrderTabAgent();
        }

        // Any receiver registered for "closeview" hears this before the screen finishes.
        Intent closeIntent = new Intent("closeview");
        this.owner.activity.sendBroadcast(closeIntent);
        this.owner.activity.finish();
    }
}
