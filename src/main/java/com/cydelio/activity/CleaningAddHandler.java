/*
 * Receives the payment SDK result on the handler's thread, reduces it to a success flag and
 * broadcasts it with action "prepayresult" so a registered receiver can finish the cleaning-order
 * flow.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvanex.alipay.AliPayResult;

class CleaningAddHandler extends Handler {
    final Activity_Cleaning_add activity;

    CleaningAddHandler(Activity_Cleaning_add activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only what == 1 is handled, and msg.obj must be the raw result string that
            // AliPayResult parses.
            case 1: {
                AliPayResult payResult = new AliPayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                boolean success = false;
                // Status "9000" counts as success, "8000" is neither success nor shown as failure,
                // and any other status shows a failure toast.
                if(TextUtils.equals(resultStatus, "9000")) {
                    success = true;
                }
                else if(!TextUtils.equals(resultStatus, "8000")) {
                    this.activity.showToast("支付失败");
                }

                // The broadcast goes out for every handled result, so a false SUCCESS covers both
                // the "8000" case and failures.
                Intent resultIntent = new Intent("prepayresult");
                resultIntent.putExtra("SUCCESS", success);
                this.activity.sendBroadcast(resultIntent);
                break;
            }
        }
    }
}
