/*
 * Stand-in server: cleaning types, booking, following and rating cleaning orders (codes 2, 3, 4,
 * 10, 11, 13, 14, 15, 16). Orders are kept in the table "clean_orders"; the user's saved contacts
 * and addresses are read from the tables "contacts" and "addresses" (one "is_default" each).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.Store.str;
import static stubserver.StubServer.done;
import static stubserver.StubServer.error;

class ApiClean {

    /** Statuses: 1 未接单, 2 已接单 (deposit due), 3 待派单, 4 待报结, 5 待支付, 6 完成, 99 取消. */
    static final String TABLE = "clean_orders";

    static void register(StubServer s) {
        Store st = s.store;

        // 2 and 3: type_id "0" lists the categories served in the city, any other the items of that
        // category when it is served in the city (none otherwise)
        s.route("clean/getCleanTypeList", r -> {
            String typeId = r.get("type_id");
            if ("0".equals(typeId) && st.city(r.get("city")) == null) return error("1", "该城市未开通服务");
            JsonArray a = new JsonArray();
            for (JsonObject t : ApiHome.subTypes(st, "clean_types", "id", typeId, ApiHome.cityOf(r))) a.add(typeView(t));
            return done(a);
        });

        // 10: the user's default contact and default address (of the city asked for)
        s.route("user/getDefaultContactsAndAddress", r -> {
            JsonObject u = r.user();
            JsonObject contact = byDefault(st.owned("contacts", u));
            JsonObject cityRow = st.city(r.get("city"));
            List<JsonObject> inCity = new ArrayList<>();
            for (JsonObject a : st.owned("addresses", u)) {
                String c = str(a, "city");
                if (c.isEmpty() || cityRow == null || str(cityRow, "city_name").startsWith(c) || c.startsWith(str(cityRow, "city_name"))) inCity.add(a);
            }
            JsonObject address = byDefault(inCity);
            if (contact == null && address == null) return error("1", "暂无常用联系人和地址");
            JsonObject d = new JsonObject();
            d.addProperty("name", str(contact, "contact_name"));
            d.addProperty("mobile", str(contact, "contact_mobile"));
            d.addProperty("address", address == null ? "" : str(address, "city") + str(address, "district") + str(address, "address"));
            d.addProperty("uua_id", str(address, "_id"));
            for (String k : new String[]{"latitude", "longitude", "latitude_wgs84", "longitude_wgs84"}) d.addProperty(k, str(address, k));
            return done(d);
        });

        // 4: a new order of the user; a deposit is paid from the balance or gets a payment record
        s.route("clean/addOrder", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            JsonObject o = new JsonObject();
            JsonObject refused = fill(st, u, o, r);
            if (refused != null) return refused;
            String id = st.newId();
            o.addProperty("id", id);
            o.addProperty("no", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            o.addProperty("owner", str(u, "_id"));
            o.addProperty("status", "1");
            o.addProperty("create_time", Store.now());
            o.addProperty("prepay_paid", "0");
            st.table(TABLE).add(o);
            return done(answer(s, u, o, r));
        });

        // 15: changes an order not yet accepted
        s.route("clean/updateOrder", r -> {
            JsonObject u = r.user();
            JsonObject o = st.owned(TABLE, u, "id", r.get("oid"));
            if (o == null) return error("1", "订单不存在");
            if (!"1".equals(str(o, "status"))) return error("1", "订单已受理，不能修改");
            JsonObject changed = o.deepCopy();
            JsonObject refused = fill(st, u, changed, r);
            if (refused != null) return refused;
            for (String k : changed.keySet()) o.add(k, changed.get(k));
            return done(answer(s, u, o, r));
        });

        // 11: the user's orders, newest first, one page
        s.route("clean/getOrderList", r -> {
            List<JsonObject> mine = st.owned(TABLE, r.user());
            int per = Math.max(1, parse(r.get("per_page"), 20));
            int page = Math.max(1, parse(r.get("page"), 1));
            JsonArray a = new JsonArray();
            for (int i = mine.size() - 1 - (page - 1) * per, n = 0; i >= 0 && n < per; i--, n++) a.add(view(mine.get(i)));
            return done(a);
        });

        // 13: one order of the user
        s.route("clean/getOrderDetail", r -> {
            JsonObject o = st.owned(TABLE, r.user(), "id", r.get("oid"));
            if (o == null) return error("1", "订单不存在");
            return done(view(o));
        });

        // 14: cancel; a deposit already paid goes back to the balance
        s.route("clean/cancelOrder", r -> {
            JsonObject u = r.user();
            JsonObject o = st.owned(TABLE, u, "id", r.get("oid"));
            if (o == null) return error("1", "订单不存在");
            String status = str(o, "status");
            boolean paid = "1".equals(str(o, "prepay_paid"));
            if (!("1".equals(status) || "2".equals(status) || ("3".equals(status) && !paid))) return error("1", "订单已无法取消");
            if (paid) ApiPay.credit(u, parse(str(o, "prepay_price"), 0) * 100L);
            o.addProperty("status", "99");
            return done(null);
        });

        // 16: rating of a served order; the order is then finished
        s.route("clean/commentOrder", r -> {
            JsonObject o = st.owned(TABLE, r.user(), "id", r.get("oid"));
            if (o == null) return error("1", "订单不存在");
            if (!"4".equals(str(o, "status"))) return error("1", "该订单暂不能评价");
            int evaluate = parse(r.get("evaluate"), 0);
            if (evaluate < 1 || evaluate > 5) return error("1", "请给您的师傅一个评价吧。");
            if (evaluate <= 2 && r.get("comment").trim().isEmpty()) return error("1", "请写下本次服务让您不满意的地方。");
            o.addProperty("evaluate", String.valueOf(evaluate));
            o.addProperty("comment", r.get("comment"));
            o.addProperty("status", "6");
            return done(null);
        });
    }

    /** Checks and copies what the app sent into order o, pricing it from its type; null when accepted. */
    private static JsonObject fill(Store st, JsonObject u, JsonObject o, StubServer.Req r) {
        JsonObject type = null;
        for (JsonObject t : st.seedList("clean_types")) if (r.get("type_id").equals(str(t, "id")) && !"0".equals(str(t, "parent"))) type = t;
        if (type == null) return error("1", "请选择服务项目");
        if (r.get("address").trim().isEmpty()) return error("1", "请选择常用地址");
        if (r.get("contact_person").trim().isEmpty() && r.get("contact_mobile").trim().isEmpty()) return error("1", "请选择常用联系人");
        for (JsonObject other : st.owned(TABLE, u)) {
            if ("5".equals(str(other, "status"))) return error("4", "您有一个订单尚未付款，请先完成付款");
        }
        int value = parse(str(type, "price_value"), 0), base = parse(str(type, "price_base"), 0);
        int amount = parse(r.get("amount"), -1), price;
        if ("1".equals(str(type, "amount_flag"))) {
            int min = value == 0 ? 0 : base / value;
            if (amount < Math.max(min, 1)) return error("1", "该服务项目" + str(type, "memo"));
            price = amount * value;
        } else {
            price = base;
        }
        int prepay = "1".equals(str(type, "prepay_flag")) ? price * 20 / 100 : 0;
        if (prepay > 0 && "BALANCE".equals(r.get("trade_type")) && !"1".equals(str(o, "prepay_paid"))
                && ApiPay.balanceFen(u) < prepay * 100L) {
            return error("4", "您的余额不足以支付定金，请先充值");
        }
        for (String k : new String[]{"contact_person", "contact_mobile", "address", "subscribe_time", "latitude", "longitude",
                "uua_id", "memo", "amount"}) {
            o.addProperty(k, r.get(k));
        }
        o.addProperty("type_id", str(type, "id"));
        o.addProperty("type_parent_id", str(type, "parent"));
        o.addProperty("type_name", str(type, "name"));
        o.addProperty("type_memo", str(type, "memo"));
        for (String k : new String[]{"amount_flag", "price", "price_base", "price_value", "prepay_flag"}) o.addProperty(k, str(type, k));
        o.addProperty("order_price", String.valueOf(price));
        o.addProperty("prepay_price", String.valueOf(prepay));
        return null;
    }

    /** The order as answered to 4 and 15: with the deposit paid from the balance, or the payment fields of its pay type. */
    private static JsonObject answer(StubServer s, JsonObject u, JsonObject o, StubServer.Req r) {
        JsonObject v = view(o);
        int prepay = parse(str(o, "prepay_price"), 0);
        if (prepay <= 0 || "1".equals(str(o, "prepay_paid"))) return v;
        String trade = r.get("trade_type");
        if ("BALANCE".equals(trade)) {
            ApiPay.debit(u, prepay * 100L);
            ApiPay.record(s.store, u, "2", "3", prepay * 100L);
            o.addProperty("prepay_paid", "1");
            v.addProperty("balance", str(u, "balance"));
        } else {
            JsonObject pay = ApiPay.newPayment(s, u, str(o, "id"), "3", "1", prepay * 100L, "ALIPAY".equals(trade) ? "alipay" : "wechat");
            for (String k : pay.keySet()) v.add(k, pay.get(k));
            v.addProperty("partner_id", str(pay, "mch_id"));
            v.addProperty("sign_type", "MD5");
        }
        return v;
    }

    static JsonObject view(JsonObject o) {
        return Store.view(o, "prepay_paid", "evaluate", "comment");
    }

    private static JsonObject typeView(JsonObject t) {
        JsonObject v = Store.view(t, "parent", "cities");
        if (!v.has("thumb")) v.addProperty("thumb", "");
        return v;
    }

    private static JsonObject byDefault(List<JsonObject> list) {
        for (JsonObject o : list) if ("1".equals(str(o, "is_default"))) return o;
        return null;
    }

    static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
