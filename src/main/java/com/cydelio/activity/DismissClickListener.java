/*
 * Dialog button handler for the address screen that only dismisses the dialog and changes no
 * address data.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final Activity_Address activity;

    DismissClickListener(Activity_Address activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
