/*
 * Reports a job's stop, finish and progress to a bound client, each keyed by the job's original
 * URL.
 */
package com.zalvanex.download;

import android.os.RemoteException;

/**
 * 下载服务向绑定方回报任务状态的回调
 */
public interface DownloadCallback {

	void onStopped(String oriUrl) throws RemoteException;

	void onFinished(String oriUrl) throws RemoteException;

	void onUpdate(String oriUrl) throws RemoteException;
}
