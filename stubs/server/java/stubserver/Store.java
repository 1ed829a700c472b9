/*
 * Stand-in server's data: the seeded catalogue (cities, services, workers, cards) and everything
 * the app sends (users, orders, addresses, ...), kept in memory as JSON objects.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public final JsonObject seed;
    public final List<JsonObject> users = new ArrayList<>();
    /** Last SMS code sent to each mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Named lists of records (orders, addresses, ...), each record with an "owner" user id. */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Files the server serves under files/ (uploads) and pages/. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    Store(JsonObject seed) {
        this.seed = seed;
    }

    static Store seeded() {
        return new Store(StubServer.readSeed());
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> seedList(String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement el = seed.get(name);
        if (el != null) for (JsonElement e : el.getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonObject u : users) if (token.equals(str(u, "token"))) return u;
        return null;
    }

    public JsonObject newUser(String uuid, String city) {
        JsonObject u = new JsonObject();
        String id = newId();
        u.addProperty("_id", id);
        u.addProperty("uuid", uuid);
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("mobile", "");
        u.addProperty("city", city);
        u.addProperty("balance", "0");
        u.addProperty("balance_canwithdraw", "0");
        u.addProperty("point", "0");
        u.addProperty("recharge_sum", "0");
        u.addProperty("level", "1");
        u.addProperty("member_id", "M" + id);
        users.add(u);
        return u;
    }

    public JsonObject city(String code) {
        for (JsonObject c : seedList("cities")) if (code.equals(str(c, "city_code"))) return c;
        return null;
    }

    public List<JsonObject> owned(String table, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        if (user == null) return list;
        for (JsonObject o : table(table)) if (str(user, "_id").equals(str(o, "owner"))) list.add(o);
        return list;
    }

    /** The user's record in table whose idField is id, or null (also for an empty id). */
    public JsonObject owned(String table, JsonObject user, String idField, String id) {
        for (JsonObject o : owned(table, user)) if (!id.isEmpty() && id.equals(str(o, idField))) return o;
        return null;
    }

    public JsonObject byId(String table, String idField, String id) {
        for (JsonObject o : table(table)) if (id.equals(str(o, idField))) return o;
        return null;
    }

    public void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** The server's clock as the app shows times: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Copy of o without the server's own bookkeeping fields. */
    public static JsonObject view(JsonObject o, String... hidden) {
        JsonObject copy = o.deepCopy();
        copy.remove("owner");
        for (String h : hidden) copy.remove(h);
        return copy;
    }

    public static JsonArray views(List<JsonObject> list, String... hidden) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(view(o, hidden));
        return a;
    }
}
