/*
 * Drives the account screens end to end under Robolectric against the in-process server that
 * AppHost starts. Each test either builds a screen directly or starts the app through
 * StartTest.startApp. It then acts through AppHost's typing and clicking helpers and checks both
 * the screen and what the server's Store recorded. Robolectric only records the activities the app
 * starts. Tests take those with AppHost.started, which consumes the next started Intent, and
 * launch them or return their results by hand where the flow goes on. Login state lives in
 * ParamUtils statics, which AppHost.server() resets when a new application appears, so most tests
 * call it or startApp first.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelio.activity.Activity_About;
import com.cydelio.activity.Activity_Address;
import com.cydelio.activity.Activity_BalanceCanUse;
import com.cydelio.activity.Activity_Contacts;
import com.cydelio.activity.Activity_Coupons;
import com.cydelio.activity.Activity_GiftExchange;
import com.cydelio.activity.Activity_Login_new;
import com.cydelio.activity.Activity_Mine_new;
import com.cydelio.activity.Activity_RecmendUserAndShifu;
import com.cydelio.activity.Activity_online_shop;
import com.cydelio.activity.Activity_recharge_record;
import com.cydelio.activity.MainActivity;
import com.cydelio.activity.PayActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.JsonObject;
import com.zalvanex.zalvanex.Activity_FeedBack;
import com.zalvanex.zalvanex.Activity_FeedBack_OK;
import com.zalvanex.zalvanex.Activity_Invite;
import com.zalvanex.zalvanex.Activity_WebView;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;
import apphost.TabHostShadow;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class AccountTest {

    /**
     * Clicking the mine button makes MainActivity switch tabs. On the first switch TabHostShadow
     * builds that tab's activity, and the activity is then looked up by tag. The lookup returns
     * null if that tab was never shown.
     */
    private static Activity mineTab(MainActivity main) {
        AppHost.click(main, R.id.btn_mine);
        return AppHost.tab(main, R.id.tabhost, "tab4");
    }

    /**
     * AppHost.login waits until the login screen is finishing. This test then checks the result
     * code that screen set and the mobile, token and city code it stored in ParamUtils. The token
     * must match the server's user record.
     */
    @Test
    public void loginStoresTheServedUserAndReturnsOk() {
        AppHost.server();
        Activity login = AppHost.login("13800001111");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800001111", ParamUtils.getMobile());
        assertEquals(Store.str(AppHost.user("13800001111"), "token"), ParamUtils.getToken());
        assertEquals("021", ParamUtils.getCityCode());
    }

    /**
     * Covers two refusals: a mobile the screen refuses before sending anything, and a code the
     * server refuses after the countdown has started.
     */
    @Test
    public void loginRefusesAnInvalidMobileAndAWrongCode() {
        AppHost.server();
        Activity login = Robolectric.buildActivity(Activity_Login_new.class).setup().get();
        AppHost.type(login, R.id.ed_mobile, "12345");
        AppHost.click(login, R.id.btn_get_ver);
        // A refused mobile sends no request: the server holds no code for it, and the button stays
        // enabled because no countdown began.
        assertFalse(AppHost.server().store.smsCodes.containsKey("12345"));
        assertTrue(login.findViewById(R.id.btn_get_ver).isEnabled());

        AppHost.type(login, R.id.ed_mobile, "13800002222");
        AppHost.click(login, R.id.btn_get_ver);
        TextView getCode = login.findViewById(R.id.btn_get_ver);
        // The button's text changing to the waiting prefix is the only sign that the code request
        // succeeded and the countdown is running.
        assertTrue(AppHost.idleUntil(() -> getCode.getText().toString().startsWith("等待"), 10000));
        String code = AppHost.server().store.smsCodes.get("13800002222");
        // The server has since issued another code, so the one the screen holds is refused there.
        AppHost.server().store.smsCodes.put("13800002222", "0000");
        AppHost.type(login, R.id.ed_ver, code);
        AppHost.click(login, R.id.btn_login);
        // After the server refuses the code the screen must stay open and drop its loading dialog.
        // No mobile may be bound, or a failed login would still count as logged in.
        assertTrue(AppHost.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        assertFalse(((Activity_Login_new) login).loadingDlg.isShowing());
        assertFalse(ParamUtils.isMobileBound());
    }

    /**
     * Shows the gated path: a logged-out tap on contacts goes to login first, and the original
     * target opens only once login returns RESULT_OK.
     */
    @Test
    public void mineShowsProfileAndGatedEntryOpensAfterLogin() {
        MainActivity main = StartTest.startApp();
        Activity mine = mineTab(main);
        // Logged out: the login button shows, the silent registration got a token.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login).getVisibility());
        assertTrue(AppHost.idleUntil(() -> !ParamUtils.getToken().isEmpty(), 10000));

        // The login Intent is kept so its result can be returned to the mine tab later, as the
        // system would.
        AppHost.click(mine, R.id.linear_contacts);
        Intent loginIntent = AppHost.started(Activity_Login_new.class);
        // A separate login screen performs the real login, because Robolectric never ran the one
        // the tab started.
        AppHost.login("13800003333");
        // These values are set on the server only after login, so points of 30 on screen can only
        // come from a request made after the result is delivered.
        AppHost.user("13800003333").addProperty("point", "30");
        AppHost.user("13800003333").addProperty("balance", "88");
        // receiveResult calls the tab's onActivityResult with the saved request Intent, which lets
        // the tab continue to the contacts screen it was gated on.
        shadowOf(mine).receiveResult(loginIntent, Activity.RESULT_OK, null);
        AppHost.started(Activity_Contacts.class);
        TextView points = mine.findViewById(R.id.txt_user_jifen);
        assertTrue(AppHost.idleUntil(() -> "我的积分(30分)".equals(points.getText().toString()), 10000));
        assertEquals("13800003333", ((TextView) mine.findViewById(R.id.txt_login_name)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_login).getVisibility());
    }

    /**
     * Each entry pairs a view id with the activity it must start. started() consumes one Intent
     * per click, so a click that starts nothing, or starts two screens, breaks the next check.
     */
    @Test
    public void mineEntriesOpenTheirScreensAndLogoutRegistersAgain() {
        MainActivity main = StartTest.startApp();
        AppHost.login("13800004444");
        Activity mine = mineTab(main);
        Object[][] entries = {
                {R.id.linear_contacts, Activity_Contacts.class}, {R.id.linear_shoppingmall, Activity_online_shop.class},
                {R.id.linear_address, Activity_Address.class}, {R.id.linear_cardexchange, Activity_GiftExchange.class},
                {R.id.linear_coupons, Activity_Coupons.class}, {R.id.linear_onlinepay, PayActivity.class},
                {R.id.linear_recommend_user, Activity_RecmendUserAndShifu.class},
                {R.id.linear_recommend_shifu, Activity_RecmendUserAndShifu.class},
                {R.id.linearlayout_menu1, Activity_Invite.class}, {R.id.ll_money, Activity_recharge_record.class},
                {R.id.ll_tixian, Activity_BalanceCanUse.class}, {R.id.linear_about, Activity_About.class}};
        for (Object[] e : entries) {
            AppHost.click(mine, (Integer) e[0]);
            @SuppressWarnings("unchecked") Class<? extends Activity> cls = (Class<? extends Activity>) e[1];
            Intent opened = AppHost.started(cls);
            // Both recommend entries open the same class. The shifu entry is told apart by this
            // extra, and the default of -1 makes a missing extra fail the check.
            if (e[0].equals(R.id.linear_recommend_shifu)) assertEquals(0, opened.getIntExtra("isUserOrShifu", -1));
        }
        // The points entry starts no activity; it only shows a toast.
        AppHost.click(mine, R.id.linear_points);
        assertEquals(mine.getString(R.string.str_jifen_show), ShadowToast.getTextOfLatestToast());

        // Logout must unbind the mobile, reset the city and show the login button. A new silent
        // registration must then give a token different from the old one and add exactly one user
        // record to the server.
        String oldToken = ParamUtils.getToken();
        int users = AppHost.server().store.users.size();
        AppHost.click(mine, R.id.btn_logout);
        assertFalse(ParamUtils.isMobileBound());
        assertEquals("上海市", ParamUtils.getCity());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login).getVisibility());
        assertTrue(AppHost.idleUntil(() -> !ParamUtils.getToken().isEmpty() && !ParamUtils.getToken().equals(oldToken), 10000));
        assertEquals(users + 1, AppHost.server().store.users.size());
    }

    /**
     * Builds the about screen without calling AppHost.server(); every check here reads started
     * Intents or views, not server data.
     */
    @Test
    public void aboutShowsVersionAndOpensFeedbackTermsAndDialer() {
        Activity about = Robolectric.buildActivity(Activity_About.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        AppHost.click(about, R.id.linear_feedback);
        AppHost.started(Activity_FeedBack.class);
        AppHost.click(about, R.id.linear_service);
        // The web screen is launched from the recorded Intent so the URL it loads can be read.
        // Robolectric's WebView records the URL without fetching it.
        Activity web = AppHost.launch(AppHost.started(Activity_WebView.class));
        assertEquals("http://service.example/terms", shadowOf(web.<android.webkit.WebView>findViewById(R.id.s_web_view)).getLastLoadedUrl());
        AppHost.click(about, R.id.linear_call);
        // The dial Intent is read directly, because it names no component and AppHost.started
        // would reject it.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getData().toString());
    }

    /**
     * Checks the two input checks in order, the stored record and its owner, that the token never
     * reaches the log, and what the draft keeps after the screen is destroyed.
     */
    @Test
    public void feedbackIsCheckedSentAndItsDraftCleared() {
        AppHost.server();
        AppHost.login("13800005555");
        // The controller is kept so the screen can be paused, stopped and destroyed later, which
        // is when the draft handling runs.
        org.robolectric.android.controller.ActivityController<Activity_FeedBack> controller =
                Robolectric.buildActivity(Activity_FeedBack.class).setup();
        Activity feedback = controller.get();
        // A valid mobile with empty content must be refused for the content first, so the content
        // check comes before the contact check.
        AppHost.type(feedback, R.id.editText_email, "13800005555");
        AppHost.click(feedback, R.id.button_right);
        assertEquals("请输入反馈的内容", ShadowToast.getTextOfLatestToast());
        AppHost.type(feedback, R.id.editText_email, "not-an-address");
        AppHost.type(feedback, R.id.editText_content, "师傅很准时");
        AppHost.click(feedback, R.id.button_right);
        assertEquals("请输入正确的手机号码或者邮箱地址", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may have reached the server.
        assertTrue(AppHost.server().store.owned("feedback", AppHost.user("13800005555")).isEmpty());

        AppHost.type(feedback, R.id.editText_email, "user@mail.example");
        AppHost.click(feedback, R.id.button_right);
        assertTrue(AppHost.idleUntil(feedback::isFinishing, 10000));
        JsonObject stored = AppHost.server().store.owned("feedback", AppHost.user("13800005555")).get(0);
        assertEquals("师傅很准时", Store.str(stored, "content"));
        assertEquals(Store.str(AppHost.user("13800005555"), "_id"), Store.str(stored, "owner"));
        String token = Store.str(AppHost.user("13800005555"), "token");
        // Scans every log message for the user's token, so an error path or a request log that
        // printed it would fail here.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(token)));
        Intent ok = AppHost.started(Activity_FeedBack_OK.class);
        // The feedback screen is destroyed before the OK screen opens. The fresh screen below then
        // shows what was saved at destruction: empty content, with the email address kept.
        controller.pause().stop().destroy();
        Activity okScreen = AppHost.launch(ok);
        AppHost.click(okScreen, R.id.button_close);
        assertTrue(okScreen.isFinishing());
        Activity again = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
        assertEquals("", ((TextView) again.findViewById(R.id.editText_content)).getText().toString());
        assertEquals("user@mail.example", ((TextView) again.findViewById(R.id.editText_email)).getText().toString());
    }

    @Test
    public void inviteButtonsSwitchThePicture() {
        Activity invite = Robolectric.buildActivity(Activity_Invite.class).setup().get();
        ImageView image = invite.findViewById(R.id.imageview);
        // getCreatedFromResId tells which drawable resource the ImageView shows. Each button must
        // switch to its picture, and button1 must switch back.
        assertEquals(R.drawable.network, shadowOf(image.getDrawable()).getCreatedFromResId());
        AppHost.click(invite, R.id.button2);
        assertEquals(R.drawable.wechat, shadowOf(image.getDrawable()).getCreatedFromResId());
        AppHost.click(invite, R.id.button1);
        assertEquals(R.drawable.network, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
