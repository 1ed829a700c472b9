/*
 * Keeps one record per download job, keyed by the job's original URL, both in memory and as a JSON
 * array in a file in the app's files folder. The single instance is built from the application
 * context and reads the file once, in its constructor. updateJob then replaces or removes a record
 * and, when asked, rewrites the whole file from the map. updateJob is synchronized on the
 * instance, and load runs only inside the synchronized getInstance.
 */
package com.zalvanex.job;

import android.content.Context;
import android.util.Log;

import com.zalvanex.download.DownloadJobInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载任务列表的保存：按原始地址记下每个任务的名称、目录、文件名、md5、大小和状态，存到应用目录下的文件里
 */
public class JobManager {
	private static final String TAG = "JobManager";
	private static final String JOB_FILE = "download_jobs.json";
	private static JobManager instance;

	private final File jobFile;
	/** 原始地址 → 任务记录，保持添加顺序 */
	private final Map<String, JSONObject> jobs = new LinkedHashMap<String, JSONObject>();

	private JobManager(Context context) {
		jobFile = new File(context.getFilesDir(), JOB_FILE);
		load();
	}

	public static synchronized JobManager getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding on to the caller's context.
			instance = new JobManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 更新一个任务的记录
	 * 
	 * @param job 任务
	 * @param persist 是否马上写入文件
	 * @param remove 为true时从列表中删除该任务
	 */
	public synchronized void updateJob(DownloadJobInfo job, boolean persist, boolean remove) {
		// Removing an unknown URL changes nothing, but persist still rewrites the file.
		if (remove) {
			jobs.remove(job.getOriUrl());
		} else {
			try {
				JSONObject o = new JSONObject();
				o.put("jobName", job.getJobName());
				o.put("oriUrl", job.getOriUrl());
				o.put("fileDir", job.getFileDir());
				o.put("fileName", job.getFileName());
				o.put("md5", job.getMd5());
				o.put("totalSize", job.getTotalSize());
				o.put("curSize", job.getCurSize());
				o.put("status", job.getStatus());
				o.put("finishTime", job.getFinishTime());
				jobs.put(job.getOriUrl(), o);
			} catch (JSONException e) {
				// On a JSON error the old record, if any, stays and persist still saves.
				e.printStackTrace();
			}
		}
		if (persist) {
			save();
		}
	}

	private void load() {
		// No file yet means an empty job list.
		if (!jobFile.isFile()) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(jobFile);
			byte[] data = new byte[(int) jobFile.length()];
			int off = 0;
			int n;
			// read may return fewer bytes than asked, so it loops until the buffer is full or the
			// stream ends.
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
			JSONArray array = new JSONArray(new String(data, 0, off, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				jobs.put(o.optString("oriUrl"), o);
			}
		} catch (Exception e) {
			Log.e(TAG, "load job list failed: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void save() {
		JSONArray array = new JSONArray();
		for (JSONObject o : jobs.values()) {
			array.put(o);
		}
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so each save replaces the whole list.
			out = new FileOutputStream(jobFile);
			out.write(array.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "save job list failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
