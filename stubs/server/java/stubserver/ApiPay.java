/*
 * Stand-in server: payments (codes 21, 25, 44), coupons (22, 23) and VIP cards (46, 47). Balances
 * are kept on the user record as yuan strings ("balance", "balance_canwithdraw"); WeChat and Alipay
 * payments are records of the table "payments" that stay unpaid (no billing service answers this
 * server). What is due is computed here from the order ("clean_orders", "repair_orders"; order_type
 * "3" cleaning, "1" repair, "102" recharge or VIP card) and the coupon, and checked against the fee
 * the app sends. Coupons of a user are the table "coupons" (VOCoupon fields; seed "coupon_codes"
 * are the codes that can be added); balance payments are written to "records" (type "2" spend).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import static stubserver.Store.str;
import static stubserver.StubServer.done;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

class ApiPay {

    static void register(StubServer s) {
        Store st = s.store;

        // 21: WeChat prepay (fees in fen): a payment record, answered with WeChat's prepay fields
        s.route("pay/wechatPrepay", r -> prepay(s, r, "wechat", false));

        // 25: Alipay prepay (fees in yuan): a payment record, answered with Alipay's order fields
        s.route("pay/alipayPrepay", r -> prepay(s, r, "alipay", true));

        // 44: pays an order from the balance (fees in fen); too little balance answers error 44
        s.route("pay/balancePay", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            Due due = due(st, u, r, false);
            if (due.refused != null) return due.refused;
            if ("102".equals(r.get("order_type"))) return error("1", "余额不能用于充值");
            if (balanceFen(u) < due.fen) return error("44", "您的余额不足，请先充值");
            debit(u, due.fen);
            record(st, u, "2", r.get("order_type"), due.fen);
            paid(st, u, due);
            JsonObject d = new JsonObject();
            d.addProperty("balance", str(u, "balance"));
            d.addProperty("balance_canwithdraw", str(u, "balance_canwithdraw"));
            return done(d);
        });

        // 22: the user's coupons
        s.route("coupon/getUserCoupons", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            return ok(Store.views(st.owned("coupons", u)));
        });

        // 23: a seeded coupon code joins the user's coupons, once
        s.route("coupon/addUserCoupon", r -> {
            JsonObject u = r.user();
            if (u == null) return Api.needLogin();
            String code = r.get("code").trim();
            JsonObject seeded = null;
            for (JsonObject c : st.seedList("coupon_codes")) if (str(c, "code").equalsIgnoreCase(code)) seeded = c;
            if (seeded == null) return refuse("优惠券编码无效");
            for (JsonObject used : st.owned("coupon_uses", u)) if (str(used, "code").equals(str(seeded, "code"))) return refuse("该优惠券已使用");
            for (JsonObject mine : st.owned("coupons", u)) if (str(mine, "code").equals(str(seeded, "code"))) return refuse("您已添加过该优惠券");
            JsonObject c = seeded.deepCopy();
            String id = st.newId();
            c.addProperty("id", id);
            c.addProperty("_id", id);
            c.addProperty("image", s.baseUrl() + str(seeded, "image"));
            c.addProperty("owner", str(u, "_id"));
            st.table("coupons").add(c);
            return ok(null);
        });

        // 46: the VIP cards on sale
        s.route("member/getVipCardList", r -> done(Store.views(st.seedList("vip_cards"))));

        // 47: one VIP card
        s.route("member/getVipCardDetail", r -> {
            for (JsonObject c : st.seedList("vip_cards")) if (str(c, "id").equals(r.get("cid"))) return done(Store.view(c));
            return error("1", "该尊享卡已下架");
        });
    }

    /** What a payment request pays: the order, its kind, the fee due in fen and the coupon taken, or why it is refused. */
    static class Due {
        JsonObject refused, order, coupon;
        String kind;
        long fen, creditFen;
    }

    private static JsonObject prepay(StubServer s, StubServer.Req r, String channel, boolean yuan) {
        JsonObject u = r.user();
        if (u == null) return error("1", "请先登录");
        Due due = due(s.store, u, r, yuan);
        if (due.refused != null) return due.refused;
        JsonObject a = newPayment(s, u, r.get("order_id"), r.get("order_type"), r.get("pay_type"), due.fen, channel);
        List<JsonObject> payments = s.store.table("payments");
        JsonObject p = payments.get(payments.size() - 1);
        p.addProperty("credit_fen", String.valueOf(due.creditFen));
        if (due.coupon != null) p.addProperty("coupon", str(due.coupon, "id"));
        return done(a);
    }

    /** Checks a payment request against the order it pays; fees are in fen, or in yuan when yuan. */
    private static Due due(Store st, JsonObject u, StubServer.Req r, boolean yuan) {
        Due d = new Due();
        long payFen = yuan ? fen(r.get("pay_fee")) : parseLong(r.get("pay_fee"));
        String type = r.get("order_type");
        String couponId = r.get("coupons").equals("-1") ? "" : r.get("coupons");
        if (!couponId.isEmpty()) {
            for (JsonObject c : st.owned("coupons", u)) if (couponId.equals(str(c, "id"))) d.coupon = c;
            if (d.coupon == null) return refused(d, "优惠券不可用");
        }
        if ("3".equals(type)) {
            JsonObject o = st.owned(ApiClean.TABLE, u, "id", r.get("order_id"));
            if (o == null) return refused(d, "订单不存在");
            d.order = o;
            if ("1".equals(r.get("pay_type"))) {
                if (!"2".equals(str(o, "status")) || "1".equals(str(o, "prepay_paid"))) return refused(d, "该订单无需支付定金");
                d.kind = "clean_prepay";
                d.fen = fen(str(o, "prepay_price"));
                if (d.coupon != null) return refused(d, "定金不能使用优惠券");
            } else {
                if (!"5".equals(str(o, "status"))) return refused(d, "该订单暂无需支付");
                d.kind = "clean_rest";
                d.fen = withCoupon(d, fen(str(o, "order_price")) - fen(str(o, "prepay_price")), fen(str(o, "order_price")), "2");
            }
        } else if ("1".equals(type)) {
            JsonObject o = st.owned("repair_orders", u, "_id", r.get("order_id"));
            if (o == null) return refused(d, "订单不存在");
            if ("6".equals(str(o, "status"))) return refused(d, "订单已支付");
            d.order = o;
            d.kind = "repair";
            long total = yuan ? fen(r.get("total_fee")) : parseLong(r.get("total_fee"));
            if (total <= 0) return refused(d, "请输入正确服务费");
            d.creditFen = total;
            d.fen = withCoupon(d, total, total, "1");
        } else if ("102".equals(type)) {
            d.kind = "recharge";
            d.fen = payFen;
            d.creditFen = payFen;
            if (!r.get("balance_fee").isEmpty()) {
                long value = yuan ? fen(r.get("balance_fee")) : parseLong(r.get("balance_fee"));
                JsonObject card = null;
                for (JsonObject c : st.seedList("vip_cards")) {
                    if (fen(str(c, "amount")) == payFen && fen(str(c, "amount")) + fen(str(c, "award")) == value) card = c;
                }
                if (card == null) return refused(d, "尊享卡信息不正确");
                d.kind = "vip_card";
                d.creditFen = value;
            }
            if (payFen <= 0) return refused(d, "请输入正确的充值金额");
        } else {
            return refused(d, "订单类型不正确");
        }
        if (d.refused == null && Math.abs(d.fen - payFen) > 1) return refused(d, "支付金额不正确");
        return d;
    }

    /** The fee after the coupon (never below 1 yuan); the coupon must fit the order kind ("1" repair, "2" cleaning) and its minimum. */
    private static long withCoupon(Due d, long fen, long orderFen, String kind) {
        if (d.coupon == null) return fen;
        String[] type = str(d.coupon, "type").split(",");
        String[] content = str(d.coupon, "content").split(",");
        if (type.length > 1 && !type[0].equals(kind) && !"3".equals(type[0])) {
            refused(d, "订单类型不符，无法使用该优惠券。");
            return fen;
        }
        if (content.length > 1 && orderFen < fen(content[0].replace("-", ""))) {
            refused(d, "订单金额没有达到优惠金额，无法获得优惠。");
            return fen;
        }
        return Math.max(100, fen - fen(content[content.length - 1].replace("-", "")));
    }

    private static Due refused(Due d, String message) {
        d.refused = error("1", message);
        return d;
    }

    /** Marks what a payment paid: the order's deposit or rest, a repair order, and the coupon used. */
    static void paid(Store st, JsonObject u, Due d) {
        if ("clean_prepay".equals(d.kind)) {
            d.order.addProperty("prepay_paid", "1");
            d.order.addProperty("status", "3");
        } else if ("clean_rest".equals(d.kind)) {
            d.order.addProperty("status", "4");
        } else if ("repair".equals(d.kind)) {
            d.order.addProperty("order_price", yuan(d.creditFen));
            d.order.addProperty("order_pay_price", (int) (d.fen / 100));
            d.order.addProperty("status", "6");
        }
        if (d.coupon != null) {
            JsonObject use = new JsonObject();
            use.addProperty("owner", str(u, "_id"));
            use.addProperty("code", str(d.coupon, "code"));
            st.table("coupon_uses").add(use);
            if (!"1".equals(str(d.coupon, "repeat"))) st.table("coupons").remove(d.coupon);
        }
    }

    /** A balance change of the user in "records" (type "1" recharge, "2" spend). */
    static void record(Store st, JsonObject u, String type, String orderType, long fen) {
        JsonObject rec = new JsonObject();
        rec.addProperty("owner", str(u, "_id"));
        rec.addProperty("type", type);
        rec.addProperty("recharge_type", "1");
        rec.addProperty("order_type", orderType);
        rec.addProperty("create_time", Store.now());
        rec.addProperty("amount", yuan(fen));
        st.table("records").add(rec);
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A payment record for an order (order_type "1" repair, "3" cleaning, "102" recharge or card), answered as the prepay fields of its channel. */
    static JsonObject newPayment(StubServer s, JsonObject u, String orderId, String orderType, String payType, long feeFen, String channel) {
        Store st = s.store;
        String id = st.newId();
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("owner", str(u, "_id"));
        p.addProperty("order_id", orderId);
        p.addProperty("order_type", orderType);
        p.addProperty("pay_type", payType);
        p.addProperty("fee", String.valueOf(feeFen));
        p.addProperty("channel", channel);
        p.addProperty("status", "0");
        p.addProperty("out_trade_no", "P" + id);
        st.table("payments").add(p);
        JsonObject a = new JsonObject();
        if ("alipay".equals(channel)) {
            a.addProperty("out_trade_no", "P" + id);
            a.addProperty("notify_url", s.baseUrl() + "pay/alipayNotify");
            a.addProperty("partner", "2088000000000000");
            a.addProperty("seller_id", "pay@service.example");
        } else {
            a.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
            a.addProperty("app_id", "wx0000000000000000");
            a.addProperty("mch_id", "1000000000");
            a.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            a.addProperty("nonce", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            a.addProperty("packageValue", "Sign=WXPay");
            a.addProperty("sign", Integer.toHexString((id + feeFen).hashCode()).toUpperCase());
            p.addProperty("prepay_id", str(a, "prepay_id"));
        }
        return a;
    }

    static long balanceFen(JsonObject u) {
        return fen(str(u, "balance"));
    }

    /** Takes fen off the balance; the withdrawable part never exceeds what is left. */
    static void debit(JsonObject u, long feeFen) {
        long left = balanceFen(u) - feeFen;
        u.addProperty("balance", yuan(left));
        if (fen(str(u, "balance_canwithdraw")) > left) u.addProperty("balance_canwithdraw", yuan(left));
    }

    static void credit(JsonObject u, long feeFen) {
        u.addProperty("balance", yuan(balanceFen(u) + feeFen));
    }

    static long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
