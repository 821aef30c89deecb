package com.meldabex;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class splash_scr extends AppCompatActivity {
    public static final String FILE_NAME = "meldabex_data";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(splash_scr.this, MainActivity.class));
        finish();
    }
}
