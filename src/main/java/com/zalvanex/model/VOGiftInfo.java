/*
 * Holds blance, memberid and point as text; it extends Bean and declares Serializable itself.
 */
package com.zalvanex.model;

import com.cydelio.model.Bean;

import java.io.Serializable;

public class VOGiftInfo extends Bean implements Serializable {
    private static final long serialVersionUID = -2056303345244957469L;
    public String blance;
    public String memberid;
    public String point;
}
