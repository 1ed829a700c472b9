/*
 * Answer of service/getServiceDetail (code 26). The prices in the nested ServiceDetail stay
 * strings as sent, so callers parse them themselves. A missing data object leaves the field null.
 */
package com.cydelio.model;

import java.io.Serializable;

/**
 * One service item opened from the home page. pay_type "2" prices by count.
 */
public class ServiceDetailResBean extends Bean {
    private static final long serialVersionUID = 5563093826140925507L;
    public ServiceDetail data;

    public static class ServiceDetail implements Serializable {
        private static final long serialVersionUID = 3390146519023688017L;
        public String id;
        public String name;
        public String pay_type;
        public String price;
        public String price_base;
        public String price_origin;
        public String price_value;
        public String prepay_flag;
        public String descript;
    }
}
