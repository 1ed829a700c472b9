package com.zalvanex.util;

import android.content.Context;

import com.cydelio.util.ParamUtils;

/**
 * The code of the city the user has chosen; the one store of it is ParamUtils' "citycode".
 */
public class CityCodeStore {

    private static CityCodeStore instance;

    private CityCodeStore() {
    }

    public static synchronized CityCodeStore getInstance() {
        if (instance == null) {
            instance = new CityCodeStore();
        }
        return instance;
    }

    /** The current city code, "" when none is chosen yet. */
    public String getCity(Context context) {
        return ParamUtils.getCityCode();
    }

    public void saveCityCode(Context context, String cityCode) {
        ParamUtils.setCityCode(cityCode);
    }
}
