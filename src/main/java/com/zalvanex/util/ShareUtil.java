package com.zalvanex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Sharing through the system chooser.
 */
public class ShareUtil {

    /**
     * Opens the chooser for ACTION_SEND with title as subject and chooser title, text as the
     * message (url is added when the text does not hold it yet), and the picture at imagePath
     * attached when one is given.
     */
    public static void share(Context context, String title, String text, String url, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String message = text == null ? "" : text;
        if (!TextUtils.isEmpty(url) && !message.contains(url)) {
            message = message + " " + url;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (!TextUtils.isEmpty(imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
