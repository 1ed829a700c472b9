/*
 * Background service that tracks downloads by their original URL and runs at most maxRunning of
 * them at once, moving jobs from waitingJobs into runningJobs. JobListener handles job callbacks.
 * When a job stops or finishes, it frees the running slot, starts queued jobs, saves the job
 * through JobManager and passes the event on to downloadCallback. Clients reach the service
 * through a binder created in the constructor. On destroy it stops every job, waits until all are
 * idle, then clears the list and deletes the download list and share files.
 */
package com.zalvanex.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.velbelio.updater.R;
import com.zalvanex.job.JobManager;
import com.zalvanex.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {

	// 下载任务的状态回调，转发给downloadCallback
	class JobListener implements DownloadListener {

		/**
		 * Acts only on a job found in jobMap. The slot is freed and the state saved only when the
		 * job reports idle, but onStopped is sent for any job that is found.
		 */
		@Override
		public void onFailed(String oriUrl) {
			if (jobMap == null) {
				return;
			}
			DownloadJobInfo info = jobMap.get(oriUrl);
			if (info == null) {
				return;
			}
			if (info.isIdle()) {
				Log.e(tag, "get DownLoadUpdate call back, stopped job =" + info);
				if (runningJobs != null) {
					runningJobs.remove(oriUrl);
				}
				startWaitingJobs();
				JobManager.getInstance(getApplicationContext()).updateJob(info, true, false);
			}
			try {
				if (downloadCallback != null) {
					downloadCallback.onStopped(oriUrl);
				}
				// Once every tracked job is idle, the notification with id 0 is cancelled.
				if (areAllJobsStopped()) {
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Searches allJobs, not jobMap, for the first job whose URL matches, and stops at the
		 * break. A second entry with the same URL is never handled.
		 */
		@Override
		public void onFinished(String oriUrl) {
			if (jobMap == null || allJobs == null) {
				return;
			}
			int len = allJobs.size();
			for (int i = 0; i < len; ++i) {
				DownloadJobInfo info = allJobs.get(i);
				if (info.getOriUrl().equals(oriUrl)) {
					Log.e(tag, "get DownLoadFinish call back, job =" + info);
					JobManager.getInstance(getApplicationContext()).updateJob(info, true, false);
					if (runningJobs != null) {
						runningJobs.remove(oriUrl);
					}
					startWaitingJobs();
					if (info.isApk()) {
						// The pending flag means an APK job posts its completion notification only
						// once, even if finish is reported again.
						if (!info.pending) {
							showNotification(info.getJobName() + "", true, info);
						}
						info.pending = true;
					}
					try {
						if (downloadCallback != null) {
							downloadCallback.onFinished(oriUrl);
						}
						if (areAllJobsStopped()) {
							NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							notificationManager.cancel(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

		}

		/**
		 * Passes progress straight through. A RemoteException from the callback is logged and
		 * ignored.
		 */
		@Override
		public void onUpdate(String oriUrl) {
			try {
				if (downloadCallback != null) {
					downloadCallback.onUpdate(oriUrl);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Uses Notification.Builder on Honeycomb and later, and the older constructor before that.
	 * Title, text and the open intent are set only when auto is true. The id is the job's finish
	 * time cast to int, so jobs with different finish times get separate notifications. Any
	 * exception is swallowed.
	 */
	private void showNotification(String text, boolean auto, DownloadJobInfo info) {
		try {
			int icon = com.zalvanex.zalvanex.R.drawable.notify_icon;
			CharSequence tickerText = "";
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = null;
			Notification notification = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new Notification.Builder(this);
				builder.setSmallIcon(icon).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setTicker(tickerText).setWhen(System.currentTimeMillis());
				if (auto) {
					builder.setContentTitle("萌宝下载管理").setContentText(text).setContentIntent(PendingIntent.getActivity(this, 0, getJobIntent(info), PendingIntent.FLAG_UPDATE_CURRENT));
				}
				notification = builder.getNotification();

			} else {
				notification = new Notification(icon, tickerText, System.currentTimeMillis());
				if (auto) {
					notification.setLatestEventInfo(this, "萌宝下载管理", text, PendingIntent.getActivity(this, 0, getJobIntent(info), PendingIntent.FLAG_UPDATE_CURRENT));
				}
			}
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 5000; // 闪光时间，毫秒
			Log.e(tag, "nofify job: " + info.getJobName() + "" + (int) info.getFinishTime());
			notificationManager.notify((int) info.getFinishTime(), notification);
		} catch (Exception e) {
		}

	}

	public Intent getJobIntent(DownloadJobInfo info) {
		return info.createOpenIntent();
	}

	/**
	 * 运行侦听，正常工作状态为true
	 */
	boolean active = true;
	/**
	 * HashMap keyed by original URL, so adding a job with an existing URL replaces the earlier
	 * entry.
	 */
	Map<String, DownloadJobInfo> jobMap;

	/**
	 * 所有下载项
	 */
	List<DownloadJobInfo> allJobs = null;
	String tag = "DownloadService";

	/**
	 * 在等待的线程
	 */
	List<DownloadJobInfo> waitingJobs = null;

	/**
	 * 记录的是正在运行的线程
	 */
	Map<String, DownloadJobInfo> runningJobs;

	/**
	 * 最大同时下载数
	 */
	private final int maxRunning = 3;

	/**
	 * 下载状态回调，可为空
	 */
	DownloadCallback downloadCallback;

	/**
	 * Free slots are maxRunning minus the running count, and that many entries are taken from the
	 * head of waitingJobs. For example, with 1 running and 4 waiting, two are removed. A removed
	 * entry that is null or not terminal is dropped rather than started. If the running count
	 * reaches 3 or more, the loop does nothing.
	 */
	void startWaitingJobs() {
		Log.e(tag, "notifyWaittingJobs ");
		// 不在运行状态时，直接返回
		if (!active) {
			return;
		}
		if (runningJobs == null || waitingJobs == null) {
			return;
		}
		int len = runningJobs.size();
		int runSize = maxRunning - len;
		Log.e(tag, " runsize=" + len + ", needRun=" + runSize + ", waitting=" + waitingJobs.size());
		for (int i = 0; i < runSize; ++i) {
			if (waitingJobs.size() > 0) {
				DownloadJobInfo info = waitingJobs.remove(0);
				if (info != null && info.isTerminal()) {
					info.resume();
					runningJobs.put(info.getOriUrl(), info);
				}
			}
		}
	}

	/**
	 * 添加一项下载项<br>
	 * 添加成功返回true，否则返回false<br>
	 * 
	 * @param job
	 */
	boolean addJob(DownloadJobInfo job) {
		// Sets the shared listener before storing the job. The job is not added to allJobs,
		// waitingJobs or runningJobs here.
		if (job != null) {
			if (jobMap == null) {
				jobMap = new HashMap<String, DownloadJobInfo>();
			}
			job.setListener(jobListener);
			try {
				jobMap.put(job.getOriUrl(), job);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 是否运行列表已经满了
	 * 
	 * @return
	 */
	boolean isRunningFull() {
		// A null runningJobs counts as not full.
		return runningJobs != null && maxRunning - runningJobs.size() <= 0;
	}

	/**
	 * One listener instance serves every job. It is created by a field initializer, so it exists
	 * before any addJob call.
	 */
	JobListener jobListener = new JobListener();

	/**
	 * 是否下载项目已完毕，在onDestroy中做判断的
	 */
	boolean areAllJobsStopped() {
		// Returns true when allJobs is null or empty, or when every non-null job is idle. It does
		// not stop early.
		boolean pass = true;
		if (allJobs != null) {
			int len = allJobs.size();
			for (int i = 0; i < len; ++i) {
				DownloadJobInfo info = allJobs.get(i);
				pass = (info != null && !info.isIdle()) ? false : pass;
			}
		}
		return pass;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(tag, " onBind=" + binder);
		// Every bind gets the same binder instance.
		return binder;
	}

	@Override
	public void onCreate() {
		Log.d(tag, " onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d(tag, "onDestroy");
		super.onDestroy();
		try {
			// Asks every job to stop before the wait loop below checks that all of them are idle.
			binder.stopAll();

		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// 等待所有下载项停止
		while (!areAllJobsStopped()) {

		}
		if (allJobs != null) {
			allJobs.clear();
		}
		// 删除下载列表和分享项目
		FileUtils.delete(FileUtils.getDownloadListFile());
		FileUtils.delete(FileUtils.getShareFile());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(tag, " onStart");
		super.onStart(intent, startId);
	}

	private final IDownloadService.Stub binder;

	/**
	 * The binder is created here so it is ready before the first onBind call.
	 */
	public DownloadService() {
		binder = new DownloadBinder(this);
	}
}
