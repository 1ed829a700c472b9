/*
 * Stand-in server: the home area's paths (messages, service sub-types, service detail).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.str;
import static stubserver.StubServer.done;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

class ApiHome {

    /** The city a request is answered for when neither it nor its user names one. */
    static final String DEFAULT_CITY = "021";

    static final String[] REPAIR_FIELDS = {"_id", "name", "descript", "create_time", "price", "uint",
            "pay_type", "price_value"};

    static void register(StubServer s) {
        Store st = s.store;

        // 19: the user's messages, newest first, as they stand; listing them marks them read
        s.route("message/getMessageList", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            List<JsonObject> mine = messagesOf(st, u);
            JsonArray list = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) list.add(Store.view(mine.get(i)));
            for (JsonObject m : mine) m.addProperty("view_flag", "1");
            JsonObject data = new JsonObject();
            data.add("list", list);
            return done(data);
        });

        // 24: the repair types under _id that the city has; shared with the repair area, which reuses it.
        s.route("user/getMaintainChildType", r -> {
            String city = cityOf(r);
            JsonArray a = new JsonArray();
            for (JsonObject t : subTypes(st, "repair_types", "_id", r.get("_id"), city)) {
                JsonObject v = new JsonObject();
                for (String f : REPAIR_FIELDS) v.addProperty(f, str(t, f));
                v.addProperty("parent_id", str(t, "parent"));
                a.add(v);
            }
            return ok(a);
        });

        // 26: one service of type "1" (repair) or "3" (cleaning) by its id
        s.route("service/getServiceDetail", r -> {
            boolean repair = "1".equals(r.get("type"));
            if (!repair && !"3".equals(r.get("type"))) return error("1", "服务项目不存在");
            JsonObject t = find(st, repair ? "repair_types" : "clean_types", repair ? "_id" : "id", r.get("type_id"));
            if (t == null) return error("1", "服务项目不存在");
            JsonObject d = new JsonObject();
            d.addProperty("id", r.get("type_id"));
            d.addProperty("name", str(t, "name"));
            d.addProperty("price", str(t, "price"));
            d.addProperty("price_value", str(t, "price_value"));
            if (repair) {
                d.addProperty("pay_type", str(t, "pay_type"));
                d.addProperty("price_base", str(t, "price"));
                d.addProperty("price_origin", str(t, "price"));
                d.addProperty("prepay_flag", "0");
                d.addProperty("descript", str(t, "descript"));
            } else {
                // priced per unit ("amount_flag" 1) is pay type 2, a flat price pay type 1
                d.addProperty("pay_type", "1".equals(str(t, "amount_flag")) ? "2" : "1");
                d.addProperty("price_base", str(t, "price_base"));
                d.addProperty("price_origin", str(t, "price_origin"));
                d.addProperty("prepay_flag", str(t, "prepay_flag"));
                d.addProperty("descript", str(t, "memo"));
            }
            return done(d);
        });
    }

    /**
     * The user's messages, oldest first. Every user gets the seeded welcome messages, unread, the
     * first time their messages are looked at.
     */
    static List<JsonObject> messagesOf(Store st, JsonObject u) {
        if (u == null) return new ArrayList<>();
        if (st.owned("welcomed", u).isEmpty()) {
            JsonObject mark = new JsonObject();
            mark.addProperty("owner", str(u, "_id"));
            st.table("welcomed").add(mark);
            for (JsonObject m : st.seedList("messages")) {
                JsonObject c = m.deepCopy();
                c.addProperty("_id", st.newId());
                c.addProperty("owner", str(u, "_id"));
                c.addProperty("view_flag", "0");
                st.table("messages").add(c);
            }
        }
        return st.owned("messages", u);
    }

    /** The request's city; when it names none, the user's; when neither does, the default city. */
    static String cityOf(StubServer.Req r) {
        String city = r.get("city");
        if (city.isEmpty()) city = str(r.user(), "city");
        return city.isEmpty() ? DEFAULT_CITY : city;
    }

    /**
     * The seeded types whose parent is parentId, when the city has that branch: a top-level type
     * lists the cities that have it; a sub-type belongs to the cities of its top-level type.
     */
    static List<JsonObject> subTypes(Store st, String table, String idField, String parentId, String city) {
        List<JsonObject> out = new ArrayList<>();
        if (!"0".equals(parentId)) {
            JsonObject parent = find(st, table, idField, parentId);
            if (parent == null || !inCity(parent, city)) return out;
        }
        for (JsonObject t : st.seedList(table)) {
            if (!parentId.equals(str(t, "parent"))) continue;
            if ("0".equals(parentId) && !inCity(t, city)) continue;
            out.add(t);
        }
        return out;
    }

    static boolean inCity(JsonObject type, String city) {
        return type.has("cities") && type.getAsJsonArray("cities").toString().contains("\"" + city + "\"");
    }

    static JsonObject find(Store st, String table, String idField, String id) {
        for (JsonObject t : st.seedList(table)) if (id.equals(str(t, idField))) return t;
        return null;
    }
}
