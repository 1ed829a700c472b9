/*
 * Reload action for the loading bar: it empties orders in place and fetches page 1 again as a
 * refresh.
 */
package com.cydelio.activity.orders;

import android.view.View;

class RepairReloadListener implements View.OnClickListener
{
    @Override
    public void onClick(View arg0) 
    {
        fragment.refreshing = true;
        // The null check covers a reload before any response.
        if (fragment.orders != null) fragment.orders.clear();
        fragment.fetchOrders();
    }
    
    RepairReloadListener(RepairOrderFragment fragment)
    {
        this.fragment = fragment;
    }
    
    final RepairOrderFragment fragment;
}
