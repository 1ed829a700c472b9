/*
 * Dialog button handler that takes no action; it only keeps a reference to the repair form it was
 * built for.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
    final Activity_Repair_add repairActivity;

    DialogNoOpListener(Activity_Repair_add activity) {
        repairActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
