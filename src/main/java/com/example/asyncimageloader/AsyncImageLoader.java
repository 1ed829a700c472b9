/*
 * Loads images by URL. loadImage answers at once from the shared memory cache. Otherwise a pool
 * thread tries the disk cache and then an HTTP download, and the result is posted back to the main
 * thread through the callback. download stores each decoded image in both cache levels, so later
 * requests for the same URL skip the network. shutdown stops the pool and drops results not yet
 * delivered.
 */
package com.example.asyncimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载：先查内存缓存，再在线程池里查磁盘缓存或用HttpURLConnection下载，结果回到主线程
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	/** 图片加载完成的回调，在主线程调用；失败时bitmap为null */
	public interface ImageCallback {
		void onImageLoaded(String url, Bitmap bitmap);
	}

	private final ImageCache cache;
	/**
	 * At most three loads run at the same time; further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		cache = new ImageCache(context);
	}

	/**
	 * 内存中已有时直接返回图片，不再回调；否则返回null，加载完成后回调callback
	 */
	public Bitmap loadImage(final String url, final ImageCallback callback) {
		Bitmap bitmap = cache.getFromMemory(url);
		if (bitmap != null) {
			// On a memory hit the callback is never called, so callers must use this return value.
			return bitmap;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap result = cache.getFromDisk(url);
				if (result == null) {
					result = download(url);
				}
				final Bitmap loaded = result;
				// The callback runs on the main thread; loaded is null when both the disk and the
				// download gave nothing.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(url, loaded);
					}
				});
			}
		});
		return null;
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Only status 200 is accepted; any other status returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download " + url + " failed: " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			// decodeByteArray returns null for bytes that are not an image, and such bytes are not
			// written to the cache.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				cache.put(url, data, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 清空内存和磁盘缓存 */
	public void clearCache() {
		cache.clear();
	}

	/** 停止线程池，未完成的加载不再回调 */
	public void shutdown() {
		executor.shutdownNow();
		// A null token removes every pending post, so no onImageLoaded runs after shutdown.
		mainHandler.removeCallbacksAndMessages(null);
	}
}
