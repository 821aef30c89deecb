/*
 * Empty screen that opens when a final order row is tapped.
 */
package com.meldabex;

import androidx.appcompat.app.AppCompatActivity;

public class basket_temp_page extends AppCompatActivity {
}
