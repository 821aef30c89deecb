/*
 * Robolectric tests for the final order screen against the local shop server. They cover listing a
 * buyer's or a visitor's orders, opening an order's basket, uploading a receipt image, saving
 * notes, accepting or failing orders as a visitor, and the retry panel for server errors and lost
 * connections. Helpers find rows and views, fetch a server order by id, and confirm dialogs, with
 * settle letting each request finish before the assertions. Each test first signs in through
 * personal_name, since the tests show the returned list depends on it: three orders for one buyer,
 * none for another.
 */
package com.meldabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.pulltomakesoup.PullToRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

public class FinalOrderPageTest extends ShopTest {
    static RecyclerView list(Activity page) {
        return page.findViewById(R.id.final_order_page_recyclerview);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int shown(Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    ShopServer.Order order(String id) {
        // get throws NoSuchElementException when no server order has that id, so the test fails at
        // the lookup.
        return server.orders.stream().filter(o -> o.id.equals(id)).findFirst().get();
    }

    /** Taps a row button and returns the dialog it opened. */
    static AlertDialog dialog_after(View row, int button) {
        row.findViewById(button).performClick();
        // Returns the latest alert dialog, so the button must open one; otherwise an older dialog
        // or null comes back.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void lists_buyers_orders_and_a_tap_opens_the_basket() {
        put("personal_name", "ali");
        // Inserted at index 2, the order appears as row 2, so the list keeps the server's order,
        // and the buyer now has four orders instead of three.
        server.orders.add(2, new ShopServer.Order("0", "1", "2024-03-24 08:00:00", "90000", "empty", "105", "online", "TX7",
                "empty", "5005", "ali", "empty", "150000", "0", "0"));
        final_order_page page = open(final_order_page.class);
        assertEquals(4, list(page).getAdapter().getItemCount());
        View first = row(list(page), 0);
        // The server date 2024-03-20 is converted with irdate to 1403/1/1 while the time is kept,
        // as the stored temp_marked below shows.
        assertEquals("1403/1/1 10:15:00", text(first, R.id.final_order_item_date_time));
        assertEquals("مبلغ پس از کسر اعتبار: 100000", text(first, R.id.final_order_item_price_valid));
        assertEquals(View.GONE, first.findViewById(R.id.final_order_item_visitor_layout).getVisibility());
        // order 105: the credit is above the price; order 103: price equals the credit
        assertEquals("مبلغ پس از کسر اعتبار: 0", text(row(list(page), 2), R.id.final_order_item_price_valid));
        assertEquals("مبلغ پس از کسر اعتبار: 0", text(row(list(page), 3), R.id.final_order_item_price_valid));

        first.performClick();
        // The tap stores the raw Gregorian date and time, not the Persian text shown in the row.
        assertEquals("2024-03-20 10:15:00", data.getString("temp_marked", null));
        assertEquals("0", data.getString("order_mode", null));
        assertEquals("ali", data.getString("byer_name", null));
        assertEquals(basket_temp_page.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void picked_receipt_is_shrunk_and_uploaded() throws Exception {
        put("personal_name", "ali");
        final_order_page page = open(final_order_page.class);
        row(list(page), 0).findViewById(R.id.final_order_item_receipt_btn).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2400 × 600 image goes in, and the screen shrinks it to the 1982 × 495 bitmap in
        // selectedImage before sending.
        ImageIO.write(new BufferedImage(2400, 600, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(page.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1982, page.selectedImage.getWidth());
        assertEquals(495, page.selectedImage.getHeight());
        settle();

        String receipt = order("101").receipt;
        assertTrue(receipt, receipt.startsWith(server.domain() + ".ir/pic/shop_view/receipt/") && receipt.endsWith(".jpg"));
        byte[] sent = new byte[0];
        try (InputStream served = new URL(receipt).openStream()) {
            sent = served.readAllBytes();
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        page.selectedImage.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The uploaded bytes must equal that shrunk bitmap recompressed as JPEG at quality 90, so
        // the upload is made from selectedImage, not from the picked file.
        assertArrayEquals(jpeg.toByteArray(), sent);
        assertEquals("عکس با موفقیت ارسال شد", toast());
        // The first row must still show the buyer after the upload finishes.
        assertEquals("ali", text(row(list(page), 0), R.id.final_order_item_buyer));
    }

    @Test
    public void picked_file_that_is_no_image_is_refused_without_a_crash() {
        put("personal_name", "ali");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: bytes that are no image decode to null
        final_order_page page = open(final_order_page.class);
        row(list(page), 0).findViewById(R.id.final_order_item_receipt_btn).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/file/2");
        shadowOf(page.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("not an image".getBytes()));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
        assertEquals("در بارگیری عکس مشکلی پیش آمده", toast());
        // The failed decode leaves the receipt at its "empty" value on the server.
        assertEquals("empty", order("101").receipt);
    }

    @Test
    public void note_is_saved_and_a_blank_note_is_sent_as_empty() {
        put("personal_name", "ali");
        final_order_page page = open(final_order_page.class);
        AlertDialog dialog = dialog_after(row(list(page), 0), R.id.final_order_item_note_btn);
        ((EditText) dialog.findViewById(R.id.add_note_dialog_note)).setText("زنگ بزنید");
        confirm(dialog);
        // The saved note shows in the row, and tapping the row still stores the buyer and opens
        // the basket.
        assertEquals("زنگ بزنید", order("101").note);
        View first = row(list(page), 0);
        assertEquals("زنگ بزنید", text(first, R.id.final_order_item_note));
        first.performClick();
        assertEquals("ali", data.getString("byer_name", null));
        assertEquals(basket_temp_page.class.getName(), next(page).getComponent().getClassName());

        dialog = dialog_after(row(list(page), 0), R.id.final_order_item_note_btn);
        ((EditText) dialog.findViewById(R.id.add_note_dialog_note)).setText("");
        confirm(dialog);
        // A blank note is sent as "empty", the same marker the adapter turns back into a blank
        // label.
        assertEquals("empty", order("101").note);
    }

    @Test
    public void visitor_accepts_and_fails_a_customers_order() {
        // "nouseridname" is the signed-out name, so only the visitor name decides the list: one
        // order from another buyer, with the visitor panel shown.
        put("personal_name", "nouseridname", "visitor_name", "marketer1");
        final_order_page page = open(final_order_page.class);
        assertEquals(1, list(page).getAdapter().getItemCount());
        View only = row(list(page), 0);
        assertEquals("reza", text(only, R.id.final_order_item_buyer));
        assertEquals(View.VISIBLE, only.findViewById(R.id.final_order_item_visitor_layout).getVisibility());

        confirm(dialog_after(only, R.id.final_order_item_accept_btn));
        // Accept and fail each change both the server's visitor_accept and the rebound row text.
        assertEquals("accept", order("104").visitor_accept);
        assertEquals("accept", text(row(list(page), 0), R.id.final_order_item_visitor_accept));

        confirm(dialog_after(row(list(page), 0), R.id.final_order_item_fail_btn));
        assertEquals("fail", order("104").visitor_accept);
        assertEquals("fail", text(row(list(page), 0), R.id.final_order_item_visitor_accept));
    }

    @Test
    public void buyer_without_orders_sees_the_centre_text() {
        put("personal_name", "maryam");
        final_order_page page = open(final_order_page.class);
        // With no orders the centre text shows and no adapter is ever set.
        assertEquals(View.VISIBLE, shown(page, R.id.final_order_page_center_text));
        assertNull(list(page).getAdapter());
    }

    @Test
    public void failed_request_shows_the_retry_panel() {
        put("personal_name", "ali");
        server.stop();
        final_order_page page = open(final_order_page.class);
        // A server failure swaps the list layout for the retry panel and shows the database error
        // toast.
        assertEquals(View.VISIBLE, shown(page, R.id.final_order_page_no_wifi_refresher));
        assertEquals(View.GONE, shown(page, R.id.final_order_page_layout));
        assertEquals(DATABASE_ERROR, toast());
    }

    @Test
    public void pull_to_refresh_reloads_without_duplicates() {
        put("personal_name", "ali");
        final_order_page page = open(final_order_page.class);
        // This order is added after the first load. A refresh must then show four rows, not three
        // plus four, so the list is replaced rather than appended, and the refresh spinner must
        // stop.
        server.orders.add(new ShopServer.Order("0", "1", "2024-03-24 08:00:00", "90000", "empty", "105", "online", "TX7",
                "empty", "5005", "ali", "empty", "0", "0", "0"));
        PullToRefreshView pull = page.findViewById(R.id.final_order_page_pull_to_refresh);
        pull_down(pull);
        settle();
        assertEquals(4, list(page).getAdapter().getItemCount());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void offline_shows_the_retry_panel_and_retry_loads_once_back_online() {
        put("personal_name", "ali");
        network(NetworkInfo.State.DISCONNECTED);
        final_order_page page = open(final_order_page.class);
        assertEquals(View.VISIBLE, shown(page, R.id.final_order_page_no_wifi_refresher));
        assertEquals(View.GONE, shown(page, R.id.final_order_page_layout));
        assertNull(list(page).getAdapter()); // no request was made

        network(NetworkInfo.State.CONNECTED);
        // Once connected, the retry button loads the list and swaps the panels back.
        page.findViewById(R.id.final_order_page_no_wifi_refresher_btn).performClick();
        settle();
        assertEquals(View.GONE, shown(page, R.id.final_order_page_no_wifi_refresher));
        assertEquals(View.VISIBLE, shown(page, R.id.final_order_page_layout));
        assertEquals(3, list(page).getAdapter().getItemCount());
    }
}
