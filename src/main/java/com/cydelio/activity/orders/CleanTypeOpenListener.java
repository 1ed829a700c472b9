/*
 * Handles the loading bar's action button by opening the clean type list screen with a plain
 * startActivity, so returning from it does not trigger a fetch here.
 */
package com.cydelio.activity.orders;

import android.content.Intent;
import android.view.View;

import com.cydelio.activity.Activity_CleaningTypeList;

class CleanTypeOpenListener implements View.OnClickListener
{
    @Override
    public void onClick(View v) 
    {
        Intent intent = new Intent(fragment.context, Activity_CleaningTypeList.class);
        fragment.startActivity(intent);
    }
    
    CleanTypeOpenListener(CleanOrderFragment fragment)
    {
        this.fragment = fragment;
    }
    
    final CleanOrderFragment fragment;
}
