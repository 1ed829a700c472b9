/*
 * Positive-button handler for the city switch dialog. It sets the same CityUtil flags as the
 * cancel path and closes and drops the dialog. It then stores the offered city code on the
 * activity, persists it through CityCodeStore and asks the activity to change city.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

import com.zalvanex.util.CityCodeStore;
import com.cydelio.util.CityUtil;

class CitySwitchConfirmListener implements DialogInterface.OnClickListener {
    final Activity_Main_new mainActivity;
    private final String cityCode;

    CitySwitchConfirmListener(Activity_Main_new activity, String cityCode) {
        mainActivity = activity;
        this.cityCode = cityCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        CityUtil.setHasCancelCitySwitchTip(true);
        CityUtil.setHasLocationed(true);
        // Dismisses through mainActivity.cityDialog rather than the dialog argument, so that field
        // must still be set when the button fires.
        mainActivity.cityDialog.dismiss();
        mainActivity.cityDialog = null;
        mainActivity.selectedCityCode = cityCode;
        // The code is saved before requestCityChange runs.
        CityCodeStore.getInstance().saveCityCode(mainActivity.getApplicationContext(), mainActivity.selectedCityCode);
        mainActivity.requestCityChange(cityCode);
    }
}
