/*
 * Drives the app from its intro screen into the tabbed main screen under Robolectric and checks
 * what the tabs show. startApp clicks through the intro, checks that the intro finishes and hands
 * on to MainActivity, then builds MainActivity from that same Intent; both tests start from there.
 * Tab contents are reached through AppHost.tab with the tab's tag, and TabHostShadow is installed
 * for every test in the class.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.cydelio.activity.Activity_Find_new;
import com.cydelio.activity.Activity_Intro;
import com.cydelio.activity.Activity_Login_new;
import com.cydelio.activity.Activity_Main_new;
import com.cydelio.activity.Activity_Mine_new;
import com.cydelio.activity.MainActivity;
import com.zalvanex.db.CityDatabaseHelper;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apphost.AppHost;
import apphost.TabHostShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class StartTest {

    /**
     * UpdateTest also calls this to bring the app up. MainActivity is built from the Intent the
     * intro actually started, not from a new one.
     */
    static MainActivity startApp() {
        AppHost.server();
        Activity intro = Robolectric.buildActivity(Activity_Intro.class).setup().get();
        AppHost.clickEnter(intro);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void launcherOpensHomeTabWithServedBannersServicesAndCities() {
        MainActivity main = startApp();
        Activity home = AppHost.tab(main, R.id.tabhost, "tab1");
        assertTrue(home instanceof Activity_Main_new);
        GridView grid = home.findViewById(R.id.grid_recommand);
        // The recommended grid fills asynchronously from the served data. The test therefore
        // waits, with a limit of 10000, for exactly six entries before reading their texts.
        assertTrue(AppHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 10000));
        assertTrue(AppHost.texts(grid).contains("深度保洁"));
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The city table is also filled in the background. Four cities must be stored before the
        // lookup of code 010 can be checked.
        assertTrue(AppHost.idleUntil(() -> CityDatabaseHelper.getInstance(home).getAllCities().size() == 4, 10000));
        assertEquals("北京市", CityDatabaseHelper.getInstance(home).getCityName("010"));
    }

    @Test
    public void eachTabButtonShowsItsScreen() {
        MainActivity main = startApp();
        // Each button click switches the tab host. The tab's activity is then fetched by its tag:
        // tab2 for the worker button and tab4 for mine.
        main.findViewById(R.id.btn_worker).performClick();
        assertTrue(AppHost.tab(main, R.id.tabhost, "tab2") instanceof Activity_Find_new);
        main.findViewById(R.id.btn_mine).performClick();
        Activity mine = AppHost.tab(main, R.id.tabhost, "tab4");
        assertTrue(mine instanceof Activity_Mine_new);
        assertEquals("登录", ((TextView) mine.findViewById(R.id.btn_login)).getText().toString());
        // Without a bound mobile the order tab asks for a login first.
        main.findViewById(R.id.btn_order).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Login_new.class.getName(), login.getComponent().getClassName());
        // Clicking the main button last shows that tab1 can be returned to after the other tabs
        // and the order click.
        main.findViewById(R.id.btn_main).performClick();
        assertTrue(AppHost.tab(main, R.id.tabhost, "tab1") instanceof Activity_Main_new);
    }
}
