/*
 * Answer of member/getWithdrawList (code 54); the withdrawal list starts empty.
 */
package com.cydelio.model;

import java.util.ArrayList;

public class RecommendHistoryRes extends Bean {
    private static final long serialVersionUID = 8660407219563327915L;
    public ArrayList<RecommendHistory> data = new ArrayList<RecommendHistory>();
}
