/*
 * Request-side order shape with the same fields as VOOrder except contact_mobile, both prices and
 * worker_object. Here address defaults to "".
 */
package com.zalvanex.model;

import java.util.ArrayList;
import java.util.List;

public class VOOrderReq extends VOBase {
    private static final long serialVersionUID = -8133580626154812333L;
    public String _id;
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
    public String pay_type;
    public String status;
    public String subscribe_time;
    public String update_time;
    public String user_id;
    public String uua_id;
    public String worker_id = "";
    public String worker_name = "";
    public String address = "";
    /**
     * The nested class child, mobile object and image list start non-null on a fresh instance, so
     * they can be filled in directly.
     */
    public VOMaintainClassChild maintain_class_object = new VOMaintainClassChild();
    public List<VOImage> image_list = new ArrayList<>();
    public VOMobile mobile_object = new VOMobile();
    public String is_comment = "-1";
    public String trade_no = "";
}
