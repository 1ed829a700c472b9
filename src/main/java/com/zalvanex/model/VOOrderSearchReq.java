/*
 * Paging request whose page and per_page are ints that default to 0 until set.
 */
package com.zalvanex.model;

public class VOOrderSearchReq extends VOBase {
    public int page;
    public int per_page;
}
