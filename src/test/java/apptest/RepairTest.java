/*
 * Robolectric tests that drive the repair-booking screens against the in-process stub server
 * reached through AppHost. The flows covered are the category grid, the sub-type list, the booking
 * form with camera and album photos, submission and refusal, the order tab's paged list, and the
 * order detail with pay and edit. Helpers seed the server store with users, default contacts and
 * addresses, and orders. They find views by predicate and replay camera and album round trips by
 * stopping the form's controller, delivering the result and restarting it. Tests wait on
 * asynchronous loads with AppHost.idleUntil before asserting. They then check the outcome in the
 * store, in ParamUtils' city code and token, and in the static PhotoPool.photos list.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelio.activity.Activity_Order_Pay;
import com.cydelio.activity.Activity_Order_new;
import com.cydelio.activity.Activity_RepairTypeList;
import com.cydelio.activity.Activity_RepairTypeSub;
import com.cydelio.activity.Activity_Repair_add;
import com.cydelio.activity.MainActivity;
import com.cydelio.activity.adapter.TabPagerAdapter;
import com.cydelio.util.ParamUtils;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.PhotoPool;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOContacts;
import com.zalvanex.model.VOOrder;
import com.zalvanex.zalvanex.Activity_OrderAddSuccess;
import com.zalvanex.zalvanex.Activity_OrderDetail;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import apphost.AppHost;
import apphost.TabHostShadow;
import stubserver.Store;

/**
 * Installs TabHostShadow for every test; the order-tab test reaches its tab content through
 * AppHost.tab on the main activity's tab host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class RepairTest {

    /** Logs the mobile in and gives it a saved default contact and address on the server. */
    private static JsonObject userWithDefaults(String mobile) {
        // Called for its effect alone, before login, so the stub server is in place; the returned
        // server is fetched again below where its store is needed.
        AppHost.server();
        AppHost.login(mobile);
        // The user's _id becomes the owner of both rows below, which is how the store ties them to
        // this user.
        JsonObject u = AppHost.user(mobile);
        JsonObject c = new JsonObject();
        c.addProperty("_id", AppHost.server().store.newId());
        c.addProperty("owner", Store.str(u, "_id"));
        c.addProperty("contact_name", "王先生");
        c.addProperty("contact_mobile", mobile);
        // The "1" default flag is what lets the form fill these in on its own; the booking tests
        // wait for the contact text to appear rather than picking one.
        c.addProperty("is_default", "1");
        AppHost.server().store.table("contacts").add(c);
        JsonObject a = new JsonObject();
        a.addProperty("_id", AppHost.server().store.newId());
        a.addProperty("owner", Store.str(u, "_id"));
        a.addProperty("city", "上海市");
        a.addProperty("district", "徐汇区");
        a.addProperty("address", "漕溪北路1号");
        a.addProperty("latitude", "31.19");
        a.addProperty("longitude", "121.43");
        a.addProperty("is_default", "1");
        AppHost.server().store.table("addresses").add(a);
        return u;
    }

    /** The first view under root that matches. */
    private static View find(View root, Predicate<View> match) {
        // Depth-first, root before its children, returning the first match; it gives null when
        // nothing matches, and callers dereference the result at once, so a missing view ends the
        // test with a NullPointerException.
        if (match.test(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * getChildAt takes an index among the views laid out, not an adapter position, so this is only
     * right while the list is scrolled to its top; the order-tab test scrolls back to 0 and idles
     * before tapping for that reason.
     */
    private static void tap(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /** Opens the booking form for the first item of category "1" as the sub-type screen does. */
    private static ActivityController<Activity_Repair_add> form() {
        // Category "1"'s first item is the one the booking tests then expect as the form's type
        // name.
        Activity sub = Robolectric.buildActivity(Activity_RepairTypeSub.class, new Intent().putExtra("type_id", "1")).setup().get();
        ListView list = sub.findViewById(R.id.cleanlist);
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() > 0, 10000));
        tap(list, 0);
        // Tapping in Robolectric only records the start; the recorded Intent is taken with
        // AppHost.started and a real form is built from it, so the form sees the same extras the
        // sub-type screen put in.
        return Robolectric.buildActivity(Activity_Repair_add.class, AppHost.started(Activity_Repair_add.class)).setup();
    }

    /** Takes a photo as the user does: grid's take-photo cell, "拍照", camera answers a thumbnail. */
    private static void takePhoto(ActivityController<Activity_Repair_add> c, Bitmap picture) {
        Activity_Repair_add form = c.get();
        GridView grid = (GridView) form.findViewById(R.id.noScrollgridview);
        // The last cell is the add-photo cell and is included in the count: an empty form has 1
        // cell, so index 0 is tapped.
        int cells = grid.getAdapter().getCount();
        grid.performItemClick(grid.getChildAt(cells - 1), cells - 1, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The form goes to the background while the camera is open and comes back after the
        // result, in the same order a phone runs these callbacks.
        c.pause().stop();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        c.restart().resume();
        // Waits for one more cell, capped at 3: from 1 cell it waits for 2, and from 2 for 3.
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == Math.min(3, cells + 1), 5000));
    }

    /** From the grid's cell, opens the album, chooses its newest picture and taps its done button, as the user does. */
    private static void pickFromAlbum(ActivityController<Activity_Repair_add> c, int cell, String done) {
        GridView grid = (GridView) c.get().findViewById(R.id.noScrollgridview);
        // The caller passes the add cell's index: 1 after one photo is in, 0 on an empty form.
        grid.performItemClick(grid.getChildAt(cell), cell, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        // Stopped before the album is built, just as the camera path stops it before the result.
        c.pause().stop();
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class,
                AppHost.started(AlbumActivity.class)).setup();
        View albumRoot = album.get().findViewById(android.R.id.content);
        tap((GridView) find(albumRoot, v -> v instanceof GridView), 0);
        // The done button is matched by its full label, so the count in it is checked too; for
        // example, "完成(2/3)" holds only when one photo was already in the form.
        find(albumRoot, v -> v instanceof Button && ((Button) v).getText().toString().equals(done)).performClick();
        // The album must close itself on done; it is then destroyed before the form resumes, so it
        // does not stay alive through the rest of the test.
        assertTrue(album.get().isFinishing());
        album.pause().stop().destroy();
        c.restart().resume();
    }

    /**
     * A flat colour gives a small file; noise gives seeded random pixels, the same on every run
     * because of seed 7, and at size 1400 that is 1,960,000 pixels, which the upload test uses to
     * pass the server's size limit.
     */
    private static Bitmap picture(int size, boolean noise) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (!noise) {
            b.eraseColor(0xff2a7fd4);
            return b;
        }
        int[] px = new int[size * size];
        Random r = new Random(7);
        // nextInt gives the colour bits and the OR forces full alpha, so every pixel is opaque.
        for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | r.nextInt(0xffffff);
        b.setPixels(px, 0, size, 0, 0, size, size);
        return b;
    }

    private static List<JsonObject> orders(JsonObject user) {
        // The repair orders the store holds for this user; the tests count them to see whether
        // submit stored anything.
        return AppHost.server().store.owned("repair_orders", user);
    }

    @Test
    public void categoriesFillTheGridAfterAnErrorAndOpenTheirItems() {
        AppHost.server();
        // With this city code, the first load ends in the retry view and a toast, not in
        // categories.
        ParamUtils.setCityCode("0571");
        Activity list = Robolectric.buildActivity(Activity_RepairTypeList.class).setup().get();
        View retry = list.findViewById(R.id.retry);
        assertTrue(AppHost.idleUntil(retry::isShown, 10000));
        assertEquals("当前城市暂未开通维修服务", ShadowToast.getTextOfLatestToast());

        // The city is switched before retry, so the reload asks for a city that has categories.
        ParamUtils.setCityCode("021");
        retry.performClick();
        GridView grid = list.findViewById(R.id.gridCleanType);
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 3, 10000));
        assertEquals(List.of("家电维修", "水电维修", "门窗维修"), AppHost.texts(grid));
        ImageView icon = grid.getChildAt(0).findViewById(R.id.ItemImage);
        // Each class's icon is checked by the resource it was created from.
        assertEquals(R.drawable.type1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A cell scrolled off and reused shows its new class.
        View cell = grid.getAdapter().getView(2, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("门窗维修", ((TextView) cell.findViewById(R.id.ItemText)).getText().toString());
        assertEquals(R.drawable.type3, shadowOf(((ImageView) cell.findViewById(R.id.ItemImage)).getDrawable()).getCreatedFromResId());
        // A successful reload hides the retry view again.
        assertFalse(retry.isShown());
        tap(grid, 1);
        Activity sub = AppHost.launch(AppHost.started(Activity_RepairTypeSub.class));
        ListView items = sub.findViewById(R.id.cleanlist);
        assertTrue(AppHost.idleUntil(() -> items.getChildCount() == 2, 10000));
        // Each row gives its name and then its price, so two rows give four texts.
        assertEquals(List.of("水管维修", "30", "电路检修", "60"), AppHost.texts(items));
    }

    @Test
    public void anItemOpensTheFormWithItAndAChangedTypeComesBackToTheSameForm() {
        JsonObject u = userWithDefaults("13800006001");
        ActivityController<Activity_Repair_add> c = form();
        Activity_Repair_add form = c.get();
        // The form opens with the first item of category "1" from form().
        assertEquals("空调维修", AppHost.text(form, R.id.txt_clean_name));

        // Tapping the type name starts the category list, so the user can choose another type.
        AppHost.click(form, R.id.txt_clean_name);
        Activity list = AppHost.launch(AppHost.started(Activity_RepairTypeList.class));
        GridView grid = list.findViewById(R.id.gridCleanType);
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 3, 10000));
        tap(grid, 2);
        Activity sub = AppHost.launch(AppHost.started(Activity_RepairTypeSub.class));
        ListView items = sub.findViewById(R.id.cleanlist);
        assertTrue(AppHost.idleUntil(() -> items.getChildCount() == 1, 10000));
        tap(items, 0);
        Intent back = AppHost.started(Activity_Repair_add.class);
        // Masked, so only these two flags are checked and any others on the Intent don't matter.
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(reuse, back.getFlags() & reuse);
        // The system hands the pick to the form already open, closing the screens above it.
        c.newIntent(back);
        assertEquals("门锁维修", AppHost.text(form, R.id.txt_clean_name));
        TextView contact = (TextView) form.findViewById(R.id.txt_clean_contacts);
        // Submitting needs a contact, so the test waits for the default one to load first.
        assertTrue(AppHost.idleUntil(() -> contact.getText().length() > 0, 10000));
        AppHost.click(form, R.id.btn_clean_add);
        assertTrue(AppHost.idleUntil(() -> orders(u).size() == 1, 10000));
        // The stored order carries the type picked later, not the one the form opened with.
        assertEquals("门锁维修", Store.str(orders(u).get(0), "maintain_class_name"));
    }

    @Test
    public void bookingWithPhotosUploadsThemAndStoresTheOrder() {
        JsonObject u = userWithDefaults("13800006002");
        ActivityController<Activity_Repair_add> c = form();
        Activity_Repair_add form = c.get();
        TextView contact = (TextView) form.findViewById(R.id.txt_clean_contacts);
        assertTrue(AppHost.idleUntil(() -> contact.getText().length() > 0, 10000));
        // Name and mobile are joined by three spaces.
        assertEquals("王先生   13800006002", contact.getText().toString());
        assertEquals("上海市徐汇区漕溪北路1号", AppHost.text(form, R.id.txt_clean_addr));

        AppHost.type(form, R.id.et_clean_memo, "空调不制冷");
        AppHost.type(form, R.id.et_worker_appoint, "W08");
        AppHost.click(form, R.id.txt_clean_time);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker's default keeps the test free of a fixed clock; only the format of
        // the result is checked.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.text(form, R.id.txt_clean_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // A small flat picture, well under the upload limit.
        takePhoto(c, picture(48, false));
        // A second photo from the album: the camera's picture was written where the album looks.
        pickFromAlbum(c, 1, "完成(2/3)");
        GridView grid = (GridView) form.findViewById(R.id.noScrollgridview);
        // Three cells once both photos are in.
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 3, 5000));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent gallery = AppHost.started(GalleryActivity.class);
        // Tapping photo cell 0 opens the gallery at index 0.
        assertEquals(0, gallery.getIntExtra("ID", -1));

        AppHost.click(form, R.id.btn_clean_add);
        // The form only finishes after the photos are uploaded and the order stored, hence the
        // long wait.
        assertTrue(AppHost.idleUntil(form::isFinishing, 20000));
        assertEquals(1, orders(u).size());
        JsonObject stored = orders(u).get(0);
        assertEquals("空调不制冷", Store.str(stored, "introduce"));
        assertEquals("W08", Store.str(stored, "worker_id"));
        assertEquals("王先生", Store.str(stored, "contact_person"));
        assertEquals("13800006002", Store.str(stored, "contact_mobile"));
        assertEquals("空调维修", Store.str(stored, "maintain_class_name"));
        JsonArray images = stored.getAsJsonArray("image_list");
        assertEquals(2, images.size());
        String url = Store.str(images.get(0).getAsJsonObject(), "img_big");
        // The URL is cut back to its part from "files/", the key under which the stub store holds
        // the uploaded bytes, so the check reads what the app actually sent.
        byte[] file = AppHost.server().store.file(url.substring(url.indexOf("files/")));
        assertEquals(0xD8, file[1] & 0xff);
        // A stored order leaves the shared photo pool empty, so the next form starts with no
        // photos.
        assertTrue(PhotoPool.photos.isEmpty());
        // Booking leaves the logged-in token as the server issued it.
        assertEquals(Store.str(u, "token"), ParamUtils.getToken());

        Activity done = AppHost.launch(AppHost.started(Activity_OrderAddSuccess.class));
        // The success screen shows the number the server gave the stored order.
        assertEquals("订单号码：" + Store.str(stored, "no"), AppHost.text(done, R.id.s_txt_orderno));
        assertEquals("空调维修", AppHost.text(done, R.id.s_txt_type));
        assertEquals("报修地址：上海市徐汇区漕溪北路1号", AppHost.text(done, R.id.s_txt_address));
        AppHost.click(done, R.id.s_btn_finish);
        assertTrue(done.isFinishing());
    }

    @Test
    public void submitWithoutContactOrWithALongDescriptionIsRefused() {
        AppHost.server();
        AppHost.login("13800006003");
        Activity_Repair_add form = form().get();
        // The user has no contact or address, so after the loads have had time the contact text
        // stays empty.
        AppHost.idleFor(300);
        assertEquals("", AppHost.text(form, R.id.txt_clean_contacts));
        VOAddress address = new VOAddress();
        address.city = "上海市";
        address.district = "长宁区";
        address.address = "天山路8号";
        AppHost.click(form, R.id.txt_clean_addr);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The picked address comes back under its class name as the extra key.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(VOAddress.class.getName(), address));
        assertEquals("上海市长宁区天山路8号", AppHost.text(form, R.id.txt_clean_addr));

        AppHost.click(form, R.id.btn_clean_add);
        // Submit is refused before anything is sent, as long as no contact is chosen.
        assertEquals("请选择常用联系人", AppHost.dialogMessage());

        VOContacts contact = new VOContacts();
        contact.contact_name = "李女士";
        contact.contact_mobile = "13800006003";
        AppHost.click(form, R.id.txt_clean_contacts);
        pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(VOContacts.class.getName(), contact));
        assertEquals("李女士   13800006003", AppHost.text(form, R.id.txt_clean_contacts));
        // 501 characters, one over the 500 the message names.
        AppHost.type(form, R.id.et_clean_memo, "漏".repeat(501));
        AppHost.click(form, R.id.btn_clean_add);
        assertEquals("备注内容请在500字以内", AppHost.dialogMessage());
        AppHost.idleFor(300);
        // After waiting, neither refusal has stored an order, and the form stays open.
        assertTrue(orders(AppHost.user("13800006003")).isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void anUploadTheServerRefusesLeavesTheFormAndStoresNothing() {
        JsonObject u = userWithDefaults("13800006004");
        ActivityController<Activity_Repair_add> c = form();
        Activity_Repair_add form = c.get();
        TextView contact = (TextView) form.findViewById(R.id.txt_clean_contacts);
        assertTrue(AppHost.idleUntil(() -> contact.getText().length() > 0, 10000));
        // A camera picture whose file is over the server's limit.
        takePhoto(c, picture(1400, true));
        AppHost.click(form, R.id.btn_clean_add);
        assertTrue(AppHost.idleUntil(() -> "图片不能超过1M".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The progress dialog is gone after the refusal, leaving the form usable.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(form.isFinishing());
        assertTrue(orders(u).isEmpty());
        // No image row was kept for this user either.
        assertTrue(AppHost.server().store.owned("images", u).isEmpty());
        // The photo stays in the pool, so the user can change it or try again.
        assertEquals(1, PhotoPool.photos.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a phone does: a file that is no picture gives no bitmap
    public void anAlbumPictureThatCannotBeReadEndsTheUploadWithAMessage() throws Exception {
        JsonObject u = userWithDefaults("13800006005");
        // The album looks in the public pictures folder; a text file named like a picture makes
        // its newest entry unreadable.
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.jpg");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a picture".getBytes());
        ActivityController<Activity_Repair_add> c = form();
        Activity_Repair_add form = c.get();
        TextView contact = (TextView) form.findViewById(R.id.txt_clean_contacts);
        assertTrue(AppHost.idleUntil(() -> contact.getText().length() > 0, 10000));
        // The form has no photo yet, so the done label reads 1 of 3.
        pickFromAlbum(c, 0, "完成(1/3)");

        AppHost.click(form, R.id.btn_clean_add);
        assertEquals("上传失败,请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The failure stops the booking before an order is stored.
        assertTrue(orders(u).isEmpty());
    }

    /** An order of the user as the booking path stores it. */
    private static JsonObject storedOrder(JsonObject u, String no, String status, String time) {
        // Owned by the user's _id, so orders(u) and the order list find it.
        JsonObject o = new JsonObject();
        o.addProperty("_id", AppHost.server().store.newId());
        o.addProperty("owner", Store.str(u, "_id"));
        o.addProperty("no", no);
        o.addProperty("status", status);
        o.addProperty("create_time", time);
        o.addProperty("maintain_class_name", "水管维修");
        o.addProperty("address", "上海市黄浦区南京东路100号");
        o.addProperty("subscribe_time", "2030-01-02 09:30:00");
        o.addProperty("contact_person", "赵先生");
        o.addProperty("contact_mobile", Store.str(u, "mobile"));
        o.addProperty("introduce", "水管漏水");
        // The nested type repeats the name and price; its price_value is what the pay screen
        // reads.
        o.addProperty("pay_type", "1");
        JsonObject type = new JsonObject();
        type.addProperty("_id", "21");
        type.addProperty("name", "水管维修");
        type.addProperty("price", "30");
        type.addProperty("price_value", "30");
        type.addProperty("pay_type", "1");
        o.add("maintain_class_object", type);
        // An empty array, so callers can add photos to it before the detail loads.
        o.add("image_list", new JsonArray());
        AppHost.server().store.table("repair_orders").add(o);
        return o;
    }

    /** Lets time pass on the main thread, as it does on a phone between two looks. */
    private static void passTime(long millis) {
        // Advances the main looper's clock and runs what falls due in that window, for screens
        // that load after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void orderTabListsRepairOrdersByPagesAndOpensTheDetail() {
        // The app is started before login, then the order button is used to show the tab.
        MainActivity main = StartTest.startApp();
        AppHost.login("13800006005");
        JsonObject u = AppHost.user("13800006005");
        AppHost.click(main, R.id.btn_order);
        Activity_Order_new tab = (Activity_Order_new) AppHost.tab(main, R.id.tabhost, "tab3");
        // The first pager page's fragment is looked up by the tag the adapter gives it.
        View page = tab.getSupportFragmentManager().findFragmentByTag(TabPagerAdapter.getPageTag(R.id.pager, 0)).getView();
        passTime(600);
        View empty = page.findViewById(R.id.empty);
        // With no orders yet, the empty view shows.
        assertTrue(AppHost.idleUntil(empty::isShown, 10000));
        assertEquals("您还没有维修订单", ((TextView) page.findViewById(R.id.nodataInfo)).getText().toString());
        page.findViewById(R.id.btnaction).performClick();
        // The empty view's button starts the category list.
        AppHost.started(Activity_RepairTypeList.class);

        // Orders WX1001 to WX1021 with times 10:11 to 10:31; only the last, WX1021, has status
        // "99".
        for (int i = 1; i <= 21; i++) storedOrder(u, "WX" + (1000 + i), i == 21 ? "99" : "1", "2030-01-01 10:" + (10 + i));
        PullToRefreshListView refresh = (PullToRefreshListView) page.findViewById(R.id.clean_list);
        refresh.doPullRefreshing(true, 0);
        ListView rows = refresh.getRefreshableView();
        // The count includes the footer, so it passes 20 once the first page is in.
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 20, 10000));
        // A page holds 20 orders.
        assertEquals(20, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertFalse(empty.isShown());
        View first = rows.getChildAt(0);
        TextView status = (TextView) first.findViewById(R.id.textview_status);
        // WX1021 is on top, the newest by create time, and its "99" status shows as "订单取消".
        assertEquals(List.of("水管维修", "订 单 号:  WX1021", "创建时间:  2030-01-01 10:31", "订单取消"), AppHost.texts(first));
        assertEquals(0xff999999, status.getCurrentTextColor());
        // A status "1" row is drawn in a different colour from the status "99" row.
        assertEquals(0xffff2121, ((TextView) rows.getChildAt(1).findViewById(R.id.textview_status)).getCurrentTextColor());

        // Scrolling to the end loads the next page.
        rows.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        refresh.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The 21st order arrives with the second page.
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 21, 10000));

        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(rows, 0);
        Intent detail = AppHost.started(Activity_OrderDetail.class);
        // Index 20 is the 21st order stored, WX1021, which is the top row tapped.
        assertEquals(Store.str(orders(u).get(20), "_id"), detail.getStringExtra("order_id"));
    }

    @Test
    public void detailShowsTheOrderPaysAndEditsIt() {
        AppHost.server();
        AppHost.login("13800006006");
        JsonObject u = AppHost.user("13800006006");
        // Status "5" shows as "待支付" and offers a pay button.
        JsonObject order = storedOrder(u, "WX2001", "5", "2030-01-01 10:00");
        JsonObject photo = new JsonObject();
        // The photo's small image is served by the stub server, so the detail can show one
        // thumbnail.
        photo.addProperty("img_small", AppHost.server().baseUrl() + "images/leak.png");
        order.getAsJsonArray("image_list").add(photo);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_OrderDetail.class).putExtra("order_id", Store.str(order, "_id"));
        Activity detail = AppHost.launch(open);
        TextView no = (TextView) detail.findViewById(R.id.s_txt_orderno);
        assertTrue(AppHost.idleUntil(() -> no.getText().toString().contains("WX2001"), 10000));
        assertEquals(List.of("水管维修", "待支付", "订 单 号:  WX2001", "报修地址：上海市黄浦区南京东路100号",
                "预约时间：2030-01-02 09:30:00", "联 系 人：赵先生 13800006006", "故障描述：水管漏水", "参考价格：30", "照片：1张", "支付"),
                AppHost.texts(detail.findViewById(android.R.id.content)));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.s_photo_layout)).getChildCount());
        AppHost.click(detail, R.id.s_btn_pay);
        // The pay screen gets the whole order as a serialized extra.
        VOOrder toPay = (VOOrder) AppHost.started(Activity_Order_Pay.class).getSerializableExtra(VOOrder.class.getName());
        assertEquals("WX2001", toPay.no);
        assertEquals("30", toPay.maintain_class_object.price_value);

        // A new order can still be changed: the form opens with it and sends the change.
        order.addProperty("status", "1");
        ActivityController<Activity_OrderDetail> c = Robolectric.buildActivity(Activity_OrderDetail.class, open).setup();
        Activity_OrderDetail newOrderDetail = c.get();
        TextView intro = (TextView) newOrderDetail.findViewById(R.id.s_txt_introduce);
        // The description is loaded once its text is longer than 5 characters.
        assertTrue(AppHost.idleUntil(() -> intro.getText().length() > 5, 10000));
        AppHost.click(newOrderDetail, R.id.s_btn_edit);
        Intent edit = shadowOf(newOrderDetail).getNextStartedActivityForResult().intent;
        // The form is opened in edit mode rather than for a new booking.
        assertTrue(edit.getBooleanExtra(ParamUtils.ORDER_EDIT, false));
        Activity form = AppHost.launch(edit);
        AppHost.idleFor(300);
        assertEquals("上海市黄浦区南京东路100号", AppHost.text(form, R.id.txt_clean_addr));
        assertEquals("赵先生 13800006006", AppHost.text(form, R.id.txt_clean_contacts));
        assertEquals("水管维修", AppHost.text(form, R.id.txt_clean_name));
        assertEquals("水管漏水", AppHost.text(form, R.id.et_clean_memo));
        AppHost.type(form, R.id.et_clean_memo, "水管漏水，厨房");
        AppHost.click(form, R.id.btn_clean_add);
        assertTrue(AppHost.idleUntil(form::isFinishing, 10000));
        // The edit changes the stored order in place.
        assertEquals("水管漏水，厨房", Store.str(order, "introduce"));
        // Saving the edit adds no second order.
        assertEquals(1, orders(u).size());
        // No activity really runs here, so the form's result is handed to the detail by hand, and
        // the detail reloads on it.
        shadowOf(newOrderDetail).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(AppHost.idleUntil(() -> "故障描述：水管漏水，厨房".equals(intro.getText().toString()), 10000));
    }

}
