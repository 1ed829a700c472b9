/*
 * Response wrapper that carries one VOOrder in data.
 */
package com.zalvanex.model;

public class VOOrderRes extends VOBase {
    public VOOrder data;
}
