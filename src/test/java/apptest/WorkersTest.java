/*
 * Robolectric tests that drive the app's nearby-workers features through AppHost: each starts the
 * app, waits for the registration token, opens the worker tab, then checks map markers, the worker
 * list, the worker detail screen and the decoration booking form against the server's seeded data.
 * Helpers turn map coordinates into screen pixels and dispatch touch events, so taps and drags
 * pass through the MapView's own touch handling. The device position comes from the amap.latitude
 * and amap.longitude system properties, which some tests set and the @After method clears.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.cydelio.activity.Activity_CleaningTypeList;
import com.cydelio.activity.Activity_Decoration;
import com.cydelio.activity.Activity_Deroration_succ;
import com.cydelio.activity.Activity_Login_new;
import com.cydelio.activity.Activity_RepairTypeList;
import com.cydelio.activity.Activity_WorkerList;
import com.cydelio.activity.MainActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.JsonObject;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOWorker;
import com.zalvanex.zalvanex.Activity_WorkerDetail;
import com.zalvanex.zalvanex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;
import apphost.TabHostShadow;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class WorkersTest {

    /**
     * Both properties are cleared after every test, so a position set by the locate test or the
     * no-workers test cannot carry into the next test, which then starts from the default
     * position.
     */
    @After
    public void deviceBackHome() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    /** Starts the app, lets it register, and opens the nearby-workers tab. */
    private static Activity findTab() {
        MainActivity main = StartTest.startApp();
        // Fails the test if no token arrives within 10000 ms; every later step relies on the
        // session that registration creates.
        assertTrue(AppHost.idleUntil(() -> !ParamUtils.getToken().isEmpty(), 10000));
        AppHost.click(main, R.id.btn_worker);
        // The returned activity is the content of the tab tagged "tab2", which holds the map that
        // the other helpers read.
        return AppHost.tab(main, R.id.tabhost, "tab2");
    }

    private static AMap map(Activity find) {
        return ((MapView) find.findViewById(R.id.map)).getMap();
    }

    /** The worker markers the map shows on screen. */
    private static List<Marker> workerMarkers(Activity find) {
        List<Marker> list = new ArrayList<>();
        // Markers with no attached object are left out, so only markers bound to a worker are
        // counted.
        for (Marker m : map(find).getMapScreenMarkers()) if (m.getObject() != null) list.add(m);
        return list;
    }

    /**
     * Down time and event time are the same instant, with metaState 0, so each call sends a single
     * fresh event.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tapMarker(Activity find, Marker marker) {
        MapView view = find.findViewById(R.id.map);
        // The projection turns the marker's position into pixels for the current camera, so the
        // tap lands where the marker is drawn even after zooming.
        Point p = map(find).getProjection().toScreenLocation(marker.getPosition());
        touch(view, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(view, MotionEvent.ACTION_UP, p.x, p.y);
    }

    /** Drags the map so that the point comes under its centre. */
    private static void dragTo(Activity find, LatLng point) {
        MapView view = find.findViewById(R.id.map);
        Point p = map(find).getProjection().toScreenLocation(point);
        // The target is the view's centre; for a 1080x1920 view that is (540, 960).
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, p.x, p.y);
        // An intermediate move at the midpoint splits the drag into two steps; from (200, 400)
        // towards (540, 960) it passes through (370, 680).
        touch(view, MotionEvent.ACTION_MOVE, (p.x + cx) / 2, (p.y + cy) / 2);
        touch(view, MotionEvent.ACTION_MOVE, cx, cy);
        touch(view, MotionEvent.ACTION_UP, cx, cy);
    }

    private static Activity_WorkerList workerList(Activity find) {
        AppHost.click(find, R.id.button_right);
        Activity_WorkerList list = AppHost.launch(AppHost.started(Activity_WorkerList.class));
        ListView rows = (ListView) list.findViewById(R.id.msglist);
        // The list sets its adapter only when data has arrived; on timeout this falls through and
        // the callers' count asserts fail instead.
        AppHost.idleUntil(() -> rows.getAdapter() != null, 10000);
        return list;
    }

    @Test
    public void findTabMarksNearbyWorkersAndItsInfoWindowOpensTheWorker() {
        Activity find = findTab();
        // At the starting zoom exactly one worker marker is on screen, the nearest one.
        assertTrue(AppHost.idleUntil(() -> workerMarkers(find).size() == 1, 10000));
        Marker nearest = workerMarkers(find).get(0);
        tapMarker(find, nearest);
        MapView view = find.findViewById(R.id.map);
        // The info window opened by the tap is read as the MapView's last child.
        View window = view.getChildAt(view.getChildCount() - 1);
        // The window shows the worker's name, then the work types joined with "|".
        assertEquals(List.of("张建国", "水电维修|家电维修"), AppHost.texts(window));

        window.performClick();
        Intent detail = AppHost.started(Activity_WorkerDetail.class);
        assertTrue(detail.getBooleanExtra("showButton", false));
        // The worker carried by the marker is the seeded worker with id "501".
        assertEquals("501", ((VOWorker) detail.getSerializableExtra(VOWorker.class.getName()))._id);

        // Zoomed out, every seeded worker near the device has its marker at its address.
        map(find).moveCamera(CameraUpdateFactory.zoomTo(10));
        // Zooming out to level 10 brings all four seeded workers onto the screen.
        assertTrue(AppHost.idleUntil(() -> workerMarkers(find).size() == 4, 10000));
        List<String> shown = new ArrayList<>();
        for (Marker m : workerMarkers(find)) {
            VOWorker w = (VOWorker) m.getObject();
            // Each marker's latitude must match its worker's address latitude within 1e-9, so
            // markers sit at the worker's address rather than at the device.
            assertEquals(Double.parseDouble(w.address_object.latitude), m.getPosition().latitude, 1e-9);
            shown.add(m.getTitle() + " " + m.getSnippet());
        }
        // containsAll ignores order, since the order of screen markers is not asserted; a worker
        // with no work types shows the no-types text as its snippet.
        assertTrue(shown.containsAll(List.of("张建国 水电维修|家电维修", "李秀英 日常保洁", "王强 无工种", "赵大海 门窗维修")));
    }

    @Test
    public void movingTheMapSetsTheBookingAddressAndLocateComesBack() {
        Activity find = findTab();
        assertTrue(AppHost.idleUntil(() -> workerMarkers(find).size() == 1, 10000));
        // Dragging this point under the centre moves the camera target there; the 300 ms idle
        // gives the address lookup for the new centre time to finish before the button reads it.
        dragTo(find, new LatLng(31.2335, 121.4770));
        AppHost.idleFor(300);
        AppHost.click(find, R.id.btn_dec);
        Intent dec = AppHost.started(Activity_Decoration.class);
        VOAddress address = (VOAddress) dec.getSerializableExtra(VOAddress.class.getName());
        assertEquals("上海市黄浦区福州路300号", address.address);
        // The booking address and its poi carry the same text.
        assertEquals(address.address, address.poi);
        Activity decoration = AppHost.launch(dec);
        assertEquals("上海市黄浦区福州路300号", ((TextView) decoration.findViewById(R.id.ed_decoration_address)).getText().toString());

        // The device is now in Xujiahui: the locate button brings the map and its workers there.
        System.setProperty("amap.latitude", "31.1952");
        System.setProperty("amap.longitude", "121.4372");
        AppHost.click(find, R.id.location_img);
        // Near the new position only one seeded worker is on screen.
        assertTrue(AppHost.idleUntil(() -> workerMarkers(find).size() == 1 && "王强".equals(workerMarkers(find).get(0).getTitle()), 10000));
        assertEquals(31.1952, map(find).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void workerListShowsStarsTypesNamesAndDistancesAndOpensScreens() {
        Activity_WorkerList list = workerList(findTab());
        ListView rows = (ListView) list.findViewById(R.id.msglist);
        // Four rows, one per seeded worker, nearest first.
        assertEquals(4, rows.getAdapter().getCount());
        // Distances fall into buckets, from "<100m" up to ">10km"; work types get a leading dot,
        // while the no-types text has none.
        String[][] expected = {{"张建国", "·水电维修|家电维修", "<100m"}, {"李秀英", "·日常保洁", "500m"},
                {"王强", "无工种", "5km"}, {"赵大海", "·门窗维修", ">10km"}};
        float[] stars = {4.5f, 5f, 3f, 4f};
        for (int i = 0; i < 4; i++) {
            // A null convertView makes the adapter build a new row, so each check reads a freshly
            // bound row.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(List.of(expected[i]), AppHost.texts(row));
            assertEquals(stars[i], ((RatingBar) row.findViewById(R.id.ratingBar_star)).getRating(), 0.01);
        }
        // Position and id are both 2, the third row.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        Intent detail = AppHost.started(Activity_WorkerDetail.class);
        assertEquals("王强", ((VOWorker) detail.getSerializableExtra(VOWorker.class.getName())).apply_object.real_name);
        // Each of the three buttons on the list opens a different booking screen; started asserts
        // the matching intent.
        AppHost.click(list, R.id.button_addOrder);
        AppHost.started(Activity_RepairTypeList.class);
        AppHost.click(list, R.id.btn_dec);
        AppHost.started(Activity_Decoration.class);
        AppHost.click(list, R.id.btn_clean);
        AppHost.started(Activity_CleaningTypeList.class);
    }

    @Test
    public void workerDetailShowsHeaderAndComments() {
        Activity_WorkerList list = workerList(findTab());
        ListView rows = (ListView) list.findViewById(R.id.msglist);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity detail = AppHost.launch(AppHost.started(Activity_WorkerDetail.class));
        ListView comments = detail.findViewById(R.id.listView);
        // The comments adapter is set only once the comments have loaded, so the header fields
        // read below are filled in by then.
        assertTrue(AppHost.idleUntil(() -> comments.getAdapter() != null, 10000));
        assertEquals("服务评价(2)", ((TextView) detail.findViewById(R.id.textView_comment_count)).getText().toString());
        assertEquals("张建国", ((TextView) detail.findViewById(R.id.textView_realname)).getText().toString());
        assertEquals("水电维修|家电维修", ((TextView) detail.findViewById(R.id.textView_worktype)).getText().toString());
        assertEquals("126次", ((TextView) detail.findViewById(R.id.textView_servicetime)).getText().toString());
        // Years of work count from 2012 to the current year, so the expected text moves with the
        // clock: in 2030 it would be 18.
        assertEquals((Year.now().getValue() - 2012) + "年", ((TextView) detail.findViewById(R.id.textView_worktime)).getText().toString());
        assertEquals("2件", ((TextView) detail.findViewById(R.id.textView_sertificate_count)).getText().toString());
        assertEquals("上海市", ((TextView) detail.findViewById(R.id.textView_city)).getText().toString());
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratingBar_star)).getRating(), 0.01);
        // Newest first, below the header.
        assertEquals(3, comments.getAdapter().getCount());
        assertTrue(AppHost.texts(comments.getAdapter().getView(1, null, comments)).contains("准时到达"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_starfix).getVisibility());
    }

    @Test
    public void aWorkerWithNoCommentsShowsNone() {
        Activity_WorkerList list = workerList(findTab());
        ListView rows = (ListView) list.findViewById(R.id.msglist);
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        Intent shown = AppHost.started(Activity_WorkerDetail.class);
        Activity detail = AppHost.launch(shown);
        TextView count = detail.findViewById(R.id.textView_comment_count);
        ListView comments = detail.findViewById(R.id.listView);
        assertTrue(AppHost.idleUntil(() -> comments.getAdapter() != null, 10000));
        assertEquals("服务评价(0)", count.getText().toString());
        assertEquals("王强", ((TextView) detail.findViewById(R.id.textView_realname)).getText().toString());
        assertEquals("无工种", ((TextView) detail.findViewById(R.id.textView_worktype)).getText().toString());
        // A single row, the header, because this worker has no comments.
        assertEquals(1, comments.getAdapter().getCount());
        // A worker sent without apply_object has neither name nor certificates.
        VOWorker bare = (VOWorker) shown.getSerializableExtra(VOWorker.class.getName());
        // The same intent is relaunched with apply_object cleared, which exercises the fallback
        // name text and a certificate count of 0.
        bare.apply_object = null;
        detail = AppHost.launch(shown.putExtra(VOWorker.class.getName(), bare));
        assertEquals("无真实姓名", AppHost.text(detail, R.id.textView_realname));
        assertEquals("0件", AppHost.text(detail, R.id.textView_sertificate_count));
    }

    @Test
    public void noWorkersNearThePosition() {
        // The position is set before startApp, so the very first fix is far from every seeded
        // worker.
        System.setProperty("amap.latitude", "23.1320");
        System.setProperty("amap.longitude", "113.3240");
        Activity find = findTab();
        // With nothing to wait for, a fixed one-second idle lets the search finish before the map
        // is checked for markers.
        AppHost.idleFor(1000);
        assertTrue(workerMarkers(find).isEmpty());
        AppHost.click(find, R.id.button_right);
        Activity_WorkerList list = AppHost.launch(AppHost.started(Activity_WorkerList.class));
        AppHost.idleFor(1000);
        // When no workers are found, the list's adapter is never set.
        assertNull(((ListView) list.findViewById(R.id.msglist)).getAdapter());
    }

    @Test
    public void decorationBookingLogsInFirstThenIsStoredAndConfirmed() {
        AppHost.server();
        Activity dec = Robolectric.buildActivity(Activity_Decoration.class).setup().get();
        AppHost.type(dec, R.id.ed_decoration_name, "陈先生");
        AppHost.type(dec, R.id.ed_decoration_mobile, "13900001010");
        AppHost.type(dec, R.id.ed_decoration_address, "上海市徐汇区虹桥路1号");
        ((android.widget.Spinner) dec.findViewById(R.id.spr_decoration_type)).setSelection(1);
        // Checking needloan is stored as loan "1".
        AppHost.click(dec, R.id.needloan);
        // With no logged-in user, submitting opens login first; after the login and the RESULT_OK
        // handed back, the booking is sent and the form finishes.
        AppHost.click(dec, R.id.btn_decoration_add);
        Intent login = AppHost.started(Activity_Login_new.class);
        AppHost.login("13900001010");
        shadowOf(dec).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(AppHost.idleUntil(dec::isFinishing, 10000));

        JsonObject stored = null;
        // Keeps the last stored decoration whose username matches; stored stays null when none
        // matches.
        for (JsonObject o : AppHost.server().store.table("decorations")) if ("陈先生".equals(Store.str(o, "username"))) stored = o;
        assertEquals("2", Store.str(stored, "type"));
        assertEquals("1", Store.str(stored, "loan"));
        // The booking's owner is the _id of the user behind the app's current token.
        assertEquals(Store.str(AppHost.server().store.userByToken(ParamUtils.getToken()), "_id"), Store.str(stored, "owner"));

        Activity succ = AppHost.launch(AppHost.started(Activity_Deroration_succ.class));
        // The order number shown is the "no" the server stored with the booking.
        assertEquals("订单号码：" + Store.str(stored, "no"), ((TextView) succ.findViewById(R.id.txt_orderno)).getText().toString());
        assertEquals("装修地址：上海市徐汇区虹桥路1号", ((TextView) succ.findViewById(R.id.txt_address)).getText().toString());
        AppHost.click(succ, R.id.button_right);
        // The success screen's right button starts an ACTION_DIAL intent with a tel: URI.
        Intent dial = shadowOf(succ).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());
    }

    @Test
    public void decorationRefusesAnInvalidMobile() {
        AppHost.server();
        Activity dec = Robolectric.buildActivity(Activity_Decoration.class).setup().get();
        AppHost.type(dec, R.id.ed_decoration_name, "陈先生");
        // A seven-digit mobile is rejected: an error dialog shows, no activity starts and the form
        // stays open.
        AppHost.type(dec, R.id.ed_decoration_mobile, "1390000");
        AppHost.type(dec, R.id.ed_decoration_address, "上海市徐汇区虹桥路1号");
        AppHost.click(dec, R.id.btn_decoration_add);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请填写正确的手机号码"));
        assertNull(shadowOf(dec).getNextStartedActivity());
        assertFalse(dec.isFinishing());
    }
}
