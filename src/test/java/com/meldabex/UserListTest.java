package com.meldabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

public class UserListTest extends ShopTest {
    user_list open_visitor_list(String visitor_id) {
        put("visitor_ids", visitor_id, "visitor_name", "marketer1", "visitor_realname", "Ali Rezaei");
        return open(user_list.class);
    }

    void add_customer(String name, String real_name, String phone, String address, String city, String type) {
        server.customers.put(name, new ShopServer.Customer(name, real_name, phone, address, city, "0", type, "empty", "0",
                "10" + server.customers.size(), "0", "marketer1", "7"));
    }

    static List<String> shown_names(user_list page) {
        RecyclerView list = page.findViewById(R.id.user_list_recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.user_list_item_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void picking_a_customer_makes_register_edit_act_as_them() {
        open(MainActivity.class);
        put("visitor_ids", "7", "visitor_name", "marketer1", "visitor_realname", "Ali Rezaei");
        register_edit account = open(register_edit.class);
        user_list page = open(user_list.class);
        assertEquals(List.of("reza", "maryam"), shown_names(page));
        page.searching_bars.setText("isfahan");
        assertEquals(List.of("maryam"), shown_names(page));
        row(page.findViewById(R.id.user_list_recyclerview), 0).performClick();
        assertTrue(page.isFinishing());
        assertEquals("maryam", data.getString("personal_name", ""));
        assertEquals("Maryam Hosseini", account.real_name.getText().toString());
        assertEquals("اعتبار: 50000", ((TextView) MainActivity.bridge.findViewById(R.id.main_page_valid)).getText().toString());
    }

    @Test
    public void search_matches_each_field_ignoring_case() {
        add_customer("sam", "Sam Jafari", "09350000009", "Park Road", "Shiraz", "wholesale");
        user_list page = open_visitor_list("7");
        String[][] searches = {{"MARYAM", "maryam"}, {"moradi", "reza"}, {"0000003", "maryam"}, {"azadi", "reza"},
                {"isfahan", "maryam"}, {"WholeSale", "sam"}};
        for (String[] search : searches) {
            page.searching_bars.setText(search[0]);
            assertEquals(search[0], List.of(search[1]), shown_names(page));
        }
        page.searching_bars.setText("");
        assertEquals(List.of("reza", "maryam", "sam"), shown_names(page));
    }

    @Test
    public void no_customers_shows_the_centre_text() {
        user_list page = open_visitor_list("8");
        assertEquals(View.VISIBLE, page.empty_txt.getVisibility());
        assertEquals(View.GONE, page.base_layout.getVisibility());
        assertEquals(View.GONE, page.refresh_layoutl.getVisibility());
    }

    @Test
    public void retry_and_pull_to_refresh_load_again_without_duplicates() {
        user_list page = open_visitor_list("7");
        add_customer("sam", "Sam Jafari", "09350000009", "Park Road", "Shiraz", "wholesale");
        page.refresh_btn.performClick();
        settle();
        assertEquals(List.of("reza", "maryam", "sam"), shown_names(page));
        add_customer("nima", "Nima Azizi", "09350000010", "Sea Road", "Rasht", "retail");
        pull_down(page.mPullToRefreshView);
        settle();
        assertEquals(List.of("reza", "maryam", "sam", "nima"), shown_names(page));
        assertEquals(false, page.mPullToRefreshView.isRefreshing());
    }

    @Test
    public void failed_or_offline_load_shows_the_retry_panel() {
        server.stop();
        user_list page = open_visitor_list("7");
        assertEquals(View.VISIBLE, page.refresh_layoutl.getVisibility());
        assertEquals(View.GONE, page.base_layout.getVisibility());
        assertEquals(DATABASE_ERROR, toast());

        network(NetworkInfo.State.DISCONNECTED);
        int toasts = ShadowToast.shownToastCount();
        page = open_visitor_list("7");
        assertEquals(View.VISIBLE, page.refresh_layoutl.getVisibility());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void pull_to_refresh_stops_spinning_when_the_load_fails_or_is_empty() throws Exception {
        user_list page = open_visitor_list("7");
        server.stop();
        pull_down(page.mPullToRefreshView);
        settle();
        assertEquals(DATABASE_ERROR, toast());
        assertFalse(page.mPullToRefreshView.isRefreshing());

        start_server();
        page = open_visitor_list("7");
        server.customers.clear();
        pull_down(page.mPullToRefreshView);
        settle();
        assertEquals(View.VISIBLE, page.empty_txt.getVisibility());
        assertFalse(page.mPullToRefreshView.isRefreshing());
    }
}
