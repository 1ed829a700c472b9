/*
 * Service item record, linked to its category by service_class_id. Every field defaults to an
 * empty string.
 */
package com.zalvanex.model;

public class VOServiceItem extends VOBase {

	private static final long serialVersionUID = -4162901718486367515L;
	
	public String _id = ""; // 小类ID
	public String service_class_id = ""; // 大类ID
	public String name = ""; // 小类名称
	public String price = ""; // 小类的费用
	public String create_time = ""; // 创建时间
	
}
