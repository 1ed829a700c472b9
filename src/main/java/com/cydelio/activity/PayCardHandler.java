/*
 * Interprets the payment SDK result for the card purchase screen on the handler's thread; a "9000"
 * status hides loading and broadcasts "payresult" with SUCCESS true for a receiver to complete the
 * purchase.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvanex.alipay.AliPayResult;

class PayCardHandler extends Handler {
    final Activity_payforcard activity;

    PayCardHandler(Activity_payforcard activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Only what == 1 is handled, and msg.obj must be the raw result string.
                AliPayResult payResult = new AliPayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // "8000" ends handling silently; any other status shows a failure toast, and
                // neither case broadcasts or hides loading.
                if (TextUtils.equals(resultStatus, "9000")) {
                    this.activity.dismissLoading();
                    Intent resultIntent = new Intent("payresult");
                    resultIntent.putExtra("SUCCESS", true);
                    this.activity.sendBroadcast(resultIntent);
                    break;
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    break;
                } else {
                    this.activity.showToast("支付宝支付失败");
                }
            }
        }
    }
}
