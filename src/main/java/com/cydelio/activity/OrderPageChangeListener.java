/*
 * Keeps the order tab radios in step with swipes in the order pager. It works as the reverse of
 * OrderFirstTabListener and OrderSecondTabListener, which move the pager when a radio is checked.
 */
package com.cydelio.activity;

import android.support.v4.view.ViewPager;

class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
    final Activity_Order_new orderActivity;

    OrderPageChangeListener(Activity_Order_new activity) {
        orderActivity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 checks the repair radio; any other position checks the clean radio.
        if (position == 0) {
            orderActivity.repairRadio.setChecked(true);
        } else {
            orderActivity.cleanRadio.setChecked(true);
        }
    }
}
