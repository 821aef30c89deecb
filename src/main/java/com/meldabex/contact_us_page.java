package com.meldabex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

public class contact_us_page extends AppCompatActivity {
    TextView title;
    TextView note,phone,mobilephone,address,work_time;
    ImageView images;
    SharedPreferences data;
    /**
     * The link strings are fields rather than locals because the click listeners both read and
     * rewrite them.
     */
    String imagestr,location,shopname,telegram_str,whatsapp_str,insta_str,eita_str,robika_str;
    ImageButton telegram_btn,whatsapp_btn,insta_btn,eita_btn,robika_btn;
    Button mapbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_page);
        Toolbar toolbar = findViewById(R.id.basic_toolbar);
        setSupportActionBar(toolbar);
        note=findViewById(R.id.contact_us_note);
        phone=findViewById(R.id.contact_us_phone);
        mobilephone=findViewById(R.id.contact_us_mobile_phone);
        address=findViewById(R.id.contact_us_address);
        title=findViewById(R.id.basic_titeled);
        images=findViewById(R.id.contact_us_image);
        telegram_btn=findViewById(R.id.contact_us_telegram);
        whatsapp_btn=findViewById(R.id.contact_us_wats);
        insta_btn=findViewById(R.id.contact_us_insta);
        eita_btn=findViewById(R.id.contact_us_eta);
        robika_btn=findViewById(R.id.contact_us_robika);
        mapbtn=findViewById(R.id.contact_us_map);
        work_time=findViewById(R.id.contact_us_work_time);
        data=getSharedPreferences(splash_scr.FILE_NAME,MODE_PRIVATE);
        // This name replaces the placeholder token in the location string below.
        shopname=data.getString("shop_name_orginal_fa","noshopbuycat");
        title.setText("ارتباط با فروشگاه");
        note.setText(data.getString("contactus_note","noshopbuycat"));
        // Missing keys fall back to "noshopbuycat", which is then shown after the label.
        phone.setText("تلفن: "+data.getString("contactus_phone","noshopbuycat"));
        mobilephone.setText("تلفن همراه: "+data.getString("contactus_mobile_phone","noshopbuycat"));
        work_time.setText("ساعات کاری: "+data.getString("contactus_work_time","noshopbuycat"));
        imagestr=data.getString("contactus_image","noshopbuycat");
        location=data.getString("contactus_location","noshopbuycat");
        telegram_str=data.getString("contactus_telegram","noshopbuycat");
        whatsapp_str=data.getString("contactus_whatsapp","noshopbuycat");
        insta_str=data.getString("contactus_insta","noshopbuycat");
        eita_str=data.getString("contactus_eita","noshopbuycat");
        robika_str=data.getString("contactus_robika","noshopbuycat");
        // "0" marks a link the shop did not set, and in that case the button's visibility stays as
        // the layout declares it.
        if(!telegram_str.equals("0")) {
            telegram_btn.setVisibility(View.VISIBLE);
        }
        if(!whatsapp_str.equals("0")) {
            whatsapp_btn.setVisibility(View.VISIBLE);
        }
        if(!insta_str.equals("0")) {
            insta_btn.setVisibility(View.VISIBLE);
        }
        if(!eita_str.equals("0")) {
            eita_btn.setVisibility(View.VISIBLE);
        }
        if(!robika_str.equals("0")) {
            robika_btn.setVisibility(View.VISIBLE);
        }
        // A location of "empty" hides both the map button and the address line, and no map
        // listener is set.
        if(location.equals("empty")){
            mapbtn.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
        }else{
            address.setText("آدرس: "+data.getString("contactus_address","noshopbuycat"));
            // Every occurrence of "replacename" in the stored location is swapped for the shop
            // name before it is parsed as a Uri; for example, a location ending in "q=replacename"
            // ends in "q=" followed by the name.
            location=location.replace("replacename",shopname);
            mapbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent showloction = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                    startActivity(showloction);
                }
            });
        }
        telegram_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!telegram_str.contains("http") && !telegram_str.contains("https")){
                    telegram_str="http://"+telegram_str;
                }
                Intent showloction = new Intent(Intent.ACTION_VIEW, Uri.parse(telegram_str));
                startActivity(showloction);
            }
        });
        // The same prefix rule as the link above, applied to this button's own field.
        whatsapp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!whatsapp_str.contains("http") && !whatsapp_str.contains("https")){
                    whatsapp_str="http://"+whatsapp_str;
                }
                Intent showloction = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsapp_str));
                startActivity(showloction);
            }
        });
        insta_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!insta_str.contains("http") && !insta_str.contains("https")){
                    insta_str="http://"+insta_str;
                }
                Intent showloction = new Intent(Intent.ACTION_VIEW, Uri.parse(insta_str));
                startActivity(showloction);
            }
        });
        eita_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!eita_str.contains("http") && !eita_str.contains("https")){
                    eita_str="http://"+eita_str;
                }
                Intent showloction = new Intent(Intent.ACTION_VIEW, Uri.parse(eita_str));
                startActivity(showloction);
            }
        });
        robika_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!robika_str.contains("http") && !robika_str.contains("https")){
                    robika_str="http://"+robika_str;
                }
                Intent showloction = new Intent(Intent.ACTION_VIEW, Uri.parse(robika_str));
                startActivity(showloction);
            }
        });
        // Loads the stored image URL into the header view, showing the default poster drawable
        // while it loads.
        Picasso.with(getBaseContext()).load(imagestr).placeholder(R.drawable.defualt_scaleposter_img).into(images);
    }
}
