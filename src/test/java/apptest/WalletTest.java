/*
 * Exercises the wallet screens against the server's store: balance and withdrawal history, the
 * withdrawal form with its SMS code, the recharge and spending record, gift card exchange and
 * referral codes. Each test logs a mobile in with loggedIn, which also sets the user's total
 * balance and withdrawable part as strings. Later asserts read the same JsonObject back to see
 * what the server changed. withdrawForm and requestCode drive the withdrawal form in order: the
 * form must show its balance hint before typing, and a code must be requested before it is typed
 * and submitted. Rows added to store tables directly model what happened on the server in the
 * meantime.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydelio.activity.Activity_BalanceCanUse;
import com.cydelio.activity.Activity_GiftExchange;
import com.cydelio.activity.Activity_RecmendUserAndShifu;
import com.cydelio.activity.Activity_recharge_record;
import com.cydelio.activity.DoGetCashActivity;
import com.google.gson.JsonObject;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apphost.AppHost;
import apphost.TabHostShadow;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class WalletTest {

    /**
     * 19-digit card accepted by the form. The refused card in the refusal test differs from it
     * only in the last digit.
     */
    private static final String CARD = "6222020200112233446";

    /** Logs the mobile in and gives it a balance of which part can be withdrawn, on the server. */
    private static JsonObject loggedIn(String mobile, String balance, String canWithdraw) {
        AppHost.server();
        AppHost.login(mobile);
        // The returned object is the user's record held by the store, so asserts on it later see
        // the server's changes to balance and token.
        JsonObject u = AppHost.user(mobile);
        u.addProperty("balance", balance);
        u.addProperty("balance_canwithdraw", canWithdraw);
        return u;
    }

    private static boolean toastIs(String text) {
        // Toasts that follow a server answer arrive later, so the latest toast text is polled
        // until it matches or the limit of 10000 passes.
        return AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Opens the withdrawal form with its account fields filled, once the balance has come. */
    private static DoGetCashActivity withdrawForm(String amount, String card) {
        DoGetCashActivity form = Robolectric.buildActivity(DoGetCashActivity.class).setup().get();
        TextView amountEdit = (TextView) form.findViewById(R.id.et_amount);
        // Typing waits until the hint shows the withdrawable amount, which means the balance
        // answer has been applied to the form.
        assertTrue(AppHost.idleUntil(() -> String.valueOf(amountEdit.getHint()).startsWith("最多可提现"), 10000));
        AppHost.type(form, R.id.et_amount, amount);
        AppHost.type(form, R.id.et_bank_city, "中国建设银行上海分行徐家汇支行");
        AppHost.type(form, R.id.et_bank_username, "张三");
        AppHost.type(form, R.id.et_bank_card, card);
        ((Spinner) form.findViewById(R.id.sp_bank)).setSelection(3);
        // The spinner is set to bank index 3 before return. The saved account later names that
        // bank.
        return form;
    }

    /** Asks for an SMS code on the form and waits for the countdown; returns the code sent. */
    private static String requestCode(DoGetCashActivity form, String mobile) {
        AppHost.click(form, R.id.btn_get_ver);
        // The get-code button's text changing into its waiting countdown shows the request was
        // answered. The code is then read from the store, not from an SMS.
        assertTrue(AppHost.idleUntil(() -> AppHost.text(form, R.id.btn_get_ver).startsWith("等待"), 10000));
        return AppHost.server().store.smsCodes.get(mobile);
    }

    private static void swipeDown(View v) {
        // One gesture on a single clock starting at t: down at height 10 on the view's centre
        // line, moves every 50 from 60 to 960, and up at 1000. The swipe layout takes this as a
        // pull to refresh.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1000; y += 50) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    @Test
    public void balanceShowsWithdrawableAndHistoryReloadsOnSwipeAndOpensWithdraw() {
        JsonObject u = loggedIn("13900010001", "80.00", "66.00");
        Activity balance = Robolectric.buildActivity(Activity_BalanceCanUse.class).setup().get();
        // Shows the withdrawable 66.00, not the total 80.00, with its currency suffix.
        assertTrue(AppHost.idleUntil(() -> "66.00元".equals(AppHost.text(balance, R.id.txt_money_canuse)), 10000));
        // An empty history shows the no-data view, which must be hidden again once a row arrives.
        assertTrue(AppHost.idleUntil(() -> balance.findViewById(R.id.txt_list_nodata).getVisibility() == View.VISIBLE, 10000));

        // Meanwhile an earlier withdrawal has been paid out.
        JsonObject paid = new JsonObject();
        paid.addProperty("owner", Store.str(u, "_id"));
        paid.addProperty("change_fee", "30.00");
        paid.addProperty("create_time", "2024-05-01 10:00:00");
        // Status 3 is what the row below shows in its third text.
        paid.addProperty("status", "3");
        AppHost.server().store.table("withdrawals").add(paid);
        // The pull gesture fetches the history again, picking up the row just added to the
        // withdrawals table.
        swipeDown(balance.findViewById(R.id.id_swipe_ly));
        ListView history = (ListView) balance.findViewById(R.id.list_balance_history);
        assertTrue(AppHost.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 10000));
        View row = history.getAdapter().getView(0, null, history);
        assertEquals(List.of("30.00", "2024-05-01 10:00:00", "提现完成"), AppHost.texts(row));
        assertEquals(View.GONE, balance.findViewById(R.id.txt_list_nodata).getVisibility());

        AppHost.click(balance, R.id.btn_getmoney);
        AppHost.started(DoGetCashActivity.class);
    }

    @Test
    public void withdrawSavesTheAccountRecordsAPendingWithdrawalAndPrefillsNextTime() {
        JsonObject u = loggedIn("13900010002", "80.00", "50.00");
        DoGetCashActivity form = withdrawForm("", CARD);
        assertEquals("最多可提现50.00元", String.valueOf(((TextView) form.findViewById(R.id.et_amount)).getHint()));
        // The all button copies the whole withdrawable 50.00 into the amount. The amount is
        // replaced by 20 before submitting.
        AppHost.click(form, R.id.tv_all);
        assertEquals("50.00", AppHost.text(form, R.id.et_amount));
        AppHost.type(form, R.id.et_amount, "20");
        AppHost.type(form, R.id.et_password, requestCode(form, "13900010002"));
        // A valid submit saves the account, records the withdrawal and finishes the form with the
        // success toast.
        AppHost.click(form, R.id.btn_submit_cash);
        assertTrue(AppHost.idleUntil(form::isFinishing, 10000));
        assertEquals("提现申请已提交成功，我们将在3-5个工作日内完成操作。", ShadowToast.getTextOfLatestToast());

        Store st = AppHost.server().store;
        JsonObject account = st.owned("bank_accounts", u).get(0);
        assertEquals("中国建设银行", Store.str(account, "bank_name"));
        assertEquals(CARD, Store.str(account, "bank_card"));
        // Withdrawing 20 lowers both amounts: 50.00 to 30.00 withdrawable and 80.00 to 60.00 in
        // total. The record written has type 2.
        assertEquals("30.00", Store.str(u, "balance_canwithdraw"));
        assertEquals("60.00", Store.str(u, "balance"));
        assertEquals("2", Store.str(st.owned("records", u).get(0), "type"));

        // After submitting, the form has started the balance screen. That screen must show the new
        // withdrawable amount and the pending withdrawal of 20.00, with its status as the third
        // text.
        Activity balance = AppHost.launch(AppHost.started(Activity_BalanceCanUse.class));
        ListView history = (ListView) balance.findViewById(R.id.list_balance_history);
        assertTrue(AppHost.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 10000));
        assertEquals("30.00元", AppHost.text(balance, R.id.txt_money_canuse));
        List<String> row = AppHost.texts(history.getAdapter().getView(0, null, history));
        assertEquals("20.00", row.get(0));
        assertEquals("正在提现", row.get(2));

        // The saved account fills the next form.
        DoGetCashActivity next = Robolectric.buildActivity(DoGetCashActivity.class).setup().get();
        // A fresh form loads the account saved by the submit and fills card, name and bank from
        // it.
        assertTrue(AppHost.idleUntil(() -> CARD.equals(AppHost.text(next, R.id.et_bank_card)), 10000));
        assertEquals("张三", AppHost.text(next, R.id.et_bank_username));
        assertEquals("中国建设银行", ((Spinner) next.findViewById(R.id.sp_bank)).getSelectedItem());
    }

    @Test
    public void withdrawRefusesTooMuchABadCardAndAWrongCode() {
        JsonObject u = loggedIn("13900010003", "80.00", "50.00");
        // 60 exceeds the 50.00 withdrawable amount. The toast shows the limit as 50.0, the parsed
        // number rather than the stored string.
        DoGetCashActivity form = withdrawForm("60", CARD);
        AppHost.click(form, R.id.btn_submit_cash);
        // This toast is checked at once with no wait, so the limit is enforced on the form before
        // any request; the same holds for the card and code checks below.
        assertEquals("提现金额不能大于总可提现额度50.0元", ShadowToast.getTextOfLatestToast());

        AppHost.type(form, R.id.et_amount, "20");
        // Differs from CARD only in its last digit and is refused by the form.
        AppHost.type(form, R.id.et_bank_card, "6222020200112233440");
        AppHost.click(form, R.id.btn_submit_cash);
        assertEquals("请填写正确的银行卡号", ShadowToast.getTextOfLatestToast());

        AppHost.type(form, R.id.et_bank_card, CARD);
        String code = requestCode(form, "13900010003");
        // A code other than the one the screen received is refused on the form.
        AppHost.type(form, R.id.et_password, "0000");
        AppHost.click(form, R.id.btn_submit_cash);
        assertEquals("验证码失效请重试", ShadowToast.getTextOfLatestToast());

        // The server has since sent another code: the one the screen holds is refused there.
        AppHost.server().store.smsCodes.put("13900010003", "0000");
        // The screen accepts its own code, so the request is sent. The server compares against
        // 0000 and refuses: the form stays open, no withdrawal is stored and the withdrawable
        // amount is unchanged.
        AppHost.type(form, R.id.et_password, code);
        AppHost.click(form, R.id.btn_submit_cash);
        assertTrue(toastIs("网络异常"));
        assertFalse(form.isFinishing());
        assertTrue(AppHost.server().store.owned("withdrawals", u).isEmpty());
        assertEquals("50.00", Store.str(u, "balance_canwithdraw"));
    }

    @Test
    public void withdrawFormTakesAnUnlistedBankADotAmountAndARefusedAccount() {
        JsonObject u = loggedIn("13900010009", "80.00", "50.00");
        JsonObject saved = new JsonObject();
        saved.addProperty("owner", Store.str(u, "_id"));
        saved.addProperty("bank_username", "张三");
        saved.addProperty("bank_city", "中国建设银行上海分行徐家汇支行");
        saved.addProperty("bank_card", CARD);
        saved.addProperty("bank_name", "某某银行");
        AppHost.server().store.table("bank_accounts").add(saved);
        // The account's bank is not in the list: the first bank is shown.
        DoGetCashActivity form = Robolectric.buildActivity(DoGetCashActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> CARD.equals(AppHost.text(form, R.id.et_bank_card)), 10000));
        assertEquals(form.getResources().getStringArray(R.array.bank)[0], ((Spinner) form.findViewById(R.id.sp_bank)).getSelectedItem());

        // A lone dot is refused as below the minimum of 1, before any request.
        AppHost.type(form, R.id.et_amount, ".");
        AppHost.click(form, R.id.btn_submit_cash);
        assertEquals("提现金额不能低于1元", ShadowToast.getTextOfLatestToast());

        // The server no longer knows the session: saving the changed account is refused.
        AppHost.type(form, R.id.et_amount, "20");
        AppHost.type(form, R.id.et_password, requestCode(form, "13900010009"));
        // Changing the stored token makes the server reject the session the app holds.
        u.addProperty("token", "expired");
        AppHost.click(form, R.id.btn_submit_cash);
        assertTrue(toastIs("网络异常"));
        // After the refusal the loading dialog must be closed, not left showing over the form.
        assertFalse(form.loadingDlg.isShowing());
        assertTrue(AppHost.server().store.owned("withdrawals", u).isEmpty());
    }

    @Test
    public void recordShowsRechargesAndSpendingsOnTheirTabs() {
        JsonObject u = loggedIn("13900010004", "70.00", "0");
        // yueall carries the balance the record screen displays, shown as given.
        Intent open = new Intent().putExtra("yueall", "70.00");
        Activity_recharge_record empty = Robolectric.buildActivity(Activity_recharge_record.class, open).setup().get();
        // With no records the load ends with the dialog hidden, and the spending tab then shows
        // its empty text.
        assertTrue(AppHost.idleUntil(() -> !empty.loadingDlg.isShowing(), 10000));
        AppHost.click(empty, R.id.ll_pay);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals("暂无消费记录", AppHost.text(empty, R.id.txt_no_data));

        // A recharge, then a cleaning order paid from the balance.
        String[][] records = {{"1", "1", "", "100.00"}, {"2", "", "3", "30.00"}};
        for (String[] r : records) {
            JsonObject rec = new JsonObject();
            rec.addProperty("owner", Store.str(u, "_id"));
            rec.addProperty("type", r[0]);
            rec.addProperty("recharge_type", r[1]);
            rec.addProperty("order_type", r[2]);
            rec.addProperty("create_time", "2024-05-02 09:00:00");
            rec.addProperty("amount", r[3]);
            AppHost.server().store.table("records").add(rec);
        }
        Activity record = Robolectric.buildActivity(Activity_recharge_record.class, open).setup().get();
        assertEquals("70.00", AppHost.text(record, R.id.txt_balance));
        ListView list = (ListView) record.findViewById(R.id.lv_record);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        // The first tab lists only the type 1 record. Its texts end with the time, the recharge
        // way and the amount.
        assertEquals(List.of("1", "充值", "2024-05-02 09:00:00", "在线充值", "100.00"), AppHost.texts(list.getAdapter().getView(0, null, list)));
        AppHost.click(record, R.id.ll_pay);
        // Switching to the spending tab still gives one row, now the type 2 record shown with its
        // order type.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(List.of("1", "消费", "2024-05-02 09:00:00", "保洁", "30.00"), AppHost.texts(list.getAdapter().getView(0, null, list)));
        assertEquals(View.GONE, record.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void giftCardCreditsItsValueOnceAndShowsTheNewBalance() {
        JsonObject u = loggedIn("13900010005", "0", "0");
        Activity gift = Robolectric.buildActivity(Activity_GiftExchange.class).setup().get();
        assertEquals("13900010005", AppHost.text(gift, R.id.tv_account));
        // The card password goes into the field with the ed_contacts_name id. This password
        // credits 200.00.
        AppHost.type(gift, R.id.ed_contacts_name, "8800200002");
        AppHost.click(gift, R.id.btn_gift);
        assertTrue(toastIs("兑换成功！"));
        // The balance goes from 0 to 200.00 both on screen and in the store. A type 1 record with
        // recharge type 2 is written.
        assertEquals("200.00", AppHost.text(gift, R.id.tv_yu_e));
        assertEquals("200.00", Store.str(u, "balance"));
        JsonObject rec = AppHost.server().store.owned("records", u).get(0);
        assertEquals("1", Store.str(rec, "type"));
        assertEquals("2", Store.str(rec, "recharge_type"));

        // The same card password again is refused and credits nothing.
        AppHost.type(gift, R.id.ed_contacts_name, "8800200002");
        AppHost.click(gift, R.id.btn_gift);
        assertTrue(toastIs("该卡已被使用"));
        assertEquals("200.00", AppHost.text(gift, R.id.tv_yu_e));
        assertEquals("200.00", Store.str(u, "balance"));
    }

    @Test
    public void referralShowsTheUsersServedQrAndTheWorkersFixedOne() {
        loggedIn("13900010006", "0", "0");
        Activity user = Robolectric.buildActivity(Activity_RecmendUserAndShifu.class).setup().get();
        // Without the extra the screen is for users and loads its QR image from the server. With
        // isUserOrShifu 0 it hides that image and shows a fixed drawable instead.
        assertEquals("推荐用户", AppHost.text(user, R.id.title));
        ImageView qr = (ImageView) user.findViewById(R.id.img_barcode);
        assertTrue(AppHost.idleUntil(() -> qr.getDrawable() != null, 10000));

        Intent shifu = new Intent().putExtra("isUserOrShifu", 0);
        Activity worker = Robolectric.buildActivity(Activity_RecmendUserAndShifu.class, shifu).setup().get();
        assertEquals("推荐师傅", AppHost.text(worker, R.id.title));
        assertEquals(View.GONE, worker.findViewById(R.id.img_barcode).getVisibility());
        ImageView fixed = (ImageView) worker.findViewById(R.id.img_shifu_barcode);
        assertEquals(View.VISIBLE, fixed.getVisibility());
        // getCreatedFromResId shows the drawable came from the d_qr_shifu resource, not from the
        // server.
        assertEquals(R.drawable.d_qr_shifu, shadowOf(fixed.getDrawable()).getCreatedFromResId());
    }
}
