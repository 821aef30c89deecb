package com.meldabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndPagesTest extends ShopTest {
    @Test
    public void splash_opens_main_activity() {
        splash_scr splash = open(splash_scr.class);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void fresh_install_gets_the_shipped_settings_and_main_opens_the_shipped_category() {
        data.edit().clear().putString("shop_name_orginal", "stored").commit();
        open(splash_scr.class);
        assertEquals("http://127.0.0.1:8080/shop", data.getString("domain", ""));
        assertEquals("stored", data.getString("shop_name_orginal", ""));

        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.main_page_category_btn).performClick();
        category_stage_page page = Robolectric.buildActivity(category_stage_page.class, next(main)).setup().get();
        RecyclerView list = page.findViewById(R.id.category_stage_page_recyclerview);
        assertEquals("کفش مردانه", page.toll_title.getText().toString());
        assertEquals("اسپرت", ((TextView) row(list, 1)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void news_page_shows_the_saved_news() {
        put("slide_title", "حراج", "slide_note", "همه چیز نصف قیمت", "slide_image", "http://127.0.0.1:1/none.jpg");
        news_page page = open(news_page.class);
        assertEquals("حراج", ((TextView) page.findViewById(R.id.basic_titeled)).getText().toString());
        assertEquals("همه چیز نصف قیمت", ((TextView) page.findViewById(R.id.news_page_note)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.news_page_poster)).getDrawable());
    }

    @Test
    public void contact_us_page_shows_the_set_links_and_opens_them() {
        put("shop_name_orginal_fa", "ملدابکس", "contactus_telegram", "t.me/meldabex", "contactus_whatsapp", "0",
                "contactus_insta", "0", "contactus_eita", "https://eitaa.com/meldabex", "contactus_robika", "0",
                "contactus_address", "تهران", "contactus_location", "geo:0,0?q=replacename");
        contact_us_page page = open(contact_us_page.class);
        assertEquals(View.VISIBLE, page.telegram_btn.getVisibility());
        assertEquals(View.VISIBLE, page.eita_btn.getVisibility());
        assertEquals(View.GONE, page.whatsapp_btn.getVisibility());
        assertEquals(View.GONE, page.insta_btn.getVisibility());
        assertEquals(View.GONE, page.robika_btn.getVisibility());
        assertEquals("آدرس: تهران", page.address.getText().toString());
        page.telegram_btn.performClick();
        assertEquals("http://t.me/meldabex", next(page).getDataString());
        page.eita_btn.performClick();
        assertEquals("https://eitaa.com/meldabex", next(page).getDataString());
        page.mapbtn.performClick();
        assertEquals("geo:0,0?q=ملدابکس", next(page).getDataString());

        put("contactus_location", "empty");
        page = open(contact_us_page.class);
        assertEquals(View.GONE, page.mapbtn.getVisibility());
        assertEquals(View.GONE, page.address.getVisibility());
    }
}
