/*
 * Holds a device uuid, platform and city; platform defaults to "android" and the others to "".
 */
package com.zalvanex.model;

public class VODevice extends VOBase {
    private static final long serialVersionUID = 7331657701138630365L;
    public String uuid = "";
    public String platform = "android";
    public String city = "";
}
