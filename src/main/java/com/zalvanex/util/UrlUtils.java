package com.zalvanex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * URL pieces and texts for downloads.
 */
public class UrlUtils {

    /**
     * The file name at the end of the url path, e.g. "a.apk" for "http://h/x/a.apk?v=1"; null when
     * the path ends with "/" or has none.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String path = stripQuery(url);
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        return name.length() == 0 || slash < 0 ? null : name;
    }

    /** Everything of the url up to and including the last "/" of its path. */
    public static String getUrlBase(String url) {
        if (url == null) {
            return null;
        }
        String path = stripQuery(url);
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    /** A file name made from the bytes: their MD5 in hex. */
    public static String nameFromBytes(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-decodes UTF-8 text; text that cannot be decoded is returned unchanged. */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** URL-encodes text as UTF-8 for a path, a space becoming "%20". */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** The int value of text, 0 when it is not a whole number. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A byte count as "512B", "1.50KB" or "2.25MB". */
    public static String formatSize(int size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }
}
