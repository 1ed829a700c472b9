package com.cydelio.model;

import java.io.Serializable;

/**
 * Answer of a decoration booking: the new order's number and address.
 */
public class DecorationBean extends Bean implements Serializable {
    private static final long serialVersionUID = 3097146812650921835L;
    public Decoration data;

    public static class Decoration implements Serializable {
        private static final long serialVersionUID = -7707414012939582467L;
        public String no;
        public String address;
    }
}
