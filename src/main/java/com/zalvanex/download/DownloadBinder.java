/*
 * Binder handed to clients of DownloadService. Both methods lock on the service object and work on
 * its allJobs, waitingJobs and runningJobs fields. addJob creates any missing collection, lets
 * service.addJob refuse the job, queues it, saves it through JobManager and asks the service to
 * start waiting jobs. stopAll marks the service inactive, empties the queue and stops every
 * running job.
 */
package com.zalvanex.download;

import android.util.Log;

import com.zalvanex.job.JobManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DownloadService的Binder：把任务放进服务的下载列表，由服务按最大同时下载数调度
 */
public class DownloadBinder extends IDownloadService.Stub {
	private static final String TAG = "DownloadBinder";
	private final DownloadService service;

	public DownloadBinder(DownloadService service) {
		this.service = service;
	}

	@Override
	public void addJob(DownloadJobInfo job) {
		synchronized (service) {
			if (service.allJobs == null) {
				service.allJobs = new ArrayList<DownloadJobInfo>();
			}
			if (service.waitingJobs == null) {
				service.waitingJobs = new ArrayList<DownloadJobInfo>();
			}
			if (service.runningJobs == null) {
				service.runningJobs = new HashMap<String, DownloadJobInfo>();
			}
			// When service.addJob returns false, the job is not listed, queued or saved.
			if (!service.addJob(job)) {
				return;
			}
			Log.d(TAG, "addJob: " + job);
			service.allJobs.add(job);
			// 先进入等待队列，再由服务按空位启动
			job.setStatusQueued();
			service.waitingJobs.add(job);
			JobManager.getInstance(service.getApplicationContext()).updateJob(job, true, false);
			service.startWaitingJobs();
		}
	}

	@Override
	public void stopAll() {
		synchronized (service) {
			service.active = false;
			if (service.waitingJobs != null) {
				service.waitingJobs.clear();
			}
			if (service.runningJobs != null) {
				for (DownloadJobInfo job : service.runningJobs.values()) {
					job.stop();
					job.cancelTimers();
					JobManager.getInstance(service.getApplicationContext()).updateJob(job, true, false);
				}
				service.runningJobs.clear();
			}
		}
	}
}
