/*
 * Pull-to-refresh listener for the main screen's scroll view: pulling down runs the login helper's
 * registWithUUID, and pulling up does nothing.
 */
package com.cydelio.activity;

import android.widget.ScrollView;

import com.cydelio.widget.pullrefresh.ui.PullToRefreshBase;

class MainRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final Activity_Main_new mainActivity;

    MainRefreshListener(Activity_Main_new activity) {
        mainActivity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        mainActivity.loginHelper.registWithUUID();
    }

    /**
     * A pull-up is accepted but starts no request.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
    }
}
