/* Stand-in for the AMap location SDK's AMapLocException (no registry serves it): the error state of a fix; code 0 means none. */
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    /** The device has no usable location (its location setting is not a number). */
    public static final String ERROR_FAILURE_LOCATION = "定位失败";

    private final int errorCode;

    public AMapLocException() {
        this(0, "success");
    }

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
