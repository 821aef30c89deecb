/*
 * Shows a searchable list of users fetched from the server and passes the tapped user to the
 * registration screen. onCreate reads the shop name, domain and visitor id from shared preferences
 * and shows a blocking progress dialog. After a short delay it either starts get_user, if a
 * network is connected, or shows the offline refresh panel. get_user posts the shop name and id,
 * splits the reply into ten-field records, builds user_list_contact objects and binds them to the
 * recycler view. Pull-to-refresh and the retry button both go through refresh, which empties every
 * list before fetching again, and the search box filters the loaded contacts.
 */
package com.meldabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meldabex.contacts.user_list_contact;
import com.meldabex.recycles_adapters.user_list_recycle;
import com.yalantis.pulltomakesoup.PullToRefreshView;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class user_list extends AppCompatActivity {
    SharedPreferences data;
    String domain;
    String vid;
    EditText searching_bars;
    TextView toll_title;
    String shopname;
    ProgressDialog progress;
    Thread thread;
    PullToRefreshView mPullToRefreshView;
    /**
     * Raw fields split from the last server reply. onPostExecute appends to this list rather than
     * replacing it, so refresh must clear it before each new fetch.
     */
    List<String> user_info = new ArrayList<>();
    /**
     * These per-field lists run in parallel: index i of each holds one field of the i-th user. The
     * ten-field loop fills them together, and the contact loop reads them back at the same index.
     */
    List<String> name = new ArrayList<>();
    List<String> real_name = new ArrayList<>();
    List<String> phone = new ArrayList<>();
    List<String> id = new ArrayList<>();
    List<String> address = new ArrayList<>();
    List<String> city = new ArrayList<>();
    List<String> level = new ArrayList<>();
    List<String> type = new ArrayList<>();
    List<String> location = new ArrayList<>();
    List<String> valid = new ArrayList<>();
    /**
     * Set from the tapped item just before finish closes the activity.
     */
    String str_name, str_id, str_real_name, str_phone, str_address, str_city, str_level,str_type;
    user_list_recycle adapter_user;
    RecyclerView recyclerView_user;
    /**
     * Every loaded contact. It is passed to the adapter's constructor, and each keystroke in the
     * search box filters it again.
     */
    List<user_list_contact> user_contact = new ArrayList<>();
    /**
     * Created while the activity object is constructed on the main thread, so its posted runnables
     * also run there and may touch views.
     */
    final Handler handler = new Handler();
    TextView empty_txt;
    LinearLayout refresh_layoutl, base_layout;
    Button refresh_btn;
    /**
     * Set by doInBackground when the request throws. onPostExecute reads it and then resets it, so
     * one failure does not mark the next fetch as failed.
     */
    boolean error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_page);
        searching_bars = findViewById(R.id.simple_searching_bars);
        toll_title = findViewById(R.id.simple_titeled);
        // Missing keys fall back to the given defaults, so the request is still sent with those
        // values.
        data = getSharedPreferences(splash_scr.FILE_NAME, Context.MODE_PRIVATE);
        shopname = data.getString("shop_name_orginal", "noshopbuycat");
        domain = data.getString("domain", "empty");
        vid = data.getString("visitor_ids", "noshopbuycat");
        mPullToRefreshView = findViewById(R.id.user_list_pull_to_refresh);
        empty_txt = findViewById(R.id.user_list_center_text);
        refresh_layoutl = findViewById(R.id.user_list_page_no_wifi_refresher);
        refresh_btn = findViewById(R.id.user_list_page_no_wifi_refresher_btn);
        base_layout = findViewById(R.id.user_list_page_layout);
        searching_bars.setVisibility(View.VISIBLE);
        toll_title.setVisibility(View.GONE);
        progress = new ProgressDialog(this);
        progress.setTitle("لطفا منتظر بمانید");
        progress.setMessage("در حال اتصال");
        progress.setIndeterminate(true);
        // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute or the
        // offline branch hides it.
        progress.setCancelable(false);
        progress.show();
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();

            }
        });
        searching_bars.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the full user_contact list, not the previous result, so
                // deleting characters widens the match again.
                List<user_list_contact> filteringData = filter(user_contact, searching_bars.getText().toString());
                // the adapter exists only after a non-empty list was loaded
                if (adapter_user != null) {
                    adapter_user.setfilter(filteringData);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both branches wait 1000 ms before acting, so the dialog stays up for about a second even
        // when offline.
        if (isNetworkStatusAvialable(getApplicationContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new get_user().execute();
                }
            }, 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    base_layout.setVisibility(View.GONE);
                    refresh_layoutl.setVisibility(View.VISIBLE);
                    progress.hide();
                }
            }, 1000);
        }


    }

    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected. Every other case falls through to false.
     */
    public static boolean isNetworkStatusAvialable(Context applcontext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) applcontext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            // null when there is no active network
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }

    /**
     * Clears every list first because onPostExecute appends to them. Without the clearing, a
     * second load would show each user twice. Unlike onCreate, the offline branch here acts at
     * once, and a connected fetch waits 700 ms.
     */
    void refresh() {
        refresh_layoutl.setVisibility(View.GONE);
        user_info.clear();
        name.clear();
        id.clear();
        real_name.clear();
        phone.clear();
        address.clear();
        city.clear();
        level.clear();
        type.clear();
        location.clear();
        valid.clear();
        user_contact.clear();
        progress.show();
        // Hides the empty-list text so a previous empty result does not stay under the new load.
        empty_txt.setVisibility(View.GONE);
        if (isNetworkStatusAvialable(getApplicationContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new get_user().execute();
                }
            }, 700);
        } else {
            base_layout.setVisibility(View.GONE);
            refresh_layoutl.setVisibility(View.VISIBLE);
            progress.hide();
            mPullToRefreshView.setRefreshing(false);
        }
    }

    /**
     * Sends the request off the main thread in doInBackground, then updates the views in
     * onPostExecute, which runs on the main thread.
     */
    public class get_user extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Builds a form-encoded body; for example, shop name "a b" and id "7" become
                // shopname=a+b&ids=7.
                String data = URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                data += "&" + URLEncoder.encode("ids", "UTF-8") + "=" + URLEncoder.encode(vid, "UTF-8");
                // Send data
                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/get_users_v3.php");
                URLConnection con = url.openConnection();
                // Enabling output makes the connection send a request body, which for HTTP turns
                // the request into a POST.
                con.setDoOutput(true);

                // The body is written and closed before getInputStream, which completes the
                // request and waits for the server's reply.
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(data);
                wr.close();
                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                reader.close();
                return sb.toString();
            } catch (final Exception e) {
                error = true;
                return "a";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (!error) {
                // The literal reply "empty" means the shop has no users, which leads to the
                // empty-text branch.
                if (!s.equals("empty")) {
                    // Example: a reply with 20 tokens yields two users; tokens 0 to 9 form the
                    // first user and tokens 10 to 19 the second, with the ids at indexes 0 and 10.
                    user_info.addAll(Arrays.asList(s.split(",slpiteshopby,")));
                    // each user takes 10 consecutive fields
                    for (int i = 0; i < user_info.size(); i += 10) {
                        id.add(user_info.get(i));
                        name.add(user_info.get(i + 1));
                        real_name.add(user_info.get(i + 2));
                        phone.add(user_info.get(i + 3));
                        address.add(user_info.get(i + 4));
                        city.add(user_info.get(i + 5));
                        level.add(user_info.get(i + 6));
                        type.add(user_info.get(i + 7));
                        location.add(user_info.get(i + 8));
                        valid.add(user_info.get(i + 9));
                    }
                    // Builds one contact per id, reading the same index from each parallel list.
                    for (int i = 0; i < id.size(); i++) {
                        user_list_contact user_lc = new user_list_contact();
                        user_lc.name = name.get(i);
                        user_lc.id = id.get(i);
                        user_lc.real_name = real_name.get(i);
                        user_lc.phone = phone.get(i);
                        user_lc.address = address.get(i);
                        user_lc.city = city.get(i);
                        user_lc.level = level.get(i);
                        user_lc.type = type.get(i);
                        user_lc.valid = valid.get(i);
                        user_lc.location = location.get(i);
                        user_contact.add(user_lc);

                    }
                    // A new adapter is made on each successful load. A tap hands the item's fields
                    // to register_edit.register_edit_br.arrive_user, copies them into the str_
                    // fields, and then finish returns to the previous screen.
                    adapter_user = new user_list_recycle(getBaseContext(), user_contact, new user_list_recycle.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, String ids, String name, String real_name, String phone, String address, String city, String level,String type, String location, String valid, int position) {
                            register_edit.register_edit_br.arrive_user(name, real_name, phone, address, city, level, location, valid);
                            str_id = ids;
                            str_name = name;
                            str_real_name = real_name;
                            str_phone = phone;
                            str_address = address;
                            str_city = city;
                            str_level = level;
                            str_type=type;
                            finish();
                        }
                    });
                    recyclerView_user = findViewById(R.id.user_list_recyclerview);
                    // Tells the RecyclerView that item changes do not resize the view itself, so
                    // it can skip that layout pass.
                    recyclerView_user.setHasFixedSize(true);
                    recyclerView_user.setAdapter(adapter_user);
                    //Animation For recyclerView
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getBaseContext(), R.anim.recycle_entery_slide_down_layout);
                    recyclerView_user.setLayoutAnimation(controller);
                    progress.hide();
                    // Stops the pull-to-refresh spinner, as the empty and failure branches do.
                    mPullToRefreshView.setRefreshing(false);
                    // Shows the list container, which the offline, empty and failure paths all
                    // hide.
                    base_layout.setVisibility(View.VISIBLE);
                } else {
                    progress.hide();
                    mPullToRefreshView.setRefreshing(false);
                    base_layout.setVisibility(View.GONE);
                    empty_txt.setVisibility(View.VISIBLE);
                }
            } else {
                // Clears the flag before showing the retry panel, so a retry through refresh
                // starts with a clean state.
                error = false;
                refresh_layoutl.setVisibility(View.VISIBLE);
                base_layout.setVisibility(View.GONE);
                progress.hide();
                mPullToRefreshView.setRefreshing(false);
                // The toast tells the user the connection failed, alongside the retry panel shown
                // above.
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
            }
        }
    }


    // returns the users whose name, real name, phone, address, city or type contains the search text
    private List<user_list_contact> filter(List<user_list_contact> contact, String searchs) {
        // Both the search text and each field are upper-cased, so matching ignores case. An empty
        // search matches every contact, because every string contains the empty string.
        String search = searchs.toUpperCase();
        List<user_list_contact> filter = new ArrayList<>();
        for (user_list_contact user_contacts : contact) {
            final String finalSearchentry = user_contacts.name.toUpperCase();
            final String last_name = user_contacts.real_name.toUpperCase();
            final String moboile_phone = user_contacts.phone.toUpperCase();
            final String finalSearchaddress = user_contacts.address.toUpperCase();
            final String finalCity = user_contacts.city.toUpperCase();
            final String finalSearchtype = user_contacts.type.toUpperCase();
            if (finalSearchentry.contains(search) || last_name.contains(search) ||
                    moboile_phone.contains(search)
                    || finalSearchaddress.contains(search) || finalCity.contains(search) || finalSearchtype.contains(search)) {
                filter.add(user_contacts);
            }

        }
        // Returns a new list and leaves the input list unchanged, so user_contact keeps every
        // loaded user for the next keystroke.
        return filter;

    }

}
