/*
 * Holds the activity so that each click can start an ACTION_DIAL intent. That action only opens
 * the dialer with the number filled in, and the user still places the call.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "客服" button: opens the dialer with the service hotline.
 */
class CustomerServiceClickListener implements View.OnClickListener {
    final Activity activity;

    CustomerServiceClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        activity.startActivity(intent);
    }
}
