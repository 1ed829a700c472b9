/* Stand-in for the AMap location SDK's LocationProviderProxy (no registry serves it): the provider names. */
package com.amap.api.location;

public class LocationProviderProxy {
    /** AMap network positioning. */
    public static final String AMapNetwork = "lbs";
}
