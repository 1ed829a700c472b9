package com.zalvanex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one maintenance class with its name, price, order and description, and nests its child
 * classes in child_list.
 */
public class VOMaintainClass extends VOBase {
    private static final long serialVersionUID = 5974489188250099926L;
    public String thumb;
    public String _id = "";
    public String order = "";
    public String name = "";
    public String parent_id = "";
    public String create_time = "";
    public String update_time = "";
    public String descript = "";
    public String price = "";
    /**
     * Starts as an empty list, so a class with no children can be iterated without a null check.
     */
    public List<VOMaintainClassChild> child_list = new ArrayList<>();
}
