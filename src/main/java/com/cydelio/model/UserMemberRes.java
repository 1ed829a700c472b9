/*
 * Answer of member/getUserMember (code 52): the account in data.
 */
package com.cydelio.model;

public class UserMemberRes extends Bean {
    private static final long serialVersionUID = 7046158327791230811L;
    public UserMember data;
}
