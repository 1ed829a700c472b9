package com.cydelio.model;

import java.io.Serializable;

/**
 * The member account of the logged-in user; balances are yuan strings.
 */
public class UserMember implements Serializable {
    private static final long serialVersionUID = -2873520371862411954L;
    public String mobile;
    public String balance;
    public String balance_canwithdraw;
    public String point;
}
