/*
 * Static, process-wide update settings and download progress, readable and writable from anywhere
 * without synchronization, plus int codes for four dialogs.
 */
package com.velbelio.updater;

public class UpdateConfig {
	public static String url = "";
	
	public static int version_code = 0;
	public static int force_version_code = 0;	//强制更新版本 version code
	
	public static boolean force_update = false;
	public static boolean update = false;
	
	public static String title = "";
	public static String message = "";
	public static String apk = "";
	public static String version_name = "";
	
	public static boolean hasShowTip = false;
	
	
	/**
	 * Distinct values, so each can serve as a separate dialog id.
	 */
	public static final int DIALOG_UPDATE = 100;
	public static final int DIALOG_LOADING = 101;
	public static final int DIALOG_DOWNLOADING = 102;
	public static final int DIALOG_RUNNING = 103;
	
	/**
	 * Starts at 0, like the other numeric fields.
	 */
	public static int loading_process;
	public static float KB = 0 , MB = 0;			// 总大小
	public static String total ,now;					//已下载百分比、：now/total MB
	
	
	

}
