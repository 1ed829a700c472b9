/*
 * Stand-in server: the old API paths (JSON body, {resultCode, resultMessage, data}) of the older
 * screens: map home, mobile change, old order form, add price and pay, address edit. Orders,
 * addresses and coupons are the same tables the newer screens use.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.Store.str;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

class ApiOld {

    static void register(StubServer s) {
        Store st = s.store;

        // an order of the user sent again with new details: it waits for a worker again
        s.route("order/reRepairOrder", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            JsonObject o = st.owned("repair_orders", u, "_id", r.get("_id"));
            if (o == null) return refuse("订单不存在");
            if ("6".equals(str(o, "status"))) return refuse("订单已完成");
            JsonObject changed = o.deepCopy();
            String problem = fillOrder(st, r, changed);
            if (problem != null) return refuse(problem);
            for (String k : changed.keySet()) o.add(k, changed.get(k));
            o.addProperty("status", "1");
            return ok(ApiRepair.orderView(u, o));
        });

        // the user's latest order waiting for payment
        s.route("order/getLastUnPayOrder", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            JsonObject last = null;
            for (JsonObject o : st.owned("repair_orders", u)) if ("5".equals(str(o, "status"))) last = o;
            if (last == null) return refuse("您没有待支付的订单");
            return ok(Store.view(last));
        });

        // the bound mobile changes to a new one, checked by its SMS code
        s.route("user/updateMobileNum", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            String mobile = r.get("mobile");
            String code = st.smsCodes.get(mobile);
            if (code == null || !code.equals(r.get("code_key"))) return refuse("验证码错误");
            for (JsonObject x : st.users) if (x != u && mobile.equals(str(x, "mobile"))) return refuse("该手机号已被其他用户绑定");
            st.smsCodes.remove(mobile);
            u.addProperty("mobile", mobile);
            JsonObject data = new JsonObject();
            data.addProperty("mobile", mobile);
            return ok(data);
        });

        // a coupon code of the user that can still be used
        s.route("fee/isCouponsCanUse", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            for (JsonObject c : st.owned("coupons", u)) {
                if (!r.get("code").trim().equalsIgnoreCase(str(c, "code"))) continue;
                if (expired(c)) return refuse("优惠券已过期");
                return ok(Store.view(c));
            }
            return refuse("优惠码无效");
        });

        // WeChat prepay of an order (the app sends no token: the order tells whose it is); checks the
        // amount to pay (fen) against the fee and the owner's coupon
        s.route("wechat/prepay", r -> {
            JsonObject o = r.get("order_id").isEmpty() ? null : st.byId("repair_orders", "_id", r.get("order_id"));
            if (o == null) return refuse("订单不存在");
            JsonObject u = null;
            for (JsonObject x : st.users) if (str(o, "owner").equals(str(x, "_id"))) u = x;
            if ("6".equals(str(o, "status"))) return refuse("订单已支付");
            double total = num(r.get("total_fee")), pay = num(r.get("pay_fee"));
            JsonObject coupon = r.get("coupons").isEmpty() ? null : st.owned("coupons", u, "_id", r.get("coupons"));
            if (!r.get("coupons").isEmpty() && (coupon == null || expired(coupon))) return refuse("优惠券不可用");
            if (!(total > 0) || Math.abs(pay - Math.max(0, total - 100 * amount(coupon))) > 1) return refuse("支付金额不正确");
            String tradeNo = "WX" + st.newId();
            o.addProperty("trade_no", tradeNo);
            JsonObject data = new JsonObject();
            for (String k : new String[]{"body", "order_id", "total_fee", "pay_fee", "coupons", "order_type"}) data.addProperty(k, r.get(k));
            data.addProperty("out_trade_no", tradeNo);
            data.addProperty("notify_url", s.baseUrl() + "wechat/notify");
            return ok(data);
        });

        // an order paid (1 Alipay, 2 WeChat, 3 cash): its fee, the coupon taken off, and the amount paid
        s.route("fee/payOrderSuccess", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            JsonObject o = st.owned("repair_orders", u, "_id", r.get("order_id"));
            if (o == null) return refuse("订单不存在");
            if ("6".equals(str(o, "status"))) return refuse("订单已支付");
            double fee = num(r.get("original_price"));
            if (!(fee > 0)) return refuse("请输入正确的费用");
            String type = r.get("pay_type");
            if (!type.matches("[123]")) return refuse("支付方式不正确");
            if ("2".equals(type) && !str(o, "trade_no").equals(r.get("trade_no"))) return refuse("支付单号不正确");
            if ("1".equals(type) && r.get("trade_no").isEmpty()) return refuse("支付单号不正确");
            String couponId = str(r.obj("coupon_object"), "_id");
            JsonObject coupon = couponId.isEmpty() ? null : st.owned("coupons", u, "_id", couponId);
            if (!couponId.isEmpty() && (coupon == null || expired(coupon))) return refuse("优惠券不可用");
            if (coupon != null && fee < base(coupon)) return refuse("未达到优惠券的使用金额");
            double paid = Math.max(0, fee - amount(coupon));
            o.addProperty("order_price", r.get("original_price"));
            o.addProperty("order_pay_price", (int) paid);
            o.addProperty("pay_type", type);
            o.addProperty("trade_no", r.get("trade_no"));
            o.addProperty("status", "6");
            o.addProperty("update_time", Store.now());
            if (coupon != null) {
                o.addProperty("coupon_id", couponId);
                if (!"1".equals(str(coupon, "repeat"))) st.table("coupons").remove(coupon);
            }
            return ok(null);
        });

        // an address of the user changed: region, text and the default flag
        s.route("user/updateAddressInfo", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            JsonObject a = st.owned("addresses", u, "_id", r.get("_id"));
            if (a == null) return refuse("地址不存在");
            if (r.get("address").trim().length() < 3) return refuse("请输入正确的地址信息");
            for (String k : new String[]{"province", "city", "district", "address"}) a.addProperty(k, r.get(k));
            if ("1".equals(r.get("is_default"))) {
                for (JsonObject x : st.owned("addresses", u)) x.addProperty("is_default", "0");
            }
            a.addProperty("is_default", "1".equals(r.get("is_default")) ? "1" : "0");
            a.addProperty("update_time", Store.now());
            return ok(null);
        });

    }

    /** Copies the order details the app sends into o; returns what is wrong, or null. */
    private static String fillOrder(Store st, StubServer.Req r, JsonObject o) {
        JsonObject item = null;
        String typeId = str(r.obj("maintain_class_object"), "_id");
        for (JsonObject t : st.seedList("repair_types")) if (typeId.equals(str(t, "_id")) && !"0".equals(str(t, "parent"))) item = t;
        if (item == null) return "请选择维修类型";
        if (r.get("address").trim().length() < 2) return "请输入正确的维修地址";
        if (r.get("contact_person").trim().isEmpty()) return "请输入正确的联系人";
        for (String k : new String[]{"address", "introduce", "contact_person", "subscribe_time", "latitude", "longitude",
                "latitude_wgs84", "longitude_wgs84", "worker_id", "isContact"}) o.addProperty(k, r.get(k));
        o.add("maintain_class_object", repairItem(item));
        o.addProperty("maintain_class_id", str(item, "_id"));
        o.addProperty("maintain_class_name", str(item, "name"));
        o.addProperty("pay_type", str(item, "pay_type"));
        o.addProperty("order_price", str(item, "price"));
        JsonElement images = r.json.get("image_list");
        o.add("image_list", images != null && images.isJsonArray() ? images.deepCopy() : new JsonArray());
        JsonObject mobile = r.obj("mobile_object").deepCopy();
        mobile.remove("token");
        mobile.remove("code_key");
        o.add("mobile_object", mobile);
        o.addProperty("contact_mobile", str(mobile, "mobile"));
        o.addProperty("update_time", Store.now());
        return null;
    }

    private static JsonObject repairItem(JsonObject t) {
        JsonObject v = new JsonObject();
        v.addProperty("_id", str(t, "_id"));
        v.addProperty("name", str(t, "name"));
        v.addProperty("parent_id", str(t, "parent"));
        for (String k : new String[]{"price", "pay_type", "price_value"}) v.addProperty(k, str(t, k));
        return v;
    }

    /** A coupon's content is "base,amount" (amount negative) or just "amount". */
    private static double amount(JsonObject coupon) {
        if (coupon == null) return 0;
        String[] parts = str(coupon, "content").split(",");
        return Math.abs(num(parts[parts.length - 1]));
    }

    private static double base(JsonObject coupon) {
        String[] parts = str(coupon, "content").split(",");
        return parts.length > 1 ? Math.abs(num(parts[0])) : 0;
    }

    private static boolean expired(JsonObject coupon) {
        String end = str(coupon, "end_time");
        return end.length() >= 10 && end.substring(0, 10).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
