package com.cydelio.model;

import java.io.Serializable;

/**
 * The user's default contact and address for a new order. data is never null, so a new
 * ContanctsBean can be filled in directly.
 */
public class ContanctsBean extends Bean {
    private static final long serialVersionUID = -5340183623402718150L;
    public Contancts data = new Contancts();

    public ContanctsBean() {}

    public static class Contancts implements Serializable {
        private static final long serialVersionUID = 8734522096034146215L;
        public String name;
        public String mobile;
        public String address;
        public String uua_id;
        public String latitude;
        public String longitude;
        public String latitude_wgs84;
        public String longitude_wgs84;
    }
}
