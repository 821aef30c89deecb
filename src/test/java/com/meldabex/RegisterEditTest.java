/*
 * Robolectric tests for the sign-up, edit, log-in and log-out screen against the local shop
 * server. They cover new sign-ups, editing stored details, customer and visitor log-in, a visitor
 * adding a customer, log-out, refused forms and an unreachable server. Each checks the server
 * records, the stored preferences, the main screen's labels, the toast and which screen starts
 * next.
 */
package com.meldabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pushpole.sdk.PushPole;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

public class RegisterEditTest extends ShopTest {
    static final String SAVED = "اطلاعات با موفقیت ثبت شد", INCOMPLETE = "لطفا فرم را تکمیل کنید";

    static void type(Object screen, int id, String text) {
        // screen must be an Activity or an androidx AlertDialog; anything else fails the cast.
        View root = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((AlertDialog) screen).findViewById(id);
        ((TextView) root).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static AlertDialog dialog() {
        // The latest dialog must be an androidx AlertDialog, or the cast fails.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's positive button and lets the request run to its end. */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * For customers the second field takes the phone number; for visitors it takes a password.
     */
    static void log_in(register_edit page, int button, String user, String secret) {
        click(page, button);
        AlertDialog d = dialog();
        type(d, R.id.arrive_user_username, user);
        type(d, R.id.arrive_user_phone, secret);
        confirm(d);
    }

    static void fill_form(register_edit page, String username, String phone) {
        type(page, R.id.register_edit_username, username);
        type(page, R.id.register_edit_realname, "Sara Nouri");
        type(page, R.id.register_edit_phone, phone);
        type(page, R.id.register_edit_address, "Ferdowsi Street 3");
        type(page, R.id.register_edit_city, "Shiraz");
    }

    register_edit open_page(String... prefs) {
        // usertypes "1-2" is written first so the type spinner offers types 1 and 2, and later
        // prefs can still override it.
        put("usertypes", "1-2");
        put(prefs);
        // MainActivity is opened first so that MainActivity.bridge is set when register_edit
        // updates the labels.
        open(MainActivity.class);
        return open(register_edit.class);
    }

    void visitor_signed_in() {
        put("visitor_ids", "7", "visitor_name", "marketer1", "visitor_realname", "Ali Rezaei");
    }

    @Test
    public void new_customer_signs_up() {
        register_edit page = open_page();
        fill_form(page, "sara", "09130000009");
        type(page, R.id.register_edit_visitor, "marketer2");
        ((Spinner) page.findViewById(R.id.register_edit_type)).setSelection(1);
        click(page, R.id.register_personal_info_btn);
        settle();
        ShopServer.Customer sara = server.customers.get("sara");
        // The inviter comes from the visitor field, and vid stays "0" because no visitor is signed
        // in. Spinner index 1 is stored as type "2".
        assertEquals("Sara Nouri|09130000009|Ferdowsi Street 3|Shiraz|2|marketer2|0", String.join("|",
                sara.real_name, sara.phone, sara.address, sara.city, sara.type, sara.inviter, sara.vid));
        assertEquals("sara", data.getString("personal_name", null));
        assertEquals("09130000009", data.getString("personal_phone", null));
        assertEquals("Shiraz", data.getString("personal_city", null));
        // Reads the main screen's label through bridge to see the new customer's credit.
        assertEquals("اعتبار: 0", text(MainActivity.bridge, R.id.main_page_valid));
        assertEquals(MainActivity.class.getName(), next(page).getComponent().getClassName());
        assertEquals("ثبت نام با موفقیت ثبت شد", toast());
    }

    @Test
    public void signed_in_customer_edits_the_city() {
        register_edit page = open_page("personal_name", "ali", "personal_realname", "Ali Karimi",
                "personal_phone", "09120000001", "personal_address", "Valiasr Street 12", "personal_city", "Tehran");
        assertEquals("Ali Karimi", text(page, R.id.register_edit_realname));
        assertEquals("09120000001", text(page, R.id.register_edit_phone));
        assertEquals("Valiasr Street 12", text(page, R.id.register_edit_address));
        assertEquals("Tehran", text(page, R.id.register_edit_city));
        // A signed-in customer gets the form filled from preferences, with the username field
        // hidden.
        assertEquals(View.GONE, page.findViewById(R.id.register_edit_username).getVisibility());
        type(page, R.id.register_edit_city, "Tabriz");
        click(page, R.id.register_personal_info_btn);
        settle();
        assertEquals("Tabriz", server.customers.get("ali").city);
        assertEquals("Tabriz", data.getString("personal_city", null));
        assertEquals(SAVED, toast());
    }

    @Test
    public void customer_logs_in() {
        register_edit page = open_page();
        log_in(page, R.id.register_personal_info_arrive_btn, "ali", "09120000001");
        assertEquals("ali", data.getString("personal_name", null));
        // The credit comes from the server, and the device's push id is stored for the customer.
        assertEquals("اعتبار: 150000", text(MainActivity.bridge, R.id.main_page_valid));
        assertEquals(PushPole.getId(RuntimeEnvironment.getApplication()), server.customers.get("ali").push_id);
        assertEquals(MainActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void visitor_logs_in_and_opens_the_user_list() {
        register_edit page = open_page();
        log_in(page, R.id.register_personal_info_visitor_arrive_btn, "marketer1", "secret");
        assertEquals("7", data.getString("visitor_ids", null));
        assertEquals("marketer1", data.getString("visitor_name", null));
        assertEquals("Ali Rezaei", data.getString("visitor_realname", null));
        // Visitor log-in stores the visitor preferences and shows the add-user and user-list
        // buttons.
        assertEquals(View.VISIBLE, page.findViewById(R.id.register_new_user_btn).getVisibility());
        View user_list_btn = page.findViewById(R.id.register_personal_info_user_list_btn);
        assertEquals(View.VISIBLE, user_list_btn.getVisibility());
        user_list_btn.performClick();
        assertEquals(user_list.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void visitor_adds_a_customer() {
        visitor_signed_in();
        register_edit page = open_page();
        click(page, R.id.register_new_user_btn);
        AlertDialog d = dialog();
        type(d, R.id.register_user_username, "nima");
        type(d, R.id.register_user_realname, "Nima Azizi");
        type(d, R.id.register_user_phone, "09130000010");
        type(d, R.id.register_user_address, "Hafez Street 8");
        type(d, R.id.register_user_city, "Karaj");
        d.findViewById(R.id.register_user_send_btn).performClick();
        settle();
        ShopServer.Customer nima = server.customers.get("nima");
        // The new customer takes vid and inviter from the signed-in visitor. personal_name then
        // switches to the new customer and the dialog closes.
        assertEquals("7", nima.vid);
        assertEquals("marketer1", nima.inviter);
        assertEquals("Karaj", nima.city);
        assertEquals("nima", data.getString("personal_name", null));
        assertFalse(d.isShowing());
        assertEquals(SAVED, toast());
    }

    @Test
    public void signed_in_user_logs_out() {
        visitor_signed_in();
        register_edit page = open_page("personal_name", "ali", "personal_realname", "Ali Karimi",
                "personal_phone", "09120000001", "personal_address", "Valiasr Street 12", "personal_city", "Tehran",
                "personal_valid", "150000", "bascket_count", "3");
        click(page, R.id.register_personal_info_exit_btn);
        confirm(dialog());
        // Log-out resets personal_name to "nouseridname" and visitor_ids to "empty", zeroes both
        // main labels, and shows the username field again.
        assertEquals("nouseridname", data.getString("personal_name", null));
        assertEquals("empty", data.getString("visitor_ids", null));
        assertEquals("اعتبار: 0", text(MainActivity.bridge, R.id.main_page_valid));
        assertEquals("سبد خرید: 0", text(MainActivity.bridge, R.id.main_page_bascket));
        assertEquals(View.VISIBLE, page.findViewById(R.id.register_edit_username).getVisibility());
        // Back starts MainActivity rather than only closing the screen.
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void form_and_login_refusals() {
        register_edit page = open_page();
        fill_form(page, "sara", "09130000009");
        // Each refusal must leave the server unchanged: an empty field, a taken username, or a
        // taken phone.
        type(page, R.id.register_edit_city, "");
        click(page, R.id.register_personal_info_btn);
        settle();
        assertEquals(INCOMPLETE, toast());
        assertNull(server.customers.get("sara"));

        fill_form(page, "ali", "09130000009");
        click(page, R.id.register_personal_info_btn);
        settle();
        assertEquals("این نام کاربری قبلا ثبت شده لطفا نام کاربری جدیدی را انتخاب کنید", toast());

        fill_form(page, "sara", "09120000002");
        click(page, R.id.register_personal_info_btn);
        settle();
        assertEquals("این شماره تلفن قبلا ثبت شده لطفا شماره تلفن جدیدی را انتخاب کنید", toast());
        assertNull(server.customers.get("sara"));

        log_in(page, R.id.register_personal_info_arrive_btn, "ali", "09120000002");
        assertEquals("نام کاربری یا شماره تلفن همراه اشتباه است", toast());
        // A wrong phone refuses the log-in and leaves the push id at "empty".
        assertEquals("empty", server.customers.get("ali").push_id);

        log_in(page, R.id.register_personal_info_visitor_arrive_btn, "marketer1", "wrong");
        assertEquals("نام کاربری یا رمز عبور اشتباه است", toast());
        // A wrong visitor password never writes visitor_ids, and no screen starts across all these
        // refusals.
        assertFalse(data.contains("visitor_ids"));
        assertNull(next(page));
    }

    @Test
    public void unreachable_server_shows_the_database_error() {
        register_edit page = open_page();
        server.stop();
        log_in(page, R.id.register_personal_info_arrive_btn, "ali", "09120000001");
        assertEquals(DATABASE_ERROR, toast());
        // With the server stopped, the log-in writes no personal_name and starts no screen.
        assertFalse(data.contains("personal_name"));
        assertNull(next(page));
    }
}
