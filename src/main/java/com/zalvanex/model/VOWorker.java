/*
 * Holds one worker profile with personal details, distance, counts and ratings, plus a nested
 * avatar, address, application and list of work types.
 */
package com.zalvanex.model;

import java.util.ArrayList;
import java.util.List;

public class VOWorker extends VOBase {
    private static final long serialVersionUID = -669447976960438745L;
    public String _id;
    public String birthday;
    public String create_time;
    public String distance;
    public String gender;
    public String idcard;
    public String introduce;
    public String mobile;
    public String start_work_time;
    public String username;
    public String work_type_id;
    public String worker_id;
    /**
     * The counts start at "0" and comment_star starts at "5", all kept as text.
     */
    public String comment_count = "0";
    public String comment_star = "5";
    public String city = "";
    public String service_count = "0";
    /**
     * The nested objects and work_type_list are created with the instance, so a new worker never
     * reads them as null.
     */
    public VOImage avatar_object = new VOImage();
    public VOAddress address_object = new VOAddress();
    public VOApply apply_object = new VOApply();
    public List<VOWorkType> work_type_list = new ArrayList<>();
}
