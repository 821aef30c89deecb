/*
 * Main menu screen. onCreate reads the credit and basket-count strings from the shared preferences
 * file, shows them in two labels, and wires five buttons to open other screens. change_valid and
 * change_bascket write a new value to the same preferences and refresh the matching label. The
 * static bridge lets code outside the activity reach those two methods once onCreate has run.
 */
package com.meldabex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance. It is null until the first onCreate and is
     * replaced each time the activity is recreated.
     */
    public static MainActivity bridge;
    SharedPreferences data;
    TextView valid_txt, bascket_txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);
        bridge = this;
        data = getSharedPreferences(splash_scr.FILE_NAME, MODE_PRIVATE);
        valid_txt = findViewById(R.id.main_page_valid);
        bascket_txt = findViewById(R.id.main_page_bascket);
        // Missing keys fall back to "0", so a first launch shows zero credit and an empty basket.
        valid_txt.setText("اعتبار: " + data.getString("personal_valid", "0"));
        bascket_txt.setText("سبد خرید: " + data.getString("bascket_count", "0"));
        open_on_click(R.id.main_page_register_btn, register_edit.class);
        open_on_click(R.id.main_page_orders_btn, final_order_page.class);
        open_on_click(R.id.main_page_news_btn, news_page.class);
        open_on_click(R.id.main_page_contact_btn, contact_us_page.class);
        open_on_click(R.id.main_page_category_btn, category_stage_page.class);
    }
    /**
     * page is final so the anonymous listener can capture it. Each tap starts a fresh instance of
     * that screen.
     */
    void open_on_click(int button_id, final Class<?> page) {
        findViewById(button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, page));
            }
        });
    }
    public void change_valid(String valid) {
        // commit writes synchronously, so the stored value already matches the label before this
        // method returns.
        data.edit().putString("personal_valid", valid).commit();
        valid_txt.setText("اعتبار: " + valid);
    }
    public void change_bascket(String count) {
        data.edit().putString("bascket_count", count).commit();
        bascket_txt.setText("سبد خرید: " + count);
    }
}
