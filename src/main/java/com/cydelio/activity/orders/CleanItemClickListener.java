/*
 * Item listener that initViews sets first; showList replaces it with CleanDetailOpenListener once
 * orders are shown.
 */
package com.cydelio.activity.orders;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cydelio.model.CleanOrderBean;

class CleanItemClickListener implements AdapterView.OnItemClickListener 
{
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) 
    {
        // A position past the last order, e.g. 20 when 20 are loaded, is not an order row; the
        // adapter is refreshed instead.
        if (position >= fragment.orders.size())
        {
            fragment.adapter.notifyDataSetChanged();
            return;
        }
        
        CleanOrderBean bean = fragment.orders.get(position);
        // Only logs the order number.
        Log.i("TAG", bean.no);
    }
    
    CleanItemClickListener(CleanOrderFragment fragment)
    {
        this.fragment = fragment;
    }
    
    final CleanOrderFragment fragment;
}
