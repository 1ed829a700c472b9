/*
 * Stand-in server: nearby workers (38), a worker's comments (40) and decoration bookings (20).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.Store.str;
import static stubserver.StubServer.done;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

class ApiWorkers {

    /** Workers farther than this (metres) from the asked position are not near. */
    static final double NEAR_METRES = 20000;

    static void register(StubServer s) {
        Store st = s.store;

        // 38: the seeded workers near the position, nearest first, each with its distance in metres
        s.route("user/getUserNearByWorkers", r -> {
            double lat, lng;
            try {
                lat = Double.parseDouble(r.get("latitude"));
                lng = Double.parseDouble(r.get("longitude"));
            } catch (NumberFormatException e) {
                return refuse("位置不正确");
            }
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject w : st.seedList("workers")) {
                JsonObject at = w.getAsJsonObject("address_object");
                double d = metres(lat, lng, Double.parseDouble(str(at, "latitude")), Double.parseDouble(str(at, "longitude")));
                if (d > NEAR_METRES) continue;
                JsonObject v = w.deepCopy();
                v.addProperty("distance", String.valueOf((long) d));
                v.addProperty("comment_count", String.valueOf(comments(st, str(w, "_id")).size()));
                for (JsonElement img : v.getAsJsonObject("apply_object").getAsJsonArray("images_certificate_list")) {
                    JsonObject o = img.getAsJsonObject();
                    o.addProperty("img_small", s.baseUrl() + str(o, "img_small"));
                }
                near.add(v);
            }
            near.sort(Comparator.comparingLong(v -> Long.parseLong(str(v, "distance"))));
            JsonArray a = new JsonArray();
            near.forEach(a::add);
            return ok(a);
        });

        // 40: the comments on a worker, newest first
        s.route("comment/getWorkerCommentsFromWorkerId", r -> {
            List<JsonObject> list = comments(st, r.get("worker_id"));
            list.sort(Comparator.comparing((JsonObject c) -> str(c, "create_time")).reversed());
            return ok(StubServer.array(list));
        });

        // 20: a decoration booking of the user, stored with a new number
        s.route("decoration/addOrder", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            if (r.get("username").isEmpty()) return error("1", "请输入您的称呼");
            if (!r.get("mobile").matches("1[3-9]\\d{9}")) return error("1", "请填写正确的手机号码");
            if (r.get("address").isEmpty()) return error("1", "请填写装修地址");
            JsonObject o = new JsonObject();
            String id = st.newId();
            o.addProperty("id", id);
            o.addProperty("owner", str(u, "_id"));
            o.addProperty("no", "ZX" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id);
            for (String k : new String[]{"username", "mobile", "address", "loan", "type", "city"})
                o.addProperty(k, r.get(k));
            o.addProperty("status", "1");
            o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            st.table("decorations").add(o);
            JsonObject data = new JsonObject();
            data.addProperty("no", str(o, "no"));
            data.addProperty("address", str(o, "address"));
            return done(data);
        });
    }

    /** The stored comments on a worker: the seeded ones and any added since. */
    static List<JsonObject> comments(Store st, String workerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.seedList("comments")) if (workerId.equals(str(c, "worker_id"))) list.add(c);
        for (JsonObject c : st.table("comments")) if (workerId.equals(str(c, "worker_id"))) list.add(c);
        return list;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
