/*
 * Checked-change listener for the first order tab radio: when it becomes checked, the order pager
 * switches to page 0. The unchecked event is ignored, so only the newly checked tab moves the
 * pager.
 */
package com.cydelio.activity;

import android.widget.CompoundButton;

class OrderFirstTabListener implements CompoundButton.OnCheckedChangeListener {
    final Activity_Order_new orderActivity;

    OrderFirstTabListener(Activity_Order_new activity) {
        orderActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            orderActivity.viewPager.setCurrentItem(0);
        }
    }
}
