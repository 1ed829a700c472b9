/*
 * Stand-in server: the wallet paths (codes 45, 48, 49, 50, 51, 53, 54; 52 is in Api). Balances are
 * the user's "balance" and its withdrawable part "balance_canwithdraw" (yuan strings). Balance
 * changes are kept in the table "records" (RechargeBean fields: type "1" recharge / "2" spend,
 * recharge_type, order_type, create_time, amount), withdrawals in "withdrawals" (change_fee,
 * create_time, status "2" pending / "3" done / "4" failed), the bank account in "bank_accounts"
 * and used gift cards (seed "gift_cards": card_pwd, amount) in "gift_card_uses".
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.Store.str;
import static stubserver.StubServer.done;
import static stubserver.StubServer.error;

class ApiWallet {

    static void register(StubServer s) {
        Store st = s.store;

        // 54: the user's withdrawals, newest first
        s.route("member/getWithdrawList", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            List<JsonObject> list = new ArrayList<>(st.owned("withdrawals", u));
            Collections.reverse(list);
            return done(Store.views(list, "bank_card", "bank_name", "bank_city", "bank_username"));
        });

        // 49: the saved bank account
        s.route("member/getBankAccount", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            List<JsonObject> accounts = st.owned("bank_accounts", u);
            if (accounts.isEmpty()) return error("1", "尚未设置银行账户");
            return done(Store.view(accounts.get(0)));
        });

        // 50: saves (replaces) the bank account
        s.route("member/saveBankAccount", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            if (r.get("bank_name").isEmpty() || r.get("bank_city").isEmpty() || r.get("bank_username").isEmpty()
                    || !r.get("bank_card").matches("\\d{13,19}")) return error("1", "银行账户信息不完整");
            st.table("bank_accounts").removeAll(st.owned("bank_accounts", u));
            JsonObject a = new JsonObject();
            a.addProperty("owner", str(u, "_id"));
            for (String k : new String[]{"bank_username", "bank_city", "bank_card", "bank_name"}) a.addProperty(k, r.get(k));
            st.table("bank_accounts").add(a);
            return done(null);
        });

        // 51: a withdrawal: checks the SMS code and the withdrawable amount, records it as pending
        // and lowers the balance
        s.route("member/withdraw", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            String mobile = str(u, "mobile");
            String code = st.smsCodes.get(mobile);
            if (code == null || !code.equals(r.get("smscode"))) return error("1", "验证码错误");
            BigDecimal sum;
            try {
                sum = new BigDecimal(r.get("sum"));
            } catch (NumberFormatException e) {
                return error("1", "提现金额不正确");
            }
            BigDecimal canWithdraw = amount(u, "balance_canwithdraw");
            if (sum.compareTo(BigDecimal.ONE) < 0) return error("1", "提现金额不能低于1元");
            if (sum.compareTo(canWithdraw) > 0) return error("1", "提现金额不能大于可提现余额");
            if (!r.get("bank_card").matches("\\d{13,19}")) return error("1", "银行卡号不正确");
            st.smsCodes.remove(mobile);
            u.addProperty("balance_canwithdraw", money(canWithdraw.subtract(sum)));
            u.addProperty("balance", money(amount(u, "balance").subtract(sum)));
            JsonObject w = new JsonObject();
            w.addProperty("owner", str(u, "_id"));
            w.addProperty("change_fee", money(sum));
            w.addProperty("create_time", Store.now());
            w.addProperty("status", "2");
            for (String k : new String[]{"bank_username", "bank_city", "bank_card", "bank_name", "name"}) w.addProperty(k, r.get(k));
            st.table("withdrawals").add(w);
            addRecord(st, u, "2", "", "", money(sum));
            return done(null);
        });

        // 48: the user's recharges and spendings, newest first
        s.route("member/getRechargeRecord", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            List<JsonObject> list = new ArrayList<>(st.owned("records", u));
            Collections.reverse(list);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list) {
                JsonObject v = o.deepCopy();
                for (String k : new String[]{"type", "recharge_type", "order_type", "create_time", "amount"})
                    if (!v.has(k) || v.get(k).isJsonNull()) v.addProperty(k, "");
                out.add(v);
            }
            return done(Store.views(out));
        });

        // 45: a gift card: a seeded card password credits its value to the balance, once
        s.route("member/exchangeGiftCard", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            JsonObject card = null;
            for (JsonObject c : st.seedList("gift_cards")) if (str(c, "card_pwd").equals(r.get("card_pwd"))) card = c;
            if (card == null) return error("1", "卡密码不正确");
            if (st.byId("gift_card_uses", "card_pwd", str(card, "card_pwd")) != null) return error("1", "该卡已被使用");
            JsonObject use = new JsonObject();
            use.addProperty("card_pwd", str(card, "card_pwd"));
            use.addProperty("owner", str(u, "_id"));
            st.table("gift_card_uses").add(use);
            BigDecimal value = new BigDecimal(str(card, "amount"));
            u.addProperty("balance", money(amount(u, "balance").add(value)));
            addRecord(st, u, "1", "2", "", money(value));
            JsonObject d = new JsonObject();
            d.addProperty("blance", str(u, "balance"));
            d.addProperty("memberid", str(u, "member_id"));
            d.addProperty("point", str(u, "point"));
            return done(d);
        });

        // 53: the user's referral QR code, a picture the server serves
        s.route("member/getRecommendCode", r -> {
            JsonObject u = r.user();
            if (u == null) return error("1", "请先登录");
            JsonObject d = new JsonObject();
            d.addProperty("url", s.baseUrl() + "images/qr_" + str(u, "_id") + ".png");
            return done(d);
        });
    }

    /** Adds a balance change of the user to "records" (type "1" recharge, "2" spend). */
    static void addRecord(Store st, JsonObject u, String type, String rechargeType, String orderType, String amount) {
        JsonObject rec = new JsonObject();
        rec.addProperty("owner", str(u, "_id"));
        rec.addProperty("type", type);
        rec.addProperty("recharge_type", rechargeType);
        rec.addProperty("order_type", orderType);
        rec.addProperty("create_time", Store.now());
        rec.addProperty("amount", amount);
        st.table("records").add(rec);
    }

    static BigDecimal amount(JsonObject u, String key) {
        try {
            return new BigDecimal(str(u, key));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
