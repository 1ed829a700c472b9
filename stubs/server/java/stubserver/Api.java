/*
 * Stand-in server: the paths the app calls, each doing its work on the Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Store.str;
import static stubserver.StubServer.done;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

class Api {

    static void register(StubServer s) {
        Store st = s.store;

        // 1: silent registration by device UUID (also used by the old screens)
        s.route("user/registWithUUID", r -> {
            JsonObject u = st.newUser(r.get("uuid"), r.get("city"));
            return ok(userView(st, u));
        });

        // 18: home page: banners, recommended services, unread messages of the user
        s.route("home/getHomePage", r -> {
            if (!r.get("token").isEmpty() && r.user() == null) return error("1", "用户信息已失效");
            JsonObject data = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonObject b : st.seedList("banners")) {
                JsonObject v = b.deepCopy();
                v.addProperty("image_top", s.baseUrl() + str(b, "image_top"));
                v.addProperty("url", s.baseUrl() + str(b, "url"));
                banners.add(v);
            }
            JsonArray rec = new JsonArray();
            for (JsonObject b : st.seedList("recommend")) {
                JsonObject v = b.deepCopy();
                v.addProperty("image", s.baseUrl() + str(b, "image"));
                rec.add(v);
            }
            int unread = 0;
            for (JsonObject m : ApiHome.messagesOf(st, r.user())) if (!"1".equals(str(m, "view_flag"))) unread++;
            data.add("activity", banners);
            data.add("recommend", rec);
            data.addProperty("message_cnt", String.valueOf(unread));
            return done(data);
        });

        // 41: served cities, sorted by their index letter
        s.route("city/getCityList", r -> {
            List<JsonObject> cities = new ArrayList<>(st.seedList("cities"));
            cities.sort(Comparator.comparing(c -> str(c, "pinyin")));
            JsonArray a = new JsonArray();
            for (JsonObject c : cities) {
                JsonObject v = c.deepCopy();
                v.remove("areas");
                a.add(v);
            }
            return done(a);
        });

        // 42: the districts of a city; the user's city becomes that city
        s.route("city/getCityAreas", r -> {
            JsonObject city = st.city(r.get("city_code"));
            if (city == null) return error("1", "该城市未开通服务");
            JsonObject u = r.user();
            if (u != null) u.addProperty("city", r.get("city_code"));
            return done(city.getAsJsonArray("areas").deepCopy());
        });
        // 9: SMS code for a mobile; the code is answered as code_key (the app compares it)
        s.route("user/getUserSMSCode", r -> {
            String mobile = r.get("mobile");
            if (!mobile.matches("1[3-9]\\d{9}")) return refuse("手机号码格式不正确");
            String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
            st.smsCodes.put(mobile, code);
            JsonObject data = new JsonObject();
            data.addProperty("mobile", mobile);
            data.addProperty("code_key", code);
            return ok(data);
        });

        // 17: log in with mobile and code: binds the mobile to the device's user
        s.route("user/loginWithMobile", r -> {
            String mobile = r.get("mobile");
            String code = st.smsCodes.get(mobile);
            if (code == null || !code.equals(r.get("code_key"))) return refuse("验证码错误");
            st.smsCodes.remove(mobile);
            JsonObject u = null;
            for (JsonObject x : st.users) if (mobile.equals(str(x, "mobile"))) u = x;
            if (u == null) {
                for (JsonObject x : st.users)
                    if (!r.get("uuid").isEmpty() && r.get("uuid").equals(str(x, "uuid")) && str(x, "mobile").isEmpty()) u = x;
            }
            if (u == null) u = st.newUser(r.get("uuid"), r.get("city"));
            u.addProperty("mobile", mobile);
            u.addProperty("uuid", r.get("uuid"));
            if (!r.get("city").isEmpty()) u.addProperty("city", r.get("city"));
            if (st.city(str(u, "city")) == null) u.addProperty("city", "021");
            return ok(userView(st, u));
        });

        // 52: the user's member record
        s.route("member/getUserMember", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            JsonObject m = new JsonObject();
            for (String k : new String[]{"mobile", "balance", "balance_canwithdraw", "point", "member_id"})
                m.addProperty(k, str(u, k));
            return done(m);
        });

        // 39: feedback
        s.route("feedback/sendFeedback", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            if (r.get("content").trim().isEmpty()) return refuse("反馈内容不能为空");
            JsonObject fb = new JsonObject();
            fb.addProperty("owner", str(u, "_id"));
            fb.addProperty("email", r.get("email"));
            fb.addProperty("content", r.get("content"));
            st.table("feedback").add(fb);
            return ok(null);
        });
        ApiHome.register(s);
        ApiRepair.register(s);
        ApiClean.register(s);
        ApiPay.register(s);
        ApiWallet.register(s);
        ApiAddress.register(s);
        ApiOld.register(s);
        ApiWorkers.register(s);
        ApiUpdate.register(s);
    }

    /** The user record as the app reads it (VOUser), with its city and districts. */
    static JsonObject userView(Store st, JsonObject u) {
        JsonObject v = Store.view(u);
        JsonObject city = st.city(str(u, "city"));
        if (city != null) {
            JsonObject co = new JsonObject();
            co.addProperty("code", str(city, "city_code"));
            co.add("areas", city.getAsJsonArray("areas").deepCopy());
            v.add("city_object", co);
        }
        return v;
    }

    static JsonObject needLogin() {
        return refuse("请先登录");
    }
}
