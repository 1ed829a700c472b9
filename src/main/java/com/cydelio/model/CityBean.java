package com.cydelio.model;

import java.io.Serializable;

/**
 * A city (city_id, city_code, city_name, pinyin) or, in a district list, a district (area_id,
 * area_name).
 */
public class CityBean implements Serializable {
    private static final long serialVersionUID = -6950327512871032154L;
    public String city_id;
    public String city_code;
    public String city_name;
    public String area_id;
    public String area_name;
    public String pinyin;

    /**
     * The index letter of the city list: the upper-cased first letter of pinyin, e.g. "shanghai"
     * gives "S". An empty pinyin, or one that does not start with a letter, gives "#".
     */
    public String getIndex() {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        if (first < 'A' || first > 'Z') {
            return "#";
        }
        return String.valueOf(first);
    }
}
