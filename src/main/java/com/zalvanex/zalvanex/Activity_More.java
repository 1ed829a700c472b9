/*
 * Settings menu with five rows: invite, share, clear cache, check for updates and dial a phone
 * number. On creation it shows the app version and starts a background thread that measures the
 * cache directory. That thread stores the size text in cacheSize and posts MESSAGE_GETCACHE_SIZE
 * to mHandler, which copies the text into textview_size on the main thread. Clearing the cache
 * deletes several stores and then reruns the measurement so the label updates.
 */
package com.zalvanex.zalvanex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.asyncimageloader.AsyncImageLoader;
import com.zalvanex.config.Constants;
import com.zalvanex.util.CacheUtil;
import com.zalvanex.util.ShareUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velbelio.updater.AndroidUpdateSDK;
import com.velbelio.utils.VersionUtil;

import java.io.File;

public class Activity_More extends CommonActivity implements OnClickListener{
	
	LinearLayout linearlayout_menu1;
	LinearLayout linearlayout_menu2;
	LinearLayout linearlayout_menu3;
	LinearLayout linearlayout_menu4;
	LinearLayout linearlayout_menu5;
	TextView textview_size;
	TextView textview_version;
	/**
	 * Written by the measuring thread and read by mHandler when the message arrives.
	 */
	String cacheSize = "0M";
	public final int MESSAGE_GETCACHE_SIZE = 1001;

	/**
	 * 异步类
	 */
	protected Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// The size label changes only while the handler's thread is not interrupted; every
			// message, whatever its what value, is still forwarded to mmHandler and to the base
			// Handler.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case MESSAGE_GETCACHE_SIZE:
					textview_size.setText(cacheSize);
					break;
				default:
					break;
				}
			}
			mmHandler.handleMessage(msg);
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Each call starts a new thread. cacheSize is reset to "0M" first; if calculateSize throws,
	 * the exception is printed, no message is posted and the label keeps its earlier text.
	 */
	private void caculateCacheSizeThread(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					cacheSize = "0M";
					File cacheDirectory = StorageUtils.getCacheDirectory(Activity_More.this);
					cacheSize = CacheUtil.calculateSize(cacheDirectory);
					sendMessage(mHandler, MESSAGE_GETCACHE_SIZE);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		linearlayout_menu1 = (LinearLayout) findViewById(R.id.linearlayout_menu1);
		linearlayout_menu2 = (LinearLayout) findViewById(R.id.linearlayout_menu2);
		linearlayout_menu3 = (LinearLayout) findViewById(R.id.linearlayout_menu3);
		linearlayout_menu4 = (LinearLayout) findViewById(R.id.linearlayout_menu4);
		linearlayout_menu5 = (LinearLayout) findViewById(R.id.linearlayout_menu5);
		linearlayout_menu1.setOnClickListener(this);
		linearlayout_menu2.setOnClickListener(this);
		linearlayout_menu3.setOnClickListener(this);
		linearlayout_menu4.setOnClickListener(this);
		linearlayout_menu5.setOnClickListener(this);
		textview_size = (TextView) findViewById(R.id.textview_size);
		textview_version = (TextView) findViewById(R.id.textview_version);
		initViews();
		caculateCacheSizeThread();
	}
	
	private void initViews(){
		textview_version.setText(VersionUtil.getAppVersionName(Activity_More.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_menu1:
			Intent intent =new Intent();            
	        intent.setClass(Activity_More.this, Activity_Invite.class);
	        startActivity(intent);
			break;
		case R.id.linearlayout_menu2:
			ShareUtil.share(Activity_More.this, "示例应用分享下载", Constants.shareUrl, Constants.shareUrl, "");
			break;
		case R.id.linearlayout_menu3:
			// Clears the image loader's cache, then the whole cache directory tree, then the
			// helper's cache and data stores; the size is then measured again.
			new AsyncImageLoader(Activity_More.this).clearCache();
			CacheUtil.deleteDirectory(StorageUtils
					.getCacheDirectory(Activity_More.this).getAbsolutePath());
			CacheUtil.clearCache(Activity_More.this);
			CacheUtil.clearData(Activity_More.this);
			showToast("缓存清除成功！有部分少量系统文件无法清空，不影响正常使用");
			caculateCacheSizeThread();
			break;
		case R.id.linearlayout_menu4:
			showToast("正在后台检查更新");
			// This branch only shows a toast and starts the update SDK; any result comes from the
			// SDK.
			AndroidUpdateSDK.getInstance().init(Activity_More.this);
			break;
		case R.id.linearlayout_menu5:
			// ACTION_DIAL opens the dialer with the number; it needs no CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
			break;
		default:
			break;
		}
		super.onClick(v);
	}

}
