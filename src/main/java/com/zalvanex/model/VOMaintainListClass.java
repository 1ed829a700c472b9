/*
 * List wrapper whose data carries VOMaintainClass records; data is null until assigned.
 */
package com.zalvanex.model;

import java.util.ArrayList;

public class VOMaintainListClass extends VOBase {
    public ArrayList<VOMaintainClass> data;
}
