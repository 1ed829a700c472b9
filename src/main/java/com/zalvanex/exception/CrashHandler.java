/*
 * Saves the stack trace of an uncaught exception to crash.log in the app's files directory, shows
 * it in BugReportActivity through a new-task intent, and then passes the exception to the handler
 * that was in place before. The file write and the screen start each catch their own failures, so
 * one failing does not stop the other or the hand-off.
 */
package com.zalvanex.exception;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velbelio.exception.BugReportActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常堆栈写入应用files目录下的crash.log，打开BugReportActivity显示它，
 * 然后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		// The application context outlives any single screen that created the handler.
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Each screen installs a new CrashHandler; hand on to the handler that was there before
		// the first one, not to another CrashHandler.
		this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String trace = writer.toString();
		try {
			// The file is overwritten on each crash, so only the latest trace is kept.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "crash.log"));
			try {
				out.write(trace.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "crash log not written", e);
		}
		try {
			Intent intent = new Intent(context, BugReportActivity.class);
			intent.putExtra("BugReportActivity", trace);
			// NEW_TASK is needed because the start comes from an application context rather than a
			// screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "bug report not shown", e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
