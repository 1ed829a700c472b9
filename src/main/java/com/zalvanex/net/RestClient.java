/*
 * Wraps one shared AsyncHttpClient. Relative paths are joined to the Gateway_Url setting and JSON
 * bodies are sent as UTF-8 application/json; postFile and get take full URLs and skip the base.
 */
package com.zalvanex.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.velbelio.utils.PropertyUtil;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 网络请求的统一入口，服务器地址来自配置项 Gateway_Url
 */
public class RestClient {

	/**
	 * 每个请求用自己的HttpContext（取不到的属性再查共用的那个）：HttpClient把请求所用的连接记在
	 * context里，多个请求同时进行时若共用一个context，会取到别的请求已释放的连接而失败
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// Wrapping gives each request a child context that falls back to the shared one for
			// missing attributes.
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
					contentType, responseHandler, context);
		}
	};

	/**
	 * 读取配置项，读不到时返回""
	 */
	public static String getSetting(String key) {
		try {
			return PropertyUtil.getProperty().getProperty(key, "");
		} catch (IOException e) {
			e.printStackTrace();
			// A failed read gives "", so getAbsoluteUrl then returns just "/" plus the path.
			return "";
		}
	}

	public static String getBaseUrl() {
		return getSetting("Gateway_Url");
	}

	/**
	 * 把相对路径接到服务器地址后面，路径开头的"/"可有可无
	 */
	public static String getAbsoluteUrl(String path) {
		String base = getBaseUrl();
		// Trailing slash dropped here and the leading one added below: base "host/api/" with
		// "user/registWithUUID" or "/user/getUserSMSCode" gives "host/api/user/registWithUUID" or
		// "host/api/user/getUserSMSCode".
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return path.startsWith("/") ? base + path : base + "/" + path;
	}

	public static void postJson(Context context, String path, String json,
			AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
		// The UnsupportedEncodingException this constructor declares is passed on to the caller.
		StringEntity entity = new StringEntity(json, "UTF-8");
		entity.setContentType("application/json");
		client.post(context, getAbsoluteUrl(path), entity, "application/json", handler);
	}

	public static void post(Context context, String path, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// RequestParams in this file is the imported loopj type, which shadows the same-package
		// class.
		client.post(context, getAbsoluteUrl(path), params, handler);
	}

	public static void postFile(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
