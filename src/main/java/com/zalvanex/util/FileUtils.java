package com.zalvanex.util;

import com.zalvanex.zalvanex.BaseApplication;

import java.io.File;

/**
 * The files the download service keeps in the app's files folder.
 */
public class FileUtils {

    /** The saved list of download jobs. */
    public static File getDownloadListFile() {
        return new File(BaseApplication.getInstance().getContext().getFilesDir(), "download_list");
    }

    /** The saved list of shared items. */
    public static File getShareFile() {
        return new File(BaseApplication.getInstance().getContext().getFilesDir(), "share_list");
    }

    /** Deletes the file; true when it is gone. */
    public static boolean delete(File file) {
        return !file.exists() || file.delete();
    }
}
