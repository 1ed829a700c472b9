/*
 * Stand-in server: the latest version of the app and its install package. The version is a
 * setting of the stand-in: System properties stub.version.code (default 1, the installed
 * versionCode, so no update is offered) and stub.version.force (the highest version code that
 * must update, default 0).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static stubserver.StubServer.ok;

class ApiUpdate {

    static void register(StubServer s) {
        Store st = s.store;

        // the updater's version check: {url, fc, c, t, m}
        s.route("version/getLatestVersion", r -> {
            int code = Integer.parseInt(System.getProperty("stub.version.code", "1"));
            int force = Integer.parseInt(System.getProperty("stub.version.force", "0"));
            String apk = "files/app-" + code + ".apk";
            if (st.file(apk) == null) st.putFile(apk, apkBytes(code));
            JsonObject data = new JsonObject();
            data.addProperty("url", s.baseUrl() + apk);
            data.addProperty("fc", force);
            data.addProperty("c", code);
            data.addProperty("t", "发现新版本 1." + (code - 1));
            data.addProperty("m", "1. 新增装修预约\n2. 修复已知问题");
            return ok(data);
        });
    }

    /** A small stand-in install package: a few KB of bytes that name the version. */
    static byte[] apkBytes(int code) {
        byte[] head = ("stand-in package of version " + code + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[3000];
        for (int i = 0; i < b.length; i++) b[i] = i < head.length ? head[i] : (byte) ('a' + i % 26);
        return b;
    }
}
