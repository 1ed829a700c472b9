/*
 * One side-menu row: icon resource id, label, and optional subtitle text.
 */
package com.zalvanex.model;

public class VOMenu {
	
	/**
	 * 图标
	 */
	public int iconRes;
	/**
	 * 描述
	 */
	public String name;
	
	/**
	 * 副本描述
	 */
	public String phone;
}
