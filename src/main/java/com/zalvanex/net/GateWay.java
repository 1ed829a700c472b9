/*
 * Wraps the app's server endpoints: each instance method passes a caller-built JSON string and a
 * response handler to RestClient.postJson, along with the shared static context and a fixed
 * endpoint path, so results reach the caller through the handler rather than a return value.
 * getInstance builds the shared instance on first use and then runs init, which loads the gateway
 * URL and format from PropertyUtil's properties into static fields. addOrder is the one method
 * that picks its path at run time, and uploadImageAndParam alone takes a caller-supplied URL and
 * multipart RequestParams through RestClient.postFile.
 */
package com.zalvanex.net;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velbelio.utils.PropertyUtil;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * 
 * 网关接口封装
 * 
 */
public class GateWay {
	private static final String TAG = GateWay.class.getName();

	/**
	 * Static, so every constructor call replaces it for all instances; each postJson call passes
	 * whichever context was stored last.
	 */
	public static Context context;

	/**
	 * Set by init from the Gateway_Url property; stays null if the key is absent, since
	 * Properties.getProperty returns null, or if loading the properties throws.
	 */
	public static String mGateWayUrl;

	/**
	 * Created once by getInstance; later getInstance calls return it unchanged and ignore their
	 * Context argument.
	 */
	private static GateWay instance;
	
	/**
	 * 添加一条普通订单，无修复码
	 * */ 
	public void addNewOrder(Boolean isReRepair,String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {  
		RestClient.postJson(context, "/order/addNewOrderNoCode", params, handler);
	}
	/** 
	 * 添加一条记录
	 * */
	public void addOrder(Boolean isReRepair,String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		String url;
		// isReRepair is unboxed here, so a null Boolean throws NullPointerException; true selects
		// the re-repair path, false the no-code new-order path.
		if(isReRepair)
			url="order/reRepairOrder";
		else
			url="order/addNewOrderNoCode";
		RestClient.postJson(context, url, params, handler);
	}

	/**
	 * The null check means init runs only on the first call, so properties are loaded once;
	 * getInstance(a) followed by getInstance(b) returns the instance built with a.
	 */
	public static GateWay getInstance(Context ctx) {
		if (instance == null) {
			instance = new GateWay(ctx);
			init();
		}
		return instance;
	}

	public GateWay(Context ctx) {
		context = ctx;
	}

	/**
	 * Any exception while reading properties is printed and swallowed, leaving mGateWayUrl and
	 * format as they were before the call.
	 */
	private static void init() {
		try {
			Properties properties = PropertyUtil.getProperty();

			mGateWayUrl = properties.getProperty("Gateway_Url");
			// Replaces the "json" default from the field initializer; if the format key is
			// missing, format becomes null.
			format = properties.getProperty("format");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 添加用户地址 */
	public void addUserAddress(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/addUserAddress", params, handler);
	}

	/** 添加工人评论 */
	public void addWorkerComment(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "comment/addWorkerCommentNew", params, handler);
	}

	/** 取消订单 */
	public void cancelOrder(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "order/cancelOrderByOrderId", params, handler);
	}

	/** 订单状态转为维修中 */
	public void changeStatusToRepair(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "order/changeStatusToRepair", params, handler);
	}

	/** 删除用户常用地址*/
	public void deleteUserUsualAddress(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/deleteUserUsualAddress", params, handler);
	}

	/**
	 * 意见反馈
	 */
	public void feedback(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "feedback/sendFeedback", params, handler);
	}

	/**
	 * 获取维修类型
	 */
	public void getAllMaintainTypeForUser(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/getAllMaintainTypeForUser", params, handler);
	}

	/**
	 * Like the wrappers around it, only the endpoint path differs; params must already be the
	 * serialized JSON body, and the handler receives the outcome.
	 */
	public void getLastUnPayOrder(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "order/getLastUnPayOrder", params, handler);
	}

	public void getOrderDetailById(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "order/getOrderDetailById", params, handler);
	}

	public void getOrderDetailHistoryList(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "fee/getOrderHistoryByOrderId", params, handler);
	}

	public void getOrderList(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "order/getAllOrderListForUser", params, handler);
	}

	public void getOrderTips(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "config/getNewOrderConfigMsg", params, handler);
	}

	public void getPrepay(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "wechat/prepay", params, handler);
	}

	/**
	 * 获取服务项目列表
	 */
	public void getServiceList(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "service/getAllServiceItems", params, handler);
	}

	/**
	 * 获取常用地址
	 */
	public void getUserAllUsualAddress(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/getUserAllUsualAddress", params, handler);
	}

	/**
	 * 附近的工人数据
	 */
	public void getUserNearByWorkers(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/getUserNearByWorkers", params, handler);
	}

	public void getUserSMSCode(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "/user/getUserSMSCode", params, handler);
	}

	/** 获取工人评论 */
	public void getWorkerCommentsFromWorkerId(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "comment/getWorkerCommentsFromWorkerId", params, handler);
	}

	/**
	 * 检查优惠卷是否可用
	 */
	public void isCouponsCanUse(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "/fee/isCouponsCanUse", params, handler);
	}

	/**
	 * 用户登录
	 */
	public void loginWithMobile(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/loginWithMobile", params, handler);
	}

	/**
	 * 支付成功
	 */
	public void payOrderSuccess(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "fee/payOrderSuccess", params, handler);
	}

	/**
	 * 用户注册
	 */
	public void registWithUUID(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/registWithUUID", params, handler);
	}

	/**
	 * 重发订单
	 */
	public void resendOrder(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "order/reSendOrder", params, handler);
	}

	/**
	 * 更新地址
	 */
	public void updateAddressInfo(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/updateAddressInfo", params, handler);
	}

	/** 更新手机号码 */
	public void updateMobileNum(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/updateMobileNum", params, handler);
	}

	/** 设置默认地址 */
	public void updateUserDefaultAddress(String params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		RestClient.postJson(context, "user/updateUserDefaultAddress", params, handler);
	}

	/**
	 * Initialized when the class loads, which happens before getInstance can call init, so the
	 * property value overwrites "json" rather than the reverse.
	 */
	public static String format = "json";

	/**
	 * 上图 文件上传
	 */
	public void uploadImageAndParam(String url, RequestParams params, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
		// Unlike the JSON methods, this uses neither the stored context nor a fixed path: the
		// caller supplies the full url and the multipart RequestParams.
		RestClient.postFile(url, params, handler);
	}
}
