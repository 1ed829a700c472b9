/*
 * Wrapper that extends Bean and carries one VOGiftInfo in data.
 */
package com.zalvanex.model;

import com.cydelio.model.Bean;

import java.io.Serializable;

public class VOGiftResInfo extends Bean implements Serializable {
    private static final long serialVersionUID = -2056303345244957469L;
    public VOGiftInfo data;
}
