package com.cydelio.model;

import java.io.Serializable;

/**
 * A recommended service on the home page. type is "1" repair, "2" decoration or "3" cleaning;
 * level "1" means type_id is a category with sub-items.
 */
public class RecommendBean implements Serializable {
    private static final long serialVersionUID = 6630159722350961754L;
    public String image;
    public String title;
    public String type;
    public String type_id;
    public String level;
}
