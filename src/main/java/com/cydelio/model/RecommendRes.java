/*
 * Answer of member/getRecommendCode (code 53). The picture URL is nested under data, which stays
 * null when the answer lacks it.
 */
package com.cydelio.model;

import java.io.Serializable;

/**
 * The user's referral QR code picture (url).
 */
public class RecommendRes extends Bean {
    private static final long serialVersionUID = -6313985436297000614L;
    public Recommend data;

    public static class Recommend implements Serializable {
        private static final long serialVersionUID = 1544076953627139072L;
        public String url;
    }
}
