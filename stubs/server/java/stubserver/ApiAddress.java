/*
 * Stand-in server: the user's contacts (codes 5-8, table "contacts", VOContacts fields) and usual
 * addresses (codes 27-30, table "addresses", VOAddress fields). Each record has "owner" (user _id)
 * and "is_default" "1"/"0"; a user's first record of each kind is the default, and deleting the
 * default passes it to the next one. Code 10 (the defaults for the booking forms) reads these tables.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.str;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

class ApiAddress {

    static void register(StubServer s) {
        Store st = s.store;

        // 5: the user's contacts
        s.route("user/getUserAllContacts", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            return ok(Store.views(st.owned("contacts", u)));
        });

        // 6: a new contact
        s.route("user/addUserContacts", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            if (r.get("contact_name").trim().isEmpty()) return refuse("请输入联系人姓名");
            if (!r.get("contact_mobile").matches("1[3-9]\\d{9}")) return refuse("请填写正确的手机号码");
            JsonObject c = new JsonObject();
            String id = st.newId();
            c.addProperty("_id", id);
            c.addProperty("contact_name", r.get("contact_name").trim());
            c.addProperty("contact_mobile", r.get("contact_mobile"));
            c.addProperty("is_default", st.owned("contacts", u).isEmpty() ? "1" : "0");
            c.addProperty("user_id", str(u, "_id"));
            c.addProperty("owner", str(u, "_id"));
            st.table("contacts").add(c);
            return ok(Store.view(c));
        });

        // 7: deletes a contact
        s.route("user/deleteUserContacts", r -> remove(st, "contacts", r));

        // 8: makes a contact the default
        s.route("user/updateUserDefaultContacts", r -> makeDefault(st, "contacts", r));

        // 27: the user's addresses in the city asked for
        s.route("user/getUserAllUsualAddress", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            JsonObject city = st.city(r.get("city"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : st.owned("addresses", u))
                if (city == null || str(a, "city").isEmpty() || str(city, "city_name").equals(str(a, "city"))) list.add(a);
            return ok(Store.views(list));
        });

        // 28: makes an address the default
        s.route("user/updateUserDefaultAddress", r -> makeDefault(st, "addresses", r));

        // 29: deletes an address
        s.route("user/deleteUserUsualAddress", r -> remove(st, "addresses", r));

        // 30: a new address (VOAddress fields as sent); answers it with its id (_id = uua_id)
        s.route("user/addUserAddress", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            if (r.get("address").trim().isEmpty()) return refuse("请输入详细地址");
            if (r.get("district").isEmpty() || r.get("area_id").isEmpty()) return refuse("请选择区县");
            JsonObject a = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) if (!e.getKey().equals("token")) a.add(e.getKey(), e.getValue());
            String id = st.newId();
            a.addProperty("_id", id);
            a.addProperty("uua_id", id);
            a.addProperty("user_id", str(u, "_id"));
            a.addProperty("is_default", st.owned("addresses", u).isEmpty() ? "1" : "0");
            a.addProperty("is_show", "0");
            a.addProperty("create_time", Store.now());
            a.addProperty("owner", str(u, "_id"));
            st.table("addresses").add(a);
            return ok(Store.view(a));
        });
    }

    private static JsonObject makeDefault(Store st, String table, StubServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return Api.needLogin();
        JsonObject chosen = null;
        for (JsonObject o : st.owned(table, u)) if (str(o, "_id").equals(r.get("_id"))) chosen = o;
        if (chosen == null) return refuse("记录不存在");
        for (JsonObject o : st.owned(table, u)) o.addProperty("is_default", o == chosen ? "1" : "0");
        return ok(null);
    }

    private static JsonObject remove(Store st, String table, StubServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return Api.needLogin();
        JsonObject gone = null;
        for (JsonObject o : st.owned(table, u)) if (str(o, "_id").equals(r.get("_id"))) gone = o;
        if (gone == null) return refuse("记录不存在");
        st.table(table).remove(gone);
        List<JsonObject> rest = st.owned(table, u);
        if ("1".equals(str(gone, "is_default")) && !rest.isEmpty()) rest.get(0).addProperty("is_default", "1");
        return ok(null);
    }
}
