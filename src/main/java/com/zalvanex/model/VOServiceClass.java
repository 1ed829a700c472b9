/*
 * Service category record. Its strings default to empty and its item list starts empty, so none of
 * them is null before filling.
 */
package com.zalvanex.model;

import java.util.ArrayList;
import java.util.List;

public class VOServiceClass extends VOBase {

	private static final long serialVersionUID = -3278417211848591485L;
	
	public String _id = ""; // 大类ID
	public String descript = "";
	public String name = ""; // 大类名称
	public String parent_id = ""; // 父ID
	public String create_time = ""; // 创建时间
	
	public List<VOServiceItem> service_item_list = new ArrayList<VOServiceItem>();
}
