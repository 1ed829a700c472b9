/*
 * Two-level bitmap cache keyed by URL. The first level is a static LruCache shared by every
 * instance in the process. The second is a directory under the app cache dir, where each file is
 * named by the hex MD5 of its URL. Disk hits are copied back into memory, put writes both levels,
 * and clear empties both.
 */
package com.example.asyncimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 两级图片缓存：进程内共用的内存LruCache，和应用缓存目录下的磁盘缓存（文件名为地址的md5）
 */
public class ImageCache {
	private static final String DIR_NAME = "async_images";

	/** 内存缓存上限为可用内存的1/8，按字节计 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final File dir;

	public ImageCache(Context context) {
		dir = new File(context.getCacheDir(), DIR_NAME);
	}

	/** 只查内存 */
	public Bitmap getFromMemory(String url) {
		return memoryCache.get(url);
	}

	/** 查磁盘，找到后放回内存 */
	public Bitmap getFromDisk(String url) {
		File file = new File(dir, keyOf(url));
		// This is also false when the directory has not been created yet, so that case reads as a
		// miss.
		if (!file.isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/** 把下载到的原始数据写入磁盘，并把解码后的图片放入内存 */
	public void put(String url, byte[] data, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
		// The directory is created on the first write. If writing fails, the IOException is only
		// printed, and the memory entry stays.
		dir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, keyOf(url)));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 清空内存和磁盘缓存 */
	public void clear() {
		memoryCache.evictAll();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static String keyOf(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(url.getBytes("UTF-8"))) {
				// Each digest byte becomes two lowercase hex digits. Masking with 0xff keeps
				// negative bytes from sign-extending, and 16 bytes give a 32-character name.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the decimal hashCode is used instead; it may be
			// negative.
			return String.valueOf(url.hashCode());
		}
	}
}
