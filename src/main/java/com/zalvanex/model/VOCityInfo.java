/*
 * Plain holder that does not extend VOBase and pairs a code with a list of CityBean areas.
 */
package com.zalvanex.model;

import com.cydelio.model.CityBean;

import java.util.ArrayList;

public class VOCityInfo {
    public ArrayList<CityBean> areas;
    public String code;
}
