/*
 * Opens the clean order detail screen for a tapped row, passing the order id under "order_id". It
 * starts the screen for a result, so CleanOrderFragment.onActivityResult can fetch again on
 * RESULT_OK.
 */
package com.cydelio.activity.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydelio.activity.Activity_Cleaning_detail;
import com.cydelio.model.CleanOrderBean;

class CleanDetailOpenListener implements AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        // position indexes orders directly, matching the adapter that showList built from the same
        // list.
        CleanOrderBean bean = fragment.orders.get(position);
        if (null != bean)
        {
            Intent intent = new Intent(fragment.context, Activity_Cleaning_detail.class);
            Bundle b = new Bundle();
            b.putString("order_id", bean.id);
            intent.putExtras(b);
            // Uses the fragment's startActivityForResult, so the result returns to the fragment
            // with detailRequestCode 13001.
            fragment.startActivityForResult(intent, fragment.detailRequestCode);
        }
    }
    
    CleanDetailOpenListener(CleanOrderFragment fragment)
    {
        this.fragment = fragment;
    }
    
    final CleanOrderFragment fragment;
}
