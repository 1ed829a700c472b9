/*
 * Maps pull gestures to CleanOrderFragment fetches. Pull-down sets refreshing, so fetchOrders
 * restarts at page 1 and the response replaces orders.
 */
package com.cydelio.activity.orders;

import android.widget.ListView;

import com.cydelio.widget.pullrefresh.ui.PullToRefreshBase;

class CleanRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> 
{

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
    {
        fragment.refreshing = true;
        fragment.fetchOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
    {
        // Pull-up clears refreshing, so the current page number is requested and its rows are
        // appended.
        fragment.refreshing = false;
        fragment.fetchOrders();
    }
    
    CleanRefreshListener(CleanOrderFragment fragment)
    {
        this.fragment = fragment;
    }
    
    final CleanOrderFragment fragment;

}
