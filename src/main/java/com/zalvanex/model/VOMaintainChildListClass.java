/*
 * List wrapper whose data carries VOMaintainClassChild records; data is null until assigned.
 */
package com.zalvanex.model;

import java.util.ArrayList;

public class VOMaintainChildListClass extends VOBase {
    public ArrayList<VOMaintainClassChild> data;
}
