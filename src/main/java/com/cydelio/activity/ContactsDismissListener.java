/*
 * Dialog button handler for the contacts screen that only dismisses the dialog, leaving contacts
 * untouched.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

class ContactsDismissListener implements DialogInterface.OnClickListener {
    final Activity_Contacts activity;

    ContactsDismissListener(Activity_Contacts activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
