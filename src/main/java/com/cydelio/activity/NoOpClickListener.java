/*
 * Dialog button handler for the cleaning order form whose click runs no code of its own.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final Activity_Cleaning_add activity;

    NoOpClickListener(Activity_Cleaning_add activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
