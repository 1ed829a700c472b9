package com.cydelio.model;

import java.util.ArrayList;

/**
 * The city list (cities sorted by index letter) or the district list of one city.
 */
public class CitylistBean extends Bean {
    private static final long serialVersionUID = 1789452006617360478L;
    public ArrayList<CityBean> data = new ArrayList<CityBean>();
}
