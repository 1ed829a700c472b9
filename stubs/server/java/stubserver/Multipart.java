/*
 * Stand-in server: reads a multipart/form-data body (the app's photo uploads) into fields and files.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

class Multipart {

    static void parse(byte[] body, String contentType, Map<String, String> form, Map<String, byte[]> files) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return "";
        int s = headers.indexOf('"', i) + 1;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
