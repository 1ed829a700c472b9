/*
 * Each request is named by an integer code that selects a server path and the class Gson builds
 * from the answer, and the caller gets the same code back in every callback. Both execute
 * overloads post through RestClient with an AnswerHandler. The handler parses the body and either
 * passes the result to that overload's own answered() or routes it to fail(). The three notify
 * methods send each result to whichever listener the constructor received. HttpReq itself keeps no
 * per-request fields: code and api travel inside each AnswerHandler.
 */
package com.cydelio.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cydelio.callback.ResponseListener;
import com.cydelio.iface.IHttpReqListener;
import com.cydelio.model.Bean;
import com.cydelio.model.CitylistBean;
import com.cydelio.model.CleanOrderListResBean;
import com.cydelio.model.CleanOrderResBean;
import com.cydelio.model.CleanTypeListBean;
import com.cydelio.model.ContanctsBean;
import com.cydelio.model.DecorationBean;
import com.cydelio.model.MessageResBean;
import com.cydelio.model.OrderPayResBean;
import com.cydelio.model.PageTopBean;
import com.cydelio.model.RechargeResBean;
import com.cydelio.model.RecommendHistoryRes;
import com.cydelio.model.RecommendRes;
import com.cydelio.model.ServiceDetailResBean;
import com.cydelio.model.ShopResBean;
import com.cydelio.model.UserMemberRes;
import com.cydelio.model.VIPCardDetailBean;
import com.cydelio.model.WorkerAccountRes;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalvanex.model.VOAddressRes;
import com.zalvanex.model.VOAddressResSave;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOCommentList;
import com.zalvanex.model.VOContactsList;
import com.zalvanex.model.VOCouponList;
import com.zalvanex.model.VOGiftResInfo;
import com.zalvanex.model.VOMaintainChildListClass;
import com.zalvanex.model.VOMaintainListClass;
import com.zalvanex.model.VOMobileRes;
import com.zalvanex.model.VOOrderList;
import com.zalvanex.model.VOOrderRes;
import com.zalvanex.model.VOUserNew;
import com.zalvanex.model.VOWorkerRes;
import com.zalvanex.net.RestClient;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 按请求编号访问服务器。
 * 以JSON字符串发送的请求（旧接口）回调 OnComplete，结果为 VOBase 的子类，resultCode 为"200"表示成功；
 * 以Bundle发送的请求（新接口）自动带上 token，回调 OnCompleteNew，结果为 Bean 的子类，error 为"0"表示成功。
 * 网络失败时回调 OnLoginError，并以非"200"的结果回调 OnComplete。
 */
public class HttpReq {

	private static final String TAG = "HttpReq";
	/** 新接口中 error 为这些以外的值时，按 OnLoginError 通知（如余额不足、有未付款订单） */
	private static final String ERROR_NONE = "0";
	/**
	 * Error "1" goes to OnCompleteNew just like "0", so the listener must test bean.error itself
	 * to tell success from a refused request.
	 */
	private static final String ERROR_FAIL = "1";
	/**
	 * Message placed in the result that fail() builds.
	 */
	private static final String NETWORK_ERROR = "网络请求失败，请检查您的网络设置";

	/**
	 * Filled once by the static block and only read after that; a code not registered here cannot
	 * be executed.
	 */
	private static final Map<Integer, Api> APIS = new HashMap<Integer, Api>();

