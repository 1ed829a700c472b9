/*
 * Shared base that carries a token plus a result code and message; every subclass becomes
 * Serializable through it.
 */
package com.zalvanex.model;

import java.io.Serializable;

public class VOBase implements Serializable {
    private static final long serialVersionUID = -2254412559616338026L;
    public String token;
    /**
     * Defaults to "200", so an object built with the no-argument constructor carries that code.
     */
    public String resultCode = "200";
    public String resultMessage;

    public VOBase() {}

    public VOBase(int code, String resultMessage) {
        // Stores the code as text, so 404 becomes "404".
        resultCode = String.valueOf(code);
        this.resultMessage = resultMessage;
    }
}
