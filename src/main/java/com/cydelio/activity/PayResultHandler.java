/*
 * Handler on Activity_Order_Pay that reads Alipay results sent as message 1, with the raw result
 * string in obj. AliPayResult parses the string and the status decides the outcome: "9000" sends
 * the "payresult" broadcast with SUCCESS true, "8000" does nothing, and any other status shows a
 * failure toast. Other message codes are ignored.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvanex.alipay.AliPayResult;

class PayResultHandler extends Handler {
    final Activity_Order_Pay payActivity;

    PayResultHandler(Activity_Order_Pay activity) {
        payActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // obj must be a String; any other type throws ClassCastException.
                AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                aliPayResult.parse();
                String resultStatus = aliPayResult.getResultStatus();
                // TextUtils.equals treats a null status as unequal to both values, so a null
                // status ends in the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Intent broadcastIntent = new Intent("payresult");
                    broadcastIntent.putExtra("SUCCESS", true);
                    payActivity.sendBroadcast(broadcastIntent);
                    return;
                } else if (!TextUtils.equals(resultStatus, "8000")) {
                    payActivity.showToast("支付宝支付失败");
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
