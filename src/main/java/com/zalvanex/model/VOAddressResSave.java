/*
 * Response wrapper that carries a single VOAddress in data rather than a list.
 */
package com.zalvanex.model;

public class VOAddressResSave extends VOBase {
    private static final long serialVersionUID = 2953153534868629976L;
    public VOAddress data;
}
