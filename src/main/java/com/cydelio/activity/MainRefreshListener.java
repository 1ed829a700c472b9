package com.cydelio.activity;

import android.widget.ScrollView;

import com.cydelio.widget.pullrefresh.ui.PullToRefreshBase;

class MainRefreshListener implements PullToRefreshBase.a_2<ScrollView> {
    final Activity_Main_new mainActivity;

    MainRefreshListener(Activity_Main_new activity) {
        mainActivity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        mainActivity.loginHelper.registWithUUID();
    }

    @Override
    public void b(PullToRefreshBase<ScrollView> pullToRefreshBase) {
    }
}
