/*
 * Stand-in server: payments. Balances are kept on the user record as yuan strings ("balance",
 * "balance_canwithdraw"); WeChat and Alipay payments are records of the table "payments" that stay
 * unpaid (no billing service answers this server).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.UUID;

import static stubserver.Store.str;

class ApiPay {

    static void register(StubServer s) {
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
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }
}
