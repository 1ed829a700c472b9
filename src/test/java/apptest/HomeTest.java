/*
 * Robolectric tests of the home tab and the screens it leads to: the banner pager, the
 * recommended-service grid, the big buttons, the city picker, the messages list, the order tab and
 * leaving with back. Most tests start the app through StartTest.startApp and the home() helper,
 * which waits until the recommended grid holds six items. They then drive views, take the started
 * intents with AppHost.started or next, and check both what the screens show and what the records
 * in AppHost.server().store hold. The device position is set through system properties inside
 * locatedAt, which puts the old values back in a finally block so one test's position does not
 * reach the next.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelio.activity.Activity_City;
import com.cydelio.activity.Activity_CleaningTypeList;
import com.cydelio.activity.Activity_CleaningTypeSub;
import com.cydelio.activity.Activity_Cleaning_add;
import com.cydelio.activity.Activity_Decoration;
import com.cydelio.activity.Activity_Login_new;
import com.cydelio.activity.Activity_Message;
import com.cydelio.activity.Activity_Order_new;
import com.cydelio.activity.Activity_Promotion;
import com.cydelio.activity.Activity_RepairTypeList;
import com.cydelio.activity.Activity_RepairTypeSub;
import com.cydelio.activity.Activity_Repair_add;
import com.cydelio.activity.MainActivity;
import com.cydelio.model.ActivityBean;
import com.cydelio.model.CleanTypeBean;
import com.cydelio.util.ParamUtils;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshScrollView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvanex.city.CityInfo;
import com.zalvanex.db.CityDatabaseHelper;
import com.zalvanex.model.VOMaintainClassChild;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppHost;
import apphost.TabHostShadow;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Every test runs with TabHostShadow configured, and each test reaches a tab's activity through
 * AppHost.tab(main, R.id.tabhost, tag), with tab1 as home and tab3 as orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class HomeTest {

    /** Starts the app and returns its home tab once the home page has loaded. */
    private static Activity home() {
        MainActivity main = StartTest.startApp();
        Activity home = AppHost.tab(main, R.id.tabhost, "tab1");
        GridView grid = home.findViewById(R.id.grid_recommand);
        // The adapter is null until the home data has been set, so it is checked before getCount;
        // six is the count that recommendedServiceOpensItsScreenOrSaysTheCityLacksIt relies on
        // when it clicks positions 0 to 5.
        assertTrue(AppHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 10000));
        return home;
    }

    private static JsonObject serverUser() {
        // Looks up the server's record of the user by the token the app holds, so tests can change
        // that record in place (as the expired token below does) or read fields the app sent, such
        // as city.
        return AppHost.server().store.userByToken(ParamUtils.getToken());
    }

    private static boolean badgeShown(Activity home) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, so the badge counts as shown
        // whenever the right button has any drawable on that side.
        return ((Button) home.findViewById(R.id.button_right)).getCompoundDrawables()[2] != null;
    }

    private static boolean refreshing(PullToRefreshScrollView view) {
        // isPullRefreshing is called by name through reflection, and the generic result is unboxed
        // to boolean on return.
        return ReflectionHelpers.callInstanceMethod(view, "isPullRefreshing");
    }

    /** Waits for the next screen the app starts, checked to be of that class. */
    private static Intent next(Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // The wait's own result is not asserted, so a missing start is left for AppHost.started to
        // report.
        AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        return AppHost.started(cls);
    }

    private static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        // Each row view is built fresh through the adapter for its position, so the list needs no
        // layout pass, and a null adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Runs body with the device located at that place, then puts the setting back. */
    private static void locatedAt(String lat, String lng, Runnable body) {
        // A null old value means the property was unset; the finally block clears it in that case,
        // since System.setProperty refuses a null value with a NullPointerException.
        String oldLat = System.getProperty("amap.latitude");
        String oldLng = System.getProperty("amap.longitude");
        System.setProperty("amap.latitude", lat);
        System.setProperty("amap.longitude", lng);
        try {
            body.run();
        } finally {
            if (oldLat == null) System.clearProperty("amap.latitude"); else System.setProperty("amap.latitude", oldLat);
            if (oldLng == null) System.clearProperty("amap.longitude"); else System.setProperty("amap.longitude", oldLng);
        }
    }

    @Test
    public void homeLoadsAndPullDownReloads() {
        Activity home = home();
        // Three banner pages, the same count that bannerAdvancesEveryFiveSecondsWithItsDot cycles
        // through modulo 3.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.home_view_pager)).getAdapter().getCount());
        assertTrue(AppHost.texts(home.findViewById(R.id.grid_recommand)).contains("家电维修"));
        // The home load fills the local city table, and four matches the four names the city
        // picker lists.
        assertEquals(4, CityDatabaseHelper.getInstance(home).getAllCities().size());
        assertTrue(badgeShown(home));

        // The messages are marked read on the server directly and not through the app, so only a
        // reload can take the badge away.
        for (JsonObject m : AppHost.server().store.owned("messages", serverUser())) m.addProperty("view_flag", "1");
        PullToRefreshScrollView pull = home.findViewById(R.id.scroll_main);
        // doPullRefreshing(true, 0) starts a refresh as if the view had been pulled, with no
        // delay; the wait then needs both the badge gone and the spinner stopped, which shows that
        // the refresh ended only after the new data was in.
        pull.doPullRefreshing(true, 0);
        assertTrue(AppHost.idleUntil(() -> !badgeShown(home) && !refreshing(pull), 10000));
    }

    @Test
    public void homePageErrorEndsPullToRefresh() {
        Activity home = home();
        // The server no longer knows the app's token, so the home page is refused.
        serverUser().addProperty("token", "expired");
        PullToRefreshScrollView pull = home.findViewById(R.id.scroll_main);
        pull.doPullRefreshing(true, 0);
        // One task at a time: the refusal may come back within a single idle.
        for (int i = 0; i < 50 && !refreshing(pull); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // The spinner must be seen running before it stops, or the final wait could pass without
        // any refresh having started.
        assertTrue(refreshing(pull));
        assertTrue(AppHost.idleUntil(() -> !refreshing(pull), 10000));
        // After the refused reload the grid still holds the six items of the first load.
        assertEquals(6, ((GridView) home.findViewById(R.id.grid_recommand)).getAdapter().getCount());
    }

    @Test
    public void bannerAdvancesEveryFiveSecondsWithItsDot() {
        Activity home = home();
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        ViewGroup dots = home.findViewById(R.id.dot_layout);
        // Runs the pending tasks first so the advance timer is in place before the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
        // The starting page is read and not assumed to be 0.
        int page = pager.getCurrentItem();
        for (int tick = 0; tick < 3; tick++) {
            // Each 5-second step must move exactly one page, wrapping modulo 3: starting from page
            // 1 the steps give 2, 0, 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            page = (page + 1) % 3;
            assertEquals(page, pager.getCurrentItem());
            // Only the dot at the current page's index is selected, and the other two are not.
            for (int i = 0; i < 3; i++) assertEquals(i == page, dots.getChildAt(i).isSelected());
        }
        // Once the screen is destroyed, the banner stops.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performDestroy");
        // Ten seconds would be two advances if the timer were still running, so an unchanged page
        // shows that it stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void bannerTapOpensItsPageWithLoadingBar() {
        Activity home = home();
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        int page = pager.getCurrentItem();
        // Banner views carry the tag banner_<index>, so the tap lands on the page that is shown.
        pager.findViewWithTag("banner_" + page).performClick();
        Intent intent = AppHost.started(Activity_Promotion.class);
        // The seeded banner at the same index as the tapped page is the one whose name the
        // intent's ActivityBean must carry.
        JsonObject seed = AppHost.server().store.seedList("banners").get(page);
        ActivityBean bean = (ActivityBean) intent.getSerializableExtra(ActivityBean.class.getName());
        assertEquals(Store.str(seed, "name"), bean.name);

        Activity web = AppHost.launch(intent);
        assertTrue(AppHost.texts(web.getWindow().getDecorView()).contains(Store.str(seed, "name")));
        WebView view = web.findViewById(R.id.s_web_view);
        // The web view loads the server's base URL joined with the banner's relative url.
        assertEquals(AppHost.server().baseUrl() + Store.str(seed, "url"), shadowOf(view).getLastLoadedUrl());
        // The loading bar stays up until the chrome client reports 100 percent; the test calls
        // onProgressChanged itself because no page actually loads here.
        assertEquals(View.VISIBLE, web.findViewById(R.id.loading).getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void recommendedServiceOpensItsScreenOrSaysTheCityLacksIt() {
        Activity home = home();
        GridView grid = home.findViewById(R.id.grid_recommand);

        // 日常保洁, a cleaning type with sub-types: its list, and its "服务说明" page.
        grid.performItemClick(null, 0, 0);
        // Position 0 opens the sub-type screen with type_id "1".
        Intent clean = next(Activity_CleaningTypeSub.class);
        assertEquals("1", clean.getStringExtra("type_id"));
        Activity cleanSub = AppHost.launch(clean);
        ListView cleanList = cleanSub.findViewById(R.id.cleanlist);
        // The list gets its adapter only once the sub-types have come back.
        assertTrue(AppHost.idleUntil(() -> cleanList.getAdapter() != null, 10000));
        assertEquals(List.of("日常保洁(按小时)", "深度保洁"), rows(cleanList, R.id.txt_clean_name));
        // The right button on the sub-type screen opens the service's info page as an
        // Activity_Promotion, launched here to read its title and URL.
        AppHost.click(cleanSub, R.id.button_right);
        Activity info = AppHost.launch(AppHost.started(Activity_Promotion.class));
        assertTrue(AppHost.texts(info.getWindow().getDecorView()).contains("服务说明"));
        // This info page loads a fixed URL and not one built from the server's base URL.
        assertEquals("http://www.cleaning-service.example/app/cleaninginfo.html",
                shadowOf(info.<WebView>findViewById(R.id.s_web_view)).getLastLoadedUrl());

        // 家电维修, a repair type with sub-types.
        grid.performItemClick(null, 1, 1);
        // Position 1 opens the repair sub-type screen, which reuses the cleanlist id and the
        // txt_clean_name row field.
        Activity repairSub = AppHost.launch(next(Activity_RepairTypeSub.class));
        ListView repairList = repairSub.findViewById(R.id.cleanlist);
        assertTrue(AppHost.idleUntil(() -> repairList.getAdapter() != null, 10000));
        assertEquals(List.of("空调维修", "洗衣机维修"), rows(repairList, R.id.txt_clean_name));

        // 深度保洁 and 水管维修: the service itself, to order.
        grid.performItemClick(null, 2, 2);
        // Leaf items skip the list and hand over the service itself, each under its class name as
        // the extra key: a CleanTypeBean for cleaning, here with price_base "300" and amount_flag
        // "0".
        CleanTypeBean deep = (CleanTypeBean) next(Activity_Cleaning_add.class).getSerializableExtra(CleanTypeBean.class.getName());
        assertEquals("深度保洁", deep.name);
        assertEquals("300", deep.price_base);
        assertEquals("0", deep.amount_flag);
        grid.performItemClick(null, 3, 3);
        // For repair the extra is a VOMaintainClassChild, here _id "21", which matches the
        // maintain class used by OldTest's stored orders.
        VOMaintainClassChild pipe = (VOMaintainClassChild) next(Activity_Repair_add.class)
                .getSerializableExtra(VOMaintainClassChild.class.getName());
        assertEquals("21", pipe._id);
        assertEquals("水管维修", pipe.name);

        // Position 4 only has to start the decoration screen; nothing it carries is checked.
        grid.performItemClick(null, 4, 4);
        AppHost.started(Activity_Decoration.class);

        // 开荒保洁 is served in 北京市 only; the city here is 上海市.
        grid.performItemClick(null, 5, 5);
        // The refusal comes as a toast, possibly after a request has gone out, so the test waits
        // for that exact text.
        assertTrue(AppHost.idleUntil(() -> "当前城市不支持此服务项目!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The null peek shows that the refusal started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void bigButtonsOpenTheirLists() {
        Activity home = home();
        // Each click is checked right away, so every started intent is matched against the button
        // just clicked.
        AppHost.click(home, R.id.btn_repair);
        AppHost.started(Activity_RepairTypeList.class);
        AppHost.click(home, R.id.btn_clean);
        AppHost.started(Activity_CleaningTypeList.class);
        AppHost.click(home, R.id.btn_dec);
        AppHost.started(Activity_Decoration.class);
    }

    @Test
    public void pickCityFromIndexedSearchableList() {
        Activity home = home();
        AppHost.click(home, R.id.txt_district);
        Intent pick = AppHost.started(Activity_City.class);
        Activity city = AppHost.launch(pick);
        ListView list = city.findViewById(R.id.citylist);
        // The wait is for all four cities and not just for an adapter, because the list can be
        // filled after the adapter is set.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000));
        // The names come grouped by the index letters B, H and S, and the index bar holds each
        // letter once, even though two cities fall under H.
        assertEquals(List.of("北京市", "杭州市", "黄石市", "上海市"), rows(list, R.id.tv1));
        assertEquals(List.of("B", "H", "S"), AppHost.texts(city.findViewById(R.id.layoutIndex)));

        // Typing filters the same adapter: one match for 杭, none for 广州 because no listed city
        // contains it, and all four again for an empty query.
        AppHost.type(city, R.id.icet_search, "杭");
        assertEquals(List.of("杭州市"), rows(list, R.id.tv1));
        AppHost.type(city, R.id.icet_search, "广州");
        assertEquals(0, list.getAdapter().getCount());
        AppHost.type(city, R.id.icet_search, "");
        assertEquals(4, list.getAdapter().getCount());

        // Row 0 is 北京市; choosing it finishes the picker with RESULT_OK and stores the code 010 in
        // the app and in the server's user record.
        list.performItemClick(null, 0, 0);
        assertTrue(AppHost.idleUntil(city::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        assertEquals("010", ParamUtils.getCityCode());
        assertEquals("北京市", ParamUtils.getCity());
        assertEquals("010", Store.str(serverUser(), "city"));
        List<String> districts = new ArrayList<>();
        // The district table is refilled for the chosen city, giving its four districts in this
        // order.
        for (CityInfo d : CityDatabaseHelper.getInstance(city).getAllDistricts()) districts.add(d.getCityName());
        assertEquals(List.of("东城区", "西城区", "朝阳区", "海淀区"), districts);
        // The picker's result is handed to the home activity by hand through receiveResult, and
        // only then does the home screen show the new city name.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("北京市", ((TextView) home.findViewById(R.id.txt_district)).getText().toString());
    }

    @Test
    public void anEmptyCityListIsAskedForOnce() throws Exception {
        AppHost.server();
        AtomicInteger asked = new AtomicInteger();
        StubServer noCities = new StubServer().start();
        // A second StubServer answers city/getCityList with an empty array and counts each request
        // it gets.
        noCities.route("city/getCityList", r -> {
            asked.incrementAndGet();
            return StubServer.done(new JsonArray());
        });
        // Gateway_Url points the app at that server for this test; the finally block stops the
        // server whatever the outcome.
        System.setProperty("Gateway_Url", noCities.baseUrl());
        try {
            Activity city = Robolectric.buildActivity(Activity_City.class).setup().get();
            ListView list = city.findViewById(R.id.citylist);
            assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null, 10000));
            // Two more seconds of idling leave time for a repeated request; the count must still
            // be 1, and the list stays empty.
            AppHost.idleFor(2000);
            assertEquals(1, asked.get());
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            noCities.stop();
            AppHost.server();
        }
    }

    @Test
    public void locatedCityWithoutServiceIsRefused() {
        // With this position the location label shows 广州市, a city that is not in the served list.
        locatedAt("23.132", "113.324", () -> {
            AppHost.server();
            Activity city = org.robolectric.Robolectric.buildActivity(Activity_City.class).setup().get();
            TextView located = city.findViewById(R.id.txt_district);
            assertTrue(AppHost.idleUntil(() -> "广州市".equals(located.getText().toString()), 10000));
            ListView list = city.findViewById(R.id.citylist);
            assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null, 10000));
            // Tapping the located city is refused with a toast, the picker stays open and no city
            // code is saved.
            AppHost.click(city, R.id.txt_district);
            assertEquals("您选择的城市未开通服务,请联系客服", ShadowToast.getTextOfLatestToast());
            assertFalse(city.isFinishing());
            assertEquals("", ParamUtils.getCityCode());
        });
    }

    @Test
    public void locatedServedCityOffersTheSwitch() {
        locatedAt("39.9055", "116.3976", () -> {
            AppHost.server();
            // The saved city is set to 021 first, so it differs from the located 北京市 and the
            // switch dialog appears.
            ParamUtils.setCityCode("021");
            Activity home = home();
            assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("切换城市", shadowOf(dialog).getTitle().toString());
            assertEquals("当前城市为北京市，需要切换服务城市吗？", shadowOf(dialog).getMessage().toString());
            // Confirming the switch makes the home label, the local code and name, the server
            // user's city and the district table all follow the located city.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TextView button = home.findViewById(R.id.txt_district);
            assertTrue(AppHost.idleUntil(() -> "北京市".equals(button.getText().toString()), 10000));
            assertEquals("010", ParamUtils.getCityCode());
            assertEquals("北京市", ParamUtils.getCity());
            assertEquals("010", Store.str(serverUser(), "city"));
            assertEquals(4, CityDatabaseHelper.getInstance(home).getAllDistricts().size());
        });
    }

    @Test
    public void messagesListTimeContentAndUnreadDot() {
        Activity home = home();
        assertTrue(badgeShown(home));
        // The badge clears on the click itself, before the messages screen has loaded anything.
        AppHost.click(home, R.id.button_right);
        assertFalse(badgeShown(home));
        Intent open = AppHost.started(Activity_Message.class);
        Activity messages = AppHost.launch(open);
        ListView list = messages.findViewById(R.id.msglist);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null, 10000));
        assertEquals(List.of("家电清洗季：空调清洗限时特价80元。", "欢迎使用到家服务！首次下单保洁立减20元。"), rows(list, R.id.txt_content));
        View first = list.getAdapter().getView(0, null, list);
        // The first row shows its creation time to the minute and a visible unread dot.
        assertEquals("2024-05-10 10:30", ((TextView) first.findViewById(R.id.txt_create_time)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_unread).getVisibility());
        // By the time the list has loaded, every message of the user is marked read on the server,
        // while the rows of this first load still show their dots.
        for (JsonObject m : AppHost.server().store.owned("messages", serverUser())) assertEquals("1", Store.str(m, "view_flag"));

        // The same intent is launched again; on this second load row 1 hides its dot as INVISIBLE,
        // not GONE.
        ListView again = AppHost.launch(open).findViewById(R.id.msglist);
        assertTrue(AppHost.idleUntil(() -> again.getAdapter() != null, 10000));
        assertEquals(View.INVISIBLE, again.getAdapter().getView(1, null, again).findViewById(R.id.img_unread).getVisibility());
    }

    @Test
    public void orderTabAfterLoginAndBackTwiceLeaves() {
        MainActivity main = StartTest.startApp();
        // Without a login the order button starts the login screen instead; the test logs in
        // through AppHost.login and hands the result back, and only then does tab3 hold the order
        // screen.
        AppHost.click(main, R.id.btn_order);
        Intent login = AppHost.started(Activity_Login_new.class);
        AppHost.login("13800004001");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        Activity order = AppHost.tab(main, R.id.tabhost, "tab3");
        assertTrue(order instanceof Activity_Order_new);

        Activity home = AppHost.tab(main, R.id.tabhost, "tab1");
        // The first back press on the home tab only shows the warning toast, and a second press
        // finishes the main activity.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        home.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
