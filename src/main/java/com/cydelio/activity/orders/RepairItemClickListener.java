/*
 * Handles taps on the repair list. A row within orders opens the order detail screen with the
 * order's _id under "order_id". The screen is started for a result, so
 * RepairOrderFragment.onActivityResult can fetch again on RESULT_OK.
 */
package com.cydelio.activity.orders;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zalvanex.zalvanex.Activity_OrderDetail;
import com.zalvanex.model.VOOrder;

class RepairItemClickListener implements AdapterView.OnItemClickListener 
{
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) 
    {
        // A position past the last order, e.g. 20 when 20 are loaded, is not an order row, so the
        // adapter is refreshed and nothing opens.
        if (position >= fragment.orders.size())
        {
            fragment.adapter.notifyDataSetChanged();
            return;
        }
        
        VOOrder bean = fragment.orders.get(position);
        Log.i("TAG", bean.no);

        Intent intent = new Intent(fragment.context, Activity_OrderDetail.class);
        Bundle b = new Bundle();
        b.putString("order_id", bean._id);
        intent.putExtras(b);
        // Request code 12001 routes the result back to this fragment's onActivityResult case.
        fragment.startActivityForResult(intent, fragment.detailRequestCode);
    }
    
    RepairItemClickListener(RepairOrderFragment fragment)
    {
        this.fragment = fragment;
    }
    
    final RepairOrderFragment fragment;
}
