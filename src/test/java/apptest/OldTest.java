/*
 * Robolectric tests of the older screens, each started directly: the map with its side menu, the
 * SMS-code login, the mobile number setting, the more page, the repair order form, the price and
 * payment screen, the address edit, and the two base activity classes. Helpers set up the state:
 * oldLogin completes a login with the code the server keeps in store.smsCodes, storedOrder and the
 * coupon and address setup write records straight into server tables, and failsOffline points
 * Gateway_Url at a port that refuses connections for a single tap. Each test then checks the
 * screen through toasts, dialogs and started intents, and checks the server records the app
 * changed.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.cydelio.activity.Activity_Address;
import com.cydelio.activity.Activity_Order_new;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.photo.util.PhotoPool;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velbelio.utils.SharedPreferencesUtil;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOOrder;
import com.zalvanex.model.VOPosition;
import com.zalvanex.model.VOWorker;
import com.zalvanex.zalvanex.Activity_AddPrice;
import com.zalvanex.zalvanex.Activity_FeedBack;
import com.zalvanex.zalvanex.Activity_Invite;
import com.zalvanex.zalvanex.Activity_Login;
import com.zalvanex.zalvanex.Activity_MapView;
import com.zalvanex.zalvanex.Activity_Mobile;
import com.zalvanex.zalvanex.Activity_MobileSetting;
import com.zalvanex.zalvanex.Activity_More;
import com.zalvanex.zalvanex.Activity_OrderAddSuccess;
import com.zalvanex.zalvanex.Activity_OrderDetail;
import com.zalvanex.zalvanex.Activity_Order_Add;
import com.zalvanex.zalvanex.Activity_UsualAddressEdit;
import com.zalvanex.zalvanex.Activity_WebView;
import com.zalvanex.zalvanex.Activity_WorkerDetail;
import com.zalvanex.zalvanex.CommonActivity;
import com.zalvanex.zalvanex.CommonFragmentActivity;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import apphost.AppHost;
import apphost.TabHostShadow;
import kankan.wheel.widget.WheelView;
import stubserver.Store;

/** The older screens (com.zalvanex.zalvanex), opened directly, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class OldTest {

    private static String pref(String key) {
        // Reads string values the app keeps in its default preferences, such as token, mobile and
        // order.trade_no.
        return SharedPreferencesUtil.getDefaultSharedPreferencesString(RuntimeEnvironment.getApplication(), key);
    }

    /** Text of the latest toast: the old screens' own toast view, or a plain one. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        if (t == null) return null;
        // A toast whose view holds R.id.TextViewInfo is the old screens' custom toast, and its
        // text is read from that TextView; any other toast is read through the shadow.
        if (t.getView() != null && t.getView().findViewById(R.id.TextViewInfo) != null) {
            return ((TextView) t.getView().findViewById(R.id.TextViewInfo)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The old login screen: asks for the code, reads it as the user would, logs in. */
    private static Activity oldLogin(String mobile) {
        Activity login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        AppHost.type(login, R.id.editText_mobile, mobile);
        AppHost.click(login, R.id.button_code);
        // The code request must succeed before the code is read from smsCodes, which is where the
        // server keeps the code it sent to that number.
        assertTrue(AppHost.idleUntil(() -> "验证码发送成功！".equals(toast()), 10000));
        AppHost.type(login, R.id.editText_code, AppHost.server().store.smsCodes.get(mobile));
        AppHost.click(login, R.id.button_submit);
        // The login counts as done once the screen finishes.
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
        return login;
    }

    /** A repair order of the user as the server keeps it (status "5": the worker has asked for payment). */
    private static JsonObject storedOrder(JsonObject owner, String status) {
        // A fixed repair order body: an address, a contact, and maintain class 21 水管维修, with an
        // empty image list.
        JsonObject o = new Gson().fromJson("{\"address\":\"上海市黄浦区人民大道200号\",\"contact_person\":\"王先生\","
                + "\"introduce\":\"水管漏水\",\"maintain_class_object\":{\"_id\":\"21\",\"name\":\"水管维修\"},\"image_list\":[]}", JsonObject.class);
        // Each call gives the order a fresh id, a number made of R plus that id, the given status,
        // and the owner's id, so store.owned finds it for that user.
        o.addProperty("_id", AppHost.server().store.newId());
        o.addProperty("no", "R" + Store.str(o, "_id"));
        o.addProperty("status", status);
        o.addProperty("owner", Store.str(owner, "_id"));
        // The order is added to repair_orders directly, so the app sees it only on its next
        // request.
        AppHost.server().store.table("repair_orders").add(o);
        return o;
    }

    private static <T> T asModel(JsonObject o, Class<T> cls) {
        // Gson reads Store.view(o) rather than o itself, so the model the screen receives is built
        // from that form of the record.
        return new Gson().fromJson(Store.view(o), cls);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, each built with
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // idleFor(0) runs the tasks the tap posted without moving the clock.
        AppHost.idleFor(0);
    }

    /** With the server out of reach, the tap's loading dialog goes once the request has failed (loopj tries a refused connection six times, 1.5 s apart). */
    private static void failsOffline(Activity a, int button) {
        System.setProperty("Gateway_Url", "http://127.0.0.1:1/api/v1/");
        AppHost.click(a, button);
        // The latest dialog right after the click is taken as the loading dialog, and it must be
        // showing before the wait starts.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Six tries 1.5 s apart take at least 7.5 s, well inside the 20000 limit.
        assertTrue(AppHost.idleUntil(() -> !loading.isShowing(), 20000));
        // AppHost.server() is called again before the caller goes on, because the following steps
        // expect to reach the server.
        AppHost.server();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // A real row view is passed as the clicked view, with the position given as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void mapRegistersLocatesShowsWorkersAndOpensOrderFormAndUnpaidOrder() {
        // The user count is read first, so the user the screen registers is found at that index
        // afterwards.
        int users = AppHost.server().store.users.size();
        Activity_MapView map = Robolectric.buildActivity(Activity_MapView.class).setup().get();
        // Opening the map with no token in preferences leads to a new server user, whose token the
        // app then stores.
        assertTrue(AppHost.idleUntil(() -> !pref("token").isEmpty(), 10000));
        JsonObject me = AppHost.server().store.users.get(users);
        assertEquals(Store.str(me, "token"), pref("token"));
        TextView address = (TextView) map.findViewById(R.id.textView_address);
        assertEquals("上海市黄浦区人民大道200号靠近人民广场", address.getText().toString());

        MapView mapView = (MapView) map.findViewById(R.id.map);
        AMap aMap = mapView.getMap();
        // At zoom 10 around the located point, the map must come to show four worker markers.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2312, 121.4740), 10));
        assertTrue(AppHost.idleUntil(() -> aMap.getMapScreenMarkers().size() == 4, 10000));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2316, 121.4743), 18));
        // Zoomed to 18 near that point, a tap in the middle of the view opens the info window of
        // worker 张建国.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        TextView title = mapView.findViewById(R.id.title);
        assertEquals("张建国", title.getText().toString());
        assertEquals("水电维修|家电维修", ((TextView) mapView.findViewById(R.id.subtitle)).getText().toString());
        View window = title;
        while (window.getParent() != mapView) window = (View) window.getParent();
        // The info window's top view, found by climbing from the title until the parent is the map
        // view, is the one that takes the click and opens the worker's detail with _id 501.
        window.performClick();
        Intent detail = AppHost.started(Activity_WorkerDetail.class);
        assertEquals("501", ((VOWorker) detail.getSerializableExtra(VOWorker.class.getName()))._id);

        // The head's back button toggles the sliding menu: the first click opens it and the second
        // closes it.
        View head = map.getWindow().getDecorView().findViewById(R.id.button_back);
        head.performClick();
        assertTrue(map.getSlidingMenu().isMenuShowing());
        head.performClick();
        assertFalse(map.getSlidingMenu().isMenuShowing());

        AppHost.click(map, R.id.button_addOrder);
        Intent add = AppHost.started(Activity_Order_Add.class);
        // The order form gets the address text as shown and the located latitude.
        assertEquals(address.getText().toString(), add.getStringExtra("address"));
        assertEquals("31.2312", ((VOPosition) add.getSerializableExtra(VOPosition.class.getName())).latitude);

        // A chosen address replaces the located one, with its position.
        AppHost.click(map, R.id.linearlayout_selectAddress);
        Intent pick = AppHost.started(Activity_Address.class);
        VOAddress chosen = new VOAddress();
        chosen.province = "上海市";
        chosen.city = "上海市";
        chosen.district = "徐汇区";
        chosen.address = "漕溪北路1号";
        chosen.latitude = "31.1900";
        chosen.longitude = "121.4360";
        // The result carries a VOAddress under its class name; the label becomes province, city,
        // district and address joined with no separator, and the next order form gets that
        // address's latitude 31.1900.
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(VOAddress.class.getName(), chosen));
        assertEquals("上海市上海市徐汇区漕溪北路1号", address.getText().toString());
        AppHost.click(map, R.id.button_addOrder);
        assertEquals("31.1900", ((VOPosition) AppHost.started(Activity_Order_Add.class).getSerializableExtra(VOPosition.class.getName())).latitude);

        AppHost.click(map, R.id.button_payOrder);
        // With no order in status 5, the pay button answers with a dialog, which is dismissed
        // before the next step.
        assertTrue(AppHost.idleUntil(() -> "您没有待支付的订单".equals(AppHost.dialogMessage()), 10000));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        JsonObject unpaid = storedOrder(me, "5");
        // Once storedOrder has added an unpaid order, the same button opens its detail screen with
        // that order's _id.
        AppHost.click(map, R.id.button_payOrder);
        assertTrue(AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent shown = AppHost.started(Activity_OrderDetail.class);
        assertEquals(Store.str(unpaid, "_id"), ((VOOrder) shown.getSerializableExtra(VOOrder.class.getName()))._id);
        // The detail screen's result (after paying) is not taken for an address.
        shadowOf(map).receiveResult(shown, Activity.RESULT_OK, null);
        // The label still shows the chosen address from before.
        assertEquals("上海市上海市徐汇区漕溪北路1号", address.getText().toString());
    }

    @Test
    public void sideMenuRowsOpenTheirScreensAndShowTheLoggedInMobile() {
        AppHost.server();
        org.robolectric.android.controller.ActivityController<Activity_MapView> shown = Robolectric.buildActivity(Activity_MapView.class).setup();
        Activity_MapView map = shown.get();
        ListView menu = (ListView) map.findViewById(android.R.id.list);
        // Seven rows in all: the first five open screens in the order of the array, row 5 dials
        // and row 6 opens the terms page.
        assertEquals(7, menu.getAdapter().getCount());
        Class<?>[] screens = {Activity_Mobile.class, Activity_Address.class, Activity_Order_new.class,
                Activity_FeedBack.class, Activity_More.class};
        for (int i = 0; i < screens.length; i++) {
            clickRow(menu, i);
            @SuppressWarnings("unchecked") Class<? extends Activity> cls = (Class<? extends Activity>) screens[i];
            AppHost.started(cls);
        }
        clickRow(menu, 5);
        // getNextStartedActivity takes the dial intent directly, with its tel: number.
        Intent call = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getData().toString());
        clickRow(menu, 6);
        assertEquals("http://terms.example/service", AppHost.started(Activity_WebView.class).getStringExtra("url"));

        View row = menu.getAdapter().getView(0, null, menu);
        // Before any login the first row hides its subtitle.
        assertEquals(View.GONE, row.findViewById(R.id.row_subtitle).getVisibility());
        oldLogin("13800110001");
        // The row is built again through getView, so it reflects the login that oldLogin just
        // completed.
        row = menu.getAdapter().getView(0, null, menu);
        assertEquals("常用手机号", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        assertEquals("13800110001", ((TextView) row.findViewById(R.id.row_subtitle)).getText().toString());
        // The newer screens the menu opens (feedback, worker detail) read the user the old login stored.
        assertEquals(Store.str(AppHost.user("13800110001"), "token"), ParamUtils.getToken());
        assertEquals("13800110001", ParamUtils.getMobile());
        // A login after the map screen has gone reaches no menu of it.
        shown.pause().stop().destroy();
        oldLogin("13800110008");
    }

    @Test
    public void mobileLogsInChangesTheNumberAndLogsOut() {
        AppHost.server();
        Activity first = Robolectric.buildActivity(Activity_Mobile.class).setup().get();
        // With no one logged in, the mobile screen finishes at once and starts the old login
        // screen.
        assertTrue(first.isFinishing());
        Activity login = AppHost.launch(AppHost.started(Activity_Login.class));
        AppHost.type(login, R.id.editText_mobile, "13800110002");
        AppHost.click(login, R.id.button_code);
        assertTrue(AppHost.idleUntil(() -> "验证码发送成功！".equals(toast()), 10000));
        AppHost.type(login, R.id.editText_code, "12");
        AppHost.click(login, R.id.button_submit);
        // A two-digit code is refused with a dialog.
        assertEquals("请输入正确的验证码", AppHost.dialogMessage());
        AppHost.type(login, R.id.editText_code, AppHost.server().store.smsCodes.get("13800110002"));
        AppHost.click(login, R.id.button_submit);
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
        // After the login both the server user's token and the mobile number are stored in
        // preferences.
        assertEquals(Store.str(AppHost.user("13800110002"), "token"), pref("token"));
        assertEquals("13800110002", pref("mobile"));

        // A new mobile screen now shows the stored number.
        Activity mobile = Robolectric.buildActivity(Activity_Mobile.class).setup().get();
        TextView shown = mobile.findViewById(R.id.textView_mobile);
        assertEquals("13800110002", shown.getText().toString());
        AppHost.click(mobile, R.id.button_bind);
        Intent change = AppHost.started(Activity_MobileSetting.class);
        Activity setting = AppHost.launch(change);
        AppHost.type(setting, R.id.editText_mobile, "13800110003");
        // The first code request fails offline; the second one reaches the server, which stores a
        // code for the new number.
        failsOffline(setting, R.id.button_code);
        AppHost.click(setting, R.id.button_code);
        assertTrue(AppHost.idleUntil(() -> AppHost.server().store.smsCodes.containsKey("13800110003"), 10000));
        AppHost.type(setting, R.id.editText_code, AppHost.server().store.smsCodes.get("13800110003"));
        AppHost.click(setting, R.id.button_submit);
        assertTrue(AppHost.idleUntil(setting::isFinishing, 10000));
        // The setting screen finishes with RESULT_OK, and the server now has a user with the new
        // number.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertNotNull(AppHost.user("13800110003"));
        // Only when the mobile screen is given that result does its label show the new number.
        shadowOf(mobile).receiveResult(change, Activity.RESULT_OK, null);
        assertEquals("13800110003", shown.getText().toString());

        // The head's right button logs out: the stored mobile is cleared, the login screen starts
        // and this screen finishes.
        mobile.getWindow().getDecorView().findViewById(R.id.button_right).performClick();
        assertEquals("", pref("mobile"));
        AppHost.started(Activity_Login.class);
        assertTrue(mobile.isFinishing());
    }

    @Test
    public void moreShowsVersionAndCacheSizeAndRunsItsEntries() throws IOException {
        AppHost.server();
        // Writes 512 KiB of zeros into the image loader's cache directory, which the screen shows
        // as 0.50MB, since 524288 / 1048576 = 0.5.
        File cached = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[512 * 1024]);
        }
        Activity more = Robolectric.buildActivity(Activity_More.class).setup().get();
        assertEquals("1.0", ((TextView) more.findViewById(R.id.textview_version)).getText().toString());
        TextView size = more.findViewById(R.id.textview_size);
        // The size is worked out after the screen opens, so the test waits for the label.
        assertTrue(AppHost.idleUntil(() -> "0.50MB".equals(size.getText().toString()), 10000));

        AppHost.click(more, R.id.linearlayout_menu1);
        AppHost.started(Activity_Invite.class);
        AppHost.click(more, R.id.linearlayout_menu2);
        // The share entry starts a chooser that wraps an ACTION_SEND intent.
        Intent share = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        AppHost.click(more, R.id.linearlayout_menu3);
        // Clearing the cache shows a toast, deletes the file and brings the label down to 0.00MB.
        assertTrue(toast().startsWith("缓存清除成功"));
        assertFalse(cached.exists());
        assertTrue(AppHost.idleUntil(() -> "0.00MB".equals(size.getText().toString()), 10000));
        AppHost.click(more, R.id.linearlayout_menu4);
        // The update entry only reports that the check runs in the background.
        assertEquals("正在后台检查更新", toast());
        AppHost.click(more, R.id.linearlayout_menu5);
        Intent call = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getData().toString());
    }

    @Test
    public void orderFormUploadsPhotosLogsInAndSendsTheOrder() {
        AppHost.server();
        VOPosition here = new VOPosition();
        here.latitude = "31.2312";
        here.longitude = "121.4740";
        // Opened with an address and a position but with no one logged in, so the mobile panel is
        // visible for a number and a code.
        Activity form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), Activity_Order_Add.class)
                .putExtra("address", "上海市黄浦区人民大道200号").putExtra(VOPosition.class.getName(), here));
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearlayout_mobile_panel).getVisibility());

        AppHost.click(form, R.id.linearlayout_selectfixtype);
        // The type list comes from the server, so the wait is for a dialog that has items; item 0
        // is 空调维修.
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null, 10000));
        ShadowAlertDialog types = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("空调维修", types.getItems()[0].toString());
        types.clickOnItem(0);
        assertEquals("空调维修", ((TextView) form.findViewById(R.id.textview_fixtype)).getText().toString());

        AppHost.click(form, R.id.linearlayout_time);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's wheels are found by the tags hour and min, and items 9 and 7 give 09:07.
        View wheels = shadowOf(picker).getView();
        ((WheelView) wheels.findViewWithTag("hour")).setCurrentItem(9);
        ((WheelView) wheels.findViewWithTag("min")).setCurrentItem(7);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(0);
        String time = ((TextView) form.findViewById(R.id.textview_time)).getText().toString();
        // Only the time is fixed here, because the date depends on the clock; the shown text is
        // kept so it can be matched later against the stored subscribe_time.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} 09:07"));

        AdapterView<?> grid = form.findViewById(R.id.noScrollgridview);
        // Row 0 of the photo grid opens a popup, and its camera entry starts an activity.
        clickRow(grid, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        // Handing back a 40 by 30 bitmap under data puts one photo in PhotoPool.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(1, PhotoPool.photos.size());

        AppHost.type(form, R.id.editText_mobile, "13800110004");
        AppHost.click(form, R.id.button_getSmsCode);
        // The code is read only after the server has stored one for this number.
        assertTrue(AppHost.idleUntil(() -> AppHost.server().store.smsCodes.containsKey("13800110004"), 10000));
        AppHost.type(form, R.id.editText_contact_person, "王先生");
        AppHost.type(form, R.id.editText_introduce, "空调不制冷");
        // A wrong code stops the first submit after the photo's upload; the second sends it again.
        AppHost.type(form, R.id.editText_code, "0000");
        // The wrong code makes the first submit fail with a toast.
        AppHost.click(form, R.id.button_add);
        assertTrue(AppHost.idleUntil(() -> "验证码错误".equals(toast()), 10000));
        AppHost.type(form, R.id.editText_code, AppHost.server().store.smsCodes.get("13800110004"));
        AppHost.click(form, R.id.button_add);
        // With the right code the form finishes and starts the success screen with the sent order.
        assertTrue(AppHost.idleUntil(form::isFinishing, 10000));
        Intent done = AppHost.started(Activity_OrderAddSuccess.class);

        // The form logs in the number it was given, so the stored token is that user's.
        JsonObject me = AppHost.user("13800110004");
        assertEquals(Store.str(me, "token"), pref("token"));
        List<JsonObject> orders = AppHost.server().store.owned("repair_orders", me);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals(Store.str(order, "_id"), ((VOOrder) done.getSerializableExtra(VOOrder.class.getName()))._id);
        assertEquals("空调维修", Store.str(order, "maintain_class_name"));
        assertEquals("上海市黄浦区人民大道200号", Store.str(order, "address"));
        assertEquals("31.2312", Store.str(order, "latitude"));
        assertEquals("王先生", Store.str(order, "contact_person"));
        // The stored time is the shown one with :00 seconds added.
        assertEquals(time + ":00", Store.str(order, "subscribe_time"));
        assertEquals(1, order.getAsJsonArray("image_list").size());
        String image = order.getAsJsonArray("image_list").get(0).getAsJsonObject().get("img_big").getAsString();
        // The URL is cut down to its part from files/ on, which is the key the store's file lookup
        // takes, and the uploaded file must be found under it.
        assertNotNull(AppHost.server().store.file(image.substring(image.indexOf("files/"))));
        // PhotoPool is emptied once the order has been sent.
        assertTrue(PhotoPool.photos.isEmpty());
    }

    @Test
    public void orderFormWithoutAnAddressAsksForOneAndAnEditIsSentAgain() {
        AppHost.server();
        oldLogin("13800110005");
        Activity form = Robolectric.buildActivity(Activity_Order_Add.class).setup().get();
        // Once logged in, the mobile panel is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.linearlayout_mobile_panel).getVisibility());
        AppHost.click(form, R.id.linearlayout_selectfixtype);
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null, 10000));
        // Item 2 is the type that the sent order later names as 水管维修.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppHost.type(form, R.id.editText_contact_person, "赵女士");
        AppHost.click(form, R.id.button_add);
        // Without an address the submit stops with a dialog, and the server holds no order for the
        // user.
        assertEquals("请输入正确的维修地址", AppHost.dialogMessage());
        assertTrue(AppHost.server().store.owned("repair_orders", AppHost.user("13800110005")).isEmpty());

        AppHost.click(form, R.id.linearlayout_address);
        Intent pick = AppHost.started(Activity_Address.class);
        // The address picker is told through FROM_ORDER that it was opened from the order form.
        assertTrue(pick.getBooleanExtra("FROM_ORDER", false));
        VOAddress chosen = new VOAddress();
        chosen.province = "上海市";
        chosen.city = "上海市";
        chosen.district = "徐汇区";
        chosen.address = "漕溪北路1号";
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(VOAddress.class.getName(), chosen));
        // The submit fails offline with a toast, and the next click sends the order.
        failsOffline(form, R.id.button_add);
        assertEquals("添加订单失败,请联系管理员", toast());
        AppHost.click(form, R.id.button_add);
        assertTrue(AppHost.idleUntil(form::isFinishing, 10000));
        VOOrder sent = (VOOrder) AppHost.started(Activity_OrderAddSuccess.class).getSerializableExtra(VOOrder.class.getName());
        // The sent address is the four parts of the chosen VOAddress joined with no separator.
        assertEquals("上海市上海市徐汇区漕溪北路1号", sent.address);
        assertEquals("水管维修", sent.maintain_class_object.name);

        // ORDER_EDIT true with the sent order as its extra opens the form for editing, filled with
        // the order's contact.
        Activity edit = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), Activity_Order_Add.class)
                .putExtra("ORDER_EDIT", true).putExtra(VOOrder.class.getName(), sent));
        assertEquals("赵女士", ((TextView) edit.findViewById(R.id.editText_contact_person)).getText().toString());
        AppHost.type(edit, R.id.editText_introduce, "水管又漏了");
        AppHost.click(edit, R.id.button_add);
        assertTrue(AppHost.idleUntil(edit::isFinishing, 10000));
        List<JsonObject> orders = AppHost.server().store.owned("repair_orders", AppHost.user("13800110005"));
        // The edit changes the same order in place: there is still one order, now with the new
        // introduce.
        assertEquals(1, orders.size());
        assertEquals("水管又漏了", Store.str(orders.get(0), "introduce"));
    }

    @Test
    public void addPriceTakesACouponOffAndOnlinePaymentsStayUnpaidUntilPaidInCash() {
        AppHost.server();
        oldLogin("13800110006");
        JsonObject me = AppHost.user("13800110006");
        JsonObject order = storedOrder(me, "5");
        // A coupon owned by the user, later checked to take 5 off, with an end date far ahead.
        JsonObject coupon = new Gson().fromJson("{\"code\":\"SAVE5\",\"name\":\"满30减5\",\"content\":\"30,-5\",\"end_time\":\"2099-12-31\"}", JsonObject.class);
        coupon.addProperty("_id", AppHost.server().store.newId());
        coupon.addProperty("owner", Store.str(me, "_id"));
        AppHost.server().store.table("coupons").add(coupon);
        Activity pay = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), Activity_AddPrice.class)
                .putExtra(VOOrder.class.getName(), asModel(order, VOOrder.class)));
        TextView total = pay.findViewById(R.id.textView_totalprice);
        TextView couponError = pay.findViewById(R.id.textView_coupon_error);
        // A fee of only a dot counts as no fee, so paying is refused with a toast.
        AppHost.type(pay, R.id.editText_fee, ".");
        AppHost.click(pay, R.id.linearlayout_alipay);
        assertEquals("请输入您此次服务费用", toast());
        AppHost.type(pay, R.id.editText_fee, "100");
        // The total follows the fee as it is typed and is shown as a double, so 100 gives 100.0.
        assertEquals("100.0", total.getText().toString());

        AppHost.type(pay, R.id.editText_coupon, "NOSUCH");
        // After one offline try, the unknown code is checked online and marked invalid, and the
        // total stays the same.
        failsOffline(pay, R.id.button_coupon);
        AppHost.click(pay, R.id.button_coupon);
        assertTrue(AppHost.idleUntil(() -> "优惠码无效".equals(couponError.getText().toString()), 10000));
        assertEquals("100.0", total.getText().toString());
        AppHost.type(pay, R.id.editText_coupon, "SAVE5");
        AppHost.click(pay, R.id.button_coupon);
        // SAVE5 takes 5 off: 100.0 - 5 = 95.0, and the discount line shows 5.
        assertTrue(AppHost.idleUntil(() -> "95.0".equals(total.getText().toString()), 10000));
        assertEquals("优惠￥：5", ((TextView) pay.findViewById(R.id.textView_minus)).getText().toString());

        AppHost.click(pay, R.id.linearlayout_alipay);
        // Paying through the alipay row fails with 支付失败.
        assertTrue(AppHost.idleUntil(() -> "支付失败".equals(toast()), 10000));
        AppHost.click(pay, R.id.linearlayout_wechat);
        // The wechat row stores a trade number in preferences that matches the one the server set
        // on the order, yet the order stays in status 5 and the screen stays open.
        assertTrue(AppHost.idleUntil(() -> !pref("order.trade_no").isEmpty(), 10000));
        assertEquals(Store.str(order, "trade_no"), pref("order.trade_no"));
        assertEquals("5", Store.str(order, "status"));
        assertFalse(pay.isFinishing());

        AppHost.click(pay, R.id.linearlayout_cash);
        // Cash payment finishes the screen with RESULT_OK and sets the order to status 6, pay_type
        // 3 and a paid price of 95, and the used coupon is removed from the table.
        assertTrue(AppHost.idleUntil(pay::isFinishing, 10000));
        assertEquals("付款成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("6", Store.str(order, "status"));
        assertEquals("3", Store.str(order, "pay_type"));
        assertEquals(95, order.get("order_pay_price").getAsInt());
        assertFalse(AppHost.server().store.table("coupons").contains(coupon));
    }

    @Test
    public void addressEditKeepsItsRegionAndSendsTheChangedOne() {
        AppHost.server();
        oldLogin("13800110007");
        JsonObject me = AppHost.user("13800110007");
        // Two addresses of the user: 家, the default, and a copy of it with a different district
        // and address and is_default 0.
        JsonObject home = new Gson().fromJson("{\"name\":\"家\",\"province\":\"上海市\",\"city\":\"上海市\",\"district\":\"徐汇区\","
                + "\"address\":\"漕溪北路1号\",\"is_default\":\"1\"}", JsonObject.class);
        JsonObject office = home.deepCopy();
        office.addProperty("district", "黄浦区");
        office.addProperty("address", "人民大道200号");
        office.addProperty("is_default", "0");
        for (JsonObject a : new JsonObject[]{home, office}) {
            a.addProperty("_id", AppHost.server().store.newId());
            a.addProperty("owner", Store.str(me, "_id"));
            AppHost.server().store.table("addresses").add(a);
        }
        Activity edit = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), Activity_UsualAddressEdit.class)
                .putExtra(VOAddress.class.getName(), asModel(office, VOAddress.class)));
        assertEquals("人民大道200号", ((TextView) edit.findViewById(R.id.editText_address)).getText().toString());
        AppHost.type(edit, R.id.editText_address, "人民大道201号");
        AppHost.click(edit, R.id.button_submit);
        assertTrue(AppHost.idleUntil(edit::isFinishing, 10000));
        assertEquals("修改地址成功", toast());
        // Only the street part changes, and the region stays 上海市, 上海市, 黄浦区.
        assertEquals("上海市/上海市/黄浦区/人民大道201号", Store.str(office, "province") + "/" + Store.str(office, "city")
                + "/" + Store.str(office, "district") + "/" + Store.str(office, "address"));

        edit = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), Activity_UsualAddressEdit.class)
                .putExtra(VOAddress.class.getName(), asModel(office, VOAddress.class)));
        ((WheelView) edit.findViewById(R.id.id_province)).setCurrentItem(0);
        // With the province wheel set to item 0, the saved region becomes 北京市, 北京市, 东城区.
        AppHost.type(edit, R.id.editText_address, "东长安街1号");
        ((android.widget.CheckBox) edit.findViewById(R.id.checkbox)).setChecked(true);
        // The checked checkbox makes the office the default, so 家 drops to is_default 0.
        AppHost.click(edit, R.id.button_submit);
        assertTrue(AppHost.idleUntil(edit::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("北京市/北京市/东城区/东长安街1号/1", Store.str(office, "province") + "/" + Store.str(office, "city")
                + "/" + Store.str(office, "district") + "/" + Store.str(office, "address") + "/" + Store.str(office, "is_default"));
        assertEquals("0", Store.str(home, "is_default"));
    }

    /** The old bases, each through a small screen of its own. */
    public static class OldScreen extends CommonActivity {
        /**
         * The inherited mMessage is set before SESSION_ERROR is posted on mmHandler, so the
         * handler has the message to put in the timeout dialog.
         */
        void session(String message) {
            mMessage = message;
            mmHandler.sendEmptyMessage(SESSION_ERROR);
        }

        /**
         * Shows or dismisses the base class's loading dialog, which the test then finds as the
         * latest dialog.
         */
        void loading(boolean on) {
            if (on) showLoading("正在加载"); else dismissLoading();
        }

    }

    /**
     * Exposes the base class's protected message codes as package constants, so the test can post
     * each of them through send.
     */
    public static class OldFragmentScreen extends CommonFragmentActivity {
        static final int LOADING_START_CODE = LOADING_START,
                SHOW_TOAST_CODE = SHOW_TOAST, SESSION_ERROR_CODE = SESSION_ERROR;

        /**
         * Sets mMessage before posting the code, so the handler reads the message that belongs to
         * it.
         */
        void send(int what, String message) {
            mMessage = message;
            mmHandler.sendEmptyMessage(what);
        }
    }

    @Test
    public void baseScreensShowLoadingToastAndSessionTimeout() {
        OldScreen screen = Robolectric.buildActivity(OldScreen.class).setup().get();
        screen.loading(true);
        Dialog shownLoading = ShadowDialog.getLatestDialog();
        // The loading dialog is a ProgressDialog that shows at once, without any handler step.
        assertTrue(shownLoading instanceof ProgressDialog && shownLoading.isShowing());
        screen.loading(false);
        assertFalse(shownLoading.isShowing());
        screen.showToast("已保存");
        assertEquals("已保存", toast());
        screen.session("请重新登录");
        // The session error is posted to the handler, so idleFor(0) runs it before the dialog is
        // read.
        AppHost.idleFor(0);
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("会话超时提示", String.valueOf(shadowOf(timeout).getTitle()));
        assertEquals("请重新登录", String.valueOf(shadowOf(timeout).getMessage()));

        OldFragmentScreen fragments = Robolectric.buildActivity(OldFragmentScreen.class).setup().get();
        fragments.showDialog("提示", "请选择维修类型");
        fragments.showDialog("提示", "请输入正确的联系人");
        // Two dialogs in a row: the latest one holds the second message.
        assertEquals("请输入正确的联系人", AppHost.dialogMessage());
        fragments.send(OldFragmentScreen.LOADING_START_CODE, "正在加载");
        // Each sent code runs only once the main looper idles, so every send is followed by
        // idleFor(0).
        AppHost.idleFor(0);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertEquals("正在加载", String.valueOf(shadowOf((ProgressDialog) loading).getMessage()));
        fragments.send(OldFragmentScreen.SHOW_TOAST_CODE, "网络不可用");
        AppHost.idleFor(0);
        assertEquals("网络不可用", toast());
        fragments.send(OldFragmentScreen.SESSION_ERROR_CODE, "登录已过期");
        AppHost.idleFor(0);
        timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("会话超时提示", String.valueOf(shadowOf(timeout).getTitle()));
        assertEquals("登录已过期", String.valueOf(shadowOf(timeout).getMessage()));
    }
}
