package com.cydelio.model;

import java.io.Serializable;

/**
 * A message; view_flag "1" means it has been read.
 */
public class MessageItemBean implements Serializable {
    private static final long serialVersionUID = 1920783365187362710L;
    public String create_time;
    public String content;
    public String view_flag;
}
