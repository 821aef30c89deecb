package com.meldabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class StartAndPagesTest extends ShopTest {
    @Test
    public void splash_opens_main_activity() {
        splash_scr splash = open(splash_scr.class);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void news_page_shows_the_saved_news() {
        put("slide_title", "حراج", "slide_note", "همه چیز نصف قیمت", "slide_image", "http://127.0.0.1:1/none.jpg");
        news_page page = open(news_page.class);
        assertEquals("حراج", ((TextView) page.findViewById(R.id.basic_titeled)).getText().toString());
        assertEquals("همه چیز نصف قیمت", ((TextView) page.findViewById(R.id.news_page_note)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.news_page_poster)).getDrawable());
    }
}
