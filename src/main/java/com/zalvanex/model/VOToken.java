/*
 * Adds no fields, so it carries only the token and result fields from VOBase.
 */
package com.zalvanex.model;

public class VOToken extends VOBase {
    private static final long serialVersionUID = -1359013017784656375L;
}
