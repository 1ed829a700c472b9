/*
 * List wrapper whose data carries VOContacts records; data is null until assigned.
 */
package com.zalvanex.model;

import java.util.ArrayList;

public class VOContactsList extends VOBase {
    private static final long serialVersionUID = 148222459232114532L;
    public ArrayList<VOContacts> data;
}
