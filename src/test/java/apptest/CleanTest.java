/*
 * Robolectric tests for the cleaning-service screens, run against a stub server: the category
 * grid, the item list, the booking form with its pickers and payment, the order list, and the
 * order detail with its cancel, pay, edit, reorder and rating actions. The static helpers put rows
 * into the stub server's store and open screens, then wait with AppHost.idleUntil for content that
 * only appears once the server has answered. The tests share that store and the logged-in user.
 * Store rows are changed in place and read back to check what each screen sent. Tests that save
 * defaults log in first, because the owner id comes from AppHost.user.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydelio.activity.Activity_Address;
import com.cydelio.activity.Activity_CleaningTypeList;
import com.cydelio.activity.Activity_CleaningTypeSub;
import com.cydelio.activity.Activity_Cleaning_add;
import com.cydelio.activity.Activity_Cleaning_detail;
import com.cydelio.activity.Activity_Cleaningadd_succ;
import com.cydelio.activity.Activity_Contacts;
import com.cydelio.activity.Activity_Login_new;
import com.cydelio.activity.Activity_Order_Pay;
import com.cydelio.activity.Activity_Promotion;
import com.cydelio.activity.MainActivity;
import com.cydelio.activity.PayActivity;
import com.cydelio.model.ActivityBean;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.model.CleanTypeBean;
import com.cydelio.util.ParamUtils;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOContacts;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import apphost.AppHost;
import apphost.TabHostShadow;
import kankan.wheel.widget.WheelView;
import stubserver.Store;

/**
 * TabHostShadow is installed so that the main screen's tabs can be reached through AppHost.tab in
 * the tests that start the whole app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class CleanTest {

    /** The cleaning items of a category, as the list screen shows them once the server answered. */
    static Activity_CleaningTypeSub items(String typeId) {
        // The category id travels as the "type_id" extra, the same extra the category grid passes
        // when a cell is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_CleaningTypeSub.class).putExtra("type_id", typeId);
        // setup() takes the activity through its lifecycle up to visible, so the request for the
        // item list has already been made when this returns.
        Activity_CleaningTypeSub sub = Robolectric.buildActivity(Activity_CleaningTypeSub.class, intent).setup().get();
        ListView list = (ListView) sub.findViewById(R.id.cleanlist);
        // The list stays empty until the server reply is bound, so the helper waits for at least
        // one row. idleUntil is given a limit of 10000, and assertTrue fails the test if the rows
        // never arrive.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        return sub;
    }

    /** A default contact and a default address of the user, as the contact and address screens store them. */
    static void saveDefaults(String mobile) {
        Store st = AppHost.server().store;
        // Both rows are tied to the user through this owner id, so AppHost.user(mobile) must
        // already know the user; every caller logs in before calling this.
        String owner = Store.str(AppHost.user(mobile), "_id");
        JsonObject c = new JsonObject();
        c.addProperty("_id", st.newId());
        c.addProperty("owner", owner);
        c.addProperty("contact_name", "王女士");
        c.addProperty("contact_mobile", mobile);
        // The "1" flag is what lets the booking form prefill this contact. The form then shows the
        // name, three spaces and the mobile, as the booking test asserts.
        c.addProperty("is_default", "1");
        st.table("contacts").add(c);
        JsonObject a = new JsonObject();
        a.addProperty("_id", st.newId());
        a.addProperty("owner", owner);
        a.addProperty("city", "上海市");
        a.addProperty("district", "徐汇区");
        a.addProperty("address", "漕溪北路1号");
        a.addProperty("latitude", "31.19");
        a.addProperty("longitude", "121.43");
        a.addProperty("is_default", "1");
        // The form shows city, district and address joined with no separator. The latitude and
        // longitude go with the address into the order the server stores.
        st.table("addresses").add(a);
    }

    /** The booking form of the item at row of a category, opened by tapping it; with saved, once the saved address is in. */
    static Activity_Cleaning_add form(String typeId, int row, boolean saved) {
        Activity_CleaningTypeSub sub = items(typeId);
        // The tap on the given row only starts an intent; the next line takes that started intent
        // and brings the form up from it.
        shadowOf((ListView) sub.findViewById(R.id.cleanlist)).performItemClick(row);
        Activity_Cleaning_add form = AppHost.launch(AppHost.started(Activity_Cleaning_add.class));
        // The saved defaults are fetched after the form opens, so with saved the helper waits for
        // the address to appear. Without saved nothing would ever fill it, so the helper does not
        // wait.
        if (saved) assertTrue(AppHost.idleUntil(() -> !AppHost.text(form, R.id.txt_clean_addr).isEmpty(), 10000));
        return form;
    }

    static List<JsonObject> orders(String mobile) {
        // The rows of the "clean_orders" table owned by the user, in the order the tests read by
        // index: get(0) is the first booking and get(2) the third.
        return AppHost.server().store.owned("clean_orders", AppHost.user(mobile));
    }

    /** An order of the user as the server keeps it: 深度保洁, 300元 with a 60元 deposit, in the given status. */
    static JsonObject order(String mobile, String status) {
        Store st = AppHost.server().store;
        JsonObject o = new JsonObject();
        // The id is used twice, as the order's id and as the suffix of its number, so two orders
        // get different numbers whenever newId gives different ids.
        String id = st.newId();
        // All values are strings, and Store.str reads them back as strings. The amount "-1" with
        // amount_flag "0" matches what a flat-priced booking stores, as the deposit test asserts.
        // prepay_flag "1" with prepay_price "60" and prepay_paid "0" drives the deposit text and
        // the pay button on the detail screen.
        String[][] fields = {{"id", id}, {"no", "20240501" + id}, {"owner", Store.str(AppHost.user(mobile), "_id")}, {"status", status},
                {"create_time", "2024-05-01 10:00:00"}, {"type_id", "12"}, {"type_parent_id", "1"}, {"type_name", "深度保洁"},
                {"type_memo", "100平米以内"}, {"address", "上海市徐汇区漕溪北路1号"}, {"subscribe_time", "2024-05-02 09:00:00"},
                {"order_price", "300"}, {"amount_flag", "0"}, {"amount", "-1"}, {"price", "300元"}, {"price_base", "300"},
                {"price_value", "300"}, {"prepay_flag", "1"}, {"prepay_price", "60"}, {"prepay_paid", "0"}, {"contact_person", "王女士"},
                {"contact_mobile", mobile}, {"latitude", "31.19"}, {"longitude", "121.43"}, {"uua_id", ""}, {"memo", ""}};
        for (String[] f : fields) o.addProperty(f[0], f[1]);
        // The stored object is the one returned, and the tests rely on this: they change its
        // status or contact in place before opening a screen, and they read its status, memo or
        // comment after a screen has written to it.
        st.table("clean_orders").add(o);
        return o;
    }

    static Activity_Cleaning_detail detail(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Cleaning_detail.class).putExtra("order_id", orderId);
        Activity_Cleaning_detail detail = Robolectric.buildActivity(Activity_Cleaning_detail.class, intent).setup().get();
        // Runs the tasks already queued without waiting further, so the detail's request is under
        // way; the result is not awaited here.
        AppHost.idleFor(0);
        return detail;
    }

    static Activity_Cleaning_detail loadedDetail(JsonObject order) {
        Activity_Cleaning_detail detail = detail(Store.str(order, "id"));
        // txt_status stays empty until the order has loaded; the missing-order case in the detail
        // test shows it remains "".
        assertTrue(AppHost.idleUntil(() -> !AppHost.text(detail, R.id.txt_status).isEmpty(), 10000));
        return detail;
    }

    @Test
    public void categoriesFillTheGridAfterRetryAndOpenItemsAndInfo() {
        // Each test gets the stub server before building any screen; the returned value is not
        // needed here.
        AppHost.server();
        // No city chosen yet: the server refuses, the loading bar offers a retry.
        Activity_CleaningTypeList list = Robolectric.buildActivity(Activity_CleaningTypeList.class).setup().get();
        View retry = list.findViewById(R.id.reload);
        assertTrue(AppHost.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
        // The refusal surfaces twice: as the retry bar becoming visible and as a toast carrying
        // the server's message.
        assertEquals("该城市未开通服务", ShadowToast.getTextOfLatestToast());

        AppHost.login("13900000101");
        // After logging in, the retry reloads the categories, and the grid must then hold exactly
        // 3 cells, with the retry bar gone.
        AppHost.click(list, R.id.retry);
        GridView grid = (GridView) list.findViewById(R.id.gridCleanType);
        assertTrue(AppHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 10000));
        assertEquals(View.GONE, retry.getVisibility());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("日常保洁", ((TextView) first.findViewById(R.id.ItemText)).getText().toString());
        // Cell 0 must use the first category drawable, checked through the resource id the
        // drawable was created from.
        assertEquals(R.drawable.cleantype1, shadowOf(((ImageView) first.findViewById(R.id.ItemImage)).getDrawable()).getCreatedFromResId());
        // A cell scrolled off and reused shows its new category.
        grid.getAdapter().getView(1, first, grid);
        // The view built for position 0 is passed as convertView for position 1, so both the text
        // and the image must be replaced rather than left from the earlier category.
        assertEquals("家电清洗", ((TextView) first.findViewById(R.id.ItemText)).getText().toString());
        assertEquals(R.drawable.cleantype2, shadowOf(((ImageView) first.findViewById(R.id.ItemImage)).getDrawable()).getCreatedFromResId());

        shadowOf(grid).performItemClick(1);
        // Tapping grid position 1 opens the item list with type_id "2".
        assertEquals("2", AppHost.started(Activity_CleaningTypeSub.class).getStringExtra("type_id"));
        // The right title button opens the promotion screen with an ActivityBean whose name is the
        // service-description title.
        AppHost.click(list, R.id.button_right);
        ActivityBean info = (ActivityBean) AppHost.started(Activity_Promotion.class).getSerializableExtra(ActivityBean.class.getName());
        assertEquals("服务说明", info.name);
    }

    @Test
    public void itemsShowPricesAndATapOpensTheBookingFormWhosePickersNeedALogin() {
        AppHost.server();
        Activity_CleaningTypeSub sub = items("1");
        ListView list = (ListView) sub.findViewById(R.id.cleanlist);
        assertEquals(2, list.getAdapter().getCount());
        View hourly = list.getAdapter().getView(0, null, list);
        TextView price = hourly.findViewById(R.id.txt_clean_price);
        // The hourly item shows its original price struck through and its special price in a
        // second field. The memo is the minimum, 2 hours, which is also the form's starting count
        // in the booking test.
        assertEquals("原价：60元/小时", price.getText().toString());
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("限时特价：50元", ((TextView) hourly.findViewById(R.id.txt_clean_value)).getText().toString());
        assertEquals("2小时起", ((TextView) hourly.findViewById(R.id.txt_clean_memo)).getText().toString());
        View deep = list.getAdapter().getView(1, null, list);
        assertEquals("300元", ((TextView) deep.findViewById(R.id.txt_clean_price)).getText().toString());
        // The deep-cleaning item has one plain price, so the special-price field is hidden.
        assertEquals(View.GONE, deep.findViewById(R.id.txt_clean_value).getVisibility());
        // A reused row of a discounted item without memo shows a plain price and the memo again.
        ListView glass = (ListView) items("3").findViewById(R.id.cleanlist);
        // The row built for position 1 is reused as convertView for position 0. Any strike-through
        // flag or hidden memo left behind by position 1 must therefore be reset for position 0.
        View reused = glass.getAdapter().getView(0, glass.getAdapter().getView(1, null, glass), glass);
        assertEquals(0, ((TextView) reused.findViewById(R.id.txt_clean_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.txt_clean_memo).getVisibility());

        shadowOf(list).performItemClick(1);
        Intent booking = AppHost.started(Activity_Cleaning_add.class);
        assertEquals("深度保洁", ((CleanTypeBean) booking.getSerializableExtra(CleanTypeBean.class.getName())).name);
        Activity_Cleaning_add form = AppHost.launch(booking);
        assertEquals("深度保洁", AppHost.text(form, R.id.txt_clean_name));
        // No mobile bound yet: the address picker opens once the login is done.
        AppHost.click(form, R.id.txt_clean_addr);
        Intent login = AppHost.started(Activity_Login_new.class);
        AppHost.login("13900000102");
        // Feeding the login's RESULT_OK back to the form must then open the address picker, marked
        // with FROM_ORDER so it returns a choice.
        shadowOf(form).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(AppHost.started(Activity_Address.class).getBooleanExtra("FROM_ORDER", false));
    }

    @Test
    public void bookingFillsSavedContactPricesByCountPicksTimeAndBooks() {
        // This test starts the whole app, so it can later check the order tab once the booking is
        // done.
        MainActivity main = StartTest.startApp();
        AppHost.login("13900000103");
        saveDefaults("13900000103");
        // The balance is set on the server-side user so that the success screen's refresh can be
        // checked against it, 88, further down.
        AppHost.user("13900000103").addProperty("balance", "88");
        Activity_Cleaning_add form = form("1", 0, true);
        assertEquals("王女士   13900000103", AppHost.text(form, R.id.txt_clean_contacts));
        assertEquals("上海市徐汇区漕溪北路1号", AppHost.text(form, R.id.txt_clean_addr));
        // The hourly item starts at its 2-hour minimum: 2 × 50 = 100元. Typing 3 recomputes the
        // price at once: 3 × 50 = 150元.
        assertEquals("2", AppHost.text(form, R.id.ed_clean_num));
        assertEquals("100元", AppHost.text(form, R.id.txt_clean_price));
        AppHost.type(form, R.id.ed_clean_num, "3");
        assertEquals("150元", AppHost.text(form, R.id.txt_clean_price));

        AppHost.click(form, R.id.txt_clean_time);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) picker.findViewById(android.R.id.custom).findViewWithTag("hour")).setCurrentItem(9);
        ((WheelView) picker.findViewById(android.R.id.custom).findViewWithTag("min")).setCurrentItem(30);
        // The wheels are looked up by tag, and each position equals the value it shows: hour item
        // 9 gives 09 and minute item 30 gives 30. The date part is whatever the picker defaulted
        // to, so only its shape is checked.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(0);
        // The first argument is the failure message, so a mismatch prints the text the field
        // actually showed.
        assertTrue(AppHost.text(form, R.id.txt_clean_time), AppHost.text(form, R.id.txt_clean_time).matches("\\d{4}-\\d{2}-\\d{2} 09:30"));

        // The pickers open for the order; what they hand back fills the form.
        AppHost.click(form, R.id.txt_clean_addr);
        Intent addressPicker = AppHost.started(Activity_Address.class);
        assertTrue(addressPicker.getBooleanExtra("FROM_ORDER", false));
        VOAddress other = new VOAddress();
        other.city = "上海市";
        other.district = "长宁区";
        other.address = "天山路2号";
        other._id = "a2";
        // The address picker's result carries a VOAddress under its class name; the form shows the
        // new address joined as city, district and address, and keeps its _id for the order.
        shadowOf(form).receiveResult(addressPicker, Activity.RESULT_OK, new Intent().putExtra(VOAddress.class.getName(), other));
        assertEquals("上海市长宁区天山路2号", AppHost.text(form, R.id.txt_clean_addr));
        AppHost.click(form, R.id.txt_clean_contacts);
        Intent contactPicker = AppHost.started(Activity_Contacts.class);
        VOContacts contact = new VOContacts();
        contact.contact_name = "李先生";
        contact.contact_mobile = "13900000999";
        // The contact picker's result replaces the prefilled contact in the same name, three
        // spaces and mobile format.
        shadowOf(form).receiveResult(contactPicker, Activity.RESULT_OK, new Intent().putExtra(VOContacts.class.getName(), contact));
        assertEquals("李先生   13900000999", AppHost.text(form, R.id.txt_clean_contacts));

        AppHost.click(form, R.id.btn_clean_add);
        // A successful booking finishes the form; the test then checks what the server stored.
        assertTrue(AppHost.idleUntil(form::isFinishing, 10000));
        JsonObject stored = orders("13900000103").get(0);
        // The stored order carries the computed price (3 × 50 = 150), the count as amount, status
        // "1", the picked contact, the picked address id as uua_id, and the picked time with ":00"
        // seconds appended.
        assertEquals("150", Store.str(stored, "order_price"));
        assertEquals("3", Store.str(stored, "amount"));
        assertEquals("1", Store.str(stored, "status"));
        assertEquals("李先生", Store.str(stored, "contact_person"));
        assertEquals("a2", Store.str(stored, "uua_id"));
        assertTrue(Store.str(stored, "subscribe_time").endsWith(" 09:30:00"));

        Activity booked = AppHost.launch(AppHost.started(Activity_Cleaningadd_succ.class));
        // The success screen labels the hourly item with its pricing mode in brackets and prefixes
        // the order number and address with their labels.
        assertEquals("日常保洁(按小时)", AppHost.text(booked, R.id.txt_maintain_type));
        assertEquals("订单号码：" + Store.str(stored, "no"), AppHost.text(booked, R.id.txt_orderno));
        assertEquals("报修地址：上海市长宁区天山路2号", AppHost.text(booked, R.id.txt_address));
        // After booking, the app refreshes the locally cached balance from the server. No deposit
        // was due, so it stays 88.
        assertTrue(AppHost.idleUntil(() -> "88".equals(ParamUtils.getUserBalance()), 10000));
        AppHost.click(booked, R.id.btn_finish);
        assertTrue(booked.isFinishing());
        // Finishing the success screen leaves the main screen on the order tab with the pager at
        // page 1, the cleaning orders. That page lists the one new order once the footer row is
        // left out of the count.
        FragmentActivity orderTab = (FragmentActivity) AppHost.tab(main, R.id.tabhost, "tab3");
        assertEquals(1, ((ViewPager) orderTab.findViewById(R.id.pager)).getCurrentItem());
        View page = orderTab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.clean_list)).getRefreshableView();
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 1, 10000));
    }

    @Test
    public void depositBookingAsksForAPayTypeAndPaysFromTheBalance() {
        AppHost.server();
        AppHost.login("13900000110");
        saveDefaults("13900000110");
        AppHost.user("13900000110").addProperty("balance", "100");
        ListView types = (ListView) items("1").findViewById(R.id.cleanlist);
        shadowOf(types).performItemClick(0);
        // The controller is kept so that a second intent can be delivered to this same form
        // through newIntent, instead of opening a new one.
        ActivityController<Activity_Cleaning_add> c = Robolectric.buildActivity(Activity_Cleaning_add.class,
                AppHost.started(Activity_Cleaning_add.class)).setup();
        Activity_Cleaning_add form = c.get();
        // The count field is shown for the hourly, count-priced item.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ed_clean_num).getVisibility());
        // The type list hands a flat-priced deposit type back to the form already open.
        shadowOf(types).performItemClick(1);
        // Tapping row 1 in the still-open list hands the flat-priced deposit item to the existing
        // form. The form switches to a price with the deposit and hides the count field.
        c.newIntent(AppHost.started(Activity_Cleaning_add.class));
        assertTrue(AppHost.idleUntil(() -> !AppHost.text(form, R.id.txt_clean_addr).isEmpty(), 10000));
        assertEquals("300元(需付定金：60元)", AppHost.text(form, R.id.txt_clean_price));
        assertEquals(View.GONE, form.findViewById(R.id.ed_clean_num).getVisibility());
        AppHost.click(form, R.id.btn_clean_add);
        // With a deposit due and no pay type chosen, the first tap only asks for a payment method
        // and sends nothing.
        assertEquals("该订单需要支付定金，请选择支付方式！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((RadioButton) form.findViewById(R.id.balpay)).setChecked(true);
        AppHost.click(form, R.id.btn_clean_add);
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure) != null, 10000));
        // Paying the deposit from the balance leaves 100 − 60 = 40.00, both on the server and in
        // the local cache, before the confirmation dialog's sure button closes the form.
        assertEquals("40.00", Store.str(AppHost.user("13900000110"), "balance"));
        assertEquals("40.00", ParamUtils.getUserBalance());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(form.isFinishing());
        Activity booked = AppHost.launch(AppHost.started(Activity_Cleaningadd_succ.class));
        assertEquals("订单号码：" + Store.str(orders("13900000110").get(0), "no"), AppHost.text(booked, R.id.txt_orderno));
        // A flat-priced booking stores amount "-1", not a count.
        assertEquals("-1", Store.str(orders("13900000110").get(0), "amount"));
    }

    @Test
    public void aCountTypeWithoutAnItemPriceOpensWithNoMinimum() {
        AppHost.server();
        // The seed entry with id "31" is the first item of category 3, the one the form below
        // opens.
        JsonObject glass = AppHost.server().store.seedList("clean_types").stream()
                .filter(t -> "31".equals(Store.str(t, "id"))).findFirst().get();
        // The entry is changed in place to an empty item price, so the finally block puts "5" back
        // even when an assertion fails.
        glass.addProperty("price_value", "");
        try {
            Activity_Cleaning_add form = form("3", 0, false);
            // With no item price, the count starts at 0 and the price is 0 × nothing = 0元.
            assertEquals("0", AppHost.text(form, R.id.ed_clean_num));
            assertEquals("0元", AppHost.text(form, R.id.txt_clean_price));
        } finally {
            glass.addProperty("price_value", "5");
        }
    }

    @Test
    public void bookingRefusesMissingAddressTooFewAndServerErrorsAndOffersRechargeForAnUnpaidOrder() {
        AppHost.server();
        AppHost.login("13900000104");
        Activity_Cleaning_add form = form("1", 0, false);
        // No saved address: the form asks for one and sends nothing.
        AppHost.click(form, R.id.btn_clean_add);
        // With no saved address, the form checks locally and shows a dialog; no order is created,
        // as the check below confirms.
        assertEquals("请选择常用地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AppHost.type(form, R.id.ed_clean_num, "1");
        AppHost.click(form, R.id.btn_clean_add);
        // A count of 1 is below the 2-hour minimum, so a dialog restates the item's hourly rate
        // and again nothing is sent.
        assertEquals("该服务项目60元/小时", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(orders("13900000104").isEmpty());

        // Only an address saved: the server refuses an order without a contact, with its message.
        saveDefaults("13900000104");
        // saveDefaults stored the contact under the user's own mobile, so this removes exactly
        // that contact and leaves only the address.
        AppHost.server().store.table("contacts").removeIf(c -> Store.str(c, "contact_mobile").equals("13900000104"));
        form = form("1", 0, true);
        AppHost.click(form, R.id.btn_clean_add);
        assertTrue(AppHost.idleUntil(() -> "请选择常用联系人".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The server's refusal comes back as a toast with its own message, and the loading dialog
        // must be dismissed, not left showing.
        assertFalse(form.loadingDlg.isShowing());
        assertTrue(orders("13900000104").isEmpty());

        // An order awaiting payment: the server refuses, the form offers a recharge.
        saveDefaults("13900000104");
        JsonObject unpaid = new JsonObject();
        unpaid.addProperty("owner", Store.str(AppHost.user("13900000104"), "_id"));
        unpaid.addProperty("status", "5");
        AppHost.server().store.table("clean_orders").add(unpaid);
        form = form("1", 0, true);
        AppHost.click(form, R.id.btn_clean_add);
        // The refusal opens a custom dialog with a pay button; the test waits until that button
        // exists before reading the message.
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_pay) != null, 10000));
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您有一个订单尚未付款，请先完成付款", ((TextView) recharge.findViewById(R.id.textView1)).getText().toString());
        recharge.findViewById(R.id.btn_pay).performClick();
        AppHost.started(PayActivity.class);
        // The one order counted is the unpaid row added above; no new order was stored.
        assertEquals(1, orders("13900000104").size());
    }

    @Test
    public void orderListShowsEmptyThenPagesReloadsAndOpensDetail() {
        MainActivity main = StartTest.startApp();
        AppHost.login("13900000105");
        AppHost.click(main, R.id.btn_order);
        FragmentActivity orderTab = (FragmentActivity) AppHost.tab(main, R.id.tabhost, "tab3");
        // The cleaning radio switches the order pager to page 1, whose fragment is found by the
        // tag FragmentPagerAdapter gives it.
        AppHost.click(orderTab, R.id.rad_clean);
        View page = orderTab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        assertTrue(AppHost.idleUntil(() -> page.findViewById(R.id.empty).getVisibility() == View.VISIBLE, 10000));
        assertEquals("您还没有保洁订单", ((TextView) page.findViewById(R.id.nodataInfo)).getText().toString());
        // The empty state's action button leads to the category list so the user can book.
        page.findViewById(R.id.btnaction).performClick();
        AppHost.started(Activity_CleaningTypeList.class);

        JsonObject newest = null;
        // 21 orders are added, and only the last is status "1". It appears first, so the list is
        // newest first, and a page holds 20 rows.
        for (int i = 0; i < 21; i++) newest = order("13900000105", i == 20 ? "1" : "6");
        // The "orderlist" broadcast makes the page reload; the same action is sent after a rating
        // in the rating test.
        orderTab.sendBroadcast(new Intent("orderlist"));
        PullToRefreshListView refresh = (PullToRefreshListView) page.findViewById(R.id.clean_list);
        ListView list = refresh.getRefreshableView();
        // The adapter count includes the list's footer row, so the footer count is subtracted each
        // time rows are counted.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 20, 10000));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("深度保洁", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("订 单 号:  " + Store.str(newest, "no"), ((TextView) row.findViewById(R.id.textview_summary)).getText().toString());
        assertEquals("创建时间:  2024-05-01 10:00:00", ((TextView) row.findViewById(R.id.textview_radio)).getText().toString());
        assertEquals("未接单", ((TextView) row.findViewById(R.id.textview_status)).getText().toString());

        // Scrolled to the end, the next page is appended; a pull-down starts again from the first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // Reaching the end appends the second page, 20 + 1 = 21 rows. A pull-down refresh then
        // reloads from the first page, back to 20.
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 21, 10000));
        refresh.doPullRefreshing(false, 0);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20, 10000));

        // Row 0 is the newest order, so its id is the one passed to the detail screen.
        shadowOf(list).performItemClick(0);
        assertEquals(Store.str(newest, "id"), AppHost.started(Activity_Cleaning_detail.class).getStringExtra("order_id"));
    }

    @Test
    public void detailShowsTheOrderAndTheButtonsItsStatusAllows() {
        AppHost.server();
        AppHost.login("13900000106");
        int[] buttons = {R.id.btn_edit, R.id.btn_cancel, R.id.btn_pay, R.id.btn_all_pay, R.id.btn_comment, R.id.btn_readdorder};
        // Each row holds: status, expected label, label colour, info text or null when the info
        // block is hidden, then the ids of the only buttons that may be visible for that status.
        Object[][] byStatus = {
                {"1", "未接单", "#ff2121", "您的预约已经提交，请等待客服与您联系", R.id.btn_edit, R.id.btn_cancel},
                {"2", "已接单", "#ff9a16", "您的订单还需要支付定金 60元，之后我们会尽快联系您。", R.id.btn_pay, R.id.btn_cancel},
                {"4", "待报结", "#ff9a16", null, R.id.btn_comment},
                {"5", "待支付", "#ff9a16", "您的订单已支付定金60元\n已为您安排保洁师傅,我们将在预定时间上门为您服务。", R.id.btn_all_pay},
                {"6", "完成", "#02a740", null},
                {"99", "订单取消", "#999999", null, R.id.btn_readdorder}};
        for (Object[] row : byStatus) {
            JsonObject order = order("13900000106", (String) row[0]);
            Activity_Cleaning_detail detail = loadedDetail(order);
            assertEquals("深度保洁", AppHost.text(detail, R.id.txt_maintain_type));
            assertEquals("订单号码：" + Store.str(order, "no"), AppHost.text(detail, R.id.txt_orderno));
            assertEquals("订单价格：300元", AppHost.text(detail, R.id.txt_price));
            assertEquals(row[1], AppHost.text(detail, R.id.txt_status));
            // The label colour is compared as the parsed int, so the hex strings must match the
            // colour set in code exactly.
            assertEquals(Color.parseColor((String) row[2]), ((TextView) detail.findViewById(R.id.txt_status)).getCurrentTextColor());
            boolean info = detail.findViewById(R.id.linearlayout_info).getVisibility() == View.VISIBLE;
            assertEquals(row[3], info ? AppHost.text(detail, R.id.txt_info) : null);
            // Everything from index 4 onward is the allowed button list. Rows without it, such as
            // status "6", expect every button hidden.
            List<Object> expected = Arrays.asList(row).subList(4, row.length);
            // The failure message joins the status and the button id so that a wrong button can be
            // traced to its row.
            for (int id : buttons) assertEquals(row[0] + " " + id, expected.contains(id), detail.findViewById(id).getVisibility() == View.VISIBLE);
        }
        // An order the server does not have: nothing to act on.
        Activity_Cleaning_detail missing = detail("999999");
        // The idle period lets the failed load finish. The status stays empty and every action
        // button stays gone, so nothing can be done to an order the server lacks.
        AppHost.idleFor(1000);
        assertEquals("", AppHost.text(missing, R.id.txt_status));
        for (int id : buttons) assertEquals(View.GONE, missing.findViewById(id).getVisibility());
    }

    @Test
    public void cancelPayAndCustomerServiceFromTheDetail() {
        AppHost.server();
        AppHost.login("13900000107");
        JsonObject order = order("13900000107", "2");
        Activity_Cleaning_detail detail = loadedDetail(order);
        // With status "2" a deposit is due, so the pay button opens the pay screen with the order
        // as a CleanOrderBean.
        AppHost.click(detail, R.id.btn_pay);
        CleanOrderBean paid = (CleanOrderBean) AppHost.started(Activity_Order_Pay.class).getSerializableExtra(CleanOrderBean.class.getName());
        assertEquals(Store.str(order, "id"), paid.id);
        AppHost.click(detail, R.id.button_right);
        // The right title button starts a dial intent for the customer-service number rather than
        // calling directly.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());

        AppHost.click(detail, R.id.btn_cancel);
        assertTrue(AppHost.idleUntil(detail::isFinishing, 10000));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // Cancelling finishes the detail with RESULT_OK after the server has set the stored
        // order's status to "99".
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("99", Store.str(order, "status"));
    }

    @Test
    public void editChangesTheOrderAndReorderBooksANewOne() {
        AppHost.server();
        AppHost.login("13900000108");
        saveDefaults("13900000108");
        JsonObject order = order("13900000108", "1");
        // The order's contact is changed after it was stored, so the edit form must show this
        // contact from the order and not the saved default contact.
        order.addProperty("contact_person", "赵先生");
        Activity_Cleaning_detail detail = loadedDetail(order);
        AppHost.click(detail, R.id.btn_edit);
        Activity_Cleaning_add edit = AppHost.launch(AppHost.started(Activity_Cleaning_add.class));
        AppHost.idleFor(1000);
        // The edit form shows the order's flat price with its 60元 deposit.
        assertEquals("300元(需付定金：60元)", AppHost.text(edit, R.id.txt_clean_price));
        assertEquals("赵先生   13900000108", AppHost.text(edit, R.id.txt_clean_contacts));
        // While another order awaits payment the server refuses the change: its message, no loading left.
        JsonObject unpaid = order("13900000108", "5");
        AppHost.type(edit, R.id.et_clean_memo, "请带梯子");
        ((RadioButton) edit.findViewById(R.id.balpay)).setChecked(true);
        AppHost.click(edit, R.id.btn_clean_add);
        assertTrue(AppHost.idleUntil(() -> "您有一个订单尚未付款，请先完成付款".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(edit.loadingDlg.isShowing());
        // Moving the blocking order to status "6" and refilling the balance lets the same form
        // send again. The deposit then leaves 100 − 60 = 40.00.
        unpaid.addProperty("status", "6");
        AppHost.user("13900000108").addProperty("balance", "100");
        AppHost.click(edit, R.id.btn_clean_add);
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure) != null, 10000));
        assertEquals("请带梯子", Store.str(order, "memo"));
        assertEquals("赵先生", Store.str(order, "contact_person"));
        assertEquals("40.00", Store.str(AppHost.user("13900000108"), "balance"));
        // The edit changed the existing order in place, so only the original and the formerly
        // unpaid order exist.
        assertEquals(2, orders("13900000108").size());

        // Status "99" is the cancelled state, whose detail shows the reorder button.
        order.addProperty("status", "99");
        AppHost.user("13900000108").addProperty("balance", "100");
        detail = loadedDetail(order);
        AppHost.click(detail, R.id.btn_readdorder);
        assertTrue(detail.isFinishing());
        // The reorder form is prefilled from the cancelled order, so the new order carries its
        // type and memo and starts in status "1".
        Activity_Cleaning_add again = AppHost.launch(AppHost.started(Activity_Cleaning_add.class));
        ((RadioButton) again.findViewById(R.id.balpay)).setChecked(true);
        AppHost.click(again, R.id.btn_clean_add);
        assertTrue(AppHost.idleUntil(() -> orders("13900000108").size() == 3, 10000));
        JsonObject reordered = orders("13900000108").get(2);
        assertEquals("1", Store.str(reordered, "status"));
        assertEquals("深度保洁", Store.str(reordered, "type_name"));
        assertEquals("请带梯子", Store.str(reordered, "memo"));
    }

    @Test
    public void ratingNeedsStarsAndACommentForTwoOrFewer() {
        AppHost.server();
        AppHost.login("13900000109");
        JsonObject order = order("13900000109", "4");
        Activity_Cleaning_detail detail = loadedDetail(order);
        RatingBar stars = (RatingBar) detail.findViewById(R.id.ratingBar_1);
        // With no stars, the comment is refused with a toast and nothing is sent.
        stars.setRating(0);
        AppHost.click(detail, R.id.btn_comment);
        assertEquals("请给您的师傅一个评价吧。", ShadowToast.getTextOfLatestToast());
        stars.setRating(2);
        AppHost.click(detail, R.id.btn_comment);
        // With two stars and no text, the form demands a complaint, and the order stays in status
        // "4".
        assertEquals("请写下本次服务让您不满意的地方。", ShadowToast.getTextOfLatestToast());
        assertEquals("4", Store.str(order, "status"));

        stars.setRating(4);
        AppHost.type(detail, R.id.ed_comment_content, "打扫得很干净");
        AppHost.click(detail, R.id.btn_comment);
        // Four stars with a comment are accepted. The detail finishes, the order moves to "6" with
        // the rating and text stored, and an "orderlist" broadcast is sent for the list to reload.
        assertTrue(AppHost.idleUntil(detail::isFinishing, 10000));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", Store.str(order, "status"));
        assertEquals("4", Store.str(order, "evaluate"));
        assertEquals("打扫得很干净", Store.str(order, "comment"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "orderlist".equals(i.getAction())));
    }
}
