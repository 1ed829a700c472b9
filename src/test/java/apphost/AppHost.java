package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part shared by the start and the tests: runs the server stand-in in this process
 * and points the app's settings at it, and runs the main looper until an answer has come.
 */
public final class AppHost {

    private static StubServer server;
    private static Object lastApplication;

    /**
     * Static state that a phone starts afresh in each new process; Robolectric keeps it from one
     * test to the next, so each test starts with the values the app's classes declare.
     */
    private static final Object[][] PROCESS_STATE = {
            {"com.cydelio.util.LoginHelper", "isLogined", false},
            {"com.cydelio.util.LocationTask", "instance", null},
            {"com.cydelio.util.CityUtil", "getDefaultCity", false},
            {"com.cydelio.util.CityUtil", "hasCancelCitySwitchTip", false},
            {"com.cydelio.util.CityUtil", "hasLocationed", false},
            {"com.cydelio.util.CityUtil", "citylist", null},
            {"com.cydelio.activity.Activity_Order_Pay", "isPaying", false},
            {"com.cydelio.activity.Activity_Cleaning_add", "payInProgress", false},
            {"com.cydelio.activity.MainActivity", "instance", null},
            {"com.zalvanex.db.CityDatabaseHelper", "instance", null},
            {"com.zalvanex.net.GateWay", "instance", null},
            {"com.zalvanex.util.CityCodeStore", "instance", null},
            {"com.zalvanex.job.JobManager", "instance", null},
            {"com.velbelio.updater.UpdateConfig", "update", false},
            {"com.velbelio.updater.UpdateConfig", "force_update", false},
            {"com.cydelio.util.ParamUtils", "curActionType", ""},
    };

    private static void newProcess() {
        com.king.photo.util.PhotoPool.photos.clear();
        com.king.photo.util.PhotoPool.position = 0;
        for (Object[] field : PROCESS_STATE) {
            try {
                ReflectionHelpers.setStaticField(Class.forName((String) field[0]), (String) field[1], field[2]);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private AppHost() {
    }

    public static synchronized StubServer server() {
        if (RuntimeEnvironment.getApplication() != lastApplication) {
            lastApplication = RuntimeEnvironment.getApplication();
            newProcess();
        }
        if (server == null) {
            try {
                server = new StubServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call: another Robolectric sandbox of the same JVM may have pointed them elsewhere.
        System.setProperty("Gateway_Url", server.baseUrl());
        System.setProperty("Upload_Url", server.baseUrl() + "upload/uploadImg");
        return server;
    }

    /** Runs the main looper until cond holds or the time is up; returns cond's last value. */
    public static boolean idleUntil(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the main looper for a while, for answers that nothing can be polled for. */
    public static void idleFor(long millis) {
        idleUntil(() -> false, millis);
    }

    /** Builds and shows the activity an Intent names, as the system does when it is started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, checked to be of that class. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** Sets a text field as a user types it. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text a view of the activity shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on screen, or null when none is showing. */
    public static String dialogMessage() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs a mobile in through the app's login screen, reading the SMS code the server sent as
     * the user would; returns the finished login screen.
     */
    public static Activity login(String mobile) {
        Activity login = Robolectric.buildActivity(com.cydelio.activity.Activity_Login_new.class).setup().get();
        type(login, com.zalvanex.zalvanex.R.id.ed_mobile, mobile);
        click(login, com.zalvanex.zalvanex.R.id.btn_get_ver);
        TextView getCode = login.findViewById(com.zalvanex.zalvanex.R.id.btn_get_ver);
        if (!idleUntil(() -> getCode.getText().toString().startsWith("等待"), 10000)) throw new AssertionError("no SMS code");
        type(login, com.zalvanex.zalvanex.R.id.ed_ver, server().store.smsCodes.get(mobile));
        click(login, com.zalvanex.zalvanex.R.id.btn_login);
        if (!idleUntil(login::isFinishing, 10000)) throw new AssertionError("login did not finish");
        return login;
    }

    /** The server's record of the user with that mobile, or null. */
    public static com.google.gson.JsonObject user(String mobile) {
        for (com.google.gson.JsonObject u : server().store.users) {
            if (mobile.equals(stubserver.Store.str(u, "mobile"))) return u;
        }
        return null;
    }

    /** Taps the launcher's enter button, as a user does. */
    public static void clickEnter(Activity intro) {
        intro.findViewById(com.zalvanex.zalvanex.R.id.s_btn_enter).performClick();
    }

    /** The activity that MainActivity shows in its tab with that tag ("tab1".."tab4"). */
    public static Activity tab(Activity main, int tabHostId, String tag) {
        TabHost host = main.findViewById(tabHostId);
        TabHostShadow shadow = Shadow.extract(host);
        return shadow.tab(tag);
    }

    /** Every visible text under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
