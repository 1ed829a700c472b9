/*
 * Response wrapper that carries one VOUser in data.
 */
package com.zalvanex.model;

public class VOUserNew extends VOBase {
    private static final long serialVersionUID = 1849458091658207266L;
    public VOUser data;
}
