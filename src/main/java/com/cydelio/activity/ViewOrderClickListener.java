/*
 * Leaves the cleaning order form for the success screen: broadcasts "closeview", finishes, starts
 * Activity_Cleaningadd_succ with the order under "cleanorder", and dismisses the success dialog.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class ViewOrderClickListener implements View.OnClickListener {
    final Activity_Cleaning_add activity;
    private final Serializable data;

    ViewOrderClickListener(Activity_Cleaning_add activity, Serializable data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent("closeview");
        this.activity.sendBroadcast(i);
        // finish only schedules the close, so the activity can still start the next screen and
        // dismiss its dialog afterwards.
        this.activity.finish();

        Intent successIntent = new Intent(
                this.activity,
                Activity_Cleaningadd_succ.class);
        successIntent.putExtra("cleanorder", this.data);
        this.activity.startActivity(successIntent);
        this.activity.successDialog.dismiss();
    }
}
