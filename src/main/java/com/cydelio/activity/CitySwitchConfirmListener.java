package com.cydelio.activity;

import android.content.DialogInterface;

import com.zalvanex.util.CityCodeStore;
import com.cydelio.util.CityUtil;

class CitySwitchConfirmListener implements DialogInterface.OnClickListener {
    final Activity_Main_new mainActivity;
    private final String cityName;

    CitySwitchConfirmListener(Activity_Main_new activity, String str) {
        mainActivity = activity;
        cityName = str;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        CityUtil.setHasCancelCitySwitchTip(true);
        CityUtil.setHasLocationed(true);
        mainActivity.cityDialog.dismiss();
        mainActivity.cityDialog = null;
        mainActivity.selectedCityCode = cityName;
        CityCodeStore.getInstance().saveCityCode(mainActivity.getApplicationContext(), mainActivity.selectedCityCode);
        mainActivity.requestCityChange(cityName);
    }
}
