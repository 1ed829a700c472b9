/*
 * Dialog button listener that closes the dialog whose button was pressed; it serves as the OK
 * button of showDialog.
 */
package com.cydelio.base;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
    final ActionBaseActivity activity;

    DismissClickListener(ActionBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
