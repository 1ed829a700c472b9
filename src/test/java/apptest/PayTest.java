/*
 * Robolectric tests that drive the app's payment screens against the stub server reached through
 * AppHost. The screens covered are the pay screen's totals and coupons, balance payment and
 * recharge, WeChat and Alipay answers, the coupon list and picker, VIP cards, and booking
 * deposits. Each test first starts the server and logs in its own mobile number, so the payments
 * and orders it reads from the Store belong to it alone. The helpers open a pay screen from an
 * order's detail, add coupons or read payments in the Store, hand a screen a provider's answer,
 * and run the main looper until a screen finishes or starts another.
 */
package apptest;

import static apptest.CleanTest.loadedDetail;
import static apptest.CleanTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydelio.activity.Activity_CleaningTypeSub;
import com.cydelio.activity.Activity_Cleaning_add;
import com.cydelio.activity.Activity_Cleaning_detail;
import com.cydelio.activity.Activity_Coupons;
import com.cydelio.activity.Activity_Order_Pay;
import com.cydelio.activity.Activity_Order_new;
import com.cydelio.activity.Activity_online_shop;
import com.cydelio.activity.Activity_payforcard;
import com.cydelio.activity.MainActivity;
import com.cydelio.activity.PayActivity;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.zalvanex.alipay.AlipayHelper;
import com.zalvanex.model.VOCoupon;
import com.zalvanex.model.VOOrder;
import com.zalvanex.zalvanex.Activity_OrderDetail;
import com.zalvanex.zalvanex.R;
import com.zalvanex.zalvanex.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import apphost.AppHost;
import apphost.TabHostShadow;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class PayTest {

    /** Alipay's answer "paid" as the Alipay call hands it to the screen's handler: billing that only a test can make succeed. */
    static void alipayPaid(Activity screen) {
        // The field is read by its name, "handler", so the screen must declare a Handler under
        // that name. sendToTarget only queues the message; the screen reacts once the main looper
        // runs, which is why callers follow this with later(...).
        Handler handler = ReflectionHelpers.getField(screen, "handler");
        handler.obtainMessage(AlipayHelper.SDK_PAY_FLAG, "resultStatus={9000};memo={};result={paid}").sendToTarget();
    }

    /** WeChat's answer to a payment as WeChat opens the app's pay-entry screen with it. */
    static Intent weChatAnswer(int errCode) {
        // Launching this intent with AppHost.launch makes the entry screen handle the answer the
        // way WeChat's callback would. The tests pass BaseResp.ERR_OK for a paid answer.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(BaseResp.EXTRA_TYPE, PayReq.TYPE).putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
    }

    static List<JsonObject> payments(String mobile) {
        // Payment records are stored per owner under "payments", in the order they were made, with
        // fees in fen. A 60元 deposit reads "6000".
        return AppHost.server().store.owned("payments", AppHost.user(mobile));
    }

    /** A coupon of a seeded code in the user's coupons, as adding its code stores it. */
    static JsonObject coupon(String mobile, String code) {
        Store st = AppHost.server().store;
        for (JsonObject c : st.seedList("coupon_codes")) {
            if (!Store.str(c, "code").equals(code)) continue;
            // The seed is deep-copied, so the seed list stays unchanged and each call adds a
            // separate coupon. Calling this twice with one code gives the user two coupons.
            JsonObject mine = c.deepCopy();
            String id = st.newId();
            mine.addProperty("id", id);
            // "id" and "_id" both carry the same new id.
            mine.addProperty("_id", id);
            mine.addProperty("owner", Store.str(AppHost.user(mobile), "_id"));
            // The returned object is the one stored in the table, so properties added to it
            // afterwards are seen by the server.
            st.table("coupons").add(mine);
            return mine;
        }
        // The AssertionError carries the code that no seed matched.
        throw new AssertionError(code);
    }

    /** The pay screen of an order, opened from its detail with the button its status shows. */
    static Activity_Order_Pay payScreen(Activity_Cleaning_detail detail, int button) {
        // Which button is shown depends on the order's status: tests use btn_pay for a status "2"
        // deposit and btn_all_pay for a status "5" order.
        AppHost.click(detail, button);
        return AppHost.launch(AppHost.started(Activity_Order_Pay.class));
    }

    /** Runs the main looper, letting its clock move on for what the screens post with a delay, until cond holds. */
    static boolean later(BooleanSupplier cond) {
        // Each round moves the looper clock on 200 ms so delayed posts fire, checks cond, then
        // lets AppHost idle. After 300 rounds, about 60 s of looper time, it returns false and
        // leaves the failing to the caller's assert.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (cond.getAsBoolean()) return true;
            AppHost.idleFor(20);
        }
        return false;
    }

    /** The next screen the app starts, once the server's answer has made it start one. */
    static Intent awaitStarted(Class<? extends Activity> cls) {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            AppHost.idleFor(50);
            // getNextStartedActivity takes the intent off the queue, so calling this again looks
            // for a later start.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // If nothing was started, null is compared with the class name and the assert fails.
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    static AlertDialog dialogWith(int id) {
        // Dialogs are told apart by a view they contain: btn_pay is found on the
        // too-little-balance dialog and btn_sure on the success one.
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null, 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void payScreenShowsWhatIsDueAndACouponLowersIt() {
        AppHost.server();
        AppHost.login("13900000201");
        // The balance shown comes from this local value and is printed with two decimals: "88"
        // becomes "88.00元".
        ParamUtils.setUserBalance("88");
        Activity_Order_Pay deposit = payScreen(loadedDetail(order("13900000201", "2")), R.id.btn_pay);
        assertEquals("您本次保洁需要支付60元", AppHost.text(deposit, R.id.txt_order_price));
        assertEquals("60元", AppHost.text(deposit, R.id.txt_total_price));
        assertEquals("88.00元", AppHost.text(deposit, R.id.txt_balance));
        // The coupon row is hidden when the pay screen is paying a deposit.
        assertEquals(View.GONE, deposit.findViewById(R.id.relative_coupon).getVisibility());

        JsonObject order = order("13900000201", "5");
        Activity_Order_Pay rest = payScreen(loadedDetail(order), R.id.btn_all_pay);
        assertEquals("您本次保洁还需支付240元", AppHost.text(rest, R.id.txt_order_price));
        AppHost.click(rest, R.id.btn_coupon);
        Intent picker = AppHost.started(Activity_Coupons.class);
        // The picker gets the order under the CleanOrderBean class name, which lets it check each
        // coupon against that order.
        assertEquals(Store.str(order, "id"), ((CleanOrderBean) picker.getSerializableExtra(CleanOrderBean.class.getName())).id);
        VOCoupon picked = new Gson().fromJson(coupon("13900000201", "CLEAN20"), VOCoupon.class);
        // Hands the picker's answer to the pay screen as if the picker had finished: 240 − 20
        // gives 220.00.
        shadowOf(rest).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(VOCoupon.class.getName(), picked));
        assertEquals("220.00元", AppHost.text(rest, R.id.txt_total_price));
        assertEquals("优惠  20元", AppHost.text(rest, R.id.txt_minus));
        assertEquals("CLEAN20", AppHost.text(rest, R.id.txt_coupon_cd));
        // Clearing the coupon brings the total back to 240.00.
        AppHost.click(rest, R.id.img_coupon_clean);
        assertEquals("240.00元", AppHost.text(rest, R.id.txt_total_price));

        // A repair order: its price times the quantity typed.
        VOOrder repair = new VOOrder();
        // This repair order exists only in the intent, not on the server. The detail screen reads
        // it from the VOOrder extra.
        repair._id = "r1";
        repair.no = "R1";
        repair.status = "5";
        repair.pay_type = "2";
        repair.maintain_class_object.name = "空调维修";
        repair.maintain_class_object.price_value = "50";
        Activity repairDetail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), Activity_OrderDetail.class)
                .putExtra(VOOrder.class.getName(), repair));
        AppHost.click(repairDetail, R.id.s_btn_pay);
        Activity_Order_Pay repairPay = AppHost.launch(AppHost.started(Activity_Order_Pay.class));
        assertEquals("50元", AppHost.text(repairPay, R.id.txt_total_price));
        // The quantity multiplies the price: 50 × 3 gives 150.00.
        AppHost.type(repairPay, R.id.ed_num_type3, "3");
        assertEquals("150.00元", AppHost.text(repairPay, R.id.txt_total_price));
    }

    @Test
    public void balancePaysTheRestAndTheDetailReloadsOrTooLittleLeadsToRecharge() {
        AppHost.server();
        AppHost.login("13900000202");
        JsonObject order = order("13900000202", "5");
        Activity_Cleaning_detail detail = loadedDetail(order);
        AppHost.click(detail, R.id.btn_all_pay);
        Intent payIntent = AppHost.started(Activity_Order_Pay.class);
        Activity_Order_Pay pay = AppHost.launch(payIntent);
        AppHost.click(pay, R.id.btn_pay_balance);
        // At this point the user's server balance is below the 240 due, so the dialog offers a
        // recharge.
        AlertDialog tooLittle = dialogWith(R.id.btn_pay);
        assertEquals("您的余额不足，请先充值", ((TextView) tooLittle.findViewById(R.id.textView1)).getText().toString());
        tooLittle.findViewById(R.id.btn_pay).performClick();
        Intent recharge = AppHost.started(PayActivity.class);
        // Backing out of the recharge leaves later results to this screen again.
        shadowOf(pay).receiveResult(recharge, Activity.RESULT_CANCELED, null);
        // The order is still unpaid at status "5".
        assertEquals("5", Store.str(order, "status"));

        // Writes the server's user record directly, so the next balance payment sees 300.
        AppHost.user("13900000202").addProperty("balance", "300");
        AppHost.click(pay, R.id.btn_pay_balance);
        AlertDialog success = dialogWith(R.id.btn_sure);
        // 300 − 240 leaves 60.00 on the server, the order moves to status "4", and the pay screen
        // updates its balance text to match.
        assertEquals("60.00", Store.str(AppHost.user("13900000202"), "balance"));
        assertEquals("4", Store.str(order, "status"));
        assertEquals("60.00", AppHost.text(pay, R.id.txt_balance));
        success.findViewById(R.id.btn_sure).performClick();
        // The pay screen closes only after the success dialog is confirmed.
        assertTrue(later(pay::isFinishing));
        Intent result = shadowOf(pay).getResultIntent();
        assertTrue(result.getBooleanExtra("SUCCESS", false));
        // Robolectric does not deliver one activity's result to another on its own. The pay
        // screen's result code and intent are therefore handed to the detail screen, which reloads
        // the order.
        shadowOf(detail).receiveResult(payIntent, shadowOf(pay).getResultCode(), result);
        assertTrue(AppHost.idleUntil(() -> "待报结".equals(AppHost.text(detail, R.id.txt_status)), 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_comment).getVisibility());
    }

    @Test
    public void weChatPaysThroughThePayEntryScreen() {
        AppHost.server();
        AppHost.login("13900000203");
        JsonObject order = order("13900000203", "2");
        Activity_Order_Pay pay = payScreen(loadedDetail(order), R.id.btn_pay);
        AppHost.click(pay, R.id.btn_pay_wx);
        // The payment has to exist on the server before the app starts WeChat's entry screen.
        assertTrue(AppHost.idleUntil(() -> !payments("13900000203").isEmpty(), 10000));
        Intent answer = awaitStarted(WXPayEntryActivity.class);
        JsonObject payment = payments("13900000203").get(0);
        // 60元 is stored as 6000 fen, and status "0" means no payment has been confirmed.
        assertEquals("6000", Store.str(payment, "fee"));
        assertEquals("0", Store.str(payment, "status"));

        // WeChat answers not paid: the pay screen closes reporting no success.
        Activity entry = AppHost.launch(answer);
        assertTrue(entry.isFinishing());
        assertTrue(later(pay::isFinishing));
        assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("SUCCESS", true));
        assertEquals("2", Store.str(order, "status"));

        Activity_Order_Pay again = payScreen(loadedDetail(order), R.id.btn_pay);
        // No button is pressed on the new screen. The ERR_OK answer alone closes it with SUCCESS
        // true.
        AppHost.launch(weChatAnswer(BaseResp.ERR_OK));
        assertTrue(later(again::isFinishing));
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("SUCCESS", false));
    }

    @Test
    public void alipayUnpaidShowsItsFailureAndPaidClosesWithSuccess() {
        AppHost.server();
        AppHost.login("13900000204");
        Activity_Order_Pay pay = payScreen(loadedDetail(order("13900000204", "2")), R.id.btn_pay);
        AppHost.click(pay, R.id.btn_pay_ali);
        // The Alipay call cannot succeed in the test environment. The payment record is still
        // made, and the screen stays open after the failure toast.
        assertTrue(AppHost.idleUntil(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject payment = payments("13900000204").get(0);
        assertEquals("alipay", Store.str(payment, "channel"));
        assertEquals("6000", Store.str(payment, "fee"));
        assertEquals("0", Store.str(payment, "status"));
        assertFalse(pay.isFinishing());

        alipayPaid(pay);
        assertTrue(later(pay::isFinishing));
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("SUCCESS", false));
    }

    @Test
    public void rechargeChecksTheAmountAndStartsBothPayments() {
        AppHost.server();
        AppHost.login("13900000206");
        PayActivity recharge = Robolectric.buildActivity(PayActivity.class).setup().get();
        // A non-numeric amount is refused with a toast before any payment is created.
        AppHost.type(recharge, R.id.et_amount, "五十");
        AppHost.click(recharge, R.id.btn_pay_add_wx);
        assertEquals("请输入正确服务费", ShadowToast.getTextOfLatestToast());
        assertTrue(payments("13900000206").isEmpty());

        AppHost.type(recharge, R.id.et_amount, "50");
        AppHost.click(recharge, R.id.btn_pay_add_ali);
        // The Alipay recharge creates the first payment and fails. The WeChat one creates the
        // second, so the WeChat record is at index 1.
        assertTrue(AppHost.idleUntil(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.click(recharge, R.id.btn_pay_add_wx);
        assertTrue(AppHost.idleUntil(() -> payments("13900000206").size() == 2, 10000));
        JsonObject wx = payments("13900000206").get(1);
        assertEquals("102", Store.str(wx, "order_type"));
        // 50元 becomes 5000 fen under order_type "102". The balance stays "0" because nothing was
        // paid.
        assertEquals("5000", Store.str(wx, "fee"));
        assertEquals("wechat", Store.str(wx, "channel"));
        assertEquals("0", Store.str(AppHost.user("13900000206"), "balance"));
    }

    @Test
    public void couponsAreListedAddedByCodeAndPickedWhenTheyFit() {
        AppHost.server();
        AppHost.login("13900000207");
        Activity_Coupons mine = Robolectric.buildActivity(Activity_Coupons.class).setup().get();
        AppHost.type(mine, R.id.ed_coupon_code, "NOPE");
        AppHost.click(mine, R.id.btn_add_coupon);
        // An unseeded code is refused by the server. A seeded code then adds one row, and adding
        // it a second time is refused.
        assertTrue(AppHost.idleUntil(() -> "优惠券编码无效".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.type(mine, R.id.ed_coupon_code, "CLEAN20");
        AppHost.click(mine, R.id.btn_add_coupon);
        ListView list = (ListView) mine.findViewById(R.id.couponlist);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("保洁满200减20", ((TextView) row.findViewById(R.id.txt_coupon_name)).getText().toString());
        assertEquals(" • 优惠券编码：CLEAN20\n • 有效期：2024-01-01至2099-12-31\n • 保洁订单满200元可用\n",
                ((TextView) row.findViewById(R.id.txt_coupon_info)).getText().toString());
        AppHost.type(mine, R.id.ed_coupon_code, "CLEAN20");
        AppHost.click(mine, R.id.btn_add_coupon);
        assertTrue(AppHost.idleUntil(() -> "您已添加过该优惠券".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // As the picker of a 300元 cleaning order.
        coupon("13900000207", "REPAIR10");
        // List positions follow the order the coupons were added: 0 is CLEAN20, 1 is REPAIR10 and
        // 2 is BIG50.
        coupon("13900000207", "BIG50");
        // Status "5" order of 300元, the picker's reference for the type and minimum-amount checks.
        CleanOrderBean order = new Gson().fromJson(order("13900000207", "5"), CleanOrderBean.class);
        Activity_Coupons picker = Robolectric.buildActivity(Activity_Coupons.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Coupons.class).putExtra(CleanOrderBean.class.getName(), order)).setup().get();
        ListView choices = (ListView) picker.findViewById(R.id.couponlist);
        assertTrue(AppHost.idleUntil(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 3, 10000));
        shadowOf(choices).performItemClick(1);
        // REPAIR10 does not fit a cleaning order. The picker shows why and stays open.
        assertEquals("订单类型不符，无法使用该优惠券。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(choices).performItemClick(2);
        // BIG50's minimum is not reached by 300元, so the picker again shows why and stays open.
        assertEquals("订单金额没有达到优惠金额，无法获得优惠。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(picker.isFinishing());
        // CLEAN20 fits, so the picker finishes and returns it under the VOCoupon class name.
        shadowOf(choices).performItemClick(0);
        assertTrue(picker.isFinishing());
        VOCoupon chosen = (VOCoupon) shadowOf(picker).getResultIntent().getSerializableExtra(VOCoupon.class.getName());
        assertEquals("CLEAN20", chosen.code);

        // A coupon without a type shows no badge, also on a reused row that showed one.
        coupon("13900000207", "REPAIR10").addProperty("type", "-1");
        ListView all = (ListView) Robolectric.buildActivity(Activity_Coupons.class).setup().get().findViewById(R.id.couponlist);
        assertTrue(AppHost.idleUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4, 10000));
        View badged = all.getAdapter().getView(0, null, all);
        assertNotNull(((TextView) badged.findViewById(R.id.txt_coupon_name)).getCompoundDrawables()[0]);
        // Passing row 0's view as convertView checks that a reused row has its left drawable
        // cleared.
        assertNull(((TextView) all.getAdapter().getView(3, badged, all).findViewById(R.id.txt_coupon_name)).getCompoundDrawables()[0]);
    }

    @Test
    public void vipCardsAreListedAndACardIsPaidByTheChosenWay() {
        AppHost.server();
        AppHost.login("13900000208");
        Activity_online_shop shop = Robolectric.buildActivity(Activity_online_shop.class).setup().get();
        ListView cards = (ListView) shop.findViewById(R.id.lv);
        // The server's card list gives four rows. Each row shows a value and the part of it
        // returned as credit.
        assertTrue(AppHost.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 4, 10000));
        View first = cards.getAdapter().getView(0, null, cards);
        assertEquals("价值110元", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("(包含返值10元)", ((TextView) first.findViewById(R.id.tv_price_return)).getText().toString());
        shadowOf(cards).performItemClick(1);
        Activity_payforcard card = AppHost.launch(AppHost.started(Activity_payforcard.class));
        assertTrue(AppHost.idleUntil(() -> "VIP尊享卡200".equals(AppHost.text(card, R.id.tv_name)), 10000));
        assertEquals("200", AppHost.text(card, R.id.pay_price));
        // The card costs 200 and credits 230.
        assertEquals("230", AppHost.text(card, R.id.last_price));
        assertEquals("13900000208", AppHost.text(card, R.id.user_mobile));
        AppHost.click(card, R.id.btn_confirm_ayment);
        // Confirming without a payment way chosen only shows a toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        AppHost.click(card, R.id.rl_wx);
        AppHost.click(card, R.id.btn_confirm_ayment);
        assertTrue(AppHost.idleUntil(() -> !payments("13900000208").isEmpty(), 10000));
        JsonObject payment = payments("13900000208").get(0);
        assertEquals("20000", Store.str(payment, "fee"));
        // The fee is the price paid and credit_fen is the amount to credit, both in fen: 200 →
        // 20000 and 230 → 23000.
        assertEquals("23000", Store.str(payment, "credit_fen"));
        Intent answer = awaitStarted(WXPayEntryActivity.class);
        // WeChat answers not paid: nothing is credited, here or on the server.
        String before = ParamUtils.getUserBalance();
        AppHost.launch(answer);
        assertTrue(later(card::isFinishing));
        // The local balance is compared with its value before the answer, and the server balance
        // stays "0".
        assertEquals(before, ParamUtils.getUserBalance());
        assertEquals("0", Store.str(AppHost.user("13900000208"), "balance"));
    }

    /** A booking of 深度保洁 (60元 deposit) sent with the pay type chosen; destroy it once it is done, as the system does. */
    static ActivityController<Activity_Cleaning_add> depositBooking(int payType) {
        // Category "1", item 1, is the deposit cleaning chosen from the list.
        Activity_CleaningTypeSub sub = CleanTest.items("1");
        shadowOf((ListView) sub.findViewById(R.id.cleanlist)).performItemClick(1);
        ActivityController<Activity_Cleaning_add> booking =
                Robolectric.buildActivity(Activity_Cleaning_add.class, AppHost.started(Activity_Cleaning_add.class)).setup();
        Activity_Cleaning_add form = booking.get();
        // The form fills the address from the saved defaults. Submitting before that would send
        // the booking without it.
        assertTrue(AppHost.idleUntil(() -> !AppHost.text(form, R.id.txt_clean_addr).isEmpty(), 10000));
        ((RadioButton) form.findViewById(payType)).setChecked(true);
        AppHost.click(form, R.id.btn_clean_add);
        // The controller is returned rather than the activity so the caller can destroy the
        // booking itself.
        return booking;
    }

    @Test
    public void bookingDepositsEndInTheOrderTabWhenPaidAndInTheOrderOtherwise() {
        MainActivity main = StartTest.startApp();
        AppHost.login("13900000209");
        // Saves the defaults that fill the booking form's address.
        CleanTest.saveDefaults("13900000209");
        // WeChat answers not paid: the booking closes on its order's detail.
        ActivityController<Activity_Cleaning_add> booking = depositBooking(R.id.wxpay);
        AppHost.launch(awaitStarted(WXPayEntryActivity.class));
        assertTrue(later(booking.get()::isFinishing));
        // The detail screen's start is looked for only after the booking is destroyed.
        booking.pause().stop().destroy();
        JsonObject booked = CleanTest.orders("13900000209").get(0);
        // The started detail carries the id of the order just booked, and its deposit payment is
        // 6000 fen.
        assertEquals(Store.str(booked, "id"), awaitStarted(Activity_Cleaning_detail.class).getStringExtra("order_id"));
        assertEquals("6000", Store.str(payments("13900000209").get(0), "fee"));

        // Alipay answers not paid: the same, with its message.
        booking = depositBooking(R.id.alipay);
        // No entry screen is involved here: the failed Alipay call alone closes the booking.
        assertTrue(later(booking.get()::isFinishing));
        booking.pause().stop().destroy();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The second booking is the second order, and its detail is the one opened.
        assertEquals(Store.str(CleanTest.orders("13900000209").get(1), "id"), awaitStarted(Activity_Cleaning_detail.class).getStringExtra("order_id"));

        // WeChat answers paid: the booking closes on the order tab.
        booking = depositBooking(R.id.wxpay);
        // The intent the app started is taken off the queue and not launched, so only the ERR_OK
        // answer reaches the booking.
        awaitStarted(WXPayEntryActivity.class);
        AppHost.launch(weChatAnswer(BaseResp.ERR_OK));
        assertTrue(later(booking.get()::isFinishing));
        // A paid booking starts no further screen, not even the order detail.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Instead of opening a screen, the main screen's tab host shows the order list under tab3.
        assertTrue(AppHost.tab(main, R.id.tabhost, "tab3") instanceof Activity_Order_new);
    }
}
