package com.cydelio.model;

import java.io.Serializable;

/**
 * Base of every answer of the Bundle requests: {"error":"0","errorMsg":"","data":...}. Callers
 * test error.equals("0") without a null check, so error starts as "-1": an answer that carries no
 * error field reads as a failure rather than as a success or a NullPointerException.
 */
public class Bean implements Serializable {
    private static final long serialVersionUID = 4387306510917205143L;
    public String error = "-1";
    public String errorMsg;

    public Bean() {}
}
