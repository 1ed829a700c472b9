/*
 * List wrapper whose data carries VOComment records; data is null until assigned.
 */
package com.zalvanex.model;

import java.util.ArrayList;

public class VOCommentList extends VOBase {
    private static final long serialVersionUID = 6671814422617063592L;
    public ArrayList<VOComment> data;
}
