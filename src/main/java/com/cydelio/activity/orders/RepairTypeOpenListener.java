/*
 * Handles the loading bar's action button by opening the repair type list screen with a plain
 * startActivity, so returning from it does not trigger a fetch here.
 */
package com.cydelio.activity.orders;

import android.content.Intent;
import android.view.View;

import com.cydelio.activity.Activity_RepairTypeList;

class RepairTypeOpenListener implements View.OnClickListener
{
    @Override
    public void onClick(View v) 
    {
        Intent intent = new Intent(fragment.context, Activity_RepairTypeList.class);
        fragment.startActivity(intent);
    }
    
    RepairTypeOpenListener(RepairOrderFragment fragment)
    {
        this.fragment = fragment;
    }
    
    final RepairOrderFragment fragment;
}