	static {
		api(1, "user/registWithUUID", VOUserNew.class);
		api(2, "clean/getCleanTypeList", CleanTypeListBean.class);
		// Same path and answer class as code 2, so the two differ only in the code handed back to
		// the listener.
		api(3, "clean/getCleanTypeList", CleanTypeListBean.class);
		api(4, "clean/addOrder", CleanOrderResBean.class);
		api(5, "user/getUserAllContacts", VOContactsList.class);
		api(6, "user/addUserContacts", VOBase.class);
		api(7, "user/deleteUserContacts", VOBase.class);
		api(8, "user/updateUserDefaultContacts", VOBase.class);
		api(9, "/user/getUserSMSCode", VOMobileRes.class);
		api(10, "user/getDefaultContactsAndAddress", ContanctsBean.class);
		api(11, "clean/getOrderList", CleanOrderListResBean.class);
		api(12, "order/getAllOrderListForUser", VOOrderList.class);
		api(13, "clean/getOrderDetail", CleanOrderResBean.class);
		api(14, "clean/cancelOrder", Bean.class);
		api(15, "clean/updateOrder", CleanOrderResBean.class);
		api(16, "clean/commentOrder", Bean.class);
		api(17, "user/loginWithMobile", VOUserNew.class);
		api(18, "home/getHomePage", PageTopBean.class);
		api(19, "message/getMessageList", MessageResBean.class);
		api(20, "decoration/addOrder", DecorationBean.class);
		api(21, "pay/wechatPrepay", OrderPayResBean.class);
		api(22, "coupon/getUserCoupons", VOCouponList.class);
		api(23, "coupon/addUserCoupon", VOBase.class);
		api(24, "user/getMaintainChildType", VOMaintainChildListClass.class);
		api(25, "pay/alipayPrepay", OrderPayResBean.class);
		api(26, "service/getServiceDetail", ServiceDetailResBean.class);
		api(27, "user/getUserAllUsualAddress", VOAddressRes.class);
		api(28, "user/updateUserDefaultAddress", VOBase.class);
		api(29, "user/deleteUserUsualAddress", VOBase.class);
		api(30, "user/addUserAddress", VOAddressResSave.class);
		api(31, "user/getAllMaintainTypeForUser", VOMaintainListClass.class);
		api(32, "order/addNewOrderNoCode", VOOrderRes.class);
		api(33, "order/reSendOrder", VOOrderRes.class);
		api(38, "user/getUserNearByWorkers", VOWorkerRes.class);
		api(39, "feedback/sendFeedback", VOBase.class);
		api(40, "comment/getWorkerCommentsFromWorkerId", VOCommentList.class);
		api(41, "city/getCityList", CitylistBean.class);
		api(42, "city/getCityAreas", CitylistBean.class);
		api(44, "pay/balancePay", OrderPayResBean.class);
		api(45, "member/exchangeGiftCard", VOGiftResInfo.class);
		api(46, "member/getVipCardList", ShopResBean.class);
		api(47, "member/getVipCardDetail", VIPCardDetailBean.class);
		api(48, "member/getRechargeRecord", RechargeResBean.class);
		api(49, "member/getBankAccount", WorkerAccountRes.class);
		api(50, "member/saveBankAccount", Bean.class);
		api(51, "member/withdraw", Bean.class);
		api(52, "member/getUserMember", UserMemberRes.class);
		api(53, "member/getRecommendCode", RecommendRes.class);
		api(54, "member/getWithdrawList", RecommendHistoryRes.class);
	}

	private static void api(int code, String path, Class<?> answer) {
		APIS.put(code, new Api(path, answer));
	}

	/**
	 * answer must extend VOBase for codes sent with the JSON execute and Bean for codes sent with
	 * the Bundle execute, because each answered() casts to that type and a mismatch throws
	 * ClassCastException.
	 */
	private static class Api {
		final String path;
		final Class<?> answer;

		Api(String path, Class<?> answer) {
			this.path = path;
			this.answer = answer;
		}
	}

	/**
	 * Each constructor sets one listener and leaves the other null; complete, completeNew and
	 * loginError test listener first and otherwise use reqListener.
	 */
	private final ResponseListener listener;
	private final IHttpReqListener reqListener;
	private final Gson gson = new Gson();

	public HttpReq(ResponseListener listener) {
		this.listener = listener;
		this.reqListener = null;
	}

	public HttpReq(IHttpReqListener listener) {
		this.listener = null;
		this.reqListener = listener;
	}

	/**
	 * 旧接口：POST JSON字符串
	 */
	public void execute(Context context, final int code, String json) {
		// For a code with no entry in APIS, api is null and api.path below throws
		// NullPointerException before anything is sent.
		final Api api = APIS.get(code);
		try {
			RestClient.postJson(context, api.path, json, new AnswerHandler(code, api) {
				@Override
				void answered(Object answer) {
					complete(code, (VOBase) answer);
				}
			});
		} catch (UnsupportedEncodingException e) {
			// An UnsupportedEncodingException from postJson is reported exactly like a network
			// failure.
			fail(code, api);
		}
	}

