/*
 * Dialog button handler that closes the dialog and asks the owning address screen to delete the
 * one address whose id was bound at construction.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

class AddressDeleteListener implements DialogInterface.OnClickListener {
    final Activity_Address activity;
    private final String addressId;

    AddressDeleteListener(Activity_Address activity, String addressId) {
        this.activity = activity;
        this.addressId = addressId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.deleteAddress(this.addressId);
    }
}
