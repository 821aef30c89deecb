/*
 * Empty screen that opens after a category stage is picked.
 */
package com.meldabex;

import androidx.appcompat.app.AppCompatActivity;

public class stuff_page extends AppCompatActivity {
}
