package com.cydelio.model;

import java.io.Serializable;

/**
 * A withdrawal: change_fee in yuan, status "2" pending, "3" done, "4" failed.
 */
public class RecommendHistory implements Serializable {
    private static final long serialVersionUID = -3007284455137890127L;
    public String change_fee;
    public String create_time;
    public String status;
}
