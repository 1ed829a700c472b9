/*
 * Answer of codes 4, 13 and 15: one cleaning order in data.
 */
package com.cydelio.model;

public class CleanOrderResBean extends Bean {
    private static final long serialVersionUID = 2618540079541135406L;
    public CleanOrderBean data;
}
