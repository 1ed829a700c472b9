/*
 * Holds one application record tied to a worker and an administrator by id, with time stamps, a
 * real name and two image lists.
 */
package com.zalvanex.model;

import java.util.ArrayList;
import java.util.List;

public class VOApply extends VOBase {
    private static final long serialVersionUID = -231765785869799883L;
    public String _id;
    public String create_time;
    public String nopass_explain;
    public String pass_time;
    public String update_time;
    public String worker_id = "-1";
    public String real_name = "";
    public String administrator_id = "-1";
    /**
     * Both image lists start empty rather than null, so a new instance can be iterated or appended
     * to at once.
     */
    public List<VOImage> images_idcard_list = new ArrayList<>();
    public List<VOImage> images_certificate_list = new ArrayList<>();
}
