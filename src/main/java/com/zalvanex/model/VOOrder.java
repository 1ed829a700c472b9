/*
 * Holds one order with its contact, address and coordinates, maintenance class, prices, status and
 * worker. It also nests objects for the class child, images, mobile and worker.
 */
package com.zalvanex.model;

import java.util.ArrayList;
import java.util.List;

public class VOOrder extends VOBase {
    private static final long serialVersionUID = -570735500616384842L;
    public String _id;
    public String address;
    public String contact_mobile;
    public String contact_person;
    public String create_time;
    public String introduce;
    public String isContact;
    public String latitude;
    public String latitude_wgs84;
    public String longitude;
    public String longitude_wgs84;
    public String maintain_class_id;
    public String maintain_class_name;
    public String name;
    public String no;
    /**
     * This is the only numeric field, while order_price stays text, so the two prices are read in
     * different ways.
     */
    public int order_pay_price;
    public String order_price;
    public String pay_type;
    public String status;
    public String subscribe_time;
    public String update_time;
    public String user_id;
    public String uua_id;
    public String worker_id = "";
    public String worker_name = "";
    /**
     * The nested objects and the image list are created with the instance, so a freshly built
     * order never reads them as null.
     */
    public VOMaintainClassChild maintain_class_object = new VOMaintainClassChild();
    public List<VOImage> image_list = new ArrayList<>();
    public VOMobile mobile_object = new VOMobile();
    public VOWorker worker_object = new VOWorker();
    /**
     * is_comment starts at "-1" and trade_no at "" until they are set.
     */
    public String is_comment = "-1";
    public String trade_no = "";
}
