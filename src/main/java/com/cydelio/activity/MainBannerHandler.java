/*
 * Handler that moves the home banner pager forward one page for each message, wrapping from the
 * last page back to the first.
 */
package com.cydelio.activity;

import android.os.Handler;
import android.os.Message;

class MainBannerHandler extends Handler {
    final Activity_Main_new mainActivity;

    MainBannerHandler(Activity_Main_new activity) {
        mainActivity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Example: with 4 pages at index 3, (3 + 1) % 4 gives 0. An adapter count of zero makes
        // the modulo throw ArithmeticException.
        mainActivity.homeViewPager.setCurrentItem((mainActivity.homeViewPager.getCurrentItem() + 1) % mainActivity.bannerAdapter.getCount());
    }
}
