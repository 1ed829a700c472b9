/*
 * Binder interface of the download service, with Stub as the base that a local implementation
 * extends.
 */
package com.zalvanex.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 下载服务的绑定接口（按AIDL生成接口的形式手写，只在本进程内使用）
 */
public interface IDownloadService extends IInterface {

	/** 添加一个下载任务，排队后按最大同时下载数开始下载 */
	void addJob(DownloadJobInfo job) throws RemoteException;

	/** 停止所有下载任务 */
	void stopAll() throws RemoteException;

	public static abstract class Stub extends Binder implements IDownloadService {
		private static final String DESCRIPTOR = "com.zalvanex.download.IDownloadService";

		public Stub() {
			// attachInterface registers this object under DESCRIPTOR, so queryLocalInterface with
			// that name returns it without going through a proxy.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
