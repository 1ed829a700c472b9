/*
 * Plain data record that pairs a config code with its content, its description, and its create and
 * update times.
 */
package com.zalvanex.model;

/**
 * 全局配置类
 *
 */
public class VOConfig extends VOBase {

	private static final long serialVersionUID = -6586556576703366880L;
	
	public String code;
	public String content;
	public String create_time;
	public String descript;
	public String update_time;
}
