/*
 * Runs one download job on a worker thread; the timers are cancelled whether or not the download
 * step ran.
 */
package com.zalvanex.download;

/**
 * 下载线程的任务体：先取文件大小，未下完再断点续传，结束后停掉进度和超时定时器
 */
public class DownloadRunnable implements Runnable {
	private final DownloadJobInfo job;

	public DownloadRunnable(DownloadJobInfo job) {
		this.job = job;
	}

	@Override
	public void run() {
		job.requestFileSize(job.downloadUrl);
		// requestFileSize发现已下载完时会把isLoading置为false
		if (job.isLoading) {
			job.download(job.downloadUrl);
		}
		job.cancelTimers();
	}
}
