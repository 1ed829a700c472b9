/*
 * Keeps the application instance and one main-thread Handler in static fields for access from
 * anywhere. onCreate runs globalInit once, and globalInit can be called again later without side
 * effects. The handler passes MSG_REQUEST messages to DeviceIdUtil.
 */
package com.zalvanex.zalvanex;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvanex.net.DeviceIdUtil;

/**
 * 应用入口：保存全局Context，初始化图片加载器，并提供处理后台请求消息的Handler
 */
public class BaseApplication extends Application {

	/** 通过主线程Handler发送的网络请求消息 */
	public static final int MSG_REQUEST = 73;

	private static BaseApplication instance;
	private static Handler handler;

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Handler getHandler() {
		return handler;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		globalInit();
	}

	/**
	 * 全局初始化，可重复调用
	 */
	public void globalInit() {
		// The handler is created only once and then shared; because it runs on the main looper,
		// messages are handled on the UI thread whichever thread sends them.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_REQUEST) {
						// Any other message code is ignored.
						DeviceIdUtil.handle(msg);
					}
				}
			};
		}
		ImageLoader loader = ImageLoader.getInstance();
		// The image loader is set up only once with the default configuration; later calls leave
		// the existing setup unchanged.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}
}
