package com.zalvanex.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's cached and saved files.
 */
public class CacheUtil {

    /** Total size of a file or folder, e.g. "1.25MB"; a missing one gives "0.00MB". */
    public static String calculateSize(File file) {
        double mb = sizeOf(file) / 1024.0 / 1024.0;
        return new DecimalFormat("0.00").format(mb) + "MB";
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes everything inside the folder at path; the folder itself stays. */
    public static void deleteDirectory(String path) {
        deleteContents(new File(path));
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /** Empties the app's internal and external cache folders. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteContents(external);
        }
    }

    /** Empties the app's files folder (saved downloads, crash logs). */
    public static void clearData(Context context) {
        deleteContents(context.getFilesDir());
    }
}
