/*
 * Holds a feedback email and content, both starting as empty strings.
 */
package com.zalvanex.model;

public class VOFeedBack extends VOBase {
    private static final long serialVersionUID = 7872119871091241968L;
    public String email = "";
    public String content = "";
}
