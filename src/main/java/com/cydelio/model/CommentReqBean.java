package com.cydelio.model;

/**
 * The rating of an order comment, "1" to "5".
 */
public class CommentReqBean {
    public String evaluate;
}
