/*
 * Covers the update check, the update screen and its download, and several other screens: the map
 * screen's changelog, the crash report, an image-loading demo, a JSON request demo and the
 * download service. The update tests pass the version the server should offer through the system
 * properties stub.version.code and stub.version.force. They then start the app through
 * StartTest.startApp and scan the started activities for the update screen. After every test,
 * restore clears those properties and puts back the JVM's default uncaught-exception handler,
 * which the app may replace during a test, so later tests see neither.
 */
package apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydelio.util.VersionUtil;
import com.velbelio.exception.BugReportActivity;
import com.velbelio.updater.Activity_Verison_Update;
import com.velbelio.updater.UpdateConfig;
import com.zalvanex.download.DownloadJobInfo;
import com.zalvanex.download.DownloadService;
import com.zalvanex.download.IDownloadService;
import com.zalvanex.zalvanex.Activity_MapView;
import com.zalvanex.zalvanex.Activity_More;
import com.zalvanex.zalvanex.JsonTestActivity;
import com.zalvanex.zalvanex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import apphost.AppHost;
import apphost.TabHostShadow;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class UpdateTest {

    /**
     * Captured when the test instance is created, before the test body runs, so restore puts back
     * the handler that was in place beforehand.
     */
    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        System.clearProperty("stub.version.code");
        System.clearProperty("stub.version.force");
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app with the server offering that version; returns the update screen's Intent, if one opened. */
    private static Intent startWithServedVersion(String code, String force) {
        System.setProperty("stub.version.code", code);
        if (force != null) System.setProperty("stub.version.force", force);
        StartTest.startApp();
        // The wait ends when getHasNew() reads "new". The equal-version test passes through this
        // same assertion, so this value alone does not mean an update screen opens.
        assertTrue(AppHost.idleUntil(() -> "new".equals(VersionUtil.getHasNew()), 10000));
        // Extra idle time lets an activity started just after the check be recorded before the
        // loop below reads the started-activity queue.
        AppHost.idleFor(200);
        // Takes started activities one by one off the application's queue, skipping any that are
        // not the update screen. Returns the first update-screen Intent, or null when the queue
        // runs empty without one.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; )
            if (next.getComponent().getClassName().equals(Activity_Verison_Update.class.getName())) return next;
        return null;
    }

    @Test
    public void aNewerServedVersionOpensTheUpdateScreen() {
        Intent update = startWithServedVersion("2", null);
        assertNotNull(update);
        // The command extra falls back to 0 when absent, so a missing extra fails against
        // DIALOG_UPDATE.
        assertEquals(UpdateConfig.DIALOG_UPDATE, update.getIntExtra("command", 0));
        assertEquals(2, VersionUtil.getVerCode());
        // The download URL is built from the server's base URL and the served code, giving
        // files/app-2.apk for code 2.
        assertEquals(AppHost.server().baseUrl() + "files/app-2.apk", UpdateConfig.url);
        assertTrue(UpdateConfig.update);
        assertFalse(UpdateConfig.force_update);
    }

    @Test
    public void aVersionEqualToTheInstalledOneOpensNothing() {
        assertNull(startWithServedVersion("1", null));
        assertEquals(1, VersionUtil.getVerCode());
        assertFalse(UpdateConfig.update);
    }

    @Test
    public void updateScreenDownloadsWithProgressAndStartsTheInstall() throws Exception {
        Activity update = AppHost.launch(startWithServedVersion("2", null));
        assertEquals("发现新版本 1.1", AppHost.text(update, R.id.v_update_title));
        assertEquals("1. 新增装修预约\n2. 修复已知问题", AppHost.text(update, R.id.v_update_message));
        assertEquals(View.VISIBLE, update.findViewById(R.id.v_update_skip).getVisibility());
        AppHost.click(update, R.id.v_update_ok);
        // The OK click starts the download, and the screen finishes only after it is done. Its
        // progress views keep their last values, 100% and 2KB/2KB.
        assertTrue(AppHost.idleUntil(update::isFinishing, 10000));
        assertEquals("100%", AppHost.text(update, com.velbelio.updater.R.id.downloading_percent));
        assertEquals("2KB/2KB", AppHost.text(update, com.velbelio.updater.R.id.downloading_kb));
        // The next started activity views the downloaded file as a package archive. Its bytes are
        // compared with the stored files/app-2.apk, which proves the whole package was written.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served = AppHost.server().store.file("files/app-2.apk");
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aForcedUpdateHasNoSkip() {
        // The second argument sets stub.version.force to "1", which makes this a forced update
        // without a skip button.
        Activity update = AppHost.launch(startWithServedVersion("2", "1"));
        assertEquals(View.GONE, update.findViewById(R.id.v_update_skip).getVisibility());
        // Back is ignored on a forced update, so the screen stays open.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        AppHost.click(update, R.id.v_update_ok);
        // Waits until the installer has been queued. peekNextStartedActivity leaves it in the
        // queue.
        assertTrue(AppHost.idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null, 10000));
        // Back from the installer, the forced update is asked for again.
        assertFalse(update.isFinishing());
        assertEquals(View.VISIBLE, update.findViewById(R.id.v_update_ok).getVisibility());
    }

    @Test
    public void theOldMapScreenShowsTheChangelogOncePerVersion() throws Exception {
        AppHost.server();
        Robolectric.buildActivity(Activity_MapView.class).setup();
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新日志", shadowOf(changelog).getTitle().toString());
        WebView page = changelog.findViewById(com.velbelio.updater.R.id.webView1);
        // The changelog page's loaded data must equal the changelog.html asset read as UTF-8.
        byte[] asset = app().getAssets().open("changelog.html").readAllBytes();
        assertEquals(new String(asset, "UTF-8"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        // A second map screen shows no new dialog: the latest dialog is still the same object. So
        // the changelog appears once for this version.
        Robolectric.buildActivity(Activity_MapView.class).setup();
        assertSame(changelog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aCrashOnAnyThreadShowsTheBugReport() throws Exception {
        AppHost.server();
        Robolectric.buildActivity(Activity_More.class).setup();
        // The exception is thrown on a separate thread and joined. The bug report must therefore
        // come from the default uncaught-exception handler in place after Activity_More was built,
        // not from the test thread.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        });
        worker.start();
        worker.join();
        Activity report = AppHost.launch(AppHost.started(BugReportActivity.class));
        String trace = AppHost.text(report, com.velbelio.updater.R.id.report_text);
        assertTrue(trace.startsWith("java.lang.IllegalStateException: 测试崩溃"));
        // The report text and crash.log in the app's files directory must hold the same trace,
        // beginning with the exception's class and message.
        assertEquals(trace, new String(Files.readAllBytes(new File(app().getFilesDir(), "crash.log").toPath()), "UTF-8"));
        AppHost.click(report, R.id.v_bug_report_close);
        assertTrue(report.isFinishing());
    }

    @Test
    public void imageDemoLoadsTheGridAndItsMenuClearsTheCache() {
        AppHost.server();
        Activity demo = Robolectric.buildActivity(com.example.asyncimageloader.MainActivity.class).setup().get();
        GridView grid = demo.findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());
        // The adapter reports six images at once. The wait then needs six child views, each
        // holding a BitmapDrawable, so every image has loaded.
        assertTrue(AppHost.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++)
                if (!(((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) return false;
            return grid.getChildCount() == 6;
        }, 10000));
        File cache = new File(demo.getCacheDir(), "async_images");
        // Each loaded image leaves one file in the async_images cache directory. The first
        // options-menu item empties it and shows a toast.
        assertEquals(6, cache.listFiles().length);
        assertEquals("清除缓存", shadowOf(demo).getOptionsMenu().getItem(0).getTitle().toString());
        shadowOf(demo).clickMenuItem(0);
        assertEquals(0, cache.listFiles().length);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsonTestRowsSendTheirRequestsAndLogTheAnswers() {
        AppHost.server();
        ShadowLog.clear();
        Activity screen = Robolectric.buildActivity(JsonTestActivity.class).setup().get();
        ListView rows = screen.findViewById(android.R.id.list);
        // Row 1 requests an SMS code and row 0 registers a user. Each answer is logged under the
        // tag jsonTestActivity.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        // A log line of the call name, status 200 and a slash shows the answer came back. The
        // store then holds a code for the fixed mobile 13800000000.
        assertTrue(AppHost.idleUntil(() -> logged("GetUserSMSCode :200/") != null, 10000));
        assertNotNull(AppHost.server().store.smsCodes.get("13800000000"));

        // The user count before registering is also the index the new user gets in the store's
        // list, which is used below to read its token.
        int users = AppHost.server().store.users.size();
        rows.performItemClick(null, 0, 0);
        assertTrue(AppHost.idleUntil(() -> logged("RegistWithUUID user:") != null, 10000));
        assertEquals(users + 1, AppHost.server().store.users.size());
        String token = Store.str(AppHost.server().store.users.get(users), "token");
        // The full log line is the call name, status 200, two slashes and the new user's token.
        assertEquals("RegistWithUUID :200//" + token, logged("RegistWithUUID :"));
    }

    /**
     * Returns the first message under the jsonTestActivity tag that starts with the prefix, or
     * null. This lets it serve directly as an idleUntil condition.
     */
    private static String logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsonTestActivity"))
            if (item.msg.startsWith(prefix)) return item.msg;
        return null;
    }

    @Test
    public void downloadServiceResumesChecksMd5AndNotifiesAFinishedApk() throws Exception {
        // 5000 repeats of a 16-byte string give an 80000-byte payload, served under three file
        // names.
        byte[] apk = "0123456789abcdef".repeat(5000).getBytes("UTF-8");
        AppHost.server().store.putFile("files/工具 1.apk", apk);
        AppHost.server().store.putFile("files/other.apk", apk);
        AppHost.server().store.putFile("files/two b.bin", apk);
        Context context = app();
        String dir = context.getFilesDir() + "/";
        // Part of the first package came down before; the rest is asked for from there.
        Files.write(new File(dir + "工具 1.apk").toPath(), java.util.Arrays.copyOf(apk, 30000));
        // A page is sent whole even when asked from byte 10 on: its part that came before is not kept.
        String pageUrl = AppHost.server().baseUrl() + "pages/three.html";
        // The page is fetched directly first so its full bytes can be compared after the service
        // finishes. Only its first 10 bytes are left on disk.
        byte[] page = new java.net.URL(pageUrl).openStream().readAllBytes();
        Files.write(new File(dir + "three.html").toPath(), java.util.Arrays.copyOf(page, 10));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The binder from onBind is cast to IDownloadService and used to queue jobs directly,
        // without binding through a connection.
        IDownloadService binder = (IDownloadService) service.onBind(new Intent(context, DownloadService.class));
        // The last argument is the expected MD5 of the file. The jobs for two and three pass null
        // there and must still complete.
        DownloadJobInfo good = new DownloadJobInfo("工具", dir, AppHost.server().baseUrl() + "files/工具 1.apk", null, md5(apk));
        // The expected MD5 is that of one zero byte, which cannot match the served file. This job
        // must therefore end not completed and leave no file.
        DownloadJobInfo bad = new DownloadJobInfo("其他", dir, AppHost.server().baseUrl() + "files/other.apk", null, md5(new byte[1]));
        // The URL carries %20 for the space. The saved name two_b.bin shows that the space becomes
        // an underscore on disk.
        DownloadJobInfo two = new DownloadJobInfo("二", dir, AppHost.server().baseUrl() + "files/two%20b.bin", null, null);
        DownloadJobInfo three = new DownloadJobInfo("三", dir, pageUrl, null, null);
        binder.addJob(good);
        binder.addJob(two);
        binder.addJob(three);
        // Three run at once: the fourth starts when one of them has finished.
        binder.addJob(bad);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for one notification, the failed job to be idle with a finish time, and the other
        // two jobs to have finish times. The one notification is the good job's.
        assertTrue(AppHost.idleUntil(() -> shadowOf(nm).size() == 1 && bad.isIdle() && bad.getFinishTime() > 0
                && two.getFinishTime() > 0 && three.getFinishTime() > 0, 10000));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir + "工具 1.apk").toPath()));
        // No other.apk remains after its MD5 mismatch.
        assertFalse(new File(dir + "other.apk").exists());
        assertFalse(bad.isCompleted());
        assertTrue(two.isCompleted() && three.isCompleted());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir + "two_b.bin").toPath()));
        assertArrayEquals(page, Files.readAllBytes(new File(dir + "three.html").toPath()));
        // The package is readable for the installer but nobody else may change it.
        for (String p : new String[] {dir, dir + "工具 1.apk"})
            assertFalse(Files.getPosixFilePermissions(new File(p).toPath()).contains(java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE));
        // The only notification carries the good job's name and opens its file with the
        // package-archive type.
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("工具", shadowOf(done).getContentText());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", open.getType());
    }

    /**
     * Builds the lowercase hex form of the MD5 digest, two digits per byte. Masking with 0xff
     * keeps negative bytes from formatting as sign-extended values.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
