/*
 * Answer of codes 2 and 3; data starts empty, so an answer without data still gives a list.
 */
package com.cydelio.model;

import java.util.ArrayList;

public class CleanTypeListBean extends Bean {
    private static final long serialVersionUID = -4717870934016350563L;
    public ArrayList<CleanTypeBean> data = new ArrayList<CleanTypeBean>();
}