	/**
	 * 新接口：POST 表单参数，自动带上 token
	 */
	public void execute(Context context, final int code, Bundle bundle) {
		final Api api = APIS.get(code);
		RequestParams params = new RequestParams();
		// Every value is sent as its toString(), e.g. Integer 3 as "3"; a null value becomes an
		// empty string instead of being dropped.
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			params.put(key, value == null ? "" : value.toString());
		}
		// Put after the loop, so it replaces any "token" key the Bundle carried.
		params.put("token", ParamUtils.getToken());
		RestClient.post(context, api.path, params, new AnswerHandler(code, api) {
			@Override
			void answered(Object answer) {
				Bean bean = (Bean) answer;
				// Example: error "3" reaches OnLoginError as VOBase(3, errorMsg), and an answer
				// without an error field keeps Bean's default "-1" and arrives as code -1. Unlike
				// fail(), this branch does not call OnComplete.
				if (ERROR_NONE.equals(bean.error) || ERROR_FAIL.equals(bean.error)) {
					completeNew(code, bean);
				} else {
					loginError(code, new VOBase(parseCode(bean.error), bean.errorMsg));
				}
			}
		});
	}

	/**
	 * 把服务器的应答解析为该编号的结果类；请求失败或应答无法解析时按失败处理
	 */
	private abstract class AnswerHandler extends TextHttpResponseHandler {
		private final int code;
		private final Api api;

		AnswerHandler(int code, Api api) {
			this.code = code;
			this.api = api;
		}

		abstract void answered(Object answer);

		@Override
		public void onSuccess(int statusCode, Header[] headers, String body) {
			Object answer;
			try {
				// Gson throws on malformed JSON or a body whose shape does not fit the class, and
				// such answers are handled as a network failure.
				answer = gson.fromJson(body, api.answer);
			} catch (Exception e) {
				Log.e(TAG, code + ": " + e);
				fail(code, api);
				return;
			}
			// Called outside the try, so an exception thrown inside a listener is not turned into
			// a failure callback.
			answered(answer);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
			// Reached for a non-2xx status or a transport error.
			Log.e(TAG, code + ": " + statusCode + " " + error);
			fail(code, api);
		}
	}

	/**
	 * Turns the new interface's error string into a number: "3" gives 3, while null or non-numeric
	 * text such as "x" gives 1.
	 */
	private static int parseCode(String error) {
		try {
			return Integer.parseInt(error);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * 请求失败：先回调 OnLoginError，再以非"200"的结果回调 OnComplete，以便界面结束加载状态
	 */
	private void fail(int code, Api api) {
		// Kept as the result when the answer class is not a VOBase, as for any Bean subclass of
		// the Bundle execute. A failed Bundle request therefore reaches OnComplete, not
		// OnCompleteNew.
		VOBase result = new VOBase(1, NETWORK_ERROR);
		if (VOBase.class.isAssignableFrom(api.answer)) {
			try {
				// Builds an instance of the class registered for this code. This needs an
				// accessible no-argument constructor; on any exception the plain VOBase from above
				// is kept.
				result = (VOBase) api.answer.newInstance();
				// Not "200", so OnComplete sees a failure.
				result.resultCode = "1";
				result.resultMessage = NETWORK_ERROR;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		loginError(code, result);
		complete(code, result);
	}

	private void complete(int code, VOBase result) {
		if (listener != null) {
			listener.OnComplete(code, result);
		} else {
			reqListener.OnComplete(code, result);
		}
	}

	private void completeNew(int code, Bean bean) {
		if (listener != null) {
			listener.OnCompleteNew(code, bean);
		} else {
			reqListener.OnCompleteNew(code, bean);
		}
	}

	private void loginError(int code, VOBase result) {
		if (listener != null) {
			listener.OnLoginError(code, result);
		} else {
			reqListener.OnLoginError(code, result);
		}
	}
}
