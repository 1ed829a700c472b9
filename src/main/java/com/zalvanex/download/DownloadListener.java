package com.zalvanex.download;

/**
 * 下载任务的状态回调，由DownloadJobInfo在下载线程中调用
 */
public interface DownloadListener {

	/** 下载完成（含md5校验通过） */
	void onFinished(String oriUrl);

	/** 下载失败或因sd卡不存在、空间不足而不能下载 */
	void onFailed(String oriUrl);

	/** 状态或进度有变化 */
	void onUpdate(String oriUrl);
}
