/*
 * Negative-button handler for the city switch dialog on Activity_Main_new: it sets both CityUtil
 * flags to true, closes the dialog and drops the activity's reference to it.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

import com.cydelio.util.CityUtil;

class CitySwitchCancelListener implements DialogInterface.OnClickListener {
    final Activity_Main_new mainActivity;

    CitySwitchCancelListener(Activity_Main_new activity) {
        mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        CityUtil.setHasCancelCitySwitchTip(true);
        CityUtil.setHasLocationed(true);
        dialog.dismiss();
        // Matches the confirm path, which also nulls cityDialog after dismissing it.
        mainActivity.cityDialog = null;
    }
}
