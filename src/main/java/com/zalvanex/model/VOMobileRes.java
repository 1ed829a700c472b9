/*
 * Response wrapper that carries one VOMobile in data.
 */
package com.zalvanex.model;

public class VOMobileRes extends VOBase {
    public VOMobile data;
}
