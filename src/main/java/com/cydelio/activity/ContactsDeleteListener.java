/*
 * Confirmation button handler that dismisses the dialog and then asks the contacts screen to
 * delete the contact whose id was bound when the dialog was built.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

class ContactsDeleteListener implements DialogInterface.OnClickListener {
    final Activity_Contacts activity;

    private final String contactId;

    ContactsDeleteListener(Activity_Contacts activity, String contactId) {
        this.activity = activity;
        this.contactId = contactId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.deleteContact(this.contactId);
    }
}
