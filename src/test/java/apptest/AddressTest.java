/*
 * Covers the saved-address and contact screens, both as plain lists and as pickers started with
 * FROM_ORDER, plus the map screen that lists nearby places. Each test logs in its own mobile
 * through loggedIn, so the records Store.owned returns for that user hold only what the test
 * added. Server replies reach the screens on the main looper after a delay, so checks poll with
 * AppHost.idleUntil instead of asserting right after a click. Robolectric only records the map and
 * picker screens that are started, so tests launch them and return their results by hand with
 * receiveResult.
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
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydelio.activity.Activity_Address;
import com.cydelio.activity.Activity_AddressMap;
import com.cydelio.activity.Activity_Contacts;
import com.cydelio.activity.MainActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.JsonObject;
import com.zalvanex.db.CityDatabaseHelper;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOContacts;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apphost.AppHost;
import apphost.TabHostShadow;
import kankan.wheel.widget.WheelView;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class AddressTest {

    /** Starts the app (its city list and service city), logs the mobile in; returns its server record. */
    private static JsonObject loggedIn(String mobile) {
        MainActivity main = StartTest.startApp();
        // Waits until the city database holds cities before logging in, so the screens opened
        // afterwards find city data in place.
        assertTrue(AppHost.idleUntil(() -> CityDatabaseHelper.getInstance(main).getAllCities().size() > 0, 10000));
        AppHost.login(mobile);
        // Every test runs in this one city, and the district wheel indices used below depend on
        // it: index 0 gives 黄浦区, 1 gives 徐汇区 and 3 gives 浦东新区, as the assertions show.
        assertEquals("上海市", ParamUtils.getCity());
        return AppHost.user(mobile);
    }

    private static Intent picker(Class<? extends Activity> cls) {
        // With FROM_ORDER set, the address and contact screens act as pickers: saving or choosing
        // a row finishes them with a result instead of leaving them open.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("FROM_ORDER", true);
    }

    /**
     * Polls because the toast is shown only after the server's reply is handled. Returns false
     * after ten seconds.
     */
    private static boolean toastIs(String text) {
        return AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static ListView listWith(Activity a, int id, int rows) {
        ListView list = (ListView) a.findViewById(id);
        // Waits for the exact row count, not just a non-empty list, so a list still holding an
        // older reply is not read by mistake.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000));
        return list;
    }

    private static List<String> row(ListView list, int i) {
        // Passing null as the convert view builds a fresh row from the adapter's current data.
        // This does not depend on which children the ListView has laid out.
        return AppHost.texts(list.getAdapter().getView(i, null, list));
    }

    /** Taps an icon of a row (the row forwards it to the list as an item click). */
    private static void tapIcon(ListView list, int i, int icon) {
        // The row view is fresh and not attached to any window, so the click works only through
        // the listeners the adapter set on the icon.
        list.getAdapter().getView(i, null, list).findViewById(icon).performClick();
    }

    /** Opens the district popup, turns its wheel to that row and confirms. */
    private static void chooseDistrict(Activity address, int index) {
        AppHost.click(address, R.id.txt_district);
        // The popup is found as the latest one the app showed, so another popup opened between the
        // click and this line would be read instead.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((WheelView) popup.getContentView().findViewById(R.id.id_district)).setCurrentItem(index);
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
    }

    private static VOAddress returnedAddress(Activity a) {
        // A picker must both finish and report RESULT_OK before its extra, keyed by the VOAddress
        // class name, is read.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (VOAddress) shadowOf(a).getResultIntent().getSerializableExtra(VOAddress.class.getName());
    }

    @Test
    public void addressBookAddsListsMovesTheDefaultAndDeletes() {
        JsonObject u = loggedIn("13900020001");
        Activity address = Robolectric.buildActivity(Activity_Address.class).setup().get();
        assertEquals("上海市", AppHost.text(address, R.id.button_right));
        int inputType = ((EditText) address.findViewById(R.id.ed_address_add)).getInputType();
        // Only the input class is compared, so flags do not matter. For example, TYPE_CLASS_TEXT
        // combined with TYPE_TEXT_FLAG_MULTI_LINE still passes.
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType & InputType.TYPE_MASK_CLASS);
        // An empty detail address is refused with a dialog, and nothing reaches the server.
        AppHost.click(address, R.id.btn_address_add);
        assertEquals("请输入详细地址", AppHost.dialogMessage());
        assertTrue(AppHost.server().store.owned("addresses", u).isEmpty());

        AppHost.type(address, R.id.ed_address_add, "漕溪北路88号5楼");
        chooseDistrict(address, 1);
        assertEquals("徐汇区", AppHost.text(address, R.id.txt_district));
        AppHost.click(address, R.id.btn_address_add);
        assertTrue(toastIs("添加常用地址成功！"));
        // After a successful add the district goes back to its prompt, so the second address must
        // choose a district again.
        assertEquals("选择区县", AppHost.text(address, R.id.txt_district));
        AppHost.type(address, R.id.ed_address_add, "世纪大道100号");
        chooseDistrict(address, 3);
        AppHost.click(address, R.id.btn_address_add);
        ListView list = listWith(address, R.id.addresslist, 2);
        // Each row joins city, district and detail address with single spaces.
        assertTrue(row(list, 0).contains("上海市 徐汇区 漕溪北路88号5楼"));
        assertTrue(row(list, 1).contains("上海市 浦东新区 世纪大道100号"));
        List<JsonObject> stored = AppHost.server().store.owned("addresses", u);
        assertEquals("310104", Store.str(stored.get(0), "area_id"));
        // The first address a user adds becomes the default by itself.
        assertEquals("1", Store.str(stored.get(0), "is_default"));

        // The list `stored` is not fetched again, so these checks rely on the server changing the
        // same record objects in place. After the change exactly one record is the default.
        tapIcon(list, 1, R.id.img_default);
        assertTrue(toastIs("默认地址设置成功！"));
        assertEquals("0", Store.str(stored.get(0), "is_default"));
        assertEquals("1", Store.str(stored.get(1), "is_default"));

        tapIcon(list, 0, R.id.img_del);
        assertEquals("确认删除常用地址？", AppHost.dialogMessage());
        // Deletion happens only after the positive button of the confirmation dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toastIs("删除常用地址成功！"));
        assertTrue(row(listWith(address, R.id.addresslist, 1), 0).contains("上海市 浦东新区 世纪大道100号"));
    }

    @Test
    public void addressPickerReturnsTheSavedAddressOrAChosenRow() {
        JsonObject u = loggedIn("13900020002");
        Activity picker = AppHost.launch(picker(Activity_Address.class));
        AppHost.type(picker, R.id.ed_address_add, "西藏中路100号2号楼");
        chooseDistrict(picker, 0);
        AppHost.click(picker, R.id.btn_address_add);
        // In picker mode a successful add finishes the screen. The result carries the server's
        // _id, so the caller can use the saved record without another request.
        assertTrue(AppHost.idleUntil(picker::isFinishing, 10000));
        VOAddress saved = returnedAddress(picker);
        assertEquals(Store.str(AppHost.server().store.owned("addresses", u).get(0), "_id"), saved._id);
        assertEquals("黄浦区", saved.district);

        Activity again = AppHost.launch(picker(Activity_Address.class));
        ListView list = listWith(again, R.id.addresslist, 1);
        // The second picker lists the address saved above, and tapping its row returns that same
        // record.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(saved._id, returnedAddress(again)._id);
    }

    @Test
    public void mapPickerLocatesListsNearbyPlacesAndReturnsTheChosenOne() {
        JsonObject u = loggedIn("13900020003");
        Activity address = Robolectric.buildActivity(Activity_Address.class).setup().get();
        // The map screen gets the Intent the address screen started, which keeps any extras that
        // screen set.
        AppHost.click(address, R.id.btn_selectaddr);
        Intent mapIntent = AppHost.started(Activity_AddressMap.class);
        Activity map = AppHost.launch(mapIntent);
        ListView places = (ListView) map.findViewById(R.id.addresslist);
        assertTrue(AppHost.idleUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1, 10000));
        // Nearest first; the first is the default until a row is chosen.
        assertTrue(row(places, 0).contains("福州路商务大厦"));
        assertEquals(View.VISIBLE, places.getAdapter().getView(0, null, places).findViewById(R.id.img_default).getVisibility());
        // The place name is the first text in its row, as the returned name shows.
        String chosen = row(places, 1).get(0);
        // Choosing a row moves the marker: it shows only on the chosen row and hides on row 0.
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        assertEquals(View.VISIBLE, places.getAdapter().getView(1, null, places).findViewById(R.id.img_default).getVisibility());
        assertEquals(View.INVISIBLE, places.getAdapter().getView(0, null, places).findViewById(R.id.img_default).getVisibility());
        AppHost.click(map, R.id.btn_address_search);
        VOAddress place = returnedAddress(map);
        assertEquals(chosen, place.name);

        // Hands the map's result Intent to the address screen, as the system would when the map
        // closes.
        shadowOf(address).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        // The detail field is the place's address followed by its name, with no separator.
        assertEquals(place.address + place.name, AppHost.text(address, R.id.ed_address_add));
        assertEquals("黄浦区", AppHost.text(address, R.id.txt_district));
        AppHost.click(address, R.id.btn_address_add);
        assertTrue(toastIs("添加常用地址成功！"));
        JsonObject stored = AppHost.server().store.owned("addresses", u).get(0);
        assertEquals("310101", Store.str(stored, "area_id"));
        // The picked place's coordinates are saved with the address.
        assertEquals(place.latitude, Store.str(stored, "latitude"));

        // The next address, typed without the map, takes nothing of that pick.
        AppHost.type(address, R.id.ed_address_add, "世纪大道100号");
        chooseDistrict(address, 3);
        AppHost.click(address, R.id.btn_address_add);
        assertTrue(AppHost.idleUntil(() -> AppHost.server().store.owned("addresses", u).size() == 2, 10000));
        // The second record's latitude equals that of a new VOAddress, which shows the map pick
        // was cleared after the first save.
        assertEquals(new VOAddress().latitude, Store.str(AppHost.server().store.owned("addresses", u).get(1), "latitude"));
    }

    @Test
    public void mapKeywordSearchWithInputTipsAndAnUnlistedDistrictLeftToChoose() {
        JsonObject u = loggedIn("13900020004");
        Activity address = Robolectric.buildActivity(Activity_Address.class).setup().get();
        AppHost.type(address, R.id.ed_address_add, "世纪大道");
        AppHost.click(address, R.id.btn_selectaddr);
        Intent mapIntent = AppHost.started(Activity_AddressMap.class);
        // Text already typed in the detail field is passed to the map as its search keyword.
        assertEquals("世纪大道", mapIntent.getStringExtra("keyword"));
        Activity map = AppHost.launch(mapIntent);
        ListView places = (ListView) map.findViewById(R.id.addresslist);
        // A keyword search lists matching places instead of the nearby ones, here exactly one.
        assertTrue(AppHost.idleUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1
                && row(places, 0).contains("世纪大道公寓"), 10000));

        AutoCompleteTextView keyWord = (AutoCompleteTextView) map.findViewById(R.id.keyWord);
        keyWord.setText("静安");
        // Typing in the keyword box fills its suggestion adapter from the server; one suggestion
        // is expected.
        assertTrue(AppHost.idleUntil(() -> keyWord.getAdapter() != null && keyWord.getAdapter().getCount() == 1, 10000));
        assertEquals("静安寺公寓", keyWord.getAdapter().getItem(0));
        // The keyboard search action runs a new search, and its result replaces the first row of
        // the list.
        keyWord.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.idleUntil(() -> row(places, 0).contains("静安寺公寓"), 10000));
        AppHost.click(map, R.id.btn_address_search);
        VOAddress place = returnedAddress(map);

        // The city has no such district: the user is left to choose one.
        shadowOf(address).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("南京西路1600号静安寺公寓", AppHost.text(address, R.id.ed_address_add));
        // The district stays on its prompt, so the address can be saved only after a district is
        // chosen by hand.
        assertEquals("选择区县", AppHost.text(address, R.id.txt_district));
        chooseDistrict(address, 0);
        AppHost.click(address, R.id.btn_address_add);
        assertTrue(toastIs("添加常用地址成功！"));
        JsonObject stored = AppHost.server().store.owned("addresses", u).get(0);
        assertEquals("310101", Store.str(stored, "area_id"));
        assertEquals(place.longitude, Store.str(stored, "longitude"));
    }

    @Test
    public void mapPickerRefusesNoPlaceAndAPlaceInAnotherCity() {
        loggedIn("13900020005");
        // System properties are shared by the whole JVM and outlive the Robolectric sandbox, so
        // finally clears them to keep later tests from seeing these coordinates.
        try {
            // In Beijing, with no residential place within 1000 m.
            System.setProperty("amap.latitude", "39.905500");
            System.setProperty("amap.longitude", "116.397600");
            // Built without an Intent, so the map locates from the properties just set and has no
            // keyword.
            Activity map = Robolectric.buildActivity(Activity_AddressMap.class).setup().get();
            assertTrue(toastIs(map.getString(R.string.no_result)));
            // Confirming with no place chosen is refused.
            AppHost.click(map, R.id.btn_address_search);
            assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

            System.setProperty("amap.latitude", "39.911000");
            System.setProperty("amap.longitude", "116.410000");
            // The location button locates again and reads the new property values.
            AppHost.click(map, R.id.location_img);
            ListView places = (ListView) map.findViewById(R.id.addresslist);
            assertTrue(AppHost.idleUntil(() -> places.getAdapter().getCount() > 0 && row(places, 0).contains("王府井商务楼"), 10000));
            AppHost.click(map, R.id.btn_address_search);
            // A place outside the service city is refused, and the map stays open.
            assertEquals("当前位置与服务城市不符，请前往首页切换服务城市", ShadowToast.getTextOfLatestToast());
            assertFalse(map.isFinishing());
        } finally {
            System.clearProperty("amap.latitude");
            System.clearProperty("amap.longitude");
        }
    }

    @Test
    public void contactsAddListMoveTheDefaultAndDelete() {
        JsonObject u = loggedIn("13900020006");
        Activity contacts = Robolectric.buildActivity(Activity_Contacts.class).setup().get();
        AppHost.type(contacts, R.id.ed_contacts_name, "李四");
        AppHost.type(contacts, R.id.ed_contacts_mobile, "13911112222");
        // The confirmation mobile differs from the first by its last digit, so the add is refused
        // with a dialog and nothing is stored.
        AppHost.type(contacts, R.id.ed_contacts_mobile_confirm, "13911112223");
        AppHost.click(contacts, R.id.btn_contacts_add);
        assertEquals("输入的手机号不正确，请重新输入", AppHost.dialogMessage());
        assertTrue(AppHost.server().store.owned("contacts", u).isEmpty());

        AppHost.type(contacts, R.id.ed_contacts_mobile_confirm, "13911112222");
        AppHost.click(contacts, R.id.btn_contacts_add);
        assertTrue(toastIs("添加常用联系人成功！"));
        // A successful add clears the form for the next contact.
        assertEquals("", AppHost.text(contacts, R.id.ed_contacts_name));
        for (int id : new int[]{R.id.ed_contacts_mobile, R.id.ed_contacts_mobile_confirm}) AppHost.type(contacts, id, "13933334444");
        AppHost.type(contacts, R.id.ed_contacts_name, "王五");
        AppHost.click(contacts, R.id.btn_contacts_add);
        ListView list = listWith(contacts, R.id.contactlist, 2);
        assertTrue(row(list, 0).containsAll(List.of("李四", "13911112222")));
        assertTrue(row(list, 1).containsAll(List.of("王五", "13933334444")));
        List<JsonObject> stored = AppHost.server().store.owned("contacts", u);
        // As with addresses, the first contact becomes the default by itself.
        assertEquals("1", Store.str(stored.get(0), "is_default"));

        tapIcon(list, 1, R.id.img_default);
        assertTrue(toastIs("默认常用联系人设置成功！"));
        assertEquals("0", Store.str(stored.get(0), "is_default"));
        assertEquals("1", Store.str(stored.get(1), "is_default"));

        tapIcon(list, 0, R.id.img_del);
        // The dialog is taken before its message is read, and its positive button then confirms
        // the delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除联系人?", AppHost.dialogMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toastIs("删除常用联系人成功！"));
        assertTrue(row(listWith(contacts, R.id.contactlist, 1), 0).contains("王五"));
    }

    @Test
    public void contactPickerReturnsTheNewContactOrAChosenRow() {
        loggedIn("13900020007");
        Activity picker = AppHost.launch(picker(Activity_Contacts.class));
        AppHost.type(picker, R.id.ed_contacts_name, "赵六");
        AppHost.type(picker, R.id.ed_contacts_mobile, "13955556666");
        AppHost.type(picker, R.id.ed_contacts_mobile_confirm, "13955556666");
        // In picker mode adding a contact finishes the screen with the new contact as its result.
        AppHost.click(picker, R.id.btn_contacts_add);
        assertTrue(AppHost.idleUntil(picker::isFinishing, 10000));
        VOContacts added = (VOContacts) shadowOf(picker).getResultIntent().getSerializableExtra(VOContacts.class.getName());
        assertEquals("赵六", added.contact_name);
        assertEquals("13955556666", added.contact_mobile);

        Activity again = AppHost.launch(picker(Activity_Contacts.class));
        ListView list = listWith(again, R.id.contactlist, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Choosing a row finishes the picker at once with that contact.
        assertTrue(again.isFinishing());
        VOContacts chosen = (VOContacts) shadowOf(again).getResultIntent().getSerializableExtra(VOContacts.class.getName());
        assertEquals("13955556666", chosen.contact_mobile);
    }
}
