/* Stand-in for the AMap search SDK's Tip (no registry serves it): one input suggestion (a place name). */
package com.amap.api.services.help;

public class Tip {
    private final String name;

    Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
