/*
 * Robolectric tests for the category stage list and the pay screen, using ShopTest's preference
 * setup, local shop server, toast and next-started-screen helpers. A category pick must count the
 * stage on the server, save it and open stuff_page, while offline and server failures must end in
 * a toast with no navigation. A payment must go to the gateway and report success or failure
 * through basket_page.
 */
package com.meldabex;

import static org.junit.Assert.assertEquals;

import android.net.NetworkInfo;
import android.view.View;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zarinpal.ewallets.purchase.ZarinPal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CategoryAndPayTest extends ShopTest {
    @Test
    public void category_stage_pick_is_counted_saved_and_opens_the_stuff() {
        // The stage string is split on ':' into three rows. Picking the second row builds the key
        // from category_fa_name, the head name and the stage, each followed by ':'.
        put("category_head_stage_final", "کفش:کیف:کلاه", "category_head_stage_haed_name", "پوشاک",
                "category_fa_name", "مد", "category_en_name", "fashion", "personal_name", "ali");
        category_stage_page page = open(category_stage_page.class);
        RecyclerView list = page.findViewById(R.id.category_stage_page_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView stage = (TextView) row(list, 1);
        assertEquals("کیف", stage.getText().toString());
        stage.performClick();
        settle();
        assertEquals(Integer.valueOf(1), server.categoryCounts.get("مد:پوشاک:کیف:"));
        assertEquals("مد:پوشاک:کیف:", data.getString("category_fa_name_final", ""));
        assertEquals("کیف", data.getString("category_stuff_stage_name", ""));
        assertEquals(stuff_page.class.getName(), next(page).getComponent().getClassName());

        // With the server stopped, a second pick must show the database error and start no screen,
        // so next returns null.
        server.stop();
        row(list, 0).performClick();
        settle();
        assertEquals(DATABASE_ERROR, toast());
        assertEquals(null, next(page));
    }

    @Test
    public void offline_pick_says_so_and_takes_the_wait_dialog_down() {
        put("category_head_stage_final", "کفش:کیف", "personal_name", "ali");
        category_stage_page page = open(category_stage_page.class);
        network(NetworkInfo.State.DISCONNECTED);
        row(page.findViewById(R.id.category_stage_page_recyclerview), 0).performClick();
        settle();
        assertEquals("لطفا اتصال به اینترنت را بررسی کنید", toast());
        // The wait dialog's window must be hidden once the offline message shows.
        assertEquals(View.GONE, page.progress.getWindow().getDecorView().getVisibility());
        assertEquals(null, next(page));
    }

    @Test
    public void pay_page_goes_to_the_gateway_and_reports_back_to_the_basket() {
        open(basket_page.class);
        // pagepayu goes from "0" to "1" once the pay screen has sent the user to the gateway.
        put("pyc", "merchant-1", "pcy_prices", "120000", "pagepayu", "0");
        Intent gateway = next(open(pay_page.class));
        assertEquals("1", data.getString("pagepayu", ""));
        // The gateway intent must resolve back to pay_page, which the next lines rebuild from that
        // same intent to read the result.
        ResolveInfo back = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(gateway, 0);
        assertEquals(pay_page.class.getName(), back.activityInfo.name);

        Robolectric.buildActivity(pay_page.class, gateway).setup();
        assertEquals("پرداخت انجام نشد", toast());
        // The finally block clears the paid mark even if the assertion fails, so it cannot leak
        // into other tests.
        ZarinPal.markPaidForTest("RF-42");
        try {
            Robolectric.buildActivity(pay_page.class, gateway).setup();
            assertEquals("پرداخت با موفقیت انجام شد. کد پیگیری: RF-42", toast());
        } finally {
            ZarinPal.markPaidForTest(null);
        }
    }

    @Test
    public void pay_page_reports_a_refused_payment_request() {
        open(basket_page.class);
        // A zero price is refused: no gateway intent is started and the failure toast shows.
        put("pyc", "merchant-1", "pcy_prices", "0", "pagepayu", "0");
        pay_page page = open(pay_page.class);
        assertEquals(null, next(page));
        assertEquals("پرداخت انجام نشد", toast());
    }
}
