/*
 * Shared API settings: a mutable static base URL and enums for service type and order status.
 */
package com.zalvanex.constant;

public class ApiConstants {

	public static String	baseUrl	= "http://app.repair-service.example/api/v1";
	
	public enum ServiceType {
		REPAIR,  
		CLEAN, 
		ALL
	}
	
	
	public enum OrderStatus {

		WEIJIEDAN, // 未接单
		YIJIEDAN, // 已接单
		DAIPAIDAN, // 待派单
		DAIBAOJIE, // 待报结
		DAIZHIFU, // 待支付
		WANCHENG, // 完成
		QUXIAO ;
	}

}
