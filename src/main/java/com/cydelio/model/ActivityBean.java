package com.cydelio.model;

import java.io.Serializable;

/**
 * A home-page banner. image_top is the banner picture; name and url open the promotion page.
 */
public class ActivityBean implements Serializable {
    private static final long serialVersionUID = -3561932286510348812L;
    public String image_top;
    public String name;
    public String url;
}
