/*
 * Shows a single news slide whose title, text and image address come from shared preferences, and
 * loads the image with Picasso.
 */
package com.meldabex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

public class news_page extends AppCompatActivity {
    TextView titel,note;
    ImageView poster;
    SharedPreferences data;
    String imagestr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_page);
        Toolbar toolbar = findViewById(R.id.basic_toolbar);
        setSupportActionBar(toolbar);
        titel=findViewById(R.id.basic_titeled);
        note=findViewById(R.id.news_page_note);
        poster=findViewById(R.id.news_page_poster);
        data=getSharedPreferences(splash_scr.FILE_NAME,MODE_PRIVATE);
        // Missing keys fall back to "noshopbuycat", which then appears as the title or the text.
        titel.setText(data.getString("slide_title","noshopbuycat"));
        note.setText(data.getString("slide_note","noshopbuycat"));
        imagestr=data.getString("slide_image","noshopbuycat");
        // The default poster drawable is shown while the image loads.
        Picasso.with(getBaseContext()).load(imagestr).placeholder(R.drawable.defualt_scaleposter_img).into(poster);
    }
}
