/*
 * Static helpers that build and show Android alert and progress dialogs, wiring button clicks to
 * listeners, Runnables or threads. Each method needs a Context that can show a dialog, and should
 * be called on the UI thread.
 */
package com.velbelio.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	
	/**
	 * Holds the most recently shown progress dialog; each ShowProgressDialog call overwrites it.
	 */
	static ProgressDialog mProgressDialog;
	
	DialogUtil instance;
	/**
	 * Same as the full Alert overload, with the info icon shown.
	 */
	public static void Alert(Context context,String Title,String Message,String PositiveButton,DialogInterface.OnClickListener positiveListener)
	{
		Alert(context, true, Title, Message,PositiveButton,positiveListener);
	}
	
	/**
	 * The dialog is non-cancelable, so the back key and outside taps do not close it; only the
	 * positive button does.
	 */
	public static void Alert(Context context,boolean showIcon,String Title,String Message,String PositiveButton,DialogInterface.OnClickListener positiveListener)
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(Title);
		if (showIcon) {
			builder.setIcon(android.R.drawable.ic_dialog_info);
		}
		builder.setMessage(Message);
		builder.setCancelable(false);
		builder.setPositiveButton(PositiveButton, positiveListener);
		builder.show();
	}
	
	/**
	 * serialThread must not have been started yet, because the click calls start and Thread throws
	 * IllegalThreadStateException on a second start.
	 */
	public static void ShowAlertDialog(Context context,String Title,String Message,String PositiveButton,final Thread serialThread){
		new AlertDialog.Builder(context).setTitle(Title).setMessage(Message)
		.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				serialThread.start();
			}
		}).create().show();
	}

	/**
	 * Shows an indeterminate progress dialog and starts serialThread, then a second thread waits
	 * for it, so the caller is not blocked.
	 */
	public static void ShowProgressDialog(Context context,String mPDTitle,String mPDMessage,final Thread serialThread){
		final ProgressDialog dialog = mProgressDialog = ProgressDialog.show(context, mPDTitle, mPDMessage, true);
		mProgressDialog.show();
		serialThread.start();
		// 线程结束后再关闭进度框（dismiss可在任意线程调用）
		new Thread() {
			public void run() {
				try {
					// If the waiting thread is interrupted, the exception is swallowed and the
					// dialog closes even though serialThread may still be running.
					serialThread.join();
				} catch (InterruptedException e) {
				}
				dialog.dismiss();
			}
		}.start();
	}
	
	public static void showNoCancelOnButton(Context context,String Title,String Message, String NeutralButton, final Runnable action){
		AlertDialog.Builder infoAlert = new AlertDialog.Builder(context);		
		infoAlert.setCancelable(false);
		infoAlert.setTitle(Title);
		infoAlert.setMessage(Message);
		infoAlert.setNeutralButton(NeutralButton, 
			new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action.run();
				}
			});
		infoAlert.show();
	}
	
	/**
	 * Defers showNoCancelOnButton so it can be passed around as a Runnable; whoever runs it must
	 * do so on a thread that can show dialogs.
	 */
	public static Runnable showNoCancelOnButtonAsAction(final Context context,final String Title,final String Message,final String NeutralButton,final Runnable action){
		return new Runnable(){
			public void run(){
				showNoCancelOnButton(context, Title, Message, NeutralButton, action);
			}
		};
	}
	
	public static void showYesNoPrompt(Context context,String Title,String Message,String PositiveButton,DialogInterface.OnClickListener positiveListener,String NegativeButton,DialogInterface.OnClickListener negativeListener) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(Title);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(Message);
		builder.setCancelable(false);
		builder.setPositiveButton(PositiveButton, positiveListener);
		builder.setNegativeButton(NegativeButton, negativeListener);
		builder.show();
	}
}
