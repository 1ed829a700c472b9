/*
 * Static file helpers for downloads: sizes and deletion, a download_temp folder under the external
 * or internal cache directory, appending one file to another, MD5 sums, chmod through a shell
 * process, and type checks by file extension. The temp-folder methods take the context from
 * BaseApplication, and streams are closed through close, which ignores close errors.
 */
package com.zalvanex.file;

import android.content.Context;

import com.zalvanex.zalvanex.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 下载用的文件工具：大小、删除、临时目录、块文件拼接、md5、权限和按扩展名判断文件类型
 */
public class FileUtils {

	private static final String TEMP_DIR = "download_temp";

	private static final String[] VIDEO_EXTS = { "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "mpg", "mpeg", "m4v", "webm" };
	private static final String[] AUDIO_EXTS = { "mp3", "wav", "aac", "amr", "ogg", "flac", "m4a", "wma", "mid", "midi" };
	private static final String[] IMAGE_EXTS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] DOCUMENT_EXTS = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf" };
	private static final String[] TEXT_EXTS = { "txt", "log", "xml", "htm", "html", "csv", "json", "ini" };
	private static final String[] ARCHIVE_EXTS = { "zip", "rar", "7z", "tar", "gz", "tgz", "bz2" };

	/** 文件长度，文件不存在时为0 */
	public static long getFileSize(String path) {
		File file = new File(path);
		// A directory or a missing path gives 0, the same as an empty file.
		return file.isFile() ? file.length() : 0;
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// false both when the path does not exist and when the delete itself fails.
		return file.exists() && file.delete();
	}

	/** sd卡上（应用外部缓存目录下）的下载临时目录，以"/"结尾 */
	public static String getSdCardTempDir() {
		return makeDir(getContext().getExternalCacheDir());
	}

	/** 应用内部缓存目录下的下载临时目录，以"/"结尾 */
	public static String getCacheTempDir() {
		return makeDir(getContext().getCacheDir());
	}

	private static Context getContext() {
		return BaseApplication.getInstance().getContext();
	}

	private static String makeDir(File parent) {
		File dir = new File(parent, TEMP_DIR);
		// The path is returned whether or not mkdirs had to create the folder.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** 把src文件的内容接到dst文件末尾，dst不存在时新建 */
	public static boolean appendFile(String dst, String src) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			// true opens dst for appending, so chunk files are joined in the order of the calls
			// and must be appended first to last.
			out = new FileOutputStream(dst, true);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// On failure dst may already hold part of src, since bytes are written as they are
			// read.
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** 文件的md5，小写十六进制 */
	public static String getFileMd5(String path) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
		} finally {
			close(in);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff"; the 16 digest
			// bytes give 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** 修改文件权限，如chmod("777", path) */
	public static void chmod(String mode, String path) {
		try {
			// waitFor blocks the calling thread until the chmod process ends; its exit code is not
			// checked, and any error is only printed.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isVideoFile(String fileName) {
		return hasExtension(fileName, VIDEO_EXTS);
	}

	public static boolean isAudioFile(String fileName) {
		return hasExtension(fileName, AUDIO_EXTS);
	}

	public static boolean isImageFile(String fileName) {
		return hasExtension(fileName, IMAGE_EXTS);
	}

	public static boolean isDocumentFile(String fileName) {
		return hasExtension(fileName, DOCUMENT_EXTS);
	}

	public static boolean isTextFile(String fileName) {
		return hasExtension(fileName, TEXT_EXTS);
	}

	public static boolean isArchiveFile(String fileName) {
		return hasExtension(fileName, ARCHIVE_EXTS);
	}

	private static boolean hasExtension(String fileName, String[] exts) {
		if (fileName == null) {
			return false;
		}
		// A name without a dot has no extension, so a name like "README" matches no type.
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		// Only the text after the last dot counts, lowercased with Locale.US so that "Movie.MP4"
		// matches "mp4" in any locale; "a.tar.gz" is checked as "gz".
		String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
		for (String e : exts) {
			if (e.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
