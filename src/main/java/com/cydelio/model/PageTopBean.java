package com.cydelio.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home page answer: banners, recommended services and the unread message count (a decimal
 * integer string).
 */
public class PageTopBean extends Bean {
    private static final long serialVersionUID = 2141517375839021645L;
    public PageTop data;

    public static class PageTop implements Serializable {
        private static final long serialVersionUID = -1094361838146411325L;
        public ArrayList<ActivityBean> activity = new ArrayList<ActivityBean>();
        public ArrayList<RecommendBean> recommend = new ArrayList<RecommendBean>();
        public String message_cnt;
    }
}
