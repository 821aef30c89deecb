/*
 * Basket screen that stores itself in the static basket_fa2 when created, so the pay screen can
 * report a result through success_res or fail_res as a long toast. The pay tests open this screen
 * first for that reason.
 */
package com.meldabex;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public class basket_page extends AppCompatActivity {
    public static basket_page basket_fa2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basket_fa2 = this;
    }
    public void success_res(String refID) {
        Toasty.success(getBaseContext(), "پرداخت با موفقیت انجام شد. کد پیگیری: " + refID, Toast.LENGTH_LONG, true).show();
    }
    public void fail_res() {
        Toasty.error(getBaseContext(), "پرداخت انجام نشد", Toast.LENGTH_LONG, true).show();
    }
}
