/*
 * Start-up screen. It fills the private preferences file FILE_NAME with the shop_settings
 * defaults, opens MainActivity, and finishes so that Back skips it. Passing readAgain as false
 * applies the defaults only once.
 */
package com.meldabex;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class splash_scr extends AppCompatActivity {
    public static final String FILE_NAME = "meldabex_data";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.setDefaultValues(this, FILE_NAME, MODE_PRIVATE, R.xml.shop_settings, false);
        startActivity(new Intent(splash_scr.this, MainActivity.class));
        finish();
    }
}
