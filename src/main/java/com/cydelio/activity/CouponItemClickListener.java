/*
 * Returns the tapped coupon to the calling screen and closes the list, only when the list was
 * opened with extras and the activity judges the coupon usable; otherwise the tap is ignored.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalvanex.model.VOCoupon;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_Coupons activity;

    CouponItemClickListener(Activity_Coupons activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VOCoupon coupon = this.activity.coupons
                .get(position);
        if (this.activity.hasExtras && this.activity.isCouponUsable
                (coupon) && coupon != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The coupon travels as a Serializable keyed by its class name, so the caller reads it
            // back with that key from the RESULT_OK intent.
            bundle.putSerializable(VOCoupon.class.getName(), coupon);
            intent.putExtras(bundle);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }
}
